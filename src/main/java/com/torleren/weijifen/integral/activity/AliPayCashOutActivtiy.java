/*
 * Collects an Alipay account and a cash-out amount, checks the amount, and hands both to
 * PayPassWordAcitivty to be confirmed with a payment password. The header and the form are wired
 * through BaseActivity's initHeader and initWidget hooks, and this class is the click listener for
 * the cash button.
 */
package com.torleren.weijifen.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.util.ToastUtils;

public class AliPayCashOutActivtiy extends BaseActivity {

	private EditText et_alipay_account;
	private EditText et_alipay_amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_cash_out);
		initHeader();
		initWidget();
	}

	@Override
	public void initHeader() {
		inittHeaderWidget();
		addIMGLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitle("提现到支付宝");
	}

	@Override
	public void initWidget() {
		et_alipay_account = (EditText) findViewById(R.id.et_alipay_account);
		et_alipay_amount = (EditText) findViewById(R.id.et_out_amount);
		findViewById(R.id.start_to_cash).setOnClickListener(this);

	}

	@Override
	public void setWidgetState() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_to_cash:
			String amount_pay = et_alipay_amount.getText().toString().trim();
			double amount;
			// Text that cannot be parsed falls back to 0, so the single check below rejects it
			// along with empty and negative input; for example, "abc" and "-5" both show the error
			// toast.
			try {
				amount = Double.parseDouble(amount_pay);
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (TextUtils.isEmpty(amount_pay) || (amount <= 0)) {
				ToastUtils.show(getApplicationContext(), "请填写正确的金额");
			} else {
				Intent intent = new Intent(this, PayPassWordAcitivty.class);
				// key_to_pay tells the password screen which flow it is confirming; the amount is
				// passed as the trimmed text, not as the parsed double.
				intent.putExtra("key_to_pay", "alipay_cash_out");
				intent.putExtra("alipay_account", et_alipay_account.getText().toString().trim());
				intent.putExtra("alipay_amount", amount_pay);
				startActivity(intent);
				// Finishing here takes the form off the back stack once the password screen is
				// open.
				finish();

			}
			break;
		}
	}
}
