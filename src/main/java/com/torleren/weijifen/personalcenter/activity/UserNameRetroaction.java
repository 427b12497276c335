/*
 * Collects feedback text and a phone or email contact, checks them, and submits both as query
 * parameters of a GET request made through Ion. onCreate wires the header, the submit button and a
 * text watcher that updates a character counter. A submit click runs the checks in a fixed order
 * and calls uploadRetroaction only when all of them pass. On a reply with status "ok" the text is
 * cleared and the screen closes; a network error or any other status only shows a toast.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.base.fragment.PersonCenterFragment;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;
import com.koushikdutta.ion.Ion;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户反馈
 * 
 */
public class UserNameRetroaction extends BaseActivity {
	 private TextView text_count;
	 private Button user_reTroaction_submit;
	 private EditText user_retroaction_text;
	 private EditText user_retroaction_email;
	 /**
	  * Filled from PersonCenterFragment's static data during upload, or empty when that data is
	  * null.
	  */
	 private String userId;
	 private String mail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_name_retroaction);
		initHeader();
		initWidget();
		setWidgetState();

	}
	@Override
	public void initHeader() {

		inittHeaderWidget();

		addIMGLeftListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setTitle("用户反馈");

	}

	@Override
	public void initWidget() {

		text_count = (TextView) findViewById(R.id.text_count);
		user_reTroaction_submit = (Button) findViewById(R.id.user_retroaction_submit);
		user_retroaction_text = (EditText) findViewById(R.id.user_retroaction_text);
		user_retroaction_email = (EditText) findViewById(R.id.user_retroaction_email);
		user_reTroaction_submit.setOnClickListener(this);
		user_retroaction_text.addTextChangedListener(mTextWatcher);

	}

	@Override
	public void setWidgetState() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.user_retroaction_submit:
				// The checks run in order: empty feedback text, then an empty contact, then
				// contact format. Only the first failing check's toast is shown.
				String email=user_retroaction_email.getText().toString().trim();
				if (TextUtils.isEmpty(user_retroaction_text.getText().toString().trim())){
					ToastUtils.show(getApplicationContext(),"写点啥吧！");
				}else if (TextUtils.isEmpty(email)){
					ToastUtils.show(getApplicationContext(),"请留下您的联系方式！");
				}else if (!EmailFormat(email)&&!InterfaceUtil.checkPhone(email)){
					ToastUtils.show(getApplicationContext(),"手机或邮箱格式不正确！");
				}else {
					uploadRetroaction();
				}
				break;
			default:
				break;
		}
	}

	private void uploadRetroaction() {

		String userRetroText = user_retroaction_text.getText().toString().trim();
		// When no profile data has been loaded, an empty userId is still sent, so feedback can be
		// submitted without it.
		if(PersonCenterFragment.data==null){
			userId="";
		}else{
			userId=PersonCenterFragment.data.userId;
		}
		mail = user_retroaction_email.getText().toString().trim();
		// The feedback and contact are user text, so they are URL-encoded before going into the
		// query string. The IMEI and userId are appended as they are.
		String url = Constants.USER_FEEDBACK
				+ "?terminalType=MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei()
				+ "&userId="+ userId+"&content=" + URLEncoder.encode(userRetroText) + "&contactWay="	+ URLEncoder.encode(mail);
		Ion.with(getApplicationContext())
				.load(url).asJsonObject()
				.setCallback(new MyFutureCallback() {
					@Override
					public void onComplet(Exception e,
							JsonObject json) {
						if (e != null) {
							ToastUtils.show(
									getApplicationContext(),
									"服务器异常");
						} else {
							// The status field is read as a string and compared with "ok". Any
							// other value counts as failure.
							if(json.get("status").getAsString().equals("ok")){
								ToastUtils.show(getApplicationContext(),"反馈成功，我们会尽快查看，谢谢您的宝贵意见！");
								user_retroaction_text.setText("");
								finish();
							}else{
								ToastUtils.show(getApplicationContext(),"反馈失败，请稍后重试");
							}
						}
					}
				});
	}
	
	TextWatcher mTextWatcher = new TextWatcher() {
		// Holds the sequence passed to beforeTextChanged. afterTextChanged shows its length over a
		// fixed 100.
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			text_count.setText(temp.length() + "/100");
		}
	};

	 private boolean EmailFormat(String email) {
	        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	        Matcher mc = pattern.matcher(email);
	        return mc.matches(); //返回true则通过验证
	    }
}
