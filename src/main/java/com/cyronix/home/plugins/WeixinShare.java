/*
 * Exposes a Cordova action that shares a page or a text through WeChat using the IWXAPI held by
 * CyronixHomeActivity. The bridge-facing execute delegates to the overload that returns a
 * PluginResult, then sends that result back to JavaScript. The overload reads one JSON object,
 * builds a WXMediaMessage from its url, text, title and icon fields, and queues the send on the
 * Cordova thread pool.
 */
package com.cyronix.home.plugins;

import com.cyronix.home.CyronixHomeActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeixinShare extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {

		String callbackId = callbackContext.getCallbackId();
		// The action name selects nothing here; it only appears in the log line below, so every
		// action performs a share.
		PluginResult cr = execute(action, args, callbackId);
		if (cr == null) {
			cr = new PluginResult(PluginResult.Status.NO_RESULT);
		}
		callbackContext.sendPluginResult(cr);

		// Returning true tells Cordova the action was handled, even when the result sent is ERROR.
		return true;
	}

	public PluginResult execute(String action, JSONArray args,
			String callbackId) {

		PluginResult result = null;
		try {
			// args must hold a JSON object at index 0; otherwise the JSONException becomes a
			// JSON_EXCEPTION result.
			final JSONObject jo = args.getJSONObject(0);

			if (cordova instanceof CyronixHomeActivity) {
				System.out.println(action + " cordova: " + cordova + "  "
						+ cordova.getClass().getName());
				final IWXAPI wxapi = ((CyronixHomeActivity) cordova).getWxapi();

				final WXMediaMessage msg = new WXMediaMessage();
				// url wins: with both url and text, the text becomes the webpage's description,
				// and with text alone a text object is sent. With neither, mediaObject stays
				// unset.
				if (jo.has("url")) {
					WXWebpageObject webpageObj = new WXWebpageObject();
					webpageObj.webpageUrl = jo.getString("url");
					msg.mediaObject = webpageObj;
					if (jo.has("text")) {
						msg.description = jo.getString("text");
					}
				} else if (jo.has("text")) {
					WXTextObject textObj = new WXTextObject();
					textObj.text = jo.getString("text");
					msg.mediaObject = textObj;
					msg.description = textObj.text;
				}

				if (jo.has("title")) {
					msg.title = jo.getString("title");
				}

				// The icon is downloaded on the calling thread before sending; a failed download
				// leaves thumbData unset and the share still goes ahead.
				if (jo.has("icon")) {
					HttpClient client = new DefaultHttpClient();
					try {
						HttpResponse response = client.execute(new HttpGet(
								jo.getString("icon")));
						msg.thumbData = IOUtils.toByteArray(response
								.getEntity().getContent());
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Shutting down in finally releases the client's connections whether the
						// fetch succeeded or failed.
						client.getConnectionManager().shutdown();
					}
				}
				final SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as this request's transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;

				// share to the timeline when the installed WeChat supports it
				if (wxapi.getWXAppSupportAPI() >= 553779201) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
				cordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						wxapi.sendReq(req);
					}
				});
				// OK means only that the send was queued, not that WeChat accepted it.
				result = new PluginResult(PluginResult.Status.OK);
			} else {
				result = new PluginResult(PluginResult.Status.ERROR, "系统错误");
			}
		} catch (JSONException e) {
			result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
		}

		return result;
	}

}
