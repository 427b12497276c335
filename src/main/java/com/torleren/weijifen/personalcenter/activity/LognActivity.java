/*
 * Login-password menu screen: after the base header is prepared, two rows are looked up and wired
 * to this activity's click handler, which opens either the change-password screen or the
 * forgot-password screen and then closes itself.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.login.activity.FixPassword;
import com.torleren.weijifen.login.activity.ForgetActivity;
import com.torleren.weijifen.util.PreferencesUtil;

public class LognActivity extends BaseActivity {


    private RelativeLayout rl_activity_logn_passwotd_fix;
    private RelativeLayout rl_activity_logn_passwotd_forget_fix;

    /**
     * The three setup calls must run in this order because setWidgetState uses the rows that
     * initWidget looks up; reversing them would hit null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logn_password);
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
        setTitle("登陆密码");
    }

    @Override
    public void initWidget() {
        rl_activity_logn_passwotd_fix= (RelativeLayout)findViewById(R.id.rl_activity_logn_passwotd_fix);
        rl_activity_logn_passwotd_forget_fix= (RelativeLayout)findViewById(R.id.rl_activity_logn_passwotd_forget_fix);

    }

    @Override
    public void setWidgetState() {
        // Passing this works because BaseActivity supplies the View.OnClickListener contract that
        // onClick below overrides.
        rl_activity_logn_passwotd_fix.setOnClickListener(this);
        rl_activity_logn_passwotd_forget_fix.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_activity_logn_passwotd_fix:
                fixpassword();
                break;
            case R.id.rl_activity_logn_passwotd_forget_fix:
                ForgetPassword();
                break;
            default:
                break;
        }

    }


    /**
     * Finishes after starting the next screen, so backing out of FixPassword skips this menu.
     */
    public void fixpassword(){
        Intent intent=new Intent(LognActivity.this,FixPassword.class);
        startActivity(intent);
        finish();
    }

    public void ForgetPassword(){
        Intent intent=new Intent(LognActivity.this,ForgetActivity.class);
        startActivity(intent);
        finish();
       // finish() only schedules the close, so this write still runs, storing "2" under
       // login_user_first_logn in preferences.
       PreferencesUtil.putPreferences("login_user_first_logn","2",getApplicationContext());
    }


}
