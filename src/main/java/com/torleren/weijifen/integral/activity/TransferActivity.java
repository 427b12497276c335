/*
 * Lets the user send points to a friend or a content provider. onCreate reads the payee from the
 * intent. Without FRIEND_ID only the chooser shows, and picking a payee type starts
 * UserListActivity and closes this screen. With a payee, the ensure button runs three steps in
 * order: the amount check, then the asynchronous pay-password check, then the transfer request. On
 * success the returned orderId is passed to PayPassWordAcitivty and this screen finishes. The type
 * read in initView decides both the request parameters and the extras sent onward.
 */
package com.torleren.weijifen.integral.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.personalcenter.entity.FriendResultBean;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;

import java.util.Map;

/**
 * 积分转账：转给好友（FRIEND_ID、FRIEND_NAME）或内容商（COMMEN_KEY=2，另有 FROM=开发者id、APP_ID）。
 * 没有收款方时先选择好友/内容商（UserListActivity 选中后重新打开本界面）。
 * 确认后取得订单号，再到 PayPassWordAcitivty 输入支付密码付款。
 */
public class TransferActivity extends Activity implements View.OnClickListener {
	private EditText amount;
	private EditText message;
	// 1 为转帐给好友  2 为转给内容商
	private int type;
	private String friendId;
	private String friendName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer);

		initHead();
		initView();
	}

	private void initHead() {
		View view = findViewById(R.id.iv_left_view);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_main_title_textview)).setText("积分转账");
	}

	private void initView() {
		// A missing COMMEN_KEY defaults to a friend transfer. Every later branch tests only for
		// the provider constant, so any other value is handled as a friend.
		type = getIntent().getIntExtra(Constants.COMMEN_KEY, Constants.FROM_TRANSFER_TO_FRIEND);
		friendId = getIntent().getStringExtra("FRIEND_ID");
		friendName = getIntent().getStringExtra(Constants.FRIEND_NAME);

		findViewById(R.id.button_transfer_to_friend).setOnClickListener(this);
		findViewById(R.id.button_transfer_to_provider).setOnClickListener(this);
		findViewById(R.id.button_transfer_ensure).setOnClickListener(this);
		amount = (EditText) findViewById(R.id.edittext_transfer_amount);
		message = (EditText) findViewById(R.id.edittext_transfer_message);

		// A null or empty FRIEND_ID shows only the choose panel. The form and its ensure button
		// stay hidden until a payee arrives in a new intent.
		if (TextUtils.isEmpty(friendId)) {
			// 还没有收款方：先选择
			findViewById(R.id.linearlayout_transfer_choose).setVisibility(View.VISIBLE);
			findViewById(R.id.linearlayout_transfer_form).setVisibility(View.GONE);
		} else {
			findViewById(R.id.linearlayout_transfer_choose).setVisibility(View.GONE);
			findViewById(R.id.linearlayout_transfer_form).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textview_transfer_payee_type))
					.setText(type == Constants.FROM_TRANSFER_TO_PROVIDER ? "内容商" : "好友");
			((TextView) findViewById(R.id.textview_transfer_payee_name)).setText(friendName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_view:
			finish();
			break;
		case R.id.button_transfer_to_friend:
			// 选中好友后由 UserListActivity 重新打开转账界面
			InterfaceUtil.startInterface(this, UserListActivity.class, Constants.FROM_TRANSFER_TO_FRIEND);
			// Finishing here leaves only the screen reopened with a payee on the back stack, not
			// this payee-less one.
			finish();
			break;
		case R.id.button_transfer_to_provider:
			InterfaceUtil.startInterface(this, UserListActivity.class, Constants.FROM_TRANSFER_TO_PROVIDER);
			finish();
			break;
		case R.id.button_transfer_ensure:
			// The trimmed text is both validated and later sent as "money" exactly as typed, so
			// "1e3" passes the check and goes out as "1e3", not "1000".
			String amountText = amount.getText().toString().trim();
			if (cheakAmount(amountText)) {
				checkPayPassWord(amountText, message.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}

	// 检查转账金额
	private boolean cheakAmount(String amountText) {
		if (TextUtils.isEmpty(amountText)) {
			ToastUtils.show(this, "请输入金额");
			return false;
		}
		// Examples: "" gets the empty message; "abc" throws and gets the format message; "0" and
		// "-5" both parse to values <= 0 and get the zero message.
		double money;
		try {
			money = Double.parseDouble(amountText);
		} catch (NumberFormatException e) {
			ToastUtils.show(getApplicationContext(), "请输入正确格式的金额");
			return false;
		}
		if (money <= 0) {
			ToastUtils.show(getApplicationContext(), "转账金额不得为零");
			return false;
		}
		return true;
	}

	// 判断是否设置支付密码
	private void checkPayPassWord(final String amountText, final String messageText) {
		// The answer arrives in a callback. When no pay password is set, the user is sent to
		// SetPassWordActivity, nothing is uploaded, and ensure must be pressed again after
		// returning.
		Utils.isPayWordSeted(this, new Utils.IsSetting() {

			@Override
			public void isSetting(boolean isSet) {
				if (isSet) {
					upLoadInfo(amountText, messageText);
				} else {
					InterfaceUtil.startInterface(TransferActivity.this, SetPassWordActivity.class);
				}
			}
		});
	}

	/**
	 * 上传转账信息，成功后用返回的订单号跳转输入支付密码界面
	 */
	private void upLoadInfo(final String amountText, String messageText) {
		// Both callbacks below close this dialog; any new exit path must close it too.
		Utils.showProgressDialog(this);

		Map<String, String> map = NetUtils.constructeParams(this);
		// app_uuid is always friendId. For provider transfers the recipient id comes from the FROM
		// extra and appId is added, while for friends the recipient is friendId itself.
		map.put("app_uuid", friendId);
		map.put("money", amountText);
		map.put("message", messageText);
		if (type == Constants.FROM_TRANSFER_TO_PROVIDER) {
			map.put("recipient_type", "developer");
			map.put("recipient_userid", getIntent().getStringExtra("FROM"));
			map.put("appId", getIntent().getStringExtra(Constants.APP_ID));
		} else {
			map.put("recipient_type", "user");
			map.put("recipient_userid", friendId);
		}
		NetUtils.Get(this, Constants.TRANSFER_URL, map, new NetUtils.NetHandler<FriendResultBean>() {

			@Override
			public void handleBean(FriendResultBean bean) {
				Utils.closeProgressDialog();
				// Success needs status "ok" and non-null data. An "ok" with null data falls to the
				// else branch and shows the generic "转账失败".
				if ("ok".equals(bean.status) && bean.data != null) {
					Intent intent = new Intent(TransferActivity.this, PayPassWordAcitivty.class);
					// key_to_pay is TRANSFER_TO_FRIEND for both payee types; the TRANSFER_TYPE
					// extra ("provider" or "user") carries the difference.
					intent.putExtra("key_to_pay", Constants.TRANSFER_TO_FRIEND);
					intent.putExtra(Constants.TRANSFER_TYPE,
							type == Constants.FROM_TRANSFER_TO_PROVIDER ? "provider" : "user");
					// The orderId travels under COMMEN_KEY, the same key that carried the transfer
					// type into this screen.
					intent.putExtra(Constants.COMMEN_KEY, bean.data.orderId);
					intent.putExtra(Constants.FRIEND_NAME, friendName);
					intent.putExtra(Constants.TRANSFER_NUM, amountText);
					startActivity(intent);
					// Finishing after the hand-off means going back from the password screen does
					// not reopen an already submitted form.
					finish();
				} else {
					// When data is present its message is shown as is, even if the server left it
					// empty.
					ToastUtils.show(TransferActivity.this, bean.data != null ? bean.data.message : "转账失败");
				}
			}

			@Override
			public void netFail(Context context, Exception e) {
				Utils.closeProgressDialog();
				ToastUtils.show(getApplicationContext(), "服务器异常");
			}
		}, FriendResultBean.class);
	}
}
