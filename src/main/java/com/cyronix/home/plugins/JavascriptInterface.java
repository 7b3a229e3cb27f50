/*
 * Lets the web page open or leave native screens. For wxViewActivity and pushActivity it stores
 * the first argument as the source URL on the shared CyronixHomeApplication, then starts the
 * matching activity for a result with request code 1. PushMessageActivity reads that URL back in
 * onCreate. activityBack finishes the current activity with RESULT_OK, and any other action
 * returns false.
 */
package com.cyronix.home.plugins;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.cyronix.home.CyronixHomeApplication;
import com.cyronix.home.WxViewActivity;
import com.cyronix.home.push.PushMessageActivity;

import org.apache.commons.lang3.StringUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class JavascriptInterface extends CordovaPlugin {
	public static final String TAG = "JavascriptInterface";

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean returnValue = false;
		if ("wxViewActivity".equals(action)) {
			String url = args.getString(0);
			CyronixHomeApplication application = (CyronixHomeApplication) this.cordova
					.getActivity().getBaseContext().getApplicationContext();
			// Blank or whitespace-only strings become null, so the opened screen gets no URL
			// rather than an empty one.
			url = StringUtils.isBlank(url) ? null : url;
			application.setSourceUrl(url);
			Intent intent = new Intent();
			intent.setClass(cordova.getActivity(), WxViewActivity.class);
			cordova.getActivity().startActivityForResult(intent, 1);
			returnValue = true;
		}
		else
		if ("pushActivity".equals(action)) {
			String url = args.getString(0);
			Log.i(TAG, url);
			CyronixHomeApplication application = (CyronixHomeApplication) this.cordova
					.getActivity().getBaseContext().getApplicationContext();
			// With null here, PushMessageActivity loads its bundled error page.
			url = StringUtils.isBlank(url) ? null : url;
			application.setSourceUrl(url);
			Intent intent = new Intent();
			intent.setClass(cordova.getActivity(), PushMessageActivity.class);
			cordova.getActivity().startActivityForResult(intent, 1);
			returnValue = true;
		}
		else if("activityBack".equals(action)){
			//回退
			Log.i(TAG, "activeBack");
			Intent intent = new Intent();
			cordova.getActivity().setResult(Activity.RESULT_OK, intent);
			cordova.getActivity().finish();
			returnValue = true;
		}
		// A false return for an unknown action makes Cordova report the call as an invalid action.
		return returnValue;

	}
}
