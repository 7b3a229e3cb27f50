/*
 * Only the bind, message and notification-click broadcasts are dispatched; nothing here calls
 * onUnbind or the tag callbacks, which the Baidu SDK's receiver calls with its results.
 */
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the Baidu push SDK's receiver, which is not served here. The push service's
 * broadcasts are these three actions, with their values as extras, and onReceive turns each into
 * its callback:
 * <ul>
 * <li>ACTION_BIND: EXTRA_ERROR_CODE (int, 0 is success), EXTRA_APP_ID, EXTRA_USER_ID,
 * EXTRA_CHANNEL_ID, EXTRA_REQUEST_ID, to onBind;</li>
 * <li>ACTION_MESSAGE: EXTRA_MESSAGE, EXTRA_CUSTOM_CONTENT, to onMessage;</li>
 * <li>ACTION_NOTIFICATION_CLICK: EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT, to
 * onNotificationClicked.</li>
 * </ul>
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_BIND = "com.baidu.frontia.api.action.BIND";
	public static final String ACTION_MESSAGE = "com.baidu.frontia.api.action.MESSAGE";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.frontia.api.action.NOTIFICATION_CLICK";

	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_BIND.equals(action)) {
			// A bind broadcast with no error code gives -1, not 0, so the subclass sees a failure.
			onBind(context, intent.getIntExtra(EXTRA_ERROR_CODE, -1),
					intent.getStringExtra(EXTRA_APP_ID),
					intent.getStringExtra(EXTRA_USER_ID),
					intent.getStringExtra(EXTRA_CHANNEL_ID),
					intent.getStringExtra(EXTRA_REQUEST_ID));
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_DESCRIPTION),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appId,
			String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags,
			String requestId);

	public abstract void onMessage(Context context, String message,
			String customContentString);

	public abstract void onNotificationClicked(Context context, String title,
			String description, String customContentString);
}
