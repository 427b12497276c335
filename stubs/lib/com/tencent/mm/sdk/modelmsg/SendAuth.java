package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.openapi.BaseReq;

/**
 * Stand-in for the WeChat SDK's login/authorisation request: a plain stand-in written for this
 * project (data only; IWXAPI.sendReq does not send it, so nothing is authorised).
 */
public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
