package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's answer handler: a plain stand-in written for this project.
 * IWXAPI.handleIntent hands it the answer that WeChat put into the intent.
 */
public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
