/*
 * Shows and submits the user's detailed profile: signature, sex, marital status, children, house,
 * car and email. The header image comes from saved preferences, and the name and id come from the
 * launching intent, whose from_register_tologin flag picks one of two flows. Outside registration,
 * the form is filled from the profile held in PersonCenterFragment.data, and uploadInfo writes the
 * chosen values back into it as well as sending them. In the registration flow the form starts
 * empty and a skip link is shown; both skipping and a successful submit go on to Info2Activity
 * with the same three extras. The signature field is length-limited by this activity's own
 * TextWatcher callbacks.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.fragment.PersonCenterFragment;
import com.torleren.weijifen.personalcenter.entity.UserInfoBean;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人信息管理 --> 详细信息1页面
 */
public class Info1Activity extends Activity implements View.OnClickListener,
		TextWatcher {

	private EditText desc;
	private EditText email;
	private RadioGroup sex;
	private RadioGroup marry;
	private RadioGroup child;
	private RadioGroup car;
	private RadioGroup house;
	/**
	 * Set from the from_register_tologin extra; when true the registration flow runs, with no
	 * prefill and a skip link.
	 */
	private boolean isFromRegToInfo;
	/**
	 * Name and id from the intent; besides being shown, they are passed on to Info2Activity.
	 */
	private String name;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_1);
		initHead();
		initView();
	}

	private void initView() {

		ImageView userHead = (ImageView) findViewById(R.id.imageview_user_head);
        String userImg = PreferencesUtil.getPreferences(
                "login_user_image", "", this);
        // The saved image is shown first; showInfo replaces it with the profile image when profile
        // data is used.
        if(!TextUtils.isEmpty(userImg)){
            ImageLoader.getInstance().displayImage(userImg, userHead);
        }

		TextView userNameTV = (TextView) findViewById(R.id.textview_user_name_center);

		TextView wjfNumber = (TextView) findViewById(R.id.textview_wjf_number);

		if (getIntent() != null) {

			name = getIntent().getStringExtra(
					"USER_NAME");
			userNameTV.setText(name);

			userId = getIntent().getStringExtra("USER_ID");
			wjfNumber.setText(userId);

			isFromRegToInfo = getIntent().getBooleanExtra(
					"from_register_tologin", false);

		}

		desc = (EditText) findViewById(R.id.editext_desc);
		desc.addTextChangedListener(this);

		sex = (RadioGroup) findViewById(R.id.radiogroup_sex);
		marry = (RadioGroup) findViewById(R.id.radiogroup_marry);
		child = (RadioGroup) findViewById(R.id.radiogroup_child);

		house = (RadioGroup) findViewById(R.id.radiogroup_house);
		car = (RadioGroup) findViewById(R.id.radiogroup_car);

		email = (EditText) findViewById(R.id.editext_email);

		// The skip link shows only in the registration flow. Its listener is attached either way,
		// but a GONE view cannot be tapped.
		if (isFromRegToInfo) {
			findViewById(R.id.textview_jump_fill_after).setVisibility(
					View.VISIBLE);
		} else {
			findViewById(R.id.textview_jump_fill_after).setVisibility(View.GONE);
		}

		findViewById(R.id.textview_jump_fill_after).setOnClickListener(this);

		showInfo(userHead, userNameTV, wjfNumber, desc, email);

	}

	private void showInfo(ImageView userHead, TextView userNameTV,
			TextView wjfNumber, EditText desc, EditText email) {

		UserInfoBean.Data data = PersonCenterFragment.data;
		// An edit without loaded profile data has nothing to prefill, so it only shows a toast and
		// leaves the form empty. The registration flow never prefills.
		if (data == null && !isFromRegToInfo) {
			ToastUtils.show(this, "获得用户基本信息失败！");
			return;
		}
		if (data != null && !isFromRegToInfo) {
			// 头像地址
			ImageLoader.getInstance().displayImage(data.imageUrl, userHead);
			userNameTV.setText(data.name);
			wjfNumber.setText(data.userId);
			if (data.sign != null) {
				desc.setText(data.sign);
				// Places the cursor after the prefilled signature.
				desc.setSelection(data.sign.length());
			}
			// These codes match the ones uploadInfo sends. Sex is 0 for boy and 1 for girl;
			// marital status is 0 married, 1 not married and 2 unknown. Children, house and car
			// use 1 for has, 0 for has not and 2 for unknown, the opposite of marital status. Any
			// other value leaves the group unchecked.
			if ("0".equals(data.sex)) {
				sex.check(R.id.radiobutton_boy);
			} else if ("1".equals(data.sex)) {
				sex.check(R.id.radiobutton_girl);
			}

			if ("0".equals(data.maritalStatus)) {
				marry.check(R.id.radiobutton_has_married);
				((RadioButton) findViewById(R.id.radiobutton_has_married))
						.setChecked(true);
			} else if ("1".equals(data.maritalStatus)) {
				marry.check(R.id.radiobutton_has_not_married);
				((RadioButton) findViewById(R.id.radiobutton_has_not_married))
						.setChecked(true);
			} else if ("2".equals(data.maritalStatus)) {
				marry.check(R.id.radiobutton_marry_unknown);
				((RadioButton) findViewById(R.id.radiobutton_marry_unknown))
						.setChecked(true);
			}

			if ("0".equals(data.children)) {
				((RadioButton) findViewById(R.id.radiobutton_has_no_child))
						.setChecked(true);
			} else if ("1".equals(data.children)) {
				((RadioButton) findViewById(R.id.radiobutton_has_child))
						.setChecked(true);
			} else if ("2".equals(data.children)) {
				((RadioButton) findViewById(R.id.radiobutton_child_unknown))
						.setChecked(true);
			}

			if ("1".equals(data.house)) {
				((RadioButton) findViewById(R.id.radiobutton_has_house))
						.setChecked(true);
			} else if ("0".equals(data.house)) {
				((RadioButton) findViewById(R.id.radiobutton_no_house))
						.setChecked(true);
			} else if ("2".equals(data.house)) {
				((RadioButton) findViewById(R.id.radiobutton_house_unknown))
						.setChecked(true);
			}

			if ("1".equals(data.car)) {
				((RadioButton) findViewById(R.id.radiobutton_has_car))
						.setChecked(true);
			} else if ("0".equals(data.car)) {
				((RadioButton) findViewById(R.id.radiobutton_no_car))
						.setChecked(true);
			} else if ("2".equals(data.car)) {
				((RadioButton) findViewById(R.id.radiobutton_car_unknown))
						.setChecked(true);
			}

			email.setText(data.mail);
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
		// Skipping sends nothing; it hands name, id and the flag to Info2Activity and closes this
		// screen.
		case R.id.textview_jump_fill_after:// 跳过

			Intent intent = new Intent(this, Info2Activity.class);
			intent.putExtra("USER_NAME", name);
			intent.putExtra("from_register_tologin", isFromRegToInfo);
			intent.putExtra("USER_ID",userId);
			startActivity(intent);
			finish();

			break;
		case R.id.iv_left_view:// 左返回键
			finish();
			break;

		default:
			break;
		}
	}

	/** 输入正确的邮箱格式 */
	private boolean EmailFormat(String email) {
		// 邮箱匹配正则
		Pattern pattern = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		Matcher mc = pattern.matcher(email);
		return mc.matches();

	}

	/**
	 * A group with nothing checked (-1) adds no key for that field. Outside registration, each
	 * sent value is also copied into the shared profile, when one was loaded, so the person
	 * center shows it without refetching.
	 */
	private void uploadInfo() {

		// Starts from the common request parameters built by NetUtils; the profile fields are
		// added to this map.
		Map<String, String> map = NetUtils.constructeParams(Info1Activity.this);

		int sexId = sex.getCheckedRadioButtonId();
		int marryId = marry.getCheckedRadioButtonId();
		int houseId = house.getCheckedRadioButtonId();
		int childId = child.getCheckedRadioButtonId();
		int carId = car.getCheckedRadioButtonId();

		// Each group sets one key with the same codes showInfo reads; for example, the girl button
		// sends sex=1.
		if (sexId != -1 && sexId == R.id.radiobutton_boy) {
			map.put("sex", "0");
			if (!isFromRegToInfo && PersonCenterFragment.data != null) {
				PersonCenterFragment.data.sex = "0";
			}
		} else if (sexId != -1 && sexId == R.id.radiobutton_girl) {
			map.put("sex", "1");
			if (!isFromRegToInfo && PersonCenterFragment.data != null) {
				PersonCenterFragment.data.sex = "1";
			}
		}

		if (marryId != -1 && marryId == R.id.radiobutton_has_not_married) {
			map.put("maritalStatus", "1");
			if (!isFromRegToInfo && PersonCenterFragment.data != null) {
				PersonCenterFragment.data.maritalStatus = "1";
			}
		} else if (marryId != -1 && marryId == R.id.radiobutton_has_married) {
			map.put("maritalStatus", "0");
			if (!isFromRegToInfo && PersonCenterFragment.data != null) {
				PersonCenterFragment.data.maritalStatus = "0";
			}
		} else if (marryId != -1 && marryId == R.id.radiobutton_marry_unknown) {
			map.put("maritalStatus", "2");
			if (!isFromRegToInfo && PersonCenterFragment.data != null) {
				PersonCenterFragment.data.maritalStatus = "2";
			}
		}

		if (houseId != -1 && houseId == R.id.radiobutton_has_house) {
			map.put("house", "1");
			if (!isFromRegToInfo && PersonCenterFragment.data != null) {
				PersonCenterFragment.data.house = "1";
			}
		} else if (houseId != -1 && houseId == R.id.radiobutton_no_house) {
			map.put("house", "0");
			if (!isFromRegToInfo && PersonCenterFragment.data != null) {
				PersonCenterFragment.data.house = "0";
			}
		} else if (houseId != -1 && houseId == R.id.radiobutton_house_unknown) {
			map.put("house", "2");
			if (!isFromRegToInfo && PersonCenterFragment.data != null) {
				PersonCenterFragment.data.house = "2";
			}
		}

		if (carId != -1 && carId == R.id.radiobutton_has_car) {
			map.put("car", "1");
			if (!isFromRegToInfo && PersonCenterFragment.data != null) {
				PersonCenterFragment.data.car = "1";
			}
		} else if (carId != -1 && carId == R.id.radiobutton_no_car) {
			map.put("car", "0");
			if (!isFromRegToInfo && PersonCenterFragment.data != null) {
				PersonCenterFragment.data.car = "0";
			}
		} else if (carId != -1 && carId == R.id.radiobutton_car_unknown) {
			map.put("car", "2");
			if (!isFromRegToInfo && PersonCenterFragment.data != null) {
				PersonCenterFragment.data.car = "2";
			}
		}

		if (childId != -1 && childId == R.id.radiobutton_has_child) {
			map.put("children", "1");
			if (!isFromRegToInfo && PersonCenterFragment.data != null) {
				PersonCenterFragment.data.children = "1";
			}
		} else if (childId != -1 && childId == R.id.radiobutton_has_no_child) {
			map.put("children", "0");
			if (!isFromRegToInfo && PersonCenterFragment.data != null) {
				PersonCenterFragment.data.children = "0";
			}
		} else if (childId != -1 && childId == R.id.radiobutton_child_unknown) {
			map.put("children", "2");
			if (!isFromRegToInfo && PersonCenterFragment.data != null) {
				PersonCenterFragment.data.children = "2";
			}
		}

		// The signature is always sent, so an empty box sends an empty sign.
		map.put("sign", desc.getText().toString().trim());
		if (!isFromRegToInfo && PersonCenterFragment.data != null) {
			PersonCenterFragment.data.sign = desc.getText().toString().trim();
		}

		// An empty email passes and is sent as empty. A non-empty one must pass EmailFormat, or
		// the method returns before any request, after the shared profile has already taken the
		// values set above.
		String mail = email.getText().toString().trim();
		if (!TextUtils.isEmpty(mail) 
				&&!EmailFormat(mail)) {
			ToastUtils.show(Info1Activity.this, "请输入正确的邮箱");
			return;
		}else{
			map.put("mail", mail);
			if (!isFromRegToInfo && PersonCenterFragment.data != null) {
				PersonCenterFragment.data.mail = mail;
			}
		}

		// The map goes out as a GET and the reply is parsed into UserInfoBean; only status "ok"
		// counts as success.
		NetUtils.Get(Info1Activity.this, Constants.UPDATE_USER_INFO_URL, map,
				new NetUtils.NetHandler<UserInfoBean>() {

					@Override
					public void handleBean(UserInfoBean userInfoBean) {
						if ("ok"
								.equals(userInfoBean.status)) {
							ToastUtils.show(Info1Activity.this, "修改用户信息成功！");
							// After a successful save the registration flow continues to
							// Info2Activity, while an edit just closes this screen.
							if (isFromRegToInfo) {
								Intent intent = new Intent(Info1Activity.this,
										Info2Activity.class);
								intent.putExtra("USER_NAME", name);
								intent.putExtra("USER_ID", userId);
								intent.putExtra(
										"from_register_tologin",
										isFromRegToInfo);
								startActivity(intent);
								finish();
							} else {
								finish();
							}
						} else {
							ToastUtils.show(Info1Activity.this, "修改用户信息失败！");
						}
					}

				}, UserInfoBean.class);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		Editable editable = desc.getText();
		String str = editable.toString().trim();

		int selEndIndex = Selection.getSelectionEnd(editable);

		// 字符 ' '..'z' 计 1，其余计 2，超过 30 时截断
		int textLength = 0;
		// Example: fifteen Chinese characters weigh 30 and pass. Typing a sixteenth makes 32, so
		// the text is cut back to the first fifteen. The cut is taken from the trimmed string, so
		// leading and trailing spaces are dropped too.
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= 0x20 && c <= 0x7a) {
				textLength += 1;
			} else {
				textLength += 2;
			}

			if (textLength > 30) {
				String newStr = str.substring(0, i);
				// setText runs this watcher again on the shorter text, which weighs at most 30 and
				// so is left as it is.
				desc.setText(newStr);

				editable = desc.getText();
				int newLen = editable.length();

				// The old cursor position may lie past the end of the shortened text; clamping it
				// keeps setSelection within bounds.
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				Selection.setSelection(editable, selEndIndex);

				ToastUtils.show(getApplicationContext(), "个性签名不超过30字符");

			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
