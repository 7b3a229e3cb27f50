/*
 * Declares only three of the SDK's methods.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's API, which is not served here: WeChat on this device, as
 * WXAPIFactory makes it.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
