/*
 * Lets the user set a payment password: checkData first validates the two entries locally, then
 * they are posted with the stored user id and phone number. An "ok" reply hides the form rows and
 * button and shows a success panel on the same screen. Any other reply shows a failure toast and
 * leaves the form in place for a retry. The header arrow and btn_back_page both finish the
 * activity.
 */
package com.torleren.weijifen.integral.activity;

import android.app.Activity;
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

import java.util.Map;
import com.torleren.weijifen.util.Constants;

public class SetPassWordActivity extends Activity implements View.OnClickListener {

    /**
     * Kept as a field because the success handler retitles the screen after the form is hidden.
     */
    private TextView title;
    private EditText passWord, rePassWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initHead();
        initView();
    }

    private void initView() {
        passWord = (EditText) findViewById(R.id.edittext_input_password);
        rePassWord = (EditText) findViewById(R.id.edittext_reinput_password);
        findViewById(R.id.btn_set_pass_word).setOnClickListener(this);
        findViewById(R.id.btn_back_page).setOnClickListener(this);

    }

    private void initHead() {
        title = (TextView) findViewById(R.id.tv_main_title_textview);
        title.setText("设置支付密码");
        View view = findViewById(R.id.iv_left_view);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_view:
                finish();
                break;

            case R.id.btn_set_pass_word:
                // Both entries are trimmed, so spaces at either end are not counted toward the
                // length check or the comparison.
                String passwrod1 = passWord.getText().toString().trim();
                String passwrod2 = rePassWord.getText().toString().trim();
                if (checkData(passwrod1, passwrod2)) {
                    Map<String, String> map = NetUtils.constructeParams(this);
                    // When no id or phone number is stored, the "-1" default is sent as is.
                    map.put("userId", PreferencesUtil.getPreferences("login_user_id", "-1", this));
                    map.put("telNum", PreferencesUtil.getPreferences("moble_phone_number", "-1", this));
                    // Only the first entry is sent, because checkData has already confirmed that
                    // both entries match.
                    map.put("payPassword", passwrod1);
                    NetUtils.Post(this, Constants.BASE_URL + "/visit/setPayPassword.do", map,
                            new NetUtils.NetHandler<BankResultBean>() {

                                @Override
                                public void handleBean(BankResultBean bankResultBean) {
                                    if ("ok"
                                            .equals(bankResultBean.status)) {
                                        ToastUtils.show(
                                                SetPassWordActivity.this,
                                                "设置支付密码成功！");
                                        // On success, the three input sections are hidden and the
                                        // success panel is shown, so the user cannot submit again
                                        // from this screen.
                                        title.setText("设置成功");
                                        findViewById(
                                                R.id.linearlayout_set_pass_wrod)
                                                .setVisibility(View.GONE);
                                        findViewById(R.id.btn_set_pass_word)
                                                .setVisibility(View.GONE);
                                        findViewById(
                                                R.id.linearlayout_reset_pass_wrod)
                                                .setVisibility(View.GONE);
                                        findViewById(
                                                R.id.linearlayout_set_pass_wrod_success)
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        ToastUtils.show(
                                                SetPassWordActivity.this,
                                                "设置支付密码失败！");
                                    }
                                }
                            }, BankResultBean.class);

                }
                break;
            case R.id.btn_back_page:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order: first password empty, then its length, then confirmation empty,
     * then mismatch. The first failure toasts and returns false. Focus moves to the field at
     * fault, except on a mismatch.
     */
    private boolean checkData(String passwrod1, String passwrod2) {
        if (TextUtils.isEmpty(passwrod1)) {
            ToastUtils.show(this, "请输入密码！");
            passWord.requestFocus();
            return false;
        }
        // Only a minimum is enforced: "12345" is rejected, while "123456" and "1234567" both pass
        // this check.
        if (passwrod1.length() < 6) {
            ToastUtils.show(this, "请输入六位支付密码");
            passWord.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(passwrod2)) {
            ToastUtils.show(this, "请输入确认密码！");
            rePassWord.requestFocus();
            return false;
        }
        // Compares the exact trimmed text, so "123456" against "123457" fails and no request is
        // sent.
        if (!passwrod1.equals(passwrod2)) {
            ToastUtils.show(this, "两次密码输入不一致！");
            return false;
        }
        return true;
    }

}
