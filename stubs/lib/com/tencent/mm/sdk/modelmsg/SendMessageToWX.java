package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;

/**
 * Stand-in for the WeChat SDK's share request: a plain stand-in written for this project (data
 * only; IWXAPI.sendReq does not send it), and its answer.
 */
public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }

    public static class Resp extends BaseResp {
    }
}
