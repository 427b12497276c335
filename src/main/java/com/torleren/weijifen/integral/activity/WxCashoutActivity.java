/*
 * Takes a cash-out amount and starts WeChat authorization for it. The confirm button stores the
 * typed text in the static cash_amount and accepts it only when it parses to a number above zero.
 * If the WeChat client is installed, it then sends a SendAuth request with the snsapi_userinfo
 * scope and closes this screen.
 */
package com.torleren.weijifen.integral.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.util.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxCashoutActivity extends BaseActivity {
	private EditText et_ammount_cash;
	private Button btn_pay_cash;
	/**
	 * Public and static, so the last entered text stays readable after this activity finishes; it
	 * is written before validation, so rejected input is stored too.
	 */
	public static String cash_amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_cashout);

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
		setTitle("微信提现");

	}

	@Override
	public void initWidget() {
		et_ammount_cash = (EditText) findViewById(R.id.et_amount_out);

		btn_pay_cash = (Button) findViewById(R.id.start_to_out);
		btn_pay_cash.setOnClickListener(this);

	}

	@Override
	public void setWidgetState() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_to_out:
			// 金额不能为空且必须大于0
			cash_amount = et_ammount_cash.getText().toString().trim();
			double amount;
			try {
				// Text that is not a number, including empty text, becomes 0 and so fails the
				// positive check below; for example, "abc" and "-3" both show the error toast,
				// while "20" continues.
				amount = Double.parseDouble(cash_amount);
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (!TextUtils.isEmpty(cash_amount) && !(amount <= 0)) {
				final IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", true);
				if (api != null) {
					// 判断是否安装微信客户端
					if (api.isWXAppInstalled()) {
						SendAuth.Req req = new SendAuth.Req();
						req.scope = "snsapi_userinfo";
						req.state = "wechat_sdk_demo_test";
						api.sendReq(req);
						finish();
					} else {
						ToastUtils.show(this.getApplicationContext(), "未安装微信，无法微信充值");
					}
				}
			} else {
				ToastUtils.show(this.getApplicationContext(), "请填写正确的金额");
			}
			break;

		default:
			break;
		}
	}

}
