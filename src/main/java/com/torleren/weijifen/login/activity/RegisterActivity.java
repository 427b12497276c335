/*
 * Confirms a phone number with an SMS verification code for one of four flows chosen by the int
 * extra "FROM": 0 register, 1 reset the payment password, 2 bind a phone number, 3 add a bank
 * card. The code button validates the number and calls getData, which asks the server to send a
 * code. On an "ok" status, getData starts a 60-second CountButton that locks the button. The
 * commit button sends the code through getData2 for flow 2 and through getData1 otherwise, and
 * each callback navigates or stores the number in preferences according to the flow. initHeader
 * must run before initWidget, because initWidget reads the from field that initHeader sets.
 */
package com.torleren.weijifen.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.torleren.weijifen.integral.activity.AddBankCardActivity;
import com.torleren.weijifen.integral.activity.SetPassWordActivity;
import com.torleren.weijifen.login.entiy.Login;
import com.torleren.weijifen.personalcenter.activity.CenterActivity;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import com.torleren.weijifen.util.Constants;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_register_phone_code, btn_register_commit;
	private EditText edt_register_phone_number, edt_register_phone_code;
	private CountButton register_count;
	/**
	 * Phone number captured when a code is requested; getData1's success branch and Succees use
	 * this value, not the number on screen at commit time.
	 */
	private String name;
	/**
	 * Flow selector; a value outside 0 to 3 gets no title here, is sent with type=1 by getData and
	 * is treated like registration by getData1.
	 */
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initHeader();
		initWidget();
		setWidgetState();
		// Runs for 60000 ms in total with one tick per 1000 ms; only a successful getData response
		// starts it.
		register_count = new CountButton(60000, 1000);
	}

	@Override
	public void initHeader() {
		inittHeaderWidget();
		// Default 0, so a caller without the extra gets the registration flow.
		from = getIntent().getIntExtra("FROM", 0);
		if (from == 0) {
			setTitle("注册");
		} else if (from == 1) {
			setTitle("重置支付密码");
		} else if (from == 2) {
			setTitle("绑定手机号码");
		} else if (from == 3) {
			setTitle("新增银行卡");
		}
		addIMGLeftListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initWidget() {
		edt_register_phone_number = (EditText) findViewById(R.id.edt_register_phone_number);
		edt_register_phone_code = (EditText) findViewById(R.id.edt_register_phone_code);
		btn_register_phone_code = (Button) findViewById(R.id.btn_register_phone_code);
		btn_register_commit = (Button) findViewById(R.id.btn_register_commit);
		String number = PreferencesUtil.getPreferences(
				"moble_phone_number", "", RegisterActivity.this);
		// For the reset-password and add-card flows the stored number is shown and the field
		// locked, so the code goes to that number.
		if ((from == 1 || from == 3) && !TextUtils.isEmpty(number)) {

			edt_register_phone_number.setEnabled(false);
			edt_register_phone_number.setText(number);
		}
		// Flow 1 without a stored number only warns; the field stays editable and the flow
		// continues.
		if (from == 1 && TextUtils.isEmpty(number)) {
			ToastUtils.show(RegisterActivity.this, "获取电话号码失败！请重新登录再试!");
		}
	}

	@Override
	public void setWidgetState() {
		btn_register_phone_code.setOnClickListener(this);
		btn_register_commit.setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_phone_code:
			// Kept in the field so later callbacks and Succees see the number the code was sent
			// to.
			name = edt_register_phone_number.getText().toString().trim();
			boolean isPhone = InterfaceUtil.checkPhone(name);
			if (!isPhone) {
				ToastUtils.show(RegisterActivity.this, "请输入正确的电话号码！");
			} else {
				getData(name);
			}
			break;
		case R.id.btn_register_commit:
			String verCode = edt_register_phone_code.getText().toString().trim();
			String number = edt_register_phone_number.getText().toString()
					.trim();
			// Empty string when no user id is stored; only flow 2 sends it.
			String useId = PreferencesUtil.getPreferences(
					"login_user_id", "", this);
			// Flow 2 sends the code without the six-character length check used by the other
			// flows.
			if (from == 2) {
				getData2(number, useId, verCode);
			} else {

				// Exactly 6 characters are required; for example, "12345" shows the too-short
				// toast and sends no request.
				if (verCode.length() == 6) {
					getData1(number, verCode);
				} else if (verCode.length() < 6) {
					ToastUtils.show(getApplicationContext(), "验证码长度不够");
				} else {
					ToastUtils.show(getApplicationContext(), "验证码太长");
				}
			}
			break;
		default:
			break;
		}

	}

	public void Reginster() {
		Intent intent = new Intent(RegisterActivity.this,
				LoginFirstActivity.class);
		startActivity(intent);
		finish();
	}

	public void Succees() {
		Intent intent = new Intent(RegisterActivity.this, MemberSetting.class);
		intent.putExtra("phone_number", name);
		startActivity(intent);
		finish();
	}

	public void getData(String name) {
		String url;
		// Flows 0 and 2 request with type=0 and no IMEI; every other flow adds the device IMEI and
		// type=1.
		if (from == 0 || from == 2) {
			url = Constants.BASE_URL + "/visit/user_getverificationcode.do?terminalType=MOBILE&os=ANDROID&telNum="
					+ name
					+ "&type=0";
		} else {
			url = Constants.BASE_URL + "/visit/user_getverificationcode.do?terminalType=MOBILE&os=ANDROID&IMEI="
					+ NetUtils.getImei() + "&telNum=" + name + "&type=1";
		}
		Ion.with(this).load(url).asJsonObject()
				.setCallback(new MyFutureCallback() {

					@Override
					public void onComplet(Exception e,
							JsonObject result) {
						if (null != e) {
							ToastUtils.show(getApplicationContext(), "服务器异常");
							return;
						}

						String code = result.get("status").getAsString();
						if (code.equals("ok")) {
							// The countdown starts only after the server confirms, so a failed
							// request leaves the button clickable.
							register_count.start();
							ToastUtils.show(getApplicationContext(), "验证码发送成功");
						} else {
							// A non-"ok" reply carries a "data" object that is parsed as Login to
							// show its message.
							Gson gson = new Gson();
							Type type = new TypeToken<Login>() {
							}.getType();
							Login data = gson.fromJson(result.get("data"), type);
							ToastUtils.show(getApplicationContext(), data.message);
						}
					}
				});

	}

	public void getData1(String name, String verCode) {
		// The number goes in the query string and the code in the request body.
		String url = Constants.BASE_URL + "/visit/user_checkVerificationCode.do?terminalType=MOBILE&os=ANDROID&IMEI="
				+ NetUtils.getImei()
				+ "&telNum="
				+ name;

		Ion.with(this).load(url).setBodyParameter("verCode", verCode).asJsonObject()
				.setCallback(new MyFutureCallback() {

					@Override
					public void onComplet(Exception e,
							JsonObject result) {
						if (null != e) {
							ToastUtils.show(getApplicationContext(), "服务器异常");
							return;
						}

						String code = result.get("status").getAsString();
						if (code.equals("ok")) {
							closeProgressDialog();
							// Flows 1 and 3 continue to their follow-up screen; flow 0 and any
							// other value go to member settings via Succees.
							if (from == 1) {
								InterfaceUtil.startInterface(RegisterActivity.this, SetPassWordActivity.class);
								finish();
							} else if (from == 3) {
								InterfaceUtil.startInterface(RegisterActivity.this, AddBankCardActivity.class);
								finish();
							} else {
								Succees();
								ToastUtils
										.show(getApplicationContext(), "验证成功");
								// RegisterActivity.this.name refers to the field, because the
								// parameter name shadows it here.
								PreferencesUtil.putPreferences(
										"moble_phone_number",
										RegisterActivity.this.name, RegisterActivity.this);
							}
						} else {
							ToastUtils.show(getApplicationContext(), "验证失败");
						}
					}
				});

	}

	public void getData2(String name, String userId, String verCode) {
		String url = Constants.BASE_URL + "/visit/setPhone.do?terminalType=MOBILE&os=ANDROID&IMEI="
				+ NetUtils.getImei()
				+ "&telNum="
				+ name
				+ "&userId="
				+ userId;
		Ion.with(this).load(url).setBodyParameter("verCode", verCode).asJsonObject()
				.setCallback(new MyFutureCallback() {

					@Override
					public void onComplet(Exception e,
							JsonObject result) {
						// A transport error returns without any toast.
						if (null != e) {
							return;
						}

						String code = result.get("status").getAsString();
						Log.d("result", "" + result);
						if (code.equals("ok")) {

							ToastUtils.show(getApplicationContext(), "手机号码修改成功");

							// Saves the parameter, which is the number typed at commit time, not
							// the field set when the code was requested.
							PreferencesUtil.putPreferences(
									"moble_phone_number", name,
									RegisterActivity.this);
							finish();
						} else {
							closeProgressDialog();
							Gson gson = new Gson();
							Type type = new TypeToken<Login>() {
							}.getType();
							Login data = gson.fromJson(result.get("data"), type);
							ToastUtils.show(getApplicationContext(), data.message);
						}
					}
				});

	}

	public void setPhoneNumberAfter() {
		Intent intent = new Intent(RegisterActivity.this, CenterActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Drives the code button during the cooldown: greyed and unclickable on each tick, restored on
	 * finish.
	 */
	class CountButton extends CountDownTimer {

		public CountButton(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_register_phone_code.setBackgroundColor(Color
					.parseColor("#b0b7c4"));
			btn_register_phone_code.setClickable(false);
			// Whole seconds by integer division; for example, 42300 ms remaining shows (42).
			btn_register_phone_code.setText("("
					+ millisUntilFinished / 1000 + ") 秒后可重新发送");
		}

		@Override
		public void onFinish() {
			btn_register_phone_code.setText("重新获取验证码");
			btn_register_phone_code.setClickable(true);
			btn_register_phone_code.setBackgroundColor(Color
					.parseColor("#6699FF"));
		}
	}
}
