/*
 * Second detail page of the profile; submit sends six fields to UPDATE_USER_INFO_URL. The
 * from_register_tologin extra sets the mode. In register mode the skip link shows, nothing is
 * prefilled, and both skip and a successful submit go to AdvertInfoActivity. In edit mode the
 * fields are filled from the static PersonCenterFragment.data. After success the same trimmed
 * values are written back into that object and the screen finishes.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.fragment.PersonCenterFragment;
import com.torleren.weijifen.personalcenter.entity.UserInfoBean;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;

import java.util.Map;

/**
 * 个人信息管理 --> 详细信息2页面（生日、星座、学历、收入、地区）
 */
public class Info2Activity extends Activity implements View.OnClickListener {

	private TextView birth;
	private EditText constellation;
	private EditText education;
	private EditText monthlyIncome;
	private EditText annualIncome;
	private EditText area;
	/** 从注册进入：不显示也不修改 PersonCenterFragment.data，显示跳过 */
	private boolean isFromRegToInfo;
	/**
	 * Name and id from the intent are only shown in the header; in edit mode data.name and
	 * data.userId replace them.
	 */
	private String name;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_2);
		initHead();
		initView();
	}

	private void initView() {
		TextView userNameTV = (TextView) findViewById(R.id.textview_user_name_center);
		TextView wjfNumber = (TextView) findViewById(R.id.textview_wjf_number);

		if (getIntent() != null) {
			name = getIntent().getStringExtra("USER_NAME");
			userNameTV.setText(name);
			userId = getIntent().getStringExtra("USER_ID");
			wjfNumber.setText(userId);
			// Without the extra this defaults to false, so the page opens in edit mode.
			isFromRegToInfo = getIntent().getBooleanExtra(
					"from_register_tologin", false);
		}

		birth = (TextView) findViewById(R.id.textview_birth);
		birth.setOnClickListener(this);
		constellation = (EditText) findViewById(R.id.editext_constellation);
		education = (EditText) findViewById(R.id.editext_education);
		monthlyIncome = (EditText) findViewById(R.id.editext_monthly_income);
		annualIncome = (EditText) findViewById(R.id.editext_annual_income);
		area = (EditText) findViewById(R.id.editext_area);

		View jump = findViewById(R.id.textview_jump_fill_after);
		jump.setVisibility(isFromRegToInfo ? View.VISIBLE : View.GONE);
		jump.setOnClickListener(this);

		// Edit mode only: the shared data overwrites the header and all six inputs.
		if (!isFromRegToInfo) {
			UserInfoBean.Data data = PersonCenterFragment.data;
			if (data == null) {
				ToastUtils.show(this, "获得用户基本信息失败！");
				// With no data the inputs stay empty. A later submit sends whatever they hold
				// then, and the write-back step skips the null object.
				return;
			}
			userNameTV.setText(data.name);
			wjfNumber.setText(data.userId);
			birth.setText(data.birth);
			constellation.setText(data.constellation);
			education.setText(data.education);
			monthlyIncome.setText(data.monthlyIncome);
			annualIncome.setText(data.annualIncome);
			area.setText(data.area);
		}
	}

	private void initHead() {
		TextView title = (TextView) findViewById(R.id.tv_main_title_textview);
		title.setText("详细信息");

		TextView setting = (TextView) findViewById(R.id.tv_main_title_setting);
		setting.setVisibility(View.VISIBLE);
		setting.setText("提交");
		setting.setOnClickListener(this);

		View imageView = findViewById(R.id.iv_left_view);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_title_setting:// 提交
			uploadInfo();
			break;
		case R.id.textview_birth:// 选择生日
			// Only onSelectData and onCancleClick close the dialog. The selected text goes
			// straight into birth and is later sent unchanged.
			Utils.showDialog(this, Constants.DIALOG_BIRTHDAY_CHOOCE,
					new Utils.DialogButtonListener() {
						@Override
						public void onEnsureClick() {
						}

						@Override
						public void onCancleClick() {
							Utils.closeDialog();
						}

						@Override
						public void onSelectData(String select) {
							birth.setText(select);
							Utils.closeDialog();
						}
					});
			break;
		case R.id.textview_jump_fill_after:// 跳过
			// The skip link is GONE outside register mode, so this branch runs only during
			// registration.
			toAdvertInfo();
			break;
		case R.id.iv_left_view:// 左返回键
			finish();
			break;
		default:
			break;
		}
	}

	/** 注册流程的下一步：广告喜好 */
	private void toAdvertInfo() {
		Intent intent = new Intent(this, AdvertInfoActivity.class);
		// Carries the register-mode flag on. toAdvertInfo is reached only in register mode, so the
		// value sent is true.
		intent.putExtra("from_register_tologin", isFromRegToInfo);
		startActivity(intent);
		finish();
	}

	private void uploadInfo() {
		Map<String, String> map = NetUtils.constructeParams(Info2Activity.this);
		// These values are final and captured so the success callback writes back exactly what was
		// sent, even if the inputs change while the request runs.
		final String birthStr = birth.getText().toString().trim();
		final String constellationStr = constellation.getText().toString().trim();
		final String educationStr = education.getText().toString().trim();
		final String monthlyStr = monthlyIncome.getText().toString().trim();
		final String annualStr = annualIncome.getText().toString().trim();
		final String areaStr = area.getText().toString().trim();
		map.put("birth", birthStr);
		map.put("constellation", constellationStr);
		map.put("education", educationStr);
		map.put("monthlyIncome", monthlyStr);
		map.put("annualIncome", annualStr);
		map.put("area", areaStr);

		NetUtils.Get(Info2Activity.this, Constants.UPDATE_USER_INFO_URL, map,
				new NetUtils.NetHandler<UserInfoBean>() {

					@Override
					public void handleBean(UserInfoBean userInfoBean) {
						// A status of "ok" is the only success test; the returned data is not
						// read.
						if ("ok".equals(userInfoBean.status)) {
							ToastUtils.show(Info2Activity.this, "修改用户信息成功！");
							if (isFromRegToInfo) {
								toAdvertInfo();
							} else {
								UserInfoBean.Data data = PersonCenterFragment.data;
								// Writes into the shared static object so later readers of
								// PersonCenterFragment.data see the new values; when it is null
								// only finish() runs.
								if (data != null) {
									data.birth = birthStr;
									data.constellation = constellationStr;
									data.education = educationStr;
									data.monthlyIncome = monthlyStr;
									data.annualIncome = annualStr;
									data.area = areaStr;
								}
								finish();
							}
						} else {
							// On failure the screen stays open with the entered values, so the
							// user can submit again.
							ToastUtils.show(Info2Activity.this, "修改用户信息失败！");
						}
					}

				}, UserInfoBean.class);
	}

}
