package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK, which is not served here: the message a share carries.
 */
public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;
	/** A WXTextObject or a WXWebpageObject. */
	public Object mediaObject;

	@Override
	public String toString() {
		return "title=" + title + " description=" + description + " " + mediaObject
				+ " thumb=" + (thumbData == null ? 0 : thumbData.length);
	}
}
