/*
 * Lets the user enter an account holder name, a bank name and a card number, checks them on the
 * device, then submits them to the server and switches to a success panel. onCreate wires the
 * header before the form, so every field exists before any click arrives. Tapping the header
 * action reads the three trimmed fields and runs checkData, which ends with a mod-10 checksum in
 * cheakBankNumber; UploadBankInfo is called only if all of that passes. On an "ok" reply, setHead
 * hides the header action and the add form is swapped for the success layout, while any other
 * reply shows the server's message.
 */
package com.torleren.weijifen.integral.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.integral.entity.BankResultBean;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;

import java.util.Map;

public class AddBankCardActivity extends Activity implements View.OnClickListener {
	private EditText accountName;
	private EditText bankName;
	private EditText accountNumber;
	private TextView title;
	/**
	 * Header action that starts the upload; kept as a field so setHead can hide it once the card
	 * has been added.
	 */
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_add_bank_card);

		initHead();
		initView();
	}

	private void initView() {
		findViewById(R.id.button_jump_to_transfer).setOnClickListener(this);
		findViewById(R.id.button_back_last_page).setOnClickListener(this);

		accountName = (EditText) findViewById(R.id.edittext_account_name);
		bankName = (EditText) findViewById(R.id.edittext_bank_name);
		accountNumber = (EditText) findViewById(R.id.edittext_account_number);
	}

	private void initHead() {
		View view = findViewById(R.id.iv_left_view);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_main_title_textview);
		title.setText("添加银行卡号");
		tv = (TextView) findViewById(R.id.tv_main_title_setting);
		tv.setVisibility(View.VISIBLE);
		tv.setText("添加");
		tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_view:
			finish();
			break;
		case R.id.tv_main_title_setting:
			String account = accountName.getText().toString().trim();
			String bank = bankName.getText().toString().trim();
			String number = accountNumber.getText().toString().trim();
			// On failure, checkData has already shown its own toast and focused the wrong field,
			// so nothing more is done here.
			boolean isDataRight = checkData(account, bank, number);
			if (isDataRight) {
				UploadBankInfo(account, bank, number);
			}
			break;
		case R.id.button_jump_to_transfer:
			// Finishing after opening the friend list takes this screen off the back stack.
			InterfaceUtil.startInterface(this, UserListActivity.class, Constants.FROM_TRANSFER_TO_FRIEND);
			finish();
			break;
		case R.id.button_back_last_page:
			finish();
			break;
		default:
			break;
		}
	}

	private void UploadBankInfo(String account, String bank, String number) {
		Map<String, String> map = NetUtils.constructeParams(this);
		map.put("bank", bank);
		map.put("accountName", account);
		map.put("bankAccount", number);
		NetUtils.Get(this, Constants.INTEGRAL_ADD_BANK_URL, map,
				new NetUtils.NetHandler<BankResultBean>() {

					@Override
					public void handleBean(BankResultBean bankResultBean) {
						// Any status other than "ok" counts as failure, and the server's
						// data.message is shown instead.
						if ("ok".equals(bankResultBean.status)) {
							setHead();
							findViewById(R.id.linearlayout_add_success)
									.setVisibility(View.VISIBLE);
							findViewById(R.id.linearlayout_add_acount)
									.setVisibility(View.GONE);
						} else {
							ToastUtils.show(AddBankCardActivity.this,
									bankResultBean.data.message);
						}

					}
				}, BankResultBean.class);
	}

	private boolean checkData(String account, String bank, String number) {
		if (TextUtils.isEmpty(account)) {
			ToastUtils.show(this, "请填写正确的帐号名称！");
			accountName.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(bank)) {
			ToastUtils.show(this, "请填写正确的银行名称！");
			bankName.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(number)) {
			ToastUtils.show(this, "请填写正确的帐号！");
			accountNumber.requestFocus();
			return false;
		}
		// Runs only after all three fields are non-empty, so the checksum never gets an empty
		// number.
		if (!cheakBankNumber(number)) {
			ToastUtils.show(this, "银行卡号不正确！");
			return false;
		}
		return true;
	}

	private void setHead() {
		tv.setVisibility(View.GONE);
		title.setText("添加成功");
	}

	private boolean cheakBankNumber(String bankNumber) {
		int[] cardNoArr = new int[bankNumber.length()];
		for (int i = 0; i < bankNumber.length(); i++) {
			// 将银行卡转成数值数组
			cardNoArr[i] = Integer.valueOf(String.valueOf(bankNumber.charAt(i)));
		}
		// Luhn check: starting from the second-to-last digit and moving left in steps of two, each
		// digit is doubled and its two digits are added together. For 79927398713, the doubled
		// digits 1, 8, 3, 2, 9 become 2, 16→7, 6, 4, 18→9 (sum 28), the others add up to 42, and
		// the total of 70 passes.
		for (int i = cardNoArr.length - 2; i >= 0; i -= 2) {
			// 偶数位乘2
			cardNoArr[i] <<= 1;
			// 乘2后大于10，组成该数字的个位和十位数字相加（也可将该数字-9）
			cardNoArr[i] = cardNoArr[i] / 10 + cardNoArr[i] % 10;
		}
		int sum = 0;
		for (int i = 0; i < cardNoArr.length; i++) {
			sum += cardNoArr[i];
		}
		// The last digit is never doubled, and the card passes only when the total is a multiple
		// of ten.
		return sum % 10 == 0;
	}

}
