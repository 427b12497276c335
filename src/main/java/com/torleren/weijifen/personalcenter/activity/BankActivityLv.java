/*
 * Lists every bank card returned by the server and lets the user delete one by long-pressing it
 * and confirming in a dialog. Card details go into list for BankListAdapter, while the matching
 * account ids go into accountIds at the same index. A deletion removes that index from both lists
 * so they stay aligned. The edit button opens RegisterActivity with FROM = 3 and closes this
 * screen.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.login.activity.RegisterActivity;
import com.torleren.weijifen.personalcenter.entity.BankInfoBean;
import com.torleren.weijifen.shop.adapter.BankListAdapter;
import com.torleren.weijifen.shop.entity.BankInfo;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import com.torleren.weijifen.util.Constants;

public class BankActivityLv extends Activity implements View.OnClickListener {

	protected List<BankInfo> list;
	protected BankListAdapter adapter;
	protected ListView bankList;
	// 与list一一对应的银行卡账号id
	private List<String> accountIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_lv);
		initHead();
		// Both lists must exist before initView, because the request callback appends to them.
		list = new ArrayList<BankInfo>();
		accountIds = new ArrayList<String>();
		initView();
	}

	private void initView() {
		findViewById(R.id.button_edit_bank_info).setOnClickListener(this);
		NetUtils.Get(getApplicationContext(),
				Constants.BASE_URL + "/visit/myBankInfo.do",
				NetUtils.constructeParams(getApplicationContext()),
				new NetUtils.NetHandler<BankInfoBean>() {

					@Override
					public void handleBean(BankInfoBean bean) {
						if ("ok".equals(bean.status)) {
							// Each server entry yields one BankInfo and one id at the same
							// position, so row n in the list view maps to accountIds.get(n).
							for (int position = 0; position < bean.data.list
									.size(); position++) {
								BankInfo info = new BankInfo();
								accountIds.add(bean.data.list.get(position).id);
								info.setBankName(bean.data.list.get(position).bankName);
								info.setBankNumber(bean.data.list.get(position).accountNum);
								info.setUserName(bean.data.list.get(position).accountUserName);
								list.add(info);
							}
							// The adapter and the long-press listener are attached only after data
							// arrives. Until then the list is empty and a long press does nothing.
							adapter = new BankListAdapter(list,
									getApplicationContext());
							bankList.setAdapter(adapter);
							bankList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
								@Override
								public boolean onItemLongClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									setDialog(position);
									// Returning true consumes the long press, so no ordinary item
									// click follows it.
									return true;
								}
							});
						} else {
							ToastUtils.show(getApplicationContext(), "没有银行卡信息");
							BankActivityLv.this.finish();
						}
					}
				}, BankInfoBean.class);
	}

	private void initHead() {
		((TextView) findViewById(R.id.tv_main_title_textview)).setText("银行帐号");
		View backImg = findViewById(R.id.iv_left_view);
		backImg.setVisibility(View.GONE);
		backImg.setOnClickListener(this);
		// bankList is looked up here, and onCreate calls initHead before initView, so the view
		// exists when the request callback sets its adapter.
		bankList = (ListView) findViewById(R.id.bank_iv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_view:
			finish();
			break;
		case R.id.button_edit_bank_info:
			Intent intent = new Intent(BankActivityLv.this,
					RegisterActivity.class);
			intent.putExtra("FROM", 3);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void setDialog(final int i) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View dialogView = LayoutInflater.from(BankActivityLv.this).inflate(
				R.layout.dialog_view, null);
		dialog.setContentView(dialogView);
		TextView dialogTitle = (TextView) dialogView
				.findViewById(R.id.dialog_title);
		TextView dialogText = (TextView) dialogView
				.findViewById(R.id.dialog_text);
		dialogTitle.setText("溫馨提示");
		// The card number shown comes from list at the pressed position, the same index later used
		// for deletion.
		dialogText.setText("你确定要删除银行卡" + list.get(i).getBankNumber() + "?");
		Button dialog_sure_button = (Button) dialogView
				.findViewById(R.id.dialog_sure_button);
		Button dialog_cancle_button = (Button) dialogView
				.findViewById(R.id.dialog_cancle_button);
		LinearLayout linear_id = (LinearLayout) dialogView
				.findViewById(R.id.linear_id);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear_id
				.getLayoutParams();
		// The division runs before the multiplication, so the width is rounded down first. A 1080
		// px screen gives 1080 / 6 * 5 = 900 px, and a 1000 px screen gives 166 * 5 = 830 px.
		params.width = width / 6 * 5;
		linear_id.setLayoutParams(params);
		dialog_sure_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position captured when the dialog opened is passed on. The dialog closes at
				// once while the delete request is still running.
				deleteBankCard(i);
				dialog.dismiss();

			}
		});
		dialog_cancle_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void deleteBankCard(final int i) {
		String useId = PreferencesUtil.getPreferences("login_user_id", "",
				BankActivityLv.this);
		// The user id comes from the saved login preference and the account id from accountIds at
		// the pressed position. All values are appended to the URL as a GET query.
		String url = Constants.BASE_URL + "/visit/deleteBankCard.do?terminalType=MOBILE&os=ANDROID&IMEI="
				+ NetUtils.getImei() + "&userid=" + useId + "&accountId="
				+ accountIds.get(i);

		Ion.with(this).load(url).asJsonObject().setCallback(
				new MyFutureCallback() {

					@Override
					public void onComplet(Exception e, JsonObject jsonObject) {
						// A non-null exception means the request itself failed, and only then is
						// the generic server-error toast shown.
						if (e != null) {
							ToastUtils.show(getApplicationContext(), "服务器错误");
						} else if (jsonObject.get("status").getAsString()
								.equals("ok")) {
							ToastUtils
									.show(getApplicationContext(), "删除成功");
							// Removing index i from both lists keeps them aligned. The adapter is
							// then handed the list again and redrawn.
							list.remove(i);
							accountIds.remove(i);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						} else {
							// Any status other than "ok" is read as carrying data.message, which
							// is shown as it is.
							String message = ((JsonObject) jsonObject
									.get("data")).get("message")
									.getAsString();
							ToastUtils.show(getApplicationContext(), message);
						}
					}
				});
	}
}
