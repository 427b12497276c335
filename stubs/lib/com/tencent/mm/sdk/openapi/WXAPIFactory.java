package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat SDK's API factory: a plain stand-in written for this project. The
 * handle it returns answers that WeChat is not installed and that nothing was sent or paid.
 * handleIntent() hands on the answer of an intent whose extras hold ANSWER_CODE (an
 * ErrCode) and ANSWER_KIND ("share" for a share's answer, anything else for another answer).
 */
public class WXAPIFactory {

    public static final String ANSWER_CODE = "wx_answer_code";
    public static final String ANSWER_KIND = "wx_answer_kind";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ANSWER_CODE)) {
                    return false;
                }
                BaseResp resp = "share".equals(intent.getStringExtra(ANSWER_KIND)) ? new SendMessageToWX.Resp() : new BaseResp() {
                };
                resp.errCode = intent.getIntExtra(ANSWER_CODE, BaseResp.ErrCode.ERR_OK);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
