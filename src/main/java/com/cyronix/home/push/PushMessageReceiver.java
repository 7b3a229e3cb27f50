package com.cyronix.home.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.cyronix.home.CyronixHomeActivity;

import java.net.URI;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Handles push callbacks. After a bind it reports the device to the app server, shows pass-through
 * messages, and opens the main activity on notification clicks.
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver {

	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	/**
	 * 绑定请求的结果回调。绑定成功且本地已有uuid时，保存绑定信息并上报到应用server。
	 * 
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appId
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appId,
			String userId, String channelId, String requestId) {
		Log.d(TAG, String.format(
				"on bind errorCode:%s appId:%s userId:%s channelId:%s requestId:%s",
				errorCode, appId, userId, channelId, requestId));
		if (errorCode == 0) {
			// 绑定成功
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			String uuid = sp.getString("uuid", "");
			// Nothing is stored or reported unless a uuid is already saved. With a blank uuid the
			// bind is dropped and is not retried here.
			if (StringUtils.isNotBlank(uuid)) {
				try {
					ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					// A missing "web_root" entry makes webRoot null, and the URL then starts with
					// the text "null".
					String webRoot = appInfo.metaData.getString("web_root");
					
					SharedPreferences.Editor editor = sp.edit();
					// Rewrites uuid with its own value so that all four keys are written together
					// in one commit.
					editor.putString("uuid", uuid);
					editor.putString("appid", appId);
					editor.putString("channel_id", channelId);
					editor.putString("user_id", userId);
					editor.commit();

					// Parameters are appended without encoding. A value containing a space makes
					// new URI throw in BindTask, and the report is only logged.
					String url = webRoot
							+ "/service/rest/home.Device/collection/register?uuid=" + uuid
							+ "&baiduAppId=" + appId + "&baiduUserId=" + userId
							+ "&baiduChannelId=" + channelId;
					Log.d(TAG, String.format("notify device bind to url:%s", url));
					// The request runs on an AsyncTask because onBind is called on the main
					// thread.
					new BindTask().execute(url);
				} catch (PackageManager.NameNotFoundException e) {
					Log.e(TAG, "get web_root config error", e);
				}
			}
		} else {
			// 绑定失败
			Log.e(TAG, String
					.format("bind device to baidu error,errorCode:%s appId:%s userId:%s channelId:%s requestId:%s",
							errorCode, appId, userId, channelId, requestId));
		}
	}

	/**
	 * 解绑请求的结果回调。
	 * 
	 * @param errorCode
	 *            解绑定接口返回值，0 - 成功
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	/**
	 * setTags() 的回调函数
	 * 
	 * @param errorCode
	 *            错误码
	 * @param successTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {

	}

	/**
	 * delTags() 的回调函数
	 * 
	 * @param errorCode
	 *            错误码
	 * @param successTags
	 *            删除成功的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {

	}

	/**
	 * listTags() 的回调函数
	 * 
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            各个tag组成的列表
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	/**
	 * 接收透传消息的函数，以Toast显示消息。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// Shows only the message text; customContentString is ignored.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 接收通知点击的函数，打开主界面并传入通知内容。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		Log.d(TAG,
				String.format("notification customContent:%s",
						customContentString));
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// NEW_TASK is required when starting an activity from a receiver context. CLEAR_TOP drops
		// activities above an existing CyronixHomeActivity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, CyronixHomeActivity.class);
		intent.putExtra("notification_title", title);
		intent.putExtra("notification_content", description);
		intent.putExtra("extra_extra_custom_content",
				customContentString);
		context.startActivity(intent);
	}
	/**
	 * Fire-and-forget GET of the register URL passed as the single parameter.
	 */
	class BindTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... urls) {
			// Any failure, including a malformed URI, is logged and swallowed. The status code is
			// only logged, so an error response is not retried.
			HttpClient client = new DefaultHttpClient();
			try {
				HttpGet request = new HttpGet();
				request.setURI(new URI(urls[0]));

				HttpResponse response = client.execute(request);
				Log.d(TAG,
						String.format("request url:%s  return:%d", urls[0],
								response.getStatusLine().getStatusCode()));
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "register the deviceinfo error.", e);
			} finally {
				client.getConnectionManager().shutdown();
			}
			return null;
		}
	}
}
