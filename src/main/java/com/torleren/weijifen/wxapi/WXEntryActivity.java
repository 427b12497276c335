/*
 * Passes the launching intent to the WeChat SDK, which reports a response through onResp, then
 * finishes at once without showing a screen.
 */
package com.torleren.weijifen.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.weijifen.adverts.MyEvent;
import com.torleren.weijifen.util.Constants;

import de.greenrobot.event.EventBus;

/**
 * 微信回调页：微信把请求的结果交给它。分享成功时发出 SHAREDWX_STUTAS，播放页据此上报分享（shareAd.do）；其他结果直接关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, Constants.WXAPP_ID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful share response is posted to EventBus as SHAREDWX_STUTAS; cancels,
        // errors and other request types are dropped.
        if (resp instanceof SendMessageToWX.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new MyEvent(MyEvent.Event.SHAREDWX_STUTAS));
        }
    }
}
