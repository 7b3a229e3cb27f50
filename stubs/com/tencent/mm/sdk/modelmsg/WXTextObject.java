/*
 * No checkArgs here to reject empty text.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK, which is not served here: a text to share.
 */
public class WXTextObject {

	public String text;

	@Override
	public String toString() {
		return "text=" + text;
	}
}
