/*
 * Gate screen that checks a drawn gesture pattern before opening a protected page. onCreate reads
 * the FROM extra (default -1), builds the header and widgets, and, if no pattern is stored yet,
 * forwards FROM to the setup screen and closes itself. Otherwise setWidgetState installs a
 * completion listener that checks each drawn pattern. A match opens the target page and finishes
 * this screen; a miss shows an error and waits for another try.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.widget.WeiWenLocusPasswordView;

/**
 * 手势密码验证：画出的手势与保存的手势一致时，进入调用者要去的页面
 * FROM == 2 (账户中心) 进入银行帐号，其余进入密码管理
 */
public class LoginActivity extends BaseActivity {
    private TextView login_gesture_toast;
    private WeiWenLocusPasswordView mLocusPassWordView_login;
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_gesture);
        // FROM is used twice, once for the setup redirect and once for choosing the target page;
        // any value other than 2, including the -1 default for a missing extra, leads to password
        // management.
        from = getIntent().getIntExtra("FROM", -1);
        initHeader();
        initWidget();
        // 还没有手势密码，先去设置（设置成功后带着 FROM 回到这里）
        if (mLocusPassWordView_login.isPasswordEmpty()) {
            Intent intent = new Intent(this, SetPasswordActivity1.class);
            intent.putExtra("FROM", from);
            startActivity(intent);
            // Finishing and returning here means the listener below is never attached on this
            // path.
            finish();
            return;
        }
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
        setTitle("手势密码");
    }

    @Override
    public void initWidget() {
        login_gesture_toast = (TextView) findViewById(R.id.login_gesture_toast);
        mLocusPassWordView_login = (WeiWenLocusPasswordView) findViewById(R.id.mLocusPassWordView_login);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLocusPassWordView_login.getLayoutParams();
        // Width and height both come from the screen width, so the pad stays square: a 1080 px
        // wide screen gives 810 x 810. The cast requires the view's parent to be a LinearLayout.
        params.width = (int) (metric.widthPixels * 0.75);
        params.height = (int) (metric.widthPixels * 0.75);
        mLocusPassWordView_login.setLayoutParams(params);
    }

    @Override
    public void setWidgetState() {
        login_gesture_toast.setText("请绘制手势密码");
        mLocusPassWordView_login.setOnCompleteListener(new WeiWenLocusPasswordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                boolean right = mLocusPassWordView_login.verifyPassword(mPassword);
                // The drawn path is cleared on both outcomes, so a failed try leaves an empty pad
                // for the next attempt.
                mLocusPassWordView_login.clearPassword();
                if (right) {
                    Intent intent;
                    if (from == 2) {
                        intent = new Intent(LoginActivity.this, BankActivity.class);
                    } else {
                        intent = new Intent(LoginActivity.this, PasswordManagement.class);
                        // If PasswordManagement already sits in the back stack, CLEAR_TOP removes
                        // the activities above it instead of stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    startActivity(intent);
                    finish();
                } else {
                    login_gesture_toast.setText("手势密码错误，请重新绘制");
                    ToastUtils.show(getApplicationContext(), "手势密码错误");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
