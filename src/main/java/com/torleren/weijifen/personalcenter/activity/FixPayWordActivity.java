/*
 * Screen for changing the payment password. The commit button validates the old, new and
 * confirmation entries, then posts the old and new values to the changePayPassword endpoint with
 * Ion. onCreate calls the BaseActivity hooks in the order initHeader, initWidget, setWidgetState,
 * so the commit listener is attached only after the fields are bound. An "ok" status shows a toast
 * and moves to FixPasswordSuccess. Otherwise the screen shows a server-error toast or the server's
 * own message.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.login.activity.FixPasswordSuccess;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.koushikdutta.ion.Ion;
import com.torleren.weijifen.util.Constants;

public class FixPayWordActivity extends BaseActivity {
	private Button btn_fix_password_commit;
	private EditText edt_fix_password, edt_fix_password_sencod, oldPassWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fix_pay_password);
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
		oldPassWord = (EditText) findViewById(R.id.edt_old_password);
		edt_fix_password = (EditText) findViewById(R.id.edt_fix_password);
		edt_fix_password_sencod = (EditText) findViewById(R.id.edt_fix_password_sencod);
		btn_fix_password_commit = (Button) findViewById(R.id.btn_fix_password_commit);

	}

	@Override
	public void setWidgetState() {
		btn_fix_password_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_fix_password_commit: {
			String mobile = PreferencesUtil.getPreferences(
					"moble_phone_number", "", this);
			String firstpassword = edt_fix_password.getText().toString().trim();
			String sencodpassword = edt_fix_password_sencod.getText()
					.toString().trim();
			// Checks run in the order old, new, match and stop at the first failure with a toast.
			// The old value's length is checked untrimmed, while the new values are trimmed. For
			// example, an old entry of "12345" (5 characters) fails the first check, and a new
			// "123456" confirmed as "123457" fails the match. Only a minimum of 6 characters is
			// enforced, so longer entries pass.
			if (TextUtils.isEmpty(oldPassWord.getText().toString())
					|| oldPassWord.length() < 6) {
				ToastUtils.show(getApplicationContext(), "请输入之前的六位支付密码");
			} else {
				if (TextUtils.isEmpty(firstpassword)
						|| firstpassword.length() < 6) {
					ToastUtils.show(getApplicationContext(), "请输入新的六位支付密码");
				} else {

					if (firstpassword.equals(sencodpassword)) {
						getData(mobile, firstpassword);
					} else {
						ToastUtils.show(getApplicationContext(), "两次输入的密码不一致");
					}
				}
			}
		}
			break;

		}
	}

	public void getData(String mobile, final String firstpassword) {
		// The user id defaults to "-1" when missing from preferences. The user id and mobile
		// number go in the query string, while both passwords are sent as body parameters.
		String url = Constants.BASE_URL + "/visit/changePayPassword.do?terminalType=MOBILE&os=ANDROID&userId="
				+ PreferencesUtil.getPreferences("login_user_id", "-1", this)
				+ "&telNum=" + mobile;

		Ion.with(this).load(url)
				.setBodyParameter("payPassword_old", oldPassWord.getText().toString())
				.setBodyParameter("payPassword_new", firstpassword).asJsonObject()
				.setCallback(new MyFutureCallback() {

					@Override
					public void onComplet(Exception e, JsonObject result) {
						if (e != null) {
							ToastUtils.show(getApplicationContext(), "服务器异常");
						} else {
							// On any status other than "ok", the toast text is read from
							// data.message in the reply.
							if (result.get("status").getAsString()
									.equals("ok")) {
								ToastUtils.show(getApplicationContext(), "修改密码成功");
								Succees();
							} else {
								ToastUtils.show(getApplicationContext(), result
										.get("data").getAsJsonObject()
										.get("message").getAsString());
							}
						}

					}
				});
	}

	/**
	 * Passes FROM=0 to the success screen and finishes, so going back does not return to this
	 * form.
	 */
	public void Succees() {
		startActivity(new Intent(this, FixPasswordSuccess.class).putExtra(
				"FROM", 0));
		finish();

	}

}
