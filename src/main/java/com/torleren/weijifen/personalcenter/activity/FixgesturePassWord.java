/*
 * Lets the user replace the gesture pattern in three drawings, tracked by step and isfix: first
 * the old pattern is checked with verifyPassword, then a new pattern is drawn, then it is drawn
 * again to confirm. Every drawing arrives through the one completion listener set in
 * setWidgetState, which reads and advances that state. When the repeat matches, resetPassWord
 * stores the new pattern, LoginActivity opens and this screen closes. onCreate must call
 * initWidget before setWidgetState, because the listener and the sizing code use the views and the
 * screen width that initWidget fills in.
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

public class FixgesturePassWord extends BaseActivity {
    TextView login_gesture_toast;
    WeiWenLocusPasswordView mLocusPassWordView_gesture;
    /**
     * Screen size in pixels, read in initWidget; width sizes the pattern view at the end of
     * setWidgetState.
     */
    private int height,width;

    /**
     * 0 means the old pattern has not yet been accepted, 1 waits for the new pattern, and 2 waits
     * for its repeat; a mismatch at 2 falls back to 1.
     */
    private int step = 0;
    /**
     * First drawing of the new pattern, compared with the repeat at step 2.
     */
    private String firstpassword;
	/**
	 * Set once the old pattern verifies and never cleared, so later drawings that differ from the
	 * old pattern are not reported as a wrong old pattern.
	 */
	private boolean isfix = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix_gesture_password);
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
                FixgesturePassWord.this.finish();
            }
        });
        setTitle("手势密码修改");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initWidget() {
        DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		width = metric.widthPixels; 
		height = metric.heightPixels;
		
        login_gesture_toast = (TextView)findViewById(R.id.login_gesture_toast);
        mLocusPassWordView_gesture = (WeiWenLocusPasswordView) findViewById(R.id.mLocusPassWordView_gesture);

    }

    @Override
    public void setWidgetState() {
        login_gesture_toast.setText("请输入原密码");

        mLocusPassWordView_gesture.setOnCompleteListener(new WeiWenLocusPasswordView.OnCompleteListener() {
            public void onComplete(String mPassword) {
				if(mLocusPassWordView_gesture
							.verifyPassword(mPassword))//验证
				{
					isfix = true;
					
				}else
				{
					// A wrong old pattern only clears the grid and shows a toast; step stays 0, so
					// the next drawing is checked as the old pattern again.
					if(!isfix)		//输入密码错误时，重置界面
					{
						mLocusPassWordView_gesture.clearPassword();
						ToastUtils.show(getApplicationContext(),"原密码输入错误");
					}
					
				}
                // The drawing that verifies the old pattern arrives with step == 0. It only
                // advances to step 1, so it is never taken as the new pattern.
                if(isfix)
                {
                    if (step == 1) {
                        firstpassword = mPassword;
                        step = 2;
                        mLocusPassWordView_gesture.clearPassword();
                        login_gesture_toast.setText("请再次输入新密码");
                    } else {
                        // A repeat that differs discards the first drawing and returns to step 1,
                        // so both drawings of the new pattern must be done again.
                        if (step == 2) {
                            if (firstpassword.equals(mPassword)) {
                                mLocusPassWordView_gesture.resetPassWord(mPassword);
                                mLocusPassWordView_gesture.clearPassword();
                                startActivity(new Intent(FixgesturePassWord.this, LoginActivity.class));
                                FixgesturePassWord.this.finish();
                            } else {
                                ToastUtils.show(getApplicationContext(),
                                        "两次输入不一致，从新输入");
                                step = 1;
                                firstpassword = "";
                                mLocusPassWordView_gesture.clearPassword();
                            }
                        } else {
                            step = 1;
                            login_gesture_toast.setText("请输入修改后的密码");
                            mLocusPassWordView_gesture.clearPassword();
                        }
                    }
                }
            }
        });

        // The cast requires the view's parent to be a LinearLayout. The view is made square at
        // three quarters of the screen width: a 1080 px wide screen gives an 810 by 810 view.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLocusPassWordView_gesture.getLayoutParams();
        layoutParams.width = (int) (width * 0.75);
        layoutParams.height = (int) (width * 0.75);
        mLocusPassWordView_gesture.setLayoutParams(layoutParams);
    }

}
