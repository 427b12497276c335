package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's video share content: a plain stand-in written for this project
 * (data only).
 */
public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
