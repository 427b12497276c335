/*
 * Collects an account holder name, a bank name and a card number, checks that each is non-empty,
 * and posts them with the shared request parameters to the addBankAccount endpoint. onCreate
 * builds the header and binds the fields first, so getRequestParams can read them later. onClick
 * either submits through getRequestParams and NetUtils.Post or closes the screen. An "ok" status
 * hides the edit form and shows a confirmation layout, and any other status only shows a failure
 * toast.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.personalcenter.entity.UserInfoBean;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;

import java.util.Map;
import com.torleren.weijifen.util.Constants;

public class BankEditActivity extends Activity implements View.OnClickListener {

	// 用户姓名
	private EditText userName;
	// 银行
	private EditText bankName;
	// 银行卡号
	private EditText bankNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_edit);
		initHead();
		initView();
	}

	private void initView() {
		findViewById(R.id.button_commide_bank_info).setOnClickListener(this);
		findViewById(R.id.button_back_account_center).setOnClickListener(this);
		// The three fields must be bound here before any click reaches getRequestParams, which
		// reads them without null checks.
		userName = (EditText) findViewById(R.id.edittext_bank_edit_user_name);
		bankName = (EditText) findViewById(R.id.edittext_bank_edit_name);
		bankNumber = (EditText) findViewById(R.id.edittext_bank_edit_number);
	}

	private void initHead() {
		((TextView) findViewById(R.id.tv_main_title_textview)).setText("编辑银行帐号");
		View view = findViewById(R.id.iv_left_view);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_commide_bank_info:
			Map<String, String> map = getRequestParams();
			// A null map means validation failed and a toast has already been shown, so no request
			// is sent.
			if (map != null) {
				NetUtils.Post(this, Constants.BASE_URL + "/visit/addBankAccount.do",
						map, new NetUtils.NetHandler<UserInfoBean>() {

					@Override
					public void handleBean(UserInfoBean bean) {
						if ("ok".equals(bean.status)) {
							ToastUtils.show(BankEditActivity.this, "上传银行卡信息成功！");
							// On success the form layout is hidden and the committed layout is
							// shown, while the activity stays open.
							findViewById(R.id.linearlayout_bank_edit)
									.setVisibility(View.GONE);
							findViewById(R.id.linearlayout_bank_commite)
									.setVisibility(View.VISIBLE);
						} else {
							ToastUtils.show(BankEditActivity.this, "上传银行卡信息失败！");
						}
					}
				}, UserInfoBean.class);
			}
			break;
		// Both the bottom back button and the header's left icon close the screen without saving.
		case R.id.button_back_account_center:
		case R.id.iv_left_view:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Validates in field order (name, bank, card number) and stops at the first empty value,
	 * focusing that field. A map is returned only when all three are non-empty after trimming,
	 * otherwise null. For example, a name of "  " trims to empty, so the name field gets focus and
	 * null is returned.
	 */
	private Map<String, String> getRequestParams() {
		Map<String, String> map = null;
		String uName = userName.getText().toString().trim();
		String bName = bankName.getText().toString().trim();
		String bNumber = bankNumber.getText().toString().trim();
		if (TextUtils.isEmpty(uName)) {
			userName.requestFocus();
			ToastUtils.show(this, "请输入用户名！");
		} else if (TextUtils.isEmpty(bName)) {
			bankName.requestFocus();
			ToastUtils.show(this, "请输入开户行！");
		} else if (TextUtils.isEmpty(bNumber)) {
			bankNumber.requestFocus();
			ToastUtils.show(this, "请输入银行卡号！");
		} else {
			map = NetUtils.constructeParams(this);
			// The bank-name field maps to "bank", the holder name to "accountName" and the card
			// number to "bankAccount".
			map.put("bank", bName);
			map.put("accountName", uName);
			map.put("bankAccount", bNumber);
		}
		return map;
	}
}
