/*
 * Takes an amount from the user, asks the server for a WeChat prepay order, and passes the
 * returned fields to the WeChat SDK. A pay click runs getPayInfo, which checks the amount and
 * sends a GET request. On an "ok" reply, startToPay builds a PayReq, registers the app id and
 * sends the request if WeChat is installed, then closes. The order's app id is also kept in the
 * static APP_ID so other code can read it.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.shop.entity.PayBean;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 微信充值
 */
public class WxPayActivity extends BaseActivity {
    private EditText et_ammount;
    private Button btn_pay;
    /**
     * Static and overwritten on each started order, so it holds the app id of the most recent one.
     */
    public static String APP_ID;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay);
        initHeader();
        initWidget();
    }

    @Override
    public void initHeader() {
        inittHeaderWidget();
        addIMGLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("微信充值");
    }

    @Override
    public void initWidget() {
        et_ammount= (EditText) findViewById(R.id.et_amount);
        btn_pay= (Button) findViewById(R.id.start_to_pay);
        btn_pay.setOnClickListener(this);
    }

    @Override
    public void setWidgetState() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.start_to_pay:
                getPayInfo();
                break;
        }
    }

    /**
     * 获取微信订单信息
     */
    private void getPayInfo(){
        String amount_pay=et_ammount.getText().toString().trim();
        // isEmpty is checked first so parsing is never tried on empty input. Values such as "0" or
        // "-5" show the error toast.
        if (TextUtils.isEmpty(amount_pay)||Double.parseDouble(amount_pay)<=0){
            ToastUtils.show(getApplicationContext(),"请填写正确的金额");
        }else {
            Map<String ,String> params=NetUtils.constructeParams(this);
            // The amount is sent exactly as typed, as text.
            params.put("total_fee",amount_pay);
            params.put("spbill_create_ip",NetUtils.getHostIP());
            NetUtils.Get(this,Constants.WX_PAT_URL,params, new NetUtils.NetHandler<PayBean>() {
                @Override
                public void handleBean(PayBean payBean) {
                    // On "error" the server's message is shown; any other status produces no
                    // feedback.
                    if (payBean.status.equals("ok")){
                        startToPay(payBean);
                    }else if(payBean.status.equals("error")){
                        ToastUtils.show(WxPayActivity.this,payBean.data.message);
                    }
                }
            },PayBean.class);
        }
    }
    private void startToPay(PayBean payBean){
        APP_ID=payBean.data.appid;

        PayReq payReq=new PayReq();
        payReq.appId=payBean.data.appid;
        payReq.partnerId=payBean.data.partnerid;
        payReq.prepayId=payBean.data.prepayid;
        payReq.nonceStr=payBean.data.noncestr;
        // The numeric timestamp is converted to a string to fill PayReq's string field.
        payReq.timeStamp=payBean.data.timestamp+"";
        payReq.packageValue=payBean.data.packages;
        payReq.sign=payBean.data.sign;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this,payBean.data.appid);
        // The app id is registered with the SDK before any request is sent.
        msgApi.registerApp(payBean.data.appid);
        if (msgApi!=null){
            if (msgApi.isWXAppInstalled()){
                msgApi.sendReq(payReq);
                // The activity closes right after handing the request to WeChat and does not wait
                // for the payment result.
                finish();
            }else {
                ToastUtils.show(getApplicationContext(),"未安装微信，无法微信充值");
            }
        }
    }
}
