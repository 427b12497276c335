package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's request base class: a plain stand-in written for this project.
 * Requests are only built; IWXAPI.sendReq never sends them.
 */
public abstract class BaseReq {
    public String transaction;
}
