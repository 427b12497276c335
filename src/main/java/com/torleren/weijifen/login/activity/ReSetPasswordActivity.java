/*
 * Handles the last step of password recovery. It reads phone_num from the intent, takes a new
 * password typed twice, validates it and posts telNum and password through NetUtils.Post, parsing
 * the reply as a BankResultBean. On "ok" the input rows are swapped for a success layout. The back
 * button on that page either just closes the screen or, when a phone number is saved, logs the
 * user out and opens LoginFirstActivity.
 */
package com.torleren.weijifen.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.integral.entity.BankResultBean;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import com.torleren.weijifen.util.Constants;

public class ReSetPasswordActivity extends Activity implements View.OnClickListener {
    /**
     * From the phone_num extra and sent as telNum; it stays null when the extra is missing.
     */
    private String phone_num;
    private TextView title;
    private EditText newPassword,secondNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        initHead();
        initView();
    }

    private void initHead() {
        title = (TextView)findViewById(R.id.tv_main_title_textview);
        title.setText("找回登录密码");
        View leftViw=findViewById(R.id.iv_left_view);
        leftViw.setVisibility(View.VISIBLE);
        // The header arrow is handled in onClick, where it simply finishes.
        leftViw.setOnClickListener(this);
    }

    private void initView() {
        newPassword=(EditText)findViewById(R.id.edittext_new_input_password);
        secondNewPassword=(EditText)findViewById(R.id.edittext_new_reinput_password);
        findViewById(R.id.btn_reset_pass_word).setOnClickListener(this);
        findViewById(R.id.btn_back_page_from_newpassword).setOnClickListener(this);
        Intent intent=getIntent();
        if (intent!=null){
            phone_num = intent.getStringExtra("phone_num");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_view:
                finish();
                break;
            case R.id.btn_reset_pass_word:
                String text_password = newPassword.getText().toString().trim();
                String second_password = secondNewPassword.getText().toString().trim();
                if(checkData(text_password, second_password)) {
                //给服务器传数据
                    resetPassword(text_password);
                }
                break;
            case R.id.btn_back_page_from_newpassword:
                // A saved phone number marks a signed-in user; the empty-string default means no
                // one is logged in, so the screen just closes.
                String lo_phone_num = PreferencesUtil.getPreferences("moble_phone_number","",getApplicationContext());
                if (lo_phone_num.equals("")){
                    finish();
                }else {
                    Intent intent=new Intent(ReSetPasswordActivity.this,LoginFirstActivity.class);
                    // Tells listeners for "close_password_manager" to close before the login
                    // screen opens.
                    sendBroadcast(new Intent("close_password_manager"));
                    startActivity(intent);
                    // Order matters: the flag is written after clear(), so it is not wiped along
                    // with the rest of the preferences.
                    PreferencesUtil.clear();
                    PreferencesUtil.putPreferences("first_login_imageview", true, ReSetPasswordActivity.this);
                    finish();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast and focuses the
     * relevant field. For example "12345" and "123456" fail at the first length check. There is a
     * 6-character minimum but no maximum here.
     */
    private boolean checkData(String passWord1, String passWord2) {
        if(TextUtils.isEmpty(passWord1)){
            ToastUtils.show(this,"请输入密码！");
            newPassword.requestFocus();
            return false;
        }else if(passWord1.length()<6) {
            ToastUtils.show(this, "密码至少为6位！");
            newPassword.requestFocus();
            return false;
        }else if(TextUtils.isEmpty(passWord2)){
            ToastUtils.show(this,"请输入确认密码！");
            secondNewPassword.requestFocus();
            return false;
        }else if(passWord2.length()<6) {
            ToastUtils.show(this, "密码至少为6位！");
            secondNewPassword.requestFocus();
            return false;
        }else if(!passWord1.equals(passWord2)){
            ToastUtils.show(this, "两次密码输入不一致！");
            return false;
        }
        return true;
    }

    private void resetPassword(String textPassword) {
        final Map<String,String> map = new HashMap<>();
        map.put("telNum",phone_num);
        map.put("password",textPassword);
        NetUtils.Post(this,Constants.server("http://203.0.113.1:9102/LvScore_Service//visit/setUserLoginPassword.do"),map,
                new NetUtils.NetHandler<BankResultBean>() {
                    @Override
                    public void handleBean(BankResultBean bankResultBean) {
                        // Comparing from the literal side means a null status falls into the else
                        // branch instead of throwing.
                        if ("ok".equals(bankResultBean.status)){
                            ToastUtils.show(ReSetPasswordActivity.this,"重置密码成功！");
                            title.setText("设置成功");
                            // Hides both password rows and the reset button and shows the success
                            // layout, with the title changed to match.
                            findViewById(R.id.linearlayout_Reset_pass_wrod).setVisibility(View.GONE);
                            findViewById(R.id.linearlayout_newreset_pass_wrod).setVisibility(View.GONE);
                            findViewById(R.id.btn_reset_pass_word).setVisibility(View.GONE);
                            findViewById(R.id.linearlayout_reset_pass_wrod_success).setVisibility(View.VISIBLE);
                        }else {
                            // On any other status the server's message from the data field is
                            // shown and the form stays for another try.
                            ToastUtils.show(ReSetPasswordActivity.this,bankResultBean.data.message);
                        }
                    }
                },BankResultBean.class);
    }

}
