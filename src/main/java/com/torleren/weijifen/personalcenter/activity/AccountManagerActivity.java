/*
 * Lists locally stored accounts from UserDao and lets the user switch, delete or log out of them.
 * Tapping a row sends that account's phone number and password to the login endpoint with Ion, and
 * on an "ok" status writes the account into the login preferences. A long press asks to delete any
 * account other than the one whose id matches login_user_id, and deletion updates both the
 * database and the adapter. The footer's exit button clears all preferences and returns to
 * LoginFirstActivity.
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
import com.torleren.weijifen.R;
import com.torleren.weijifen.login.activity.LoginFirstActivity;
import com.torleren.weijifen.personalcenter.adapter.AccountAdapter;
import com.torleren.weijifen.shop.UserDb.UserDao;
import com.torleren.weijifen.shop.entity.UserInfo;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import com.torleren.weijifen.util.Constants;

/** 账号管理界面 */
public class AccountManagerActivity extends Activity implements View.OnClickListener {

	/**
	 * Built in initHead rather than onCreate, together with the footer, DAO and adapter.
	 */
	private ListView listView;
	private AccountAdapter accountAdapter;// 账号适配器
	/**
	 * Snapshot of the DAO rows that long-press positions index into; it is reloaded after each
	 * delete.
	 */
	private ArrayList<UserInfo> arrayList;
	private UserDao userDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manager);
		initHead();

	}

	/** 初始化头部 */
	private void initHead() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_main_title_textview);
		tvTitle.setText("帐号管理");
		View tvLeftView = findViewById(R.id.iv_left_view);
		tvLeftView.setVisibility(View.VISIBLE);

		// 初始化ListView控件
		listView = (ListView) findViewById(R.id.listview_account);

		setFooder(listView);

		// The application context is used for the DAO and adapter so they do not hold this
		// activity.
		userDao = new UserDao(this.getApplicationContext());
		arrayList = (ArrayList<UserInfo>) userDao.selectAllData();
		accountAdapter = new AccountAdapter(this.getApplicationContext(), arrayList);
		listView.setAdapter(accountAdapter);

		tvLeftView.setOnClickListener(this);

		// 设置点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/** 点击选项，直接切换账号 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is read from the adapter's own list, not arrayList, so it matches what
				// is displayed.
				UserInfo userInfo = accountAdapter.getList().get(position);
				checkUserLogin(userInfo);

			}
		});

		// 设置长摁删除事件
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// 删除账号对话框提示
				if (!arrayList.get(position).getUserId().equals(PreferencesUtil.getPreferences(
						"login_user_id", "", AccountManagerActivity.this.getApplicationContext()))) {
					deleteRecordDialog(arrayList.get(position));
				}

				// Returning true consumes the long press so no ordinary click, and hence no
				// account switch, follows it.
				return true;
			}
		});

	}

	/** 验证用户登录 */
	private void checkUserLogin(final UserInfo userInfo) {
		// The phone number and device IMEI travel in the query string while the password goes in
		// the request body.
		String url = Constants.BASE_URL + "/visit/user_login.do?terminalType=MOBILE&os=ANDROID&IMEI="
				+ NetUtils.getImei() + "&telNum=" + userInfo.getNumber();
		Ion.with(this).load(url).setBodyParameter("password", userInfo.getPassword())
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {// 设置请求回调

					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {

						// 处理返回的数据jsonObject
						if (e != null) {
							// Any network or parse failure only shows a toast; the stored login
							// stays unchanged.
							ToastUtils.show(getApplicationContext(), "服务器异常");
						}else{
							// Only a status of "ok" switches accounts; the four preference writes
							// replace the current user's id, phone, name and photo.
							if (jsonObject.get("status").getAsString().equals("ok")) {
								PreferencesUtil.putPreferences("login_user_id",userInfo.getUserId(),getApplicationContext());
								PreferencesUtil.putPreferences("moble_phone_number",""+userInfo.getNumber(),getApplicationContext());
								PreferencesUtil.putPreferences("login_user_name", userInfo.getName(), getApplicationContext());
								PreferencesUtil.putPreferences("login_user_image", userInfo.getPhoto(), getApplicationContext());
								// Redraws the rows after the stored login id has changed.
								accountAdapter.notifyDataSetChanged();
							} else {
								ToastUtils.show(getApplicationContext(), "切换失败，请重新登录");
							}
						}

					}
				});

	}

	/** 初始化ListView的脚布局 */
	private void setFooder(ListView listView) {
		View footer = View.inflate(this, R.layout.view_account_footer, null);

		footer.findViewById(R.id.btn_exit_account).setOnClickListener(this);
		// Marking the footer unselectable keeps taps on it out of onItemClick, so positions passed
		// there stay within the account list.
		listView.addFooterView(footer, null, false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_view:
			finish();
			break;
		case R.id.btn_exit_account:
			// 退出当前帐号
			showExitDioalog();
			break;
		default:
			break;
		}

	}

	/** 退出当前账号 */
	private void exitAccount() {
		// The extra lets LoginFirstActivity know it was opened by logging out from here.
		Intent intent = new Intent(AccountManagerActivity.this, LoginFirstActivity.class);
		intent.putExtra("login_user_from_account",true);
		startActivity(intent);

		// Clearing wipes every preference, so first_login_imageview is written afterwards to keep
		// it set to true.
		PreferencesUtil.clear();
		PreferencesUtil.putPreferences("first_login_imageview", true,AccountManagerActivity.this);

		finish();
	}

	/** 显示退出账号 */
	private void showExitDioalog() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;

		// Local final so the anonymous listeners can dismiss it.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
		dialog.setContentView(dialogView);

		Button dialog_sure_button = (Button) dialogView.findViewById(R.id.dialog_sure_button);
		Button dialog_cancle_button = (Button) dialogView.findViewById(R.id.dialog_cancle_button);

		LinearLayout linear_id = (LinearLayout) dialogView.findViewById(R.id.linear_id);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear_id.getLayoutParams();
		// Integer division first: a 1080 px screen gives 180 * 5 = 900 px, and 1000 px gives 166 *
		// 5 = 830 px.
		params.width = width / 6 * 5;
		linear_id.setLayoutParams(params);

		dialog_sure_button.setOnClickListener(new View.OnClickListener() {

			/** 退出当前帐号 */
			@Override
			public void onClick(View v) {
				exitAccount();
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

	/** 现在暂不判断用户信息完整不完整 */
	private boolean cheakUserInfo() {
		// Always returns true and is not called in this class.
		return true;
	}

	/**
	 * 删除账号对话框
	 */
	private void deleteRecordDialog(final UserInfo userInfo) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;

		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
		dialog.setContentView(dialogView);
		TextView dialog_text = (TextView) dialogView.findViewById(R.id.dialog_text);
		dialog_text.setText("确定删除该账号吗?");
		Button dialog_sure_button = (Button) dialogView.findViewById(R.id.dialog_sure_button);
		Button dialog_cancle_button = (Button) dialogView.findViewById(R.id.dialog_cancle_button);

		LinearLayout linear_id = (LinearLayout) dialogView.findViewById(R.id.linear_id);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear_id.getLayoutParams();
		params.width = width / 6 * 5;
		linear_id.setLayoutParams(params);
		dialog_sure_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row is deleted before the dialog closes; there is no undo.
				deleteAccount(userInfo);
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

	//删除账号
	private void deleteAccount(UserInfo userInfo) {

		userDao.deleteData(userInfo);
		// Reloading keeps arrayList in step with the database so later long-press positions point
		// at the right rows.
		arrayList = (ArrayList<UserInfo>) userDao.selectAllData();
		// The adapter keeps its own list, so it is told about the removal separately.
		accountAdapter.deleteAccount(userInfo);

	}

}
