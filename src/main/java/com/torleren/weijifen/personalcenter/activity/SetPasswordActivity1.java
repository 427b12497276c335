/*
 * Sets a gesture password by having the user draw it twice on WeiWenLocusPasswordView. setpassword
 * records whether the first or the confirming drawing is expected. A match saves the pattern
 * through resetPassWord and forwards the incoming FROM value to LoginActivity. A mismatch restarts
 * from the first drawing. A Save button stores the last completed pattern if it is non-empty, and
 * a Reset button clears the drawing. initWidget then sizes the view square relative to screen
 * width.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.widget.WeiWenLocusPasswordView;

public class SetPasswordActivity1 extends BaseActivity {
	/**
	 * One Toast is reused, so quick successive messages replace each other instead of queueing.
	 */
	private Toast toast;
	private WeiWenLocusPasswordView lpwv;
	private String password;
	private String firstpassword;
	private boolean needverify = true;
	private int width;
	private int height;
	private int from;
	/**
	 * 1 means the first drawing is expected, and 2 means the confirming drawing is expected.
	 */
	private int setpassword = 1;

	private void showToast(CharSequence message) {
		if (null == toast) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}

		toast.show();

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpassword_activity);
		initHeader();
		// -1 when the intent has no FROM extra. The value is passed on unchanged to LoginActivity
		// after a confirmed match.
		from=getIntent().getIntExtra("FROM",-1);
		lpwv = (WeiWenLocusPasswordView)findViewById(R.id.mLocusPassWordView);
		lpwv.setOnCompleteListener(new WeiWenLocusPasswordView.OnCompleteListener() {

			@Override
			public void onComplete(String mPassword) {
				password = mPassword;
				if(setpassword==1){
					firstpassword=mPassword;
					setpassword=2;
					showToast("请再输入一次");
					lpwv.clearPassword();
					// The first drawing is kept only in firstpassword. password is emptied so the
					// next completion starts fresh.
					password="";
				}else{
					// 新密码验证
					if(mPassword.equals(firstpassword)){
						// Saves the pattern that matched both drawings.
						lpwv.resetPassWord(password);
						lpwv.clearPassword();
						showToast("密码设置成功,请记住密码.");
						Intent intent=new Intent(SetPasswordActivity1.this, LoginActivity.class);
						intent.putExtra("FROM",from);
						startActivity(intent);
						finish();
					}else{
						showToast("两次密码输入不一致，从新输入");
						// On a mismatch, both the stage and the stored first drawing are reset, so
						// the user must draw twice again.
						setpassword=1;
						firstpassword="";
						lpwv.clearPassword();
						password="";
					}
				}
			}
		});
		
		View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {

				case R.id.tvSave:
					if(!TextUtils.isEmpty(password)){
						 // 新密码验证
						lpwv.resetPassWord(password);
						lpwv.clearPassword();
						showToast("密码修改成功,请记住密码.");
						// This path opens LoginActivity without the FROM extra, unlike the
						// confirmation path.
						startActivity(new Intent(SetPasswordActivity1.this, LoginActivity.class));
						finish();
					}else{
						lpwv.clearPassword();
						showToast("密码不能为空,请输入密码.");
					}
					break;
				case R.id.tvReset:
					lpwv.clearPassword();
					break;
				default:
					break;
				}
			}
		};
		Button buttonSave = (Button) findViewById(R.id.tvSave);
		buttonSave.setOnClickListener(mOnClickListener);
		Button tvReset = (Button) findViewById(R.id.tvReset);
		tvReset.setOnClickListener(mOnClickListener);
		// Shows the set-pattern prompt when the view reports no stored password.
		if (lpwv.isPasswordEmpty()) {
			// 第一次，需要输入两次新密码
			needverify = false;
			showToast("请设置手势密码");
		}
		initWidget();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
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
		setTitle("设置密码");
	}

	@Override
	public void initWidget() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;  // 屏幕宽度（像素）
		height = metric.heightPixels;  // 屏幕高度（像素）
		// The cast requires the view's parent to be a LinearLayout.
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)lpwv.getLayoutParams();
		params.width=(int)(width*0.75);
		// Height uses width too, so the view is square. A 1080 px wide screen gives 810×810.
		params.height=(int)(width*0.75);
		lpwv.setLayoutParams(params);
	}

	@Override
	public void setWidgetState() {

	}

	@Override
	public void onClick(View v) {

	}


}
