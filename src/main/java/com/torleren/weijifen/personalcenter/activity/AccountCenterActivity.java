/*
 * Shows the account center screen: a header with a back button and three rows for bank card,
 * personal info and recharge, all routed through one onClick switch. The bank card row first
 * checks the network, then asks Utils asynchronously whether a card is set and opens a bank, login
 * or add-card screen from the answer. The recharge row builds a dialog whose option views use this
 * same activity as listener, so the dialog field set in reChargeDialog is what onClick later
 * dismisses.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.integral.activity.AddBankCardActivity;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;
import com.torleren.weijifen.view.ToggleView;

/** 账户中心Activity */
public class AccountCenterActivity extends Activity implements View.OnClickListener {

	/**
	 * Not assigned anywhere in this class.
	 */
	private ToggleView location;
	/**
	 * Holds the latest recharge dialog so that onClick can dismiss it when a payment option is
	 * tapped.
	 */
	private Dialog	dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_center);
		initHead();
		initView();
	}

	/** 初始化控件 */
	private void initView() {

		findViewById(R.id.linearlayout_bank_card_number).setOnClickListener(this);
		findViewById(R.id.linear_person_info).setOnClickListener(this);
		findViewById(R.id.linear_recharge).setOnClickListener(this);
	}

	/** 初始化头部 */
	private void initHead() {
		((TextView) findViewById(R.id.tv_main_title_textview)).setText("账户中心");
		View tvLeftView = findViewById(R.id.iv_left_view);
		tvLeftView.setVisibility(View.VISIBLE);
		tvLeftView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// One switch serves both the screen rows and the recharge dialog's option views, since
		// reChargeDialog registers this activity as their listener.
		switch (v.getId()) {
		case R.id.linearlayout_bank_card_number:
			// 1 表示无网络连接
			if (NetUtils.checkNetWork() == NetUtils.NETWORK_NOT_CONN){
				ToastUtils.show(this,"绑定银行卡需要网络连接");
			}else{
				checkBankCard();
			}
			break;
			case R.id.linear_person_info:
				InterfaceUtil.startInterface(AccountCenterActivity.this,InfoSetActivity.class);
				break;
			case R.id.linear_recharge:
					reChargeDialog();
				break;
		case R.id.iv_left_view://返回键
			finish();
			break;
		// The WeChat option is the only one that opens another screen; the Alipay and bank options
		// only dismiss the dialog.
		case R.id.tv_chooce_weixin:
			dialog.dismiss();
			startActivity(new Intent(this,WxPayActivity.class));
			break;
		case R.id.tv_chooce_zhifubao:
			dialog.dismiss();
			break;
		case R.id.tv_chooce_bank:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	// 查询是否设置银行卡
	private void checkBankCard() {
		// The answer arrives through the IsSetting callback rather than as a return value, so
		// every navigation happens inside it.
		Utils.isBankSeted(this, new Utils.IsSetting() {

			@Override
			public void isSetting(boolean isseted) {

				if (isseted) {// 已设置银行卡
					// The default "2" means a missing login_user_gesture entry is treated the same
					// as a stored "2" and goes straight to BankActivity; any other stored value
					// opens LoginActivity with the extra argument 2.
					if ("2".equals(PreferencesUtil.getPreferences("login_user_gesture", "2", AccountCenterActivity.this))){
					InterfaceUtil.startInterface(AccountCenterActivity.this, BankActivity.class);
					}else { InterfaceUtil.startInterface(AccountCenterActivity.this, LoginActivity.class,
							2);
					}
				} else {

					// With no card set, the user is sent to add one instead.
					InterfaceUtil.startInterface(AccountCenterActivity.this, AddBankCardActivity.class);
				}
			}
		});

	}

	/**
	 * 充值对话框
	 */
	private void reChargeDialog() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;

		dialog = new Dialog(this, R.style.MyDialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_integral_view, null);
		dialog.setContentView(dialogView);

		LinearLayout linear_recharge_choose = (LinearLayout) dialogView.findViewById(R.id.linear_recharge_choose);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear_recharge_choose.getLayoutParams();
		// Integer division runs first, so a 1080 px screen gives 360 * 2 = 720 px and a 1000 px
		// screen gives 333 * 2 = 666 px.
		params.width = width / 3 * 2;
		linear_recharge_choose.setLayoutParams(params);


		TextView tv_recharge_title = (TextView) dialogView.findViewById(R.id.tv_recharge_title);
		tv_recharge_title.setText("充值");
		TextView tv_chooce_weixin = (TextView) dialogView.findViewById(R.id.tv_chooce_weixin);
		tv_chooce_weixin.setText("微信充值");
		tv_chooce_weixin.setOnClickListener(this);
		TextView tv_chooce_alipay = (TextView) dialogView.findViewById(R.id.tv_chooce_zhifubao);
		tv_chooce_alipay.setText("支付宝充值");
		tv_chooce_alipay.setOnClickListener(this);
		TextView tv_chooce_bank = (TextView) dialogView.findViewById(R.id.tv_chooce_bank);
		tv_chooce_bank.setText("银行卡充值");
		tv_chooce_bank.setOnClickListener(this);
		TextView tv_cancle = (TextView) dialogView.findViewById(R.id.tv_chooce_cancel);
		tv_cancle.setText("取消");
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

}
