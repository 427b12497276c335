/*
 * Lets the user whose id is stored in preferences change their login password. onClick checks the
 * three fields, then getData posts the old and new passwords with Ion. On an ok status, Succees
 * opens the success screen and closes this one. Validation errors and server messages appear as
 * toasts.
 */
package com.torleren.weijifen.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.koushikdutta.ion.Ion;
import com.torleren.weijifen.util.Constants;

public class FixPassword extends BaseActivity{
	private EditText edt_fix_password;
	private EditText edt_fix_password_sencod;
	private EditText edt_old_login_password;
	private Button btn_fix_password_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fix_password);
		initHeader();
		initWidget();
		setWidgetState();
	}

	@Override
	public void initHeader() {
		inittHeaderWidget();
		setTitle("重置密码");
		addIMGLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	@Override
	public void initWidget() {
		edt_fix_password = (EditText) findViewById(R.id.edt_fix_password);
		edt_fix_password_sencod = (EditText) findViewById(R.id.edt_fix_password_sencod);
		edt_old_login_password = (EditText) findViewById(R.id.edt_old_login_password);
		btn_fix_password_commit = (Button) findViewById(R.id.btn_fix_password_commit);
		
		
	}

	@Override
	public void setWidgetState() {
		// Only the commit button is wired, and the activity itself is the listener, so taps land
		// in onClick.
		btn_fix_password_commit.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fix_password_commit:
			// This is the id saved under login_user_id, or an empty string when nothing is stored.
			String userid = PreferencesUtil.getPreferences("login_user_id", "", this);
			String password = edt_fix_password.getText().toString();
			String oldPassword = edt_old_login_password.getText().toString();
			String sencodpassword = edt_fix_password_sencod.getText().toString();
			// Both the new and the old password must have at least six characters before the
			// confirmation is compared. For example, an old password of "12345" is rejected even
			// when the two new entries match.
			if (!(password.length()>=6) || !(oldPassword.length()>=6)) {// 密码长度是否合要求
				ToastUtils.show(getApplicationContext(), "密码至少输入六位");
			}else{  
			// The comparison is exact and case-sensitive, so "abcdef" and "abcdef " count as
			// different.
			if (password.equals(sencodpassword)) {
				getData(userid,password,oldPassword);
			}else{
				ToastUtils.show(getApplicationContext(), "两次输入的密码不一致");
			}
			}
			break;
		default:
			break;
		}
		
	}

	public void getData(String userId,String password,String oldPassword) {
		// The user id and IMEI travel in the query string, while the passwords are sent as form
		// body parameters below rather than in the URL.
		String url = Constants.BASE_URL + "/visit/setUserLoginPasswordNoCaptcha.do?terminalType=MOBILE&os=ANDROID&IMEI="+NetUtils.getImei()+"&userId="+userId;
		Ion.with(this).load(url).setBodyParameter("loginPassword_old", oldPassword).setBodyParameter("loginPassword_new", password).asJsonObject().setCallback(new MyFutureCallback() {
					@Override
					public void onComplet(Exception e, JsonObject result) {
					if (e!=null) {
						closeProgressDialog();
						ToastUtils.show(getApplicationContext(), "服务器异常");
					}else{
						// Only a status of "ok" counts as success. Any other status shows the
						// message field from the data object instead.
						if (result.get("status").getAsString().equals("ok")) {
							closeProgressDialog();
							ToastUtils.show(getApplicationContext(),"修改密码成功");
							Succees();
						}else{
							JsonObject asJsonObject = result.get("data").getAsJsonObject();
							String message = asJsonObject.get("message").getAsString();
							ToastUtils.show(getApplicationContext(), message);
						}
					}
					}
			});

	}
	/**
	 * Finishing after the start takes this form off the back stack, so Back from the success
	 * screen does not return here.
	 */
	public void Succees(){
		Intent intent = new Intent(FixPassword.this, FixPasswordSuccess.class);
		startActivity(intent);
		finish();
		
	}
}
