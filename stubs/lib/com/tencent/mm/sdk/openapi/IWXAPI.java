package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's API handle: a plain stand-in written for this project. The
 * handle made by WXAPIFactory reaches no WeChat app: isWXAppInstalled() and registerApp() are
 * false, and sendReq() sends, pays and authorises nothing (false). handleIntent() reads an answer
 * only from an intent that WeChat (in a test, the test) filled as WXAPIFactory describes.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
