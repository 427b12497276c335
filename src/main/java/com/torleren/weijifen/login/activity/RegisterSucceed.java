/*
 * Shows the account id, member name and phone number passed as three string extras after
 * registration. It saves the same values into preferences as soon as the views are filled, so
 * later screens can read them from there. The main button opens MainActivity, and the detail
 * button opens Info1Activity with the name and id. The header back icon and the back key both
 * return to LoginFirstActivity. onResume lets the first resume pass and sends any later one, such
 * as returning from Info1Activity, to MainActivity.
 */
package com.torleren.weijifen.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.personalcenter.activity.Info1Activity;
import com.torleren.weijifen.util.PreferencesUtil;

public class RegisterSucceed extends BaseActivity implements View.OnClickListener {
	public static final String REGISTERSUCCEED_USEID = "userId";
	public static final String REGISTERSUCCEED_NAME = "name";
	public static final String REGISTERSUCCEED_PHONE = "phone";
	private Button btn_register_sucdcees;
	private TextView tv_register_sucdcees_phone_accout, tv_register_sucdcees_name, tv_register_sucdcees_phone_number,
			btn_register_sucdcees_detail;
	private String userId, name, phone;
	/**
	 * False until the first onResume; any later resume uses it to leave for MainActivity.
	 */
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registersucceed);
		userId = getIntent().getStringExtra(REGISTERSUCCEED_USEID);
		name = getIntent().getStringExtra(REGISTERSUCCEED_NAME);
		phone = getIntent().getStringExtra(REGISTERSUCCEED_PHONE);
		initHeader();
		initWidget();
		setWidgetState();
	}

	@Override
	public void initHeader() {
		inittHeaderWidget();
		setTitle("注册成功");
		addIMGLeftListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Reginster();

			}
		});
	}

	@Override
	public void initWidget() {
		btn_register_sucdcees = (Button) findViewById(R.id.btn_register_sucdcees);
		tv_register_sucdcees_phone_accout = (TextView) findViewById(R.id.tv_register_sucdcees_phone_accout);
		tv_register_sucdcees_name = (TextView) findViewById(R.id.tv_register_sucdcees_name);
		tv_register_sucdcees_phone_number = (TextView) findViewById(R.id.tv_register_sucdcees_phone_number);
		btn_register_sucdcees_detail = (Button) findViewById(R.id.btn_register_sucdcees_detail);
		tv_register_sucdcees_phone_accout.setText("小毛驴账号:" + userId);
		tv_register_sucdcees_name.setText("会员名:" + name);
		tv_register_sucdcees_phone_number.setText("手机号:" + phone);
		PreferencesUtil.putPreferences("login_user_id", userId, RegisterSucceed.this);
		// String concatenation turns a missing phone extra into the text "null", while the other
		// two values are passed unchanged.
		PreferencesUtil.putPreferences("moble_phone_number", ""+phone, RegisterSucceed.this);
		PreferencesUtil.putPreferences("login_user_name", name, RegisterSucceed.this);
	}

	@Override
	public void setWidgetState() {
		btn_register_sucdcees.setOnClickListener(this);
		btn_register_sucdcees_detail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_sucdcees:
			AfterSuccees();

			break;
		case R.id.btn_register_sucdcees_detail:
			Intent intent = new Intent(RegisterSucceed.this, Info1Activity.class);
			intent.putExtra("USER_NAME", name);
			intent.putExtra("USER_ID", userId);
			intent.putExtra("from_register_tologin",
					true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void Reginster() {
		Intent intent = new Intent(RegisterSucceed.this, LoginFirstActivity.class);
		startActivity(intent);
		finish();
	}

	public void AfterSuccees() {
		Intent intent = new Intent(RegisterSucceed.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Opens the login screen and finishes, then still hands the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) Reginster();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The first resume follows onCreate; for example, when the detail screen closes, the
		// second resume jumps to MainActivity.
		if (isFirst) {
			AfterSuccees();
			finish();
		} else {

			isFirst = true;
		}
	}
}
