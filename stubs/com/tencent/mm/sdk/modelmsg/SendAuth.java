package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.openapi.BaseReq;

/**
 * Stand-in for the WeChat SDK, which is not served here: a sign-in request.
 */
public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public String toString() {
			return "SendAuth scope=" + scope + " state=" + state;
		}
	}
}
