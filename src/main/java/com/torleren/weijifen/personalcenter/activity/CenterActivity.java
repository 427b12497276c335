/*
 * Personal-center screen that sends the user to login when no user id is stored, and otherwise
 * loads the profile and routes taps to sub-screens. The avatar flow runs through onActivityResult:
 * a gallery or camera result goes to startPhotoZoom, whose crop reply comes back under
 * RESULT_REQUEST_CODE. That reply is saved as a PNG by setImageToView and uploaded by setPhoto.
 * The cached "login_user_image" preference is displayed at startup and overwritten both by getInfo
 * and by a successful upload. The latest instance and the last fetched profile data are kept in
 * public static fields.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.integral.activity.UserListActivity;
import com.torleren.weijifen.login.activity.LoginFirstActivity;
import com.torleren.weijifen.personalcenter.entity.UserIcon;
import com.torleren.weijifen.personalcenter.entity.UserInfoBean;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import com.torleren.weijifen.util.Constants;

public class CenterActivity extends Activity implements View.OnClickListener {

	/**
	 * Assigned on every onCreate, before the login check, so it refers to the most recently
	 * created instance even if that one finishes at once.
	 */
	public static CenterActivity centerActivity;
	private String[] items = new String[] { "本地图片", "拍照" };
	/**
	 * Recorded when the camera option is chosen and read again in onActivityResult to decide
	 * whether the photo file can exist.
	 */
	private boolean sdCardMounted;
	/**
	 * Filled only when getUserInfo returns "ok" and stays null until then.
	 */
	public static UserInfoBean.Data data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_personal_center);
		centerActivity = this;
		// checkID must run after setContentView because initHead and initView look up views in
		// this layout.
		checkID();
	}

	private void checkID() {
		// An empty stored user id means nobody is logged in. The login screen is opened and this
		// one finished, so no views are initialised and no request is sent.
		if (TextUtils.isEmpty(PreferencesUtil.getPreferences(
				"login_user_id", "", this))) {
			InterfaceUtil.startInterface(this, LoginFirstActivity.class);
			finish();
		} else {
			initHead();
			initView();
			getInfo();
		}
	}

	private void getInfo() {
		// The handler writes into name, desc and head, which initView assigns before this call in
		// checkID.
		NetUtils.Get(this, Constants.BASE_URL + "/visit/getUserInfo.do",
				NetUtils.constructeParams(this), new NetUtils.NetHandler<UserInfoBean>() {

					@Override
					public void handleBean(UserInfoBean bean) {
						if ("ok".equals(bean.status)) {
							data = bean.data;
							name.setText(bean.data.name);
							desc.setText(bean.data.sign);
							// Caches the image URL so the next launch can show the avatar from
							// initView before the reply arrives. An empty URL is still stored but
							// is not displayed.
							PreferencesUtil.putPreferences(
									"login_user_image", data.imageUrl,
									CenterActivity.this);
							if (!TextUtils.isEmpty(data.imageUrl)) {
								ImageLoader.getInstance().displayImage(
										data.imageUrl, head,
										BaseApplication.imageOptions);
							}
						}
					}
				}, UserInfoBean.class);
	}

	private ImageView head;
	private TextView name, desc;
	private Dialog dialog;

	private void initView() {
		findViewById(R.id.button_set_head).setOnClickListener(this);
		findViewById(R.id.linearlayout_setting).setOnClickListener(this);
		findViewById(R.id.linearlayout_transfer_manager).setOnClickListener(this);
		findViewById(R.id.linearlayout_account_mamager).setOnClickListener(this);
		findViewById(R.id.linearlayout_friend_manager).setOnClickListener(this);
		findViewById(R.id.linearlayout_safe_center).setOnClickListener(this);
		findViewById(R.id.linearlayout_personal_scan).setOnClickListener(this);
		head = (ImageView) findViewById(R.id.imageview_center_head);
		name = (TextView) findViewById(R.id.textview_center_name);
		desc = (TextView) findViewById(R.id.textview_center_desc);
		head.setOnClickListener(this);
		String url = PreferencesUtil.getPreferences(
				"login_user_image", "", this);
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, head,
					BaseApplication.imageOptions);
		}
	}

	private void initHead() {
		((TextView) findViewById(R.id.tv_main_title_textview)).setText("个人中心");
		View view = findViewById(R.id.iv_left_view);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The dialog field must be assigned before either dialog button can be tapped, since both
		// listeners dismiss through it. Selection callbacks are ignored.
		case R.id.imageview_center_head:
			dialog = Utils.showDialog(this, Constants.DIALOG_HEAD_VIEW, new Utils.DialogButtonListener() {

				@Override
				public void onEnsureClick() {
					dialog.dismiss();
				}

				@Override
				public void onCancleClick() {
					dialog.dismiss();
				}

				@Override
				public void onSelectData(String select) {

				}
			});
			break;
		case R.id.linearlayout_setting:
			SettingActivity();
			break;
		case R.id.iv_left_view:
			finish();
			break;
		case R.id.button_set_head:
			showDialog();
			break;
		case R.id.linearlayout_transfer_manager:
			InterfaceUtil.startInterface(this, AccountManagerActivity.class);
			break;
		case R.id.linearlayout_account_mamager:
			InterfaceUtil.startInterface(this, AccountCenterActivity.class);
			break;
		case R.id.linearlayout_friend_manager:
			InterfaceUtil.startInterface(this, UserListActivity.class, Constants.FROM_USER_MANAGER);
			break;
		case R.id.linearlayout_safe_center:
			GHesterCenter();
			break;
		case R.id.linearlayout_personal_scan:
			Intent intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			startActivity(intent);
			break;
		}

	}

	public void SettingActivity() {
		Intent inbtent = new Intent(this, SettingActivity.class);
		startActivity(inbtent);
	}

	public void SecurityCenter() {
		Intent intent = new Intent(this, SecurityActivity.class);
		startActivity(intent);
	}

	/**
	 * Picks the security screen from the "login_user_gesture" preference, which defaults to "1". A
	 * value of 1 opens LoginActivity and any other number opens PasswordManagement.
	 */
	public void GHesterCenter() {

		String type = PreferencesUtil.getPreferences(
				"login_user_gesture", "1", getApplicationContext());
		if (Integer.valueOf(type) == 1) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, PasswordManagement.class);
			startActivity(intent);
		}
	}

	/**
	 * Builds a two-option chooser. Each option starts an activity for result and dismisses the
	 * dialog, and the request code it uses decides which branch of onActivityResult handles the
	 * reply.
	 */
	private void showDialog() {
		final Dialog alertDialog = new Dialog(this,
				R.style.MyDialog);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setCanceledOnTouchOutside(true);
		View contentView = View.inflate(this, R.layout.dialog_chooce_head,
				null);
		contentView.findViewById(R.id.tv_chooce_local_phone)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						/* 开启Pictures画面Type设定为image */
						intent.setType("image/*");
						/* 使用Intent.ACTION_PICK这个Action */
						intent.setAction(Intent.ACTION_PICK);
						/* 取得相片后返回本画面 */
						startActivityForResult(intent, Constants.IMAGE_REQUEST_CODE);
						alertDialog.dismiss();
					}
				});
		contentView.findViewById(R.id.tv_action_from_capture)
				.setOnClickListener(new View.OnClickListener() {

					// 拍照(11以上)
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void onClick(View v) {
						// 激活相机
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// 判断是否有SD卡
						sdCardMounted = Environment.MEDIA_MOUNTED
								.equals(Environment.getExternalStorageState());
						// Without mounted external storage no EXTRA_OUTPUT is set, and
						// onActivityResult then shows the no-storage toast instead of cropping.
						if (sdCardMounted) {
							// 指定调用相机拍照后的照片存储路径
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
									.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"/head.jpg")));
						}
						startActivityForResult(intent, Constants.CAMERA_REQUEST_CODE);
						alertDialog.dismiss();
					}
				});
		alertDialog.setContentView(contentView);
		alertDialog.show();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result stops here for every request code, so the cases below only handle
		// completed scans, picks, captures or crops.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		// The scan result string is treated as a URI and handed to whatever activity handles
		// ACTION_VIEW for it.
		case 1:
			// 处理扫描结果
			if (null != data) {
				String result = data.getStringExtra("result");
				Uri uri = Uri.parse(result);
				Intent in = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(in);
			}
			break;
		case Constants.IMAGE_REQUEST_CODE:// 选取本地照片响应
			startPhotoZoom(data.getData());
			break;
		case Constants.CAMERA_REQUEST_CODE:// 调用相机拍照
			// The camera was told to write to head.jpg in external storage, so that same path is
			// read back rather than the returned intent.
			if (sdCardMounted) {
				File temp = new File(Environment.getExternalStorageDirectory(),
						"/head.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			} else {
				ToastUtils.show(this, "未找到存储卡，无法存储照片！");
			}
			break;
		case Constants.RESULT_REQUEST_CODE:// 裁剪结束后
			if (data != null) {
				setImageToView(data);
			}
			break;
		}
	}

	/**
	 * A null URI does nothing. Otherwise it requests a square 1:1 crop scaled to 320 by 320
	 * pixels, returned inline as a bitmap through "return-data". The reply arrives under
	 * RESULT_REQUEST_CODE.
	 */
	public void startPhotoZoom(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX,outputY 是剪裁图片的宽高
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 320);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, Constants.RESULT_REQUEST_CODE);
		}
	}

	/**
	 * 保存裁剪后的头像并上传
	 */
	private void setImageToView(Intent data) {
		// Proceeds only when the crop returned a "data" bitmap; otherwise nothing is saved or
		// uploaded.
		Bundle extras = data.getExtras();
		if (extras != null && extras.getParcelable("data") != null) {
			Bitmap photo = extras.getParcelable("data");
			FileOutputStream fos = null;
			File file = new File(BaseApplication.getImgDir()
					+ "head_cammer");
			file.mkdirs();// 创建文件夹
			// The file name is fixed, so each new avatar replaces the previous 999.png in the
			// head_cammer folder under the app image directory.
			String fileName = file + "/999.png";
			if (new File(fileName).exists()) {
				new File(fileName).delete();
			}
			try {
				fos = new FileOutputStream(fileName);
				// PNG is lossless, so the quality argument of 100 does not change the output.
				photo.compress(Bitmap.CompressFormat.PNG, 100, fos);// 把数据写入文件
			} catch (FileNotFoundException e) {

				e.printStackTrace();
				// If the file cannot be opened, the method returns before anything is uploaded.
				return;
			}

			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {

				e.printStackTrace();
			}

			// Both values come from preferences, and empty strings are passed on when they are
			// absent.
			final String mobile = PreferencesUtil.getPreferences(
					"moble_phone_number", "", getApplicationContext());
			String userid = PreferencesUtil.getPreferences(
					"login_user_id", "", getApplicationContext());
			setPhoto(mobile, userid, new File(fileName));
			BitmapDrawable drawable = new BitmapDrawable(photo);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Sends the image as the multipart part "userheadimg" through Ion, with the user id, the
	 * device IMEI and the file path in the query string. On an "ok" status the "data" object is
	 * parsed into UserIcon, and its image_url is cached and displayed. Errors, null results and
	 * other statuses leave the avatar unchanged.
	 */
	public void setPhoto(String mobile, String userid, File file) {
		String url = Constants.BASE_URL + "/visit/changeHead.do?terminalType=MOBILE&os=ANDROID&IMEI="
				+ NetUtils.getImei() + "&userId=" + userid
				+ "&userheadimg=" + file;
		Log.d("url", url);
		Ion.with(getApplicationContext()).load(url)
				.setMultipartFile("userheadimg", file)
				.asJsonObject()
				.setCallback(new MyFutureCallback() {

					@Override
					public void onComplet(Exception e, JsonObject result) {

						if (e == null && result != null
								&& result.get("status").getAsString().equals("ok")) {
							Gson gson = new Gson();
							Type type = new TypeToken<UserIcon>() {
							}.getType();
							UserIcon bean = gson
									.fromJson(result.get("data"), type);
							PreferencesUtil.putPreferences(
									"login_user_image",
									bean.image_url, CenterActivity.this);
							ImageLoader.getInstance().displayImage(
									bean.image_url, head,
									BaseApplication.imageOptions);
						}
					}
				});
	}
}
