package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK, which is not served here: a web page to share.
 */
public class WXWebpageObject {

	/**
	 * No checkArgs here for an empty url.
	 */
	public String webpageUrl;

	@Override
	public String toString() {
		return "webpageUrl=" + webpageUrl;
	}
}
