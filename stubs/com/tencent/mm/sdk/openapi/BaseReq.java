/*
 * Only transaction here; the SDK's BaseReq also declares checkArgs and getType.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK: a request to WeChat. Its toString carries its fields, which the
 * stand-in WeChat logs.
 */
public abstract class BaseReq {

	public String transaction;
}
