/*
 * Credit-line application form: the user enters an amount and a time, and confirming checks them,
 * briefly shows a progress dialog and opens ApplySuccessActivity. No request is sent in this flow.
 * The amount is only checked for being non-empty, while the time must also parse as a non-negative
 * integer. The header back icon and the cancel button both close the screen. The header save
 * action is given this listener, but onClick has no case for it, so it falls through to default.
 */
package com.torleren.weijifen.integral.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.ToastUtils;

public class ApplyLineActivity extends Activity implements View.OnClickListener {

	private EditText amount;
	private EditText time;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_line_of_credit);

		initHead();
		initView();
	}

	private void initView() {
		amount = (EditText) findViewById(R.id.edittext_apply_amount);
		time = (EditText) findViewById(R.id.edittext_apply_time);
		findViewById(R.id.button_apply_ensure).setOnClickListener(this);
		findViewById(R.id.button_apply_cancle).setOnClickListener(this);
	}

	private void initHead() {
		View view = findViewById(R.id.iv_left_view);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.tv_main_title_setting);
		tv.setText("保存");
		tv.setOnClickListener(this);
		tv = (TextView) findViewById(R.id.tv_main_title_textview);
		tv.setText("信用申请");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_view:
			finish();
			break;
		case R.id.button_apply_ensure:
			String amountText = amount.getText().toString().trim();
			String timeText = time.getText().toString().trim();
			// On bad input one shared toast is shown and break leaves the switch, so the dialog
			// and the navigation are skipped.
			if (!checkData(amountText, timeText)) {
				ToastUtils.show(this, "输入的内容有误，请重新输入！");
				break;
			}
			InterfaceUtil.showProgressDialog(this);
			// The dialog is shown and closed around a fixed 500 ms pause on the calling thread
			// before the success screen opens.
			SystemClock.sleep(500);
			InterfaceUtil.closeProgressDialog();
			InterfaceUtil.startInterface(this, ApplySuccessActivity.class);
			break;
		case R.id.button_apply_cancle:
			finish();
			break;
		default:
			break;
		}
	}

	private boolean checkData(String amountText, String timeText) {
		// Both fields must be non-empty, and then only the time is parsed: "0" or "12" pass, while
		// "-1" fails.
		if (!TextUtils.isEmpty(amountText) && !TextUtils.isEmpty(timeText)) {
			if (Integer.parseInt(timeText) >= 0) {
				return true;
			}
		}
		return false;
	}

}
