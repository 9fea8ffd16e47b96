// Stand-in for the old WeChat SDK (a share and sign-in service): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
