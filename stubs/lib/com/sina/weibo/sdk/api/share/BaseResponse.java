package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's share result: a plain stand-in written for this project. errCode
 * 0 = shared, 1 = cancelled, 2 = failed (with errMsg).
 */
public class BaseResponse {
    public int errCode;
    public String errMsg;
}
