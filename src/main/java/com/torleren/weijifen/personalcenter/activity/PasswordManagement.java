/*
 * Password-management menu that routes each of four rows to its own screen: the gesture settings,
 * pay password, login password and phone binding. Unlike the login-password menu, it stays open
 * underneath the screen it launches, so the back key returns here. It also listens for a
 * close_password_manager broadcast, registered at the end of onCreate and unregistered in
 * onDestroy, so a sender can finish this menu from elsewhere.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;

public class PasswordManagement extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_activity_password_manager_chains;
    private RelativeLayout rl_activity_password_manager_pay;
    private RelativeLayout rl_activity_password_manager_logn;
    private RelativeLayout rl_activity_password_manager_bound_phone;
    //广播
    private BroadcastReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passwordmanagement);
        initHeader();
        initWidget();
        setWidgetState();
        // Registered last, after the views are wired; the receiver lives until onDestroy.
        registerBroadCast();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset to null make a second pass harmless, since unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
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
        setTitle("密码管理");
    }

    @Override
    public void initWidget() {
        rl_activity_password_manager_chains = (RelativeLayout)findViewById(R.id.rl_activity_password_manager_chains);
        rl_activity_password_manager_pay = (RelativeLayout)findViewById(R.id.rl_activity_password_manager_pay);
        rl_activity_password_manager_logn = (RelativeLayout)findViewById(R.id.rl_activity_password_manager_logn);
        rl_activity_password_manager_bound_phone = (RelativeLayout)findViewById(R.id.rl_activity_password_manager_bound_phone);
    }

    @Override
    public void setWidgetState() {
        // All four rows share this activity as listener; onClick tells them apart by view id.
        rl_activity_password_manager_chains.setOnClickListener(this);
        rl_activity_password_manager_pay.setOnClickListener(this);
        rl_activity_password_manager_logn.setOnClickListener(this);
        rl_activity_password_manager_bound_phone.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_activity_password_manager_chains:
                LockPassWord();
                break;

            case R.id.rl_activity_password_manager_pay:
                PayPassWord();
                break;

            case R.id.rl_activity_password_manager_logn:
                LognPassWord();
                break;

            case R.id.rl_activity_password_manager_bound_phone:
                PhoneBuid();
                break;

            default:
                break;
        }

    }

    /**
     * Opens the gesture settings screen (PasswordManager) without finishing this menu; the other
     * three launchers below do the same for their targets.
     */
    public void LockPassWord(){
        Intent intent=new Intent(PasswordManagement.this,PasswordManager.class);
        startActivity(intent);

    }

    public void PayPassWord(){
        Intent intent=new Intent(PasswordManagement.this,PayPassWordActivity.class);
        startActivity(intent);

    }

    public void LognPassWord(){
        Intent intent=new Intent(PasswordManagement.this,LognActivity.class);
        startActivity(intent);

    }

    public void PhoneBuid(){
        Intent intent=new Intent(PasswordManagement.this,PhoneBindingFix.class);
        startActivity(intent);

    }
    private void registerBroadCast(){
        receiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PasswordManagement.this.finish();
            }
        };
        // The action string must match exactly what senders use; the receiver ignores the intent's
        // extras and simply finishes the activity.
        IntentFilter filter=new IntentFilter("close_password_manager");
        registerReceiver(receiver,filter);

    }
}
