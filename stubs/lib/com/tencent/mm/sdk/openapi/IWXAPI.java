package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's API handle: a plain stand-in written for this project. The
 * handle made by WXAPIFactory reaches no WeChat app: isWXAppInstalled() and registerApp() are
 * false, and sendReq() sends, pays and authorises nothing (false).
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
