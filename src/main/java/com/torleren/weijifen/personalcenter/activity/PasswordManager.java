/*
 * Gesture-settings screen holding two ToggleViews whose changes are written straight to
 * preferences, plus a row that opens the gesture-change screen. login_user_gesture stores "1" when
 * the gesture password is on and "2" when off; show_gesture_path stores "1" when the path is shown
 * and "100" when hidden. setWidgetState registers the listeners and then reads both preferences
 * back to switch off any toggle whose saved value means off.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.view.ToggleView;

public class PasswordManager extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rl_activity_password_manager_chains;
    private ToggleView mytb_activity_gesture_path;
    private ToggleView mytb_activity_gesture_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manager);
        initHeader();
        initWidget();
        setWidgetState();

    }

    @Override
    public void initHeader() {
        inittHeaderWidget();
        setTitle("密码管理");
        addIMGLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    @Override
    public void initWidget() {
        mytb_activity_gesture_password= (ToggleView)findViewById(R.id.mytb_activity_gesture_password);
        mytb_activity_gesture_path= (ToggleView)findViewById(R.id.mytb_activity_gesture_path);
        rl_activity_password_manager_chains = (RelativeLayout)findViewById(R.id.rl_activity_password_manager_chains);

    }

    @Override
    public void setWidgetState() {
        rl_activity_password_manager_chains.setOnClickListener(this);

        mytb_activity_gesture_password.setOnToggleButtonListener(new ToggleView.ToggleButtonCallBackListener() {
            @Override
            public void chanage(boolean isCheck) {
                Log.d("isCheck",""+isCheck);
                if(!isCheck) {
                    ToastUtils.show(PasswordManager.this, "关闭手势密码可能会有账户风险");
                    PreferencesUtil.putPreferences("login_user_gesture", "2", getApplicationContext());
                }else {
                    PreferencesUtil.putPreferences("login_user_gesture", "1", getApplicationContext());
                }

            }
        });
        mytb_activity_gesture_path.setOnToggleButtonListener(new ToggleView.ToggleButtonCallBackListener() {
            @Override
            public void chanage(boolean isCheck) {

                if(!isCheck) {
                    // Here off is stored as "100", not "2", and the read-back below checks for
                    // exactly that value.
                    PreferencesUtil.putPreferences("show_gesture_path", "100", getApplicationContext());
                }else {
                    PreferencesUtil.putPreferences("show_gesture_path", "1", getApplicationContext());
                }

            }
        });

        // The default "2" means a user who never touched this toggle sees it off: for example "2"
        // parses to 2, which is not 1, so setState(false) runs. Only the off case is set here, so
        // the on state comes from the toggle's own initial state.
        String text=PreferencesUtil.getPreferences("login_user_gesture","2",getApplicationContext());
        // Integer.valueOf throws NumberFormatException if the stored text is not a number, so only
        // numeric strings may be saved under this key.
        if(Integer.valueOf(text)!=1){
            mytb_activity_gesture_password.setState(false);
        }

        // Defaulting to "1" shows the path unless the user turned it off, which is the only case
        // that stores "100".
        String pathText=PreferencesUtil.getPreferences("show_gesture_path","1",getApplicationContext());
        if(Integer.valueOf(pathText)==100){
            mytb_activity_gesture_path.setState(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_activity_password_manager_chains:
                fixpassword();
                break;

            default:
                break;
        }
    }

    public void  fixpassword(){

        Intent intent=new Intent(PasswordManager.this,FixgesturePassWord.class);
        startActivity(intent);

    }

}
