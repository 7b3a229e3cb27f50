/*
 * Only logs the package name; registers nothing with a push service.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent XG push's registration; the push service is not served here, so it logs
 * what it gets.
 */
public class XGPushManager {

	public static void registerPush(Context context) {
		Log.i(XGPushConfig.TAG, "registerPush " + context.getPackageName());
	}
}
