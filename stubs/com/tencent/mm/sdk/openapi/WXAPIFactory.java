package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the WeChat SDK's factory, which is not served here. The IWXAPI it makes stands for
 * WeChat on this device: it logs under TAG the app id it registers and each request it gets,
 * with the request's fields, and supports API level supportedApi.
 */
public final class WXAPIFactory {

	public static final String TAG = "WeChat";

	/** The API level the WeChat on this device supports: 0, no timeline, unless a test sets it. */
	public static int supportedApi = 0;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Log.i(TAG, "registerApp " + id);
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return supportedApi;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.i(TAG, "sendReq " + req);
				// Always true, even where the SDK would reject the request or find no WeChat
				// installed.
				return true;
			}
		};
	}
}
