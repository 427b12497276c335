/*
 * Collects a transfer recipient and amount, validates them, confirms a payment password exists,
 * then asks the server for an order and opens the password-entry screen with that order ID.
 * initView prefills the fields from the launching Intent's extras. Tapping the header's pay label
 * in onClick runs checkData, then checkPayPassWord, then upLoadInfo, which reads the note from the
 * message field.
 */
package com.torleren.weijifen.apply.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.integral.activity.SetPassWordActivity;
import com.torleren.weijifen.personalcenter.entity.FriendResultBean;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;

import java.util.Map;
import com.torleren.weijifen.util.Constants;

public class Payment extends Activity implements View.OnClickListener {

	private EditText name;
	private EditText wjfName;
	private EditText amount;
	private EditText content;

	private String message;
	/**
	 * Drives both the recipient ID choice in onClick and the recipient_type parameter in
	 * upLoadInfo; only the value 1 is treated as a friend transfer, any other value as a developer
	 * transfer.
	 */
	private int from;  // 1 为转帐给好友使用  2为转给应用开发者

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		
		initView();
		initHead();
		
	}

	private void initView() {
		name = (EditText) findViewById(R.id.tv_account);
		wjfName = (EditText) findViewById(R.id.tv_wjf_name);
		amount = (EditText) findViewById(R.id.et_transfer_amount);
		content = (EditText) findViewById(R.id.tv_wif_text);
		
		getIntent().getStringExtra("FRIEND_ID");
		String f_name = getIntent().getStringExtra("FRIEND_NAME");
		String dev_id = getIntent().getStringExtra("FROM");
		// A missing extra yields the default 0, which the check below treats as no preset amount
		// and leaves the field empty; a preset of 10 is shown as "10.0" because of
		// double-to-string conversion.
		double am = getIntent().getDoubleExtra("TRANSFER_AMMOUNT",0);
		
		name.setText(f_name);
		wjfName.setText(dev_id);
		if (am != 0) {
			amount.setText(""+am);
		}
		
	}
	private void initHead() {
		TextView title = (TextView) findViewById(R.id.tv_main_title_textview);
		title.setText("转帐给内容商");
		TextView setting = (TextView) findViewById(R.id.tv_main_title_setting);
		setting.setVisibility(View.VISIBLE);
		setting.setText("支付");
		setting.setOnClickListener(this);
		View veiw = findViewById(R.id.iv_left_view);
		veiw.setVisibility(View.VISIBLE);
		veiw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_left_view:
			finish();
			break;
		case R.id.tv_main_title_setting:
			final String account_name = name.getText().toString().trim();
			final String wjfText = wjfName.getText().toString().trim();
			final String amountPrice = amount.getText().toString().trim();
			// Kept in a field because upLoadInfo reads it when building the request instead of
			// receiving it as an argument.
			message = content.getText().toString().trim();
			
			if (checkData(account_name,wjfText,amountPrice)) {
				String target_id;
				// With from equal to 1 the typed account is the recipient; otherwise the ID comes
				// straight from the FROM extra, ignoring any edits made to the field it prefilled.
				if (from == 1) {
					target_id = wjfText;
				} else {
					target_id = getIntent().getStringExtra("FROM");
				}
				checkPayPassWord(wjfText,amountPrice,target_id);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 数据检查
	 * @param name 用户名
	 * @param wjf 微积分账号
	 * @param ammount 转账金额
	 * @return
	 */
	private boolean checkData(String name,String wjf, String ammount) {
		// Checks run in order and only the first failure is toasted. Example: "abc" passes the
		// empty checks, then Double.parseDouble throws and the catch shows the format toast; "0"
		// or "-3" hits the non-positive branch; "12.5" sets checkOut to true.
		boolean checkOut = false;
		try {
			if (TextUtils.isEmpty(name)) {
				ToastUtils.show(this, "请输入帐号！");
			} else if (TextUtils.isEmpty(wjf)) {
				ToastUtils.show(this, "请输入小毛驴帐号/用户标识ID！");
			} else if (TextUtils.isEmpty(ammount)) {
				ToastUtils.show(this, "请输金额！");
			} else if (Double.parseDouble(ammount) <= 0) {
				ToastUtils.show(getApplicationContext(), "转账金额不得为零");
			} else {
				checkOut = true;
			}
		} catch (NumberFormatException e) {
			ToastUtils.show(getApplicationContext(), "请输入正确格式的金额");
		}
		return checkOut;
	}
	
	/**
	 * 判断是否设置支付密码
	 * @param wjfText 	微积分帐号
	 * @param amountPrice 	预支付的金额
	 * @param target_userId 目标用户的id
	 */
	private void checkPayPassWord(final String wjfText,final String amountPrice,final String target_userId) {
		// With a password set the order request is sent; otherwise the user is sent to set one,
		// and the transfer is not resumed from here.
		Utils.isPayWordSeted(this, new Utils.IsSetting() {

			@Override
			public void isSetting(boolean isSet) {
				if (isSet) {
					upLoadInfo(wjfText, amountPrice, target_userId);
				} else {
					InterfaceUtil.startInterface(Payment.this, SetPassWordActivity.class);
				}
			}
		});
	}
	
	/**
	 * 上传转账消息，成功后用返回的orderid跳转输入支付密码界面
	 * @param wjfText 	微积分帐号
	 * @param amountPrice 	预支付的金额
	 * @param target_userId 目标用户的id
	 */
	private void upLoadInfo(final String wjfText,final String amountPrice,String target_userId) {
		
		Utils.showProgressDialog(this);
		
		Map<String,String> map = NetUtils.constructeParams(this);
		map.put("app_uuid", wjfText);//用户好友标识
		map.put("recipient_type", from == 1 ? "user":"developer");
		map.put("money", amountPrice); //转账金额
		map.put("recipient_userid", target_userId); //好友的userID
		map.put("appId", getIntent().getStringExtra("APP_ID"));
		map.put("message", message);
		
		String URL = Constants.server("http://203.0.113.1:9102/LvScore_Service//visit/getOrderId.do");
		NetUtils.Get(this, URL, map, new NetUtils.NetHandler<FriendResultBean>() {
			
			@Override
			public void handleBean(FriendResultBean friendResultBean) {
				// Only status "ok" moves on: the orderId and amount go to the password screen, and
				// this activity finishes so Back does not return to the filled form. Any other
				// status shows the server's message and keeps the form.
				if ("ok".equals(friendResultBean.status)) {
					
					Intent intent = new Intent(Payment.this,ApplyPaypassWordActivity.class);
					intent.putExtra("key_to_pay", "tranfer_to_friend");
					intent.putExtra("COMMEN_KEY", friendResultBean.data.orderId);
					intent.putExtra("transfer_num", amountPrice);
					intent.putExtra("FRIEND_NAME", getIntent().getStringExtra("name"));
					startActivity(intent);
					finish();
				} else {
					ToastUtils.show(Payment.this, friendResultBean.data.message);
				}
			}
		}, FriendResultBean.class);
		
		
	}
}
