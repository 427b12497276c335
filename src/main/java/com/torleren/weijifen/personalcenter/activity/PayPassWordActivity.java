/*
 * Pay-password screen offering change and forgot rows, which first asks Utils.isPayWordSeted
 * whether a pay password exists and, if the callback reports none, opens the set-password screen
 * on top. The change row opens FixPayWordActivity; the forgot row opens RegisterActivity with an
 * extra argument of 1.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.os.Bundle;
import android.view.View;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.integral.activity.SetPassWordActivity;
import com.torleren.weijifen.login.activity.RegisterActivity;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.Utils;

public class PayPassWordActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password);
        initHeader();
        initWidget();
        setWidgetState();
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
        setTitle("支付密码");
    }

    @Override
    public void initWidget() {

        // Rows are wired here directly, without fields, because nothing else in the activity
        // refers to them; this activity is the listener through BaseActivity's OnClickListener
        // contract.
        findViewById(R.id.rl_activity_pay_passwotd_forget_fix).setOnClickListener(this);
        findViewById(R.id.rl_activity_pay_passwotd_fix).setOnClickListener(this);
    }

    @Override
    public void setWidgetState() {

        // The check runs on every creation; this screen stays beneath SetPassWordActivity, so
        // backing out of setup returns here.
        checkPayPassWord();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_activity_pay_passwotd_fix:
                InterfaceUtil.startInterface(PayPassWordActivity.this,FixPayWordActivity.class);
                break;
            case R.id.rl_activity_pay_passwotd_forget_fix:
                InterfaceUtil.startInterface(PayPassWordActivity.this,RegisterActivity.class,1);
                break;
            default:
                break;
        }
    }


    private void checkPayPassWord() {
        Utils.isPayWordSeted(PayPassWordActivity.this, new Utils.IsSetting() {
            @Override
            public void isSetting(boolean isseted) {
               if (!isseted){
                   InterfaceUtil.startInterface(PayPassWordActivity.this,SetPassWordActivity.class);
               }
            }
        });

    }



}
