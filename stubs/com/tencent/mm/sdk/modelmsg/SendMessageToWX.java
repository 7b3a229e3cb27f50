package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.openapi.BaseReq;

/**
 * Stand-in for the WeChat SDK, which is not served here: a request to share a message.
 */
public class SendMessageToWX {

	/**
	 * Only the timeline scene is named; the SDK also names WXSceneSession for 0.
	 */
	public static class Req extends BaseReq {
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		/** 0, the default: a chat. */
		public int scene;

		@Override
		public String toString() {
			return "SendMessageToWX transaction=" + transaction + " scene=" + scene + " " + message;
		}
	}
}
