package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's answer base class: a plain stand-in written for this project.
 * An answer carries its error code (ErrCode.ERR_OK when the request went through).
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
