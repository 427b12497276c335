/*
 * Lets the user move funds to their bound bank card. On creation it fetches the user's bank info
 * from the server and fills the account name, bank and number views; if the reply status is not
 * "ok", it closes with a toast. Tapping the confirm button validates the typed amount, then asks
 * Utils whether a payment password exists. If so, it hands the card id and amount to
 * PayPassWordAcitivty and closes; otherwise it opens the password setup screen. The card id
 * travels from the network callback to the click handler through the accountId field.
 */
package com.torleren.weijifen.integral.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.personalcenter.entity.BankInfoBean;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;
import com.torleren.weijifen.util.Constants;

//转入指定银行帐户
public class TransferToBankActivity extends Activity implements View.OnClickListener {
	private EditText amount;
	private TextView accountName,bankName,accountNumber;
	/**
	 * Id of the card shown on screen, set only when the bank info reply succeeds, and passed on to
	 * the password screen as the transfer target.
	 */
	private String accountId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_to_bank);

		 // initHead and initView run before the request so the views already exist when the
		 // asynchronous reply fills them.
		 initHead();
		initView();
		//网络获取银行卡信息
		NetUtils.Get(this.getApplicationContext(), Constants.BASE_URL + "/visit/myBankInfo.do",
				NetUtils.constructeParams(getApplicationContext()), new NetUtils.NetHandler<BankInfoBean>() {

					@Override
					public void handleBean(BankInfoBean t) {
						if ("ok".equals(t.status)) {
							// Only the first card in the returned list is used.
							BankInfoBean.BankDetailsBean bankDetailsBean = t.data.list.get(0);
							accountName.setText(bankDetailsBean.accountUserName);
							bankName.setText(bankDetailsBean.bankName);
							accountNumber.setText(bankDetailsBean.accountNum);
							accountId = bankDetailsBean.id;
						} else {
							ToastUtils.show(getApplicationContext(), "没有银行卡信息,请先添加银行卡");
							finish();
						}
					}
				}, BankInfoBean.class);
	}

	private void initView() {
		 accountName = (TextView) findViewById(R.id.tv_transfer_account_name);
		 bankName = (TextView) findViewById(R.id.tv_transfer_bank_name);
		accountNumber = (TextView) findViewById(R.id.tv_transfer_transfer_amount);
		amount = (EditText) findViewById(R.id.edittext_transfer_transfer_amount);
		findViewById(R.id.button_ensure_transfer).setOnClickListener(this);		
	}

	private void initHead() {
		View view = findViewById(R.id.iv_left_view);

		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_main_title_textview)).setText("转入指定帐户");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_view:
			finish();
			break;
		case R.id.button_ensure_transfer:
		    String amountText = amount.getText().toString().trim();
			if (cheakAmount(amountText)) {
				checkPayPassWord(accountId,amountText);
			}
			break;
		default:
			break;
		}
	}

	//判断是否设置支付密码
	private void checkPayPassWord(final String accountId,final String  money) {
		// 判断并调转到相应的密码设置界面
		Utils.isPayWordSeted(this, new Utils.IsSetting() {

			@Override
			public void isSetting(boolean isseted) {
				// When a password exists, the amount is sent under the key accountNum_toTransfer
				// together with the card id, and this screen finishes so going back does not
				// return to it; without a password, this screen stays open beneath the setup
				// screen.
				if (isseted) {
					Intent intent = new Intent(getApplicationContext(), PayPassWordAcitivty.class);
					intent.putExtra("key_to_pay", "deosit_to_bank");
					intent.putExtra("accountId_toTransfer", accountId);
					intent.putExtra("accountNum_toTransfer", money);
					startActivity(intent);
					finish();
				} else {
					InterfaceUtil.startInterface(TransferToBankActivity.this, SetPassWordActivity.class);
				}
			}
		});
	}

	private boolean checkData(String accountName2, String bankName2, String accountNumber2, String accountNum) {
		return false;
	}

	// 检查转账金额
	private boolean cheakAmount(String amountText) {
		// The checks run in order and stop at the first failure, each with its own toast: "" fails
		// here, "0" fails the positive check, "0.5" passes that but fails the leading-zero check,
		// and "12.5" returns true.
		if (TextUtils.isEmpty(amountText)) {
			ToastUtils.show(this, "请输入金额");
			return false;
		}
		if (Double.parseDouble(amountText) <= 0) {
			ToastUtils.show(getApplicationContext(), "转账金额不得为零");
			return false;
		}
		if (amountText.charAt(0) == '0') {
			ToastUtils.show(getApplicationContext(), "请输入正确格式的金额");
			return false;
		}
		return true;
	}
}
