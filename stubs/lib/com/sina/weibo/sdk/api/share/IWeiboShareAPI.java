package com.sina.weibo.sdk.api.share;

import android.app.Activity;

/**
 * Stand-in for the Weibo SDK's share API handle: a plain stand-in written for this project.
 * The app never makes one; an implementation would answer -1 (no Weibo app) from
 * getWeiboAppSupportAPI and false (not sent) from sendRequest.
 */
public interface IWeiboShareAPI {

    /** Supported API level of the installed Weibo app, -1 when there is none. */
    int getWeiboAppSupportAPI();

    /** Whether the request was handed to the Weibo app. */
    boolean sendRequest(Activity activity, BaseRequest request);
}
