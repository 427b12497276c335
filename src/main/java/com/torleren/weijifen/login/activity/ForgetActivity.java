/*
 * Runs the forgotten-password phone check. Tapping the code button validates the phone number and
 * requests a verification code for it through getData. On an ok status, the CountButton timer
 * locks the button for sixty seconds. Tapping commit checks that the code has six characters and
 * sends it to the server through getData1. On ok, Password hands the phone number to
 * ReSetPasswordActivity and closes this screen. The header back icon and the Back key both go
 * through Reginster, which picks a login screen from a stored flag.
 */
package com.torleren.weijifen.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.login.entiy.Login;
import com.torleren.weijifen.personalcenter.activity.LognActivity;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PhoneNumber;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import com.torleren.weijifen.util.Constants;

public class ForgetActivity extends BaseActivity{
	private EditText edt_forget_number_phone;
	private EditText edt_forget_code_phone;
	private Button btn_forget_code_phone;
	private Button btn_forget_commit;
	/**
	 * The timer is built in onCreate, so it exists before any tap can reach getData's callback,
	 * which starts it.
	 */
	private CountButton forget_count;
	/**
	 * Only the code-request branch sets this field. The commit branch declares its own local of
	 * the same name.
	 */
	private String number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		initHeader();
		initWidget();
		setWidgetState();
		// Sixty seconds in total, with one tick per second.
		forget_count = new CountButton(60000L, 1000L);
	}
	@Override
	public void initHeader() {
		inittHeaderWidget();
		setTitle("忘记密码");
		addIMGLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Reginster();
			}
		});
	}
	@Override
	public void initWidget() {
		edt_forget_number_phone = (EditText) findViewById(R.id.edt_forget_number_phone);
		edt_forget_code_phone = (EditText) findViewById(R.id.edt_forget_code_phone);
		btn_forget_code_phone = (Button) findViewById(R.id.btn_forget_code_phone);
		btn_forget_commit = (Button) findViewById(R.id.btn_forget_commit);
		// A stored number is filled in and locked, so codes go only to that number. An empty
		// preference leaves the field open for typing.
		String phoneNum = PreferencesUtil.getPreferences("moble_phone_number", "", getApplicationContext());
		if (!phoneNum.equals("")) {
			edt_forget_number_phone.setText(phoneNum);
			edt_forget_number_phone.setEnabled(false);
		}else{
			edt_forget_number_phone.setEnabled(true);
		}
	}

	@Override
	public void setWidgetState() {
		btn_forget_code_phone.setOnClickListener(this);
		btn_forget_commit.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forget_code_phone:
			number = edt_forget_number_phone.getText().toString().trim();
			// Numbers that fail PhoneNumber.isMobileNum get a toast and make no network call.
			if (PhoneNumber.isMobileNum(number)) {
				getData(number);
			}else{
				ToastUtils.show(getApplicationContext(), "不是手机号码");
			}
			break;
		case R.id.btn_forget_commit:
			// The number is read again from the field, so commit uses the current text even if no
			// code was requested in this session.
			String number = edt_forget_number_phone.getText().toString().trim();
			String verCode = edt_forget_code_phone.getText().toString().trim();
    		// Only the trimmed length is checked, not the characters. For example, "12345" is too
    		// short and "1234567" is too long.
    		if (verCode.length()==6) {
				getData1(number,verCode);
			}else if (verCode.length()<6) {
				ToastUtils.show(getApplicationContext(), "验证码长度不够");
			}else{
				ToastUtils.show(getApplicationContext(), "验证码太长");
			}
			break;
		
		default:
			break;
		}
		
	}
	public void Reginster(){
		// A missing flag defaults to "1". A stored value that is not an integer makes
		// Integer.valueOf throw NumberFormatException.
		String statue = PreferencesUtil.getPreferences("login_user_first_logn", "1", getApplicationContext());
		 // A value of 1 leads to LoginFirstActivity, and any other number leads to LognActivity.
		 if (Integer.valueOf(statue) == 1) {
			 Intent intent = new Intent(ForgetActivity.this,
						LoginFirstActivity.class);
				startActivity(intent);
				finish();
		} else {
			Intent intent = new Intent(ForgetActivity.this,
					LognActivity.class);
			startActivity(intent);
			finish();
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through Reginster first, and then the default handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) Reginster();
		return super.onKeyDown(keyCode, event);
	}
	public void getData(String number){
		// type=1 and the trimmed phone number go in the query string. No body is set, so the
		// request carries only the URL.
		String url=Constants.BASE_URL + "/visit/user_getverificationcode.do?terminalType=MOBILE&os=ANDROID&IMEI="+NetUtils.getImei()+"&telNum="+number+"&type=1";
		Ion.with(this)
		.load(url)
		.asJsonObject().setCallback(new MyFutureCallback() {
			@Override
			public void onComplet(Exception e, JsonObject result) {
				if (e!=null) {
					closeProgressDialog();
					ToastUtils.show(getApplicationContext(), "服务器异常");
				}else{
					String status = result.get("status").getAsString();
					if (status.equals("ok")) {
						// The countdown starts only after the server accepts the request, so after
						// a failure the button stays tappable.
						forget_count.start();
						ToastUtils.show(getApplicationContext(), "验证码发送成功");
					}else{
						final Gson gson = new Gson();
						Type type = new TypeToken<Login>() {}.getType();
						// On failure, the data object is parsed into Login with Gson, and its
						// message becomes the toast.
						Login data = gson.fromJson(result.get("data"), type);
						ToastUtils.show(getApplicationContext(),data.message );
					}
				}
			}
		});
		
	}
	public void getData1(String number,String verCode){
		// The code is sent as a form body parameter rather than in the query string.
		String url=Constants.BASE_URL + "/visit/user_checkVerificationCode.do?terminalType=MOBILE&os=ANDROID&IMEI="+NetUtils.getImei()+"&telNum="+number;
		Ion.with(this)
		.load(url).setBodyParameter("verCode", verCode)
		.asJsonObject().setCallback(new MyFutureCallback() {
			@Override
			public void onComplet(Exception e, JsonObject result) {
				if (e!=null) {
					ToastUtils.show(getApplicationContext(), "服务器异常");
				}else{
					Log.d("result",  result+"");
					String status = result.get("status").getAsString();
					if (status.equals("ok")) {
						Password();
					}else{
						Gson gson = new Gson();
						Type type = new TypeToken<Login>() {}.getType();
						Login data = gson.fromJson(result.get("data"), type);
						ToastUtils.show(getApplicationContext(), data.message);
					}
				}
			}
		});
		
	}
	
	public void Password(){
		Intent intent = new Intent(ForgetActivity.this, ReSetPasswordActivity.class);
		// The phone number is taken from the field again, trimmed, for the reset screen.
		intent.putExtra("phone_num", edt_forget_number_phone.getText().toString().trim());
		startActivity(intent);
		finish();
	}
	/**
	 * Locks the code button while counting down and unlocks it at the end. The label uses integer
	 * division, so 59999 ms left shows as 59.
	 */
	class CountButton extends CountDownTimer {
		public CountButton(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			btn_forget_code_phone.setBackgroundColor(Color
					.parseColor("#b0b7c4"));
			btn_forget_code_phone.setClickable(false);
			btn_forget_code_phone.setText("("
					+ millisUntilFinished / 1000 + ") 秒后可重新发送");
		}
		@Override
		public void onFinish() {
			// Restores the label, clickability and colour, so a new code can be requested.
			btn_forget_code_phone .setText("重新获取验证码");
			btn_forget_code_phone .setClickable(true);
			btn_forget_code_phone .setBackgroundColor(Color
					.parseColor("#F14E6D"));
		}
	}
	
	
}
