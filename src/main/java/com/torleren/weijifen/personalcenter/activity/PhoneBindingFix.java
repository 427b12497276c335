/*
 * Shows the phone number saved in preferences, asks the server to send it an SMS verification
 * code, and then checks a six-digit code the user enters. When the server accepts the code, the
 * screen opens RegisterActivity and closes itself. The number field is filled in initWidget, and
 * both requests read it. The send and commit buttons route through onClick, and the CountButton
 * timer locks the send button for about 60 seconds after each request. Server results come back
 * through Ion callbacks as toasts or navigation, so nothing in the activity waits on them.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.login.activity.RegisterActivity;
import com.torleren.weijifen.login.entiy.Login;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PhoneNumber;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import com.torleren.weijifen.util.Constants;

/**
 * 修改绑定手机，发送验证码
 */
public class PhoneBindingFix extends BaseActivity implements View.OnClickListener{

    /**
     * Label showing the bound number. It is left untouched when no number is stored.
     */
    private TextView tv_fix_phonebinding_number;
    private EditText tv_phonebinding_message_code;
    private Button btn_phonebinding_commit, btn_phone_binding_sendmessage_code;
    /**
     * Read once from the "moble_phone_number" preference. Both getData and checkCode use it; it is
     * never read again from the label.
     */
    private String number;
    /**
     * Created in onCreate after initWidget. Clicks only arrive after onCreate returns, so it
     * exists before onClick can call start().
     */
    private CountButton fix_conut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonebindingfix);
        initHeader();
        initWidget();
        setWidgetState();
        // 60000 ms total with a 1000 ms interval gives about one onTick per second before
        // onFinish.
        fix_conut=new CountButton(60*1000, 1000);
    }

    @Override
    public void initHeader() {
        inittHeaderWidget();
        addIMGLeftListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("修改绑定手机");
    }

    @Override
    public void initWidget() {
        tv_fix_phonebinding_number= (TextView) findViewById(R.id.tv_fix_phonebinding_number);
        tv_phonebinding_message_code= (EditText) findViewById(R.id.tv_phonebinding_message_code);
        btn_phonebinding_commit= (Button) findViewById(R.id.btn_phonebinding_commit);
        btn_phone_binding_sendmessage_code= (Button) findViewById(R.id.btn_phone_binding_sendmessage_code);
        // Uses "" as the default. The following check hides the label update when no number was
        // saved.
        number= PreferencesUtil.getPreferences("moble_phone_number","",PhoneBindingFix.this);
        if(!number.equals("")){
            tv_fix_phonebinding_number.setText(number);
        }
        btn_phonebinding_commit.setOnClickListener(this);
        btn_phone_binding_sendmessage_code.setOnClickListener(this);
    }

    @Override
    public void setWidgetState() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_phone_binding_sendmessage_code:
                //获取验证码
                if(PhoneNumber.isMobileNum(number)){
                    // The timer starts before the request is sent, so the button stays locked even
                    // if the request fails.
                    fix_conut.start();
                    getData(number);
                }else{
                    ToastUtils.show(getApplicationContext(),"手机号码非法");
                }

                break;
            case R.id.btn_phonebinding_commit:
                //验证码校验
                String code= tv_phonebinding_message_code.getText().toString().trim();
                // A trimmed code that is not exactly six characters is ignored with no message.
                // For example, "12345" does nothing.
                if(code.length()==6){
                    checkCode(number,code);
                }
                break;
        }
    }



    public void getData(String number){
        // The GET query is built by string concatenation from the device IMEI and the stored
        // number.
        String url=Constants.BASE_URL + "/visit/user_getverificationcode.do?terminalType=MOBILE&os=ANDROID&IMEI="
                + NetUtils.getImei()+"&telNum="+number;
        Ion.with(this)
                .load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                // A network or parse failure only raises a toast. The countdown keeps running
                // either way.
                if(e!=null){
                    ToastUtils.show(getApplicationContext(),"服务器异常");
                }

                else{
                    // Any status other than "ok" is treated as an error. Its "data" object is
                    // parsed into Login so that its message field can be shown.
                    if(result.get("status").getAsString().equals("ok")){
                        ToastUtils.show(getApplicationContext(),"验证码发送成功");
                    }else{
                        Gson gson=new Gson();
                        Type type=new TypeToken<Login>(){}.getType();
                        Login data=gson.fromJson(result.get("data"),type);
                        ToastUtils.show(getApplicationContext(),data.message);
                    }

                }

            }
        });

    }




    public void checkCode(String number,String code){
        // The number travels in the query string, and the code is sent separately as the "verCode"
        // body parameter.
        String url=Constants.BASE_URL + "/visit/user_checkVerificationCode.do?terminalType=MOBILE&os=ANDROID&IMEI="
                + NetUtils.getImei()+"&telNum="+number;
        Ion.with(this)
                .load(url).setBodyParameter("verCode", code).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                if(e!=null){
                    ToastUtils.show(getApplicationContext(),"服务器异常");
                }else{
                    // A non-"ok" status produces no message. The user stays on this screen and can
                    // retry.
                    if(result.get("status").getAsString().equals("ok")){
                        SetPhoneNumber();
                    }
                }
            }

        });

    }



    public void SetPhoneNumber(){
        Intent intent=new Intent(this, RegisterActivity.class);
        // FROM=2 is passed to RegisterActivity to identify this caller.
        intent.putExtra("FROM",2);
        startActivity(intent);
        // Finishing here means Back from RegisterActivity skips this verification screen.
        finish();
    }



    //CountButton按计时
    class CountButton extends CountDownTimer {

        public CountButton(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The disabled look and the non-clickable state are re-applied on every tick. The
            // label shows whole seconds left, for example 42500 ms shows "(42)".
            btn_phone_binding_sendmessage_code.setBackgroundColor(Color.parseColor("#b0b7c4"));
            btn_phone_binding_sendmessage_code.setClickable(false);
            btn_phone_binding_sendmessage_code.setText("(" + millisUntilFinished / 1000 + ") 秒后重新发送");
        }

        @Override
        public void onFinish() {
            // Restores the label, clickability and background, so a new code can be requested.
            btn_phone_binding_sendmessage_code.setText("重新获取验证码");
            btn_phone_binding_sendmessage_code.setClickable(true);
            btn_phone_binding_sendmessage_code.setBackgroundColor(Color.parseColor("#6699FF"));
        }
    }



}
