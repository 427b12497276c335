/*
 * Shows the account holder, bank name and number of one bank card fetched from the server. It also
 * has a button that leaves for RegisterActivity to edit bank details. initView starts the request,
 * and its callback either fills three text views or closes the screen when the status is not "ok".
 */
package com.torleren.weijifen.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.login.activity.RegisterActivity;
import com.torleren.weijifen.personalcenter.entity.BankInfoBean;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Constants;

/**
 * 银行账号
 * 
 */
public class BankActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_set);
		initHead();
		initView();
	}

	private void initView() {
		final TextView userName = (TextView) findViewById(R.id.textview_bank_edit_user_name);
		final TextView bankName = (TextView) findViewById(R.id.textview_bank_edit_name);
		final TextView bankNumber = (TextView) findViewById(R.id.textview_bank_edit_number);
		findViewById(R.id.button_edit_bank_info).setOnClickListener(this);
		// The request uses the application context and the shared parameters from
		// constructeParams. The text views are finals so the callback can fill them when the
		// answer arrives.
		NetUtils.Get(getApplicationContext(),
				Constants.BASE_URL + "/visit/myBankInfo.do",
				NetUtils.constructeParams(getApplicationContext()),
				new NetUtils.NetHandler<BankInfoBean>() {
					@Override
					public void handleBean(BankInfoBean bean) {
						if ("ok".equals(bean.status)) {
							// 显示最后一张银行卡
							BankInfoBean.BankDetailsBean bankInfo = bean.data.list.get(bean.data.list
									.size() - 1);
							userName.setText(bankInfo.accountUserName);
							bankName.setText(bankInfo.bankName);
							bankNumber.setText(bankInfo.accountNum);
						} else {
							// A status other than "ok" is reported as having no card, and the
							// screen closes at once.
							ToastUtils.show(getApplicationContext(), "没有银行卡信息");
							BankActivity.this.finish();
						}
					}
				}, BankInfoBean.class);
	}

	private void initHead() {
		((TextView) findViewById(R.id.tv_main_title_textview)).setText("银行帐号");
		View backImg = findViewById(R.id.iv_left_view);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_view:
			finish();
			break;
		case R.id.button_edit_bank_info:
			// Passes FROM = 3 to RegisterActivity, then finishes this screen so it is not left in
			// the back stack.
			Intent intent = new Intent(BankActivity.this, RegisterActivity.class);
			intent.putExtra("FROM", 3);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
