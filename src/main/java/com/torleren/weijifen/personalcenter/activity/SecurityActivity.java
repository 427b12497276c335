/*
 * Builds a security-center screen with a back-arrow header titled "安全中心". initWidget immediately
 * starts PasswordManagement, so this screen sits beneath it in the back stack. The user only sees
 * its header after returning, and its click and state hooks do nothing.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;

public class SecurityActivity extends BaseActivity implements View.OnClickListener{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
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
        setTitle("安全中心");

    }

    @Override
    public void initWidget() {
        // Starts PasswordManagement on every onCreate, including when the activity is recreated.
        Intent intent=new Intent(this,PasswordManagement.class);
        startActivity(intent);
    }

    @Override
    public void setWidgetState() {

    }

    @Override
    public void onClick(View v) {

    }
}
