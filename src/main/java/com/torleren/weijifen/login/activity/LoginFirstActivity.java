/*
 * Shows the phone-number and password login screen. Submitting posts the credentials to the login
 * endpoint. On an "ok" status the callback parses the response into a Login, updates matching
 * UserInfo rows or inserts a new one, saves the user to preferences and opens MainActivity. Intent
 * extras read in onCreate decide three things: whether a forced re-login dialog appears, whether
 * "broadcast_from_login" is sent when leaving for registration or going back, and which
 * LOGIN_TO_MAIN extra MainActivity receives.
 */
package com.torleren.weijifen.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.login.entiy.Login;
import com.torleren.weijifen.shop.UserDb.UserDao;
import com.torleren.weijifen.shop.entity.UserInfo;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import com.torleren.weijifen.util.Constants;

public class LoginFirstActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText edt_frist_login_accout;
    private EditText edt_frist_login_password;
    private Button btn_frist_login_reginster;
    private Button btn_frist_login_immediately;
    private TextView tv_frist_login_forget;
    /**
     * Value of the MAIN_TOLOGIN extra, null when absent. After login it is forwarded to
     * MainActivity unless it is "goout", and on back press any non-null value routes to
     * MainActivity.
     */
    private String key;
    /**
     * Set to true when a stored row has the returned userId, which makes the login callback skip
     * the insert; nothing in this class sets it back to false.
     */
    private boolean isCompetition;
    /**
     * FROM extra, -1 when absent; only the value 4 makes goOut show the re-login dialog.
     */
    private int from;
    private boolean isFromAccount;
    /**
     * True when the reset_gesture extra is set; together with isFromAccount it decides whether
     * leaving this screen sends "broadcast_from_login".
     */
    private boolean isResetGes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logon_first);
        Intent lo_intent=getIntent();
        from = getIntent().getIntExtra("FROM", -1);
        if (lo_intent!=null) {
            isResetGes = getIntent().getBooleanExtra("reset_gesture", false);
            isFromAccount = lo_intent.getBooleanExtra("login_user_from_account", false);
            key=lo_intent.getStringExtra("MAIN_TOLOGIN");
        }
        initHeader();
        initWidget();
        setWidgetState();
        //提示用户信息异常,请重新登录
        if(goOut()){
            return;
        }
    }
    /**
     * Returns true only when from is 4, after showing a modal dialog whose single button sends
     * "broadcast_from_login" and dismisses it; the login form stays usable underneath once it is
     * closed.
     */
    private boolean goOut() {
        if (from == 4) {
            DisplayMetrics metric = new DisplayMetrics();
            LoginFirstActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metric);
            final int width = metric.widthPixels;
            final Dialog dialog=new Dialog(LoginFirstActivity.this,R.style.MyDialog);
            View dialogview= LayoutInflater.from(LoginFirstActivity.this).inflate(R.layout.dialog_show_info_view,null);
            dialog.setContentView(dialogview);
            // Back key and outside taps cannot close it, so the OK button is the only way out and
            // the broadcast is always sent.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            LinearLayout linar_show_info=(LinearLayout)dialogview.findViewById(R.id.linear_id_show_info);
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)linar_show_info.getLayoutParams();
            // Integer division runs before the multiply: a 1080 px screen gives 1080/6=180, times
            // 5 = 900 px; 1000 px gives 166*5 = 830 px.
            params.width=width/6*5;
            linar_show_info.setLayoutParams(params);
            TextView dialog_show_info_text=(TextView)dialogview.findViewById(R.id.dialog_show_info_text);
            Button btn_ok=(Button)dialogview.findViewById(R.id.dialog_show_info_sure_button);
            dialog_show_info_text.setText("用户信息异常,请重新登陆!");
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendBroadcast(new Intent("broadcast_from_login"));
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    @Override
    public void initHeader() {

    }

    @Override
    public void initWidget() {
        edt_frist_login_accout = (EditText) findViewById(R.id.edt_frist_login_accout);
        edt_frist_login_password = (EditText) findViewById(R.id.edt_frist_login_password);
        btn_frist_login_reginster = (Button) findViewById(R.id.btn_frist_login_reginster);
        btn_frist_login_immediately = (Button) findViewById(R.id.btn_frist_login_immediately);
        tv_frist_login_forget = (TextView) findViewById(R.id.tv_frist_login_forget);
    }

    @Override
    public void setWidgetState() {
        btn_frist_login_reginster.setOnClickListener(this);
        btn_frist_login_immediately.setOnClickListener(this);
        tv_frist_login_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three listeners attached in setWidgetState: register, login and forgot
        // password.
        switch (v.getId()) {
            //  注册
            case R.id.btn_frist_login_reginster:
                Reginster();
                break;
            // 登陆
            case R.id.btn_frist_login_immediately:
                String password = edt_frist_login_password.getText().toString().trim();
                String number = edt_frist_login_accout.getText().toString().trim();
                // Both values are trimmed first, so whitespace-only input counts as empty and no
                // request is made.
                if (TextUtils.isEmpty(number) || TextUtils.isEmpty(password)) {
                    ToastUtils.show(getApplicationContext(), "账号和密码不得为空");
                    return;
                }
                getData(number,password);
                break;
            // 忘记密码
            case R.id.tv_frist_login_forget:
                ForgetPassword();
                break;
            default:
                break;
        }
    }

    // 点击注册
    public void Reginster() {
        //如果是从手势密码或从个人中心页面点击了登录的按钮
        if (isFromAccount||isResetGes){
            // The broadcast goes out before RegisterActivity starts; this screen is not finished,
            // so it stays on the back stack.
            sendBroadcast(new Intent("broadcast_from_login"));
        }
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    //忘记密码
    public void ForgetPassword() {

        Intent intent = new Intent(this, ForgetActivity.class);
        startActivity(intent);
    }

    // 联网
    public void getData(String number,final String password) {
        // The phone number and device IMEI travel in the query string, while the password is sent
        // as a body parameter.
        String url=Constants.server("http://203.0.113.1:9102/LvScore_Service") +
                "//visit/user_login.do?terminalType=MOBILE&os=ANDROID&IMEI="+ NetUtils.getImei()+"&telNum=" + number;
        Ion.with(this).load(url).setBodyParameter("password", password).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                // On a network or parse failure the callback closes the progress dialog, shows a
                // toast and leaves the form as it is.
                if (e != null) {
                    closeProgressDialog();
                    ToastUtils.show(getApplicationContext(), "服务器异常");
                    return;
                }
                // Any status other than "ok" goes to the else branch, which shows the message
                // field of the parsed data.
                String status = result.get("status").getAsString();
                if (status.equals("ok")) {
                    closeProgressDialog();
                    ToastUtils.show(getApplicationContext(), "登录成功");
                    Gson gson = new Gson();
                    Type type = new TypeToken<Login>() {
                    }.getType();
                    Login login = gson.fromJson(result.get("data"), type);
                    String userid = login.userId;
                    UserDao userDao = new UserDao(getApplicationContext());
                    // 先从数据库里取出所有数据,遍历,如果有重复的用户则更新
                    ArrayList<UserInfo> arrayList = (ArrayList<UserInfo>) userDao
                            .selectAllData();
                    // Every stored row whose userId equals the returned one is updated, so
                    // duplicate rows all receive the same name, photo, status 0 and password.
                    for (UserInfo userInfo : arrayList) {

                        if (userInfo.getUserId().equals(login.userId)) {
                            isCompetition = true;
                            userInfo.setName(login.name);
                            userInfo.setPhoto(login.image_url);
                            userInfo.setStatus(0);
                            userInfo.setPassword(password);
                            userInfo.setUserId(userid);
                            // Updated rows take the phone number from the response, while a new
                            // row below uses the number the user typed.
                            userInfo.setNumber(login.telNum);
                            userDao.updateData(userInfo);
                        }
                    }
                    // 将用户信息添加到数据库
                    if (!isCompetition) {

                        // Runs only when no stored row matched, so each userId is inserted once
                        // rather than on every login.
                        UserInfo info = new UserInfo();
                        info.setName(login.name);
                        info.setPhoto(login.image_url);
                        info.setStatus(0);
                        info.setUserId(userid);
                        info.setPassword(password);
                        info.setNumber(number);
                        userDao.insertIntoValue(info);
                    }

                    // These preference keys identify the signed-in user for other screens; the
                    // phone number is prefixed with "" so it is stored as a String.
                    PreferencesUtil.putPreferences("login_user_id", userid,
                            LoginFirstActivity.this);
                    PreferencesUtil.putPreferences("moble_phone_number", ""
                            + number, LoginFirstActivity.this);
                    PreferencesUtil.putPreferences("login_user_name", login.name,
                            LoginFirstActivity.this);
                    PreferencesUtil.putPreferences("login_user_image", login.image_url,
                            LoginFirstActivity.this);
                    //如果需要登录返回跳转
                    if (key!=null && !key.equals("goout")){
                        Intent intent1 = new Intent(LoginFirstActivity.this,
                                MainActivity.class);
                        // Passes the caller's key on so MainActivity can route to the page that
                        // asked for login.
                        intent1.putExtra("LOGIN_TO_MAIN",key);
                        startActivity(intent1);
                    }else {
                        // A null key or "goout" opens MainActivity without the routing extra.
                        Intent intent = new Intent(LoginFirstActivity.this,
                                MainActivity.class);
                        startActivity(intent);
                    }
                    // Finishing keeps the login screen off the back stack after a successful
                    // login.
                    finish();
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Login>() {
                    }.getType();
                    Login data = gson.fromJson(result.get("data"), type);
                    ToastUtils.show(getApplicationContext(), data.message);
                }
            }
        });
    }

    /**
     * Opens MainActivity without extras and closes this screen.
     */
    public void LoginLogin() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    //按返回键
    @Override
    public void onBackPressed() {
        // With a key present, MainActivity is started before the normal back handling.
        // "MAIN_TOLOGIN4" maps to "login_to_person" and any other key maps to "login_to_main".
        // Execution then falls through to the broadcast check and super.onBackPressed.
        if (key!=null){
            Intent intent = new Intent(LoginFirstActivity.this,
                    MainActivity.class);
            if (key.equals("MAIN_TOLOGIN4")){
                intent.putExtra("LOGIN_TO_MAIN","login_to_person");
            }else {
                intent.putExtra("LOGIN_TO_MAIN","login_to_main");
            }
            startActivity(intent);
            finish();
        }

        //如果是从个人中心页面或手势密码进入的登录
        if (isFromAccount||isResetGes){
            sendBroadcast(new Intent("broadcast_from_login"));
        }
        // Always runs, so the activity closes even when the key branch above already called
        // finish.
        super.onBackPressed();
    }
}
