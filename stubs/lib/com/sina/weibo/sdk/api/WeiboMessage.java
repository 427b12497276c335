package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's share message: a plain stand-in written for this project (data
 * only).
 */
public class WeiboMessage {
    public VideoObject mediaObject;
}
