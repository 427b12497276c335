package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's request base class: a plain stand-in written for this project
 * (data only).
 */
public abstract class BaseRequest {
    public String transaction;
}
