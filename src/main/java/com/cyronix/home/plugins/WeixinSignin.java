/*
 * Starts a WeChat login by sending a SendAuth request through the IWXAPI owned by
 * CyronixHomeActivity. The request is sent on the Cordova thread pool. The bridge-facing execute
 * forwards to an overload that returns the PluginResult, and a null result would become NO_RESULT.
 * The action and its arguments are not read.
 */
package com.cyronix.home.plugins;

import android.util.Log;

import com.cyronix.home.CyronixHomeActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class WeixinSignin extends CordovaPlugin {

	public static String TAG = "WeixinSigninPlugin";

	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {

		String callbackId = callbackContext.getCallbackId();
		PluginResult cr = execute(action, args, callbackId);
		if (cr == null) {
			cr = new PluginResult(PluginResult.Status.NO_RESULT);
		}
		callbackContext.sendPluginResult(cr);

		return true;
	}

	public PluginResult execute(String action, JSONArray args,
			String callbackId) {

		PluginResult result = null;
		// Only CyronixHomeActivity supplies the IWXAPI; any other host gets ERROR.
		if (cordova instanceof CyronixHomeActivity) {
			Log.d(TAG, "begin weixin SendAuth..");
			final IWXAPI wxapi = ((CyronixHomeActivity) cordova).getWxapi();
			final SendAuth.Req req = new SendAuth.Req();
			// snsapi_userinfo asks WeChat for access to the user's profile, not just an
			// identifier.
			req.scope = "snsapi_userinfo";
			// WeChat returns this state value with its auth response.
			req.state = "lenchyhome";
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					wxapi.sendReq(req);
				}
			});
			// OK only reports that the request was queued; the login outcome does not come back
			// through this result.
			result = new PluginResult(PluginResult.Status.OK);
		} else {
			result = new PluginResult(PluginResult.Status.ERROR, "系统错误");
		}
		return result;
	}
}
