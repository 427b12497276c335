package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/**
 * Stand-in for the Weibo SDK's share request: a plain stand-in written for this project (data
 * only).
 */
public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;
}
