/*
 * Handles the registration step that follows phone entry. It takes the phone number from the
 * PHONE_NUMBER extra, reads a user name and a password typed twice, and validates them. It then
 * posts to the register endpoint. On "ok" it stores a UserInfo row and preferences, then hands the
 * parsed response to Succees, which opens RegisterSucceed.
 */
package com.torleren.weijifen.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.login.entiy.Login;
import com.torleren.weijifen.shop.UserDb.UserDao;
import com.torleren.weijifen.shop.entity.UserInfo;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import com.torleren.weijifen.util.Constants;

public class MemberSetting extends BaseActivity{
    private Button btn_setting_password_commit;
    /**
     * Extra key callers must use to pass the phone number; onCreate reads it into number.
     */
    public static final String PHONE_NUMBER="phone_number";
    private String number;
    private EditText edt_member_setting_accout;
    private EditText edt_member_setting_password;
    private EditText edt_member_setting_password_sencod;
    /**
     * Last parsed response; Succees reads name, phone and userId from it, so it must only run
     * after the "ok" branch has set this field.
     */
    private Login data;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_setting);
        number=getIntent().getStringExtra(PHONE_NUMBER);
        initHeader();
        initWidget();
        setWidgetState();
    }
    @Override
    public void initHeader() {
        inittHeaderWidget();
        setTitle("注册");
        addIMGLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void initWidget() {
        btn_setting_password_commit=(Button) findViewById(R.id.btn_member_setting_password_commit);
        edt_member_setting_password_sencod=(EditText) findViewById(R.id.edt_member_setting_password_sencod);
        edt_member_setting_password=(EditText) findViewById(R.id.edt_member_setting_password);
        edt_member_setting_accout=(EditText) findViewById(R.id.edt_member_setting_accout);
        // Left header image closes this screen.
        addIMGLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void setWidgetState() {
        btn_setting_password_commit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_member_setting_password_commit:

                password = edt_member_setting_password.getText().toString().trim();
                String sencodpassword = edt_member_setting_password_sencod.getText().toString().trim();
                String member = edt_member_setting_accout.getText().toString().trim();
                // The || short-circuits, so when the name is invalid only its toast appears and
                // the password is not checked yet.
                if (!checkMember(member) || !checkPassword(password)) {
                    return;
                }
                // The confirmation is compared only after both fields pass validation; a mismatch
                // shows a toast and sends no request.
                if (password.equals(sencodpassword)) {
                    try {
                        getData(number, password, member);
                    } catch (URISyntaxException e) {
                        // URL exceptions are only logged, and the user sees no message.
                        e.printStackTrace();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "两次输入的密码不一致");
                }
                break;
            default:
                break;
        }
    }
    public void getData(final String number,final String password,final String name) throws URISyntaxException, MalformedURLException {
        // Only the name is URL-encoded, with the one-argument URLEncoder.encode that uses the
        // platform default charset; the phone number and IMEI are appended as they are.
        String url=Constants.server("http://203.0.113.1:9102/LvScore_Service//visit/user_register") +
                ".do?terminalType=MOBILE&os=ANDROID&telNum="+number+"&IMEI="+ NetUtils.getImei()+"&name="+ URLEncoder.encode(name);
        Ion.with(this).load(url).setBodyParameter("password", password).asJsonObject().setCallback(new MyFutureCallback(){
            @Override
            public void onComplet(Exception e, JsonObject result) {
                // On failure a toast is shown and the form stays filled in for another try.
                if(e!=null){
                    ToastUtils.show(getApplicationContext(), "服务器异常");
                }else{
                    Log.d("result",result+"");
                    String status=result.get("status").getAsString();
                    if(status.equals("ok")){
                        ToastUtils.show(getApplicationContext(), "注册成功");
                        Gson gson=new Gson();
                        Type type = new TypeToken<Login>() {}.getType();
                        // Kept in the field rather than a local so Succees can read it after this
                        // callback returns.
                        data = gson.fromJson(result.get("data"), type);
                        String userid=data.userId;
                        String img_url=data.image_url;
                        //把注册过的用户添加到数据库
                        UserDao userDao=new UserDao(getApplicationContext());
                        UserInfo userInfo=new UserInfo();
                        userInfo.setUserId(userid);
                        userInfo.setPassword(password);
                        userInfo.setNumber(number);
                        userInfo.setName(name);
                        userInfo.setPhoto(img_url);
                        // Inserts without looking for an existing row with the same userId, unlike
                        // the login screen, and leaves status unset.
                        userDao.insertIntoValue(userInfo);
                        // Saves the id, phone number and typed name, but not the image URL.
                        PreferencesUtil.putPreferences("login_user_id", userid, MemberSetting.this);
                        PreferencesUtil.putPreferences("moble_phone_number", ""+number, MemberSetting.this);
                        PreferencesUtil.putPreferences("login_user_name", name, MemberSetting.this);
                        Succees();
                    }else {
                        Gson gson = new Gson();
                        Type type = new TypeToken<Login>() {
                        }.getType();
                        data = gson.fromJson(result.get("data"), type);
                        ToastUtils.show(getApplicationContext(), data.message);
                    }
                }
            }
        });
    }

    /**
     * Forwards name, phone and userId from the server response, not the typed values, then
     * finishes so back does not return to the form.
     */
    public void Succees(){
        Intent Success=new Intent(this, RegisterSucceed.class);
        Success.putExtra("name", data.name);
        Success.putExtra("phone",data.phone);
        Success.putExtra("userId", data.userId);
        startActivity(Success);
        finish();
    }
    //    检查用户名
    public boolean checkMember(String member) {
        // Accepts names of 1 to 15 characters: a 16-character name hits the >=16 branch and is
        // rejected.
        if(TextUtils.isEmpty(member)){
            ToastUtils.show(this, "用户名不得为空");
            return false;
        }else if(member.length()>=16){
            ToastUtils.show(this, "用户名不得超过16位");
            return false;
        }
        return true;
    }
    //    检查密码
    public boolean checkPassword(String password) {
        // Accepts 6 to 15 characters: "12345" fails the <6 check, "123456" passes and a
        // 16-character password is rejected.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this, "密码不得为空");
            return false;
        }else if(password.length()<6){
            ToastUtils.show(this, "密码至少6位");
            return false;
        }else if (password.length()>=16){
            ToastUtils.show(this, "密码不得超过16位");
            return false;
        }
        return true;
    }
}
