/*
 * Only logs the flag; no debug mode is set.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent XG push's settings; the push service is not served here, so it logs what
 * it gets.
 */
public class XGPushConfig {

	public static final String TAG = "XGPush";

	public static void enableDebug(Context context, boolean debug) {
		Log.i(TAG, "enableDebug " + debug);
	}
}
