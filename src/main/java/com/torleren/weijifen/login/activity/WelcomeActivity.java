/*
 * Splash screen that waits 1.5 seconds and then opens MainActivity, after checking permissions and
 * the app version. On Android M and later, initPermission asks for four permissions. The delayed
 * jump and the version check start either at once when all four are granted, or from
 * onRequestPermissionsResult once the user grants them; any denial closes the app. Below M only
 * the delayed jump runs, with no version check. When the server reports a higher version code,
 * checkVersion cancels the jump and shows an update dialog whose dismissal enters the app.
 * Accepting the update downloads the APK and opens the installer when the download completes.
 */
package com.torleren.weijifen.login.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.login.bean.VersionBean;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.LogUtils;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 启动界面类
 */
public class WelcomeActivity extends Activity {
	/**
	 * Delay in milliseconds before runnable opens MainActivity.
	 */
	private static final int SHOW_TIME = 1500;
	private Handler handler;
	private Dialog dialog;
	private Runnable runnable;
	private WeakReference<WelcomeActivity> activityWeakReference;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// A launcher start into a task that already holds activities finishes this extra copy at
		// once instead of starting the app again.
		if (!isTaskRoot()) {
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
				finish();
				return;
			}
		}
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				// Both branches open MainActivity; the first run also records the
				// first_login_imageview flag as true.
				boolean first = PreferencesUtil.getPreferences("first_login_imageview", false,
						WelcomeActivity.this);
				if (!first) {
					intoApp();
					PreferencesUtil.putPreferences("first_login_imageview", true, WelcomeActivity.this);
				} else {
					intoApp();
				}

			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			initPermission();
		} else {
			handler.postDelayed(runnable, SHOW_TIME);// 1.5秒后跳转至应用主界面
		}

	}

	private void initPermission() {
		String permissions[] = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA };
		List<String> mPermissionList = new ArrayList<>();
		// Collects only the permissions not yet granted, but the request below asks for the whole
		// array under request code 100.
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(permissions[i]);
			}
		}
		if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
			ActivityCompat.requestPermissions(this, permissions, 100);
		} else {
			//说明权限都已经通过，可以直接使用
			handler.postDelayed(runnable, SHOW_TIME);
			checkVersion();

		}
	}

	private void intoApp() {
		Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
		startActivity(mainIntent);
		finish();
	}

	private void checkVersion() {
		NetUtils.Get(this, Constants.VERSION_UPDATE_URL, new HashMap<String, String>(),
				new NetUtils.NetHandler<VersionBean>() {
					@Override
					public void handleBean(final VersionBean versionBean) {
						if ("ok".equals(versionBean.status)) {
							int versionCode = Utils.getVersionCode(WelcomeActivity.this);
							LogUtils.Log(3, "versionCode================" + versionCode);
							if (versionBean.data != null) {
								// Updates only when the installed code is lower (for example,
								// installed 5 and server 6) and the screen is not already closing.
								if (versionCode < versionBean.data.versionCode && !isFinishing()) {
									// Cancelling the pending jump keeps MainActivity from opening
									// behind the dialog; the dismiss listener enters the app
									// instead.
									handler.removeCallbacks(runnable);
									Utils.setContent(versionBean.data.content);
									activityWeakReference = new WeakReference<WelcomeActivity>(WelcomeActivity.this);
									WelcomeActivity activity = activityWeakReference.get();
									dialog = Utils.showDialog(activity, Constants.DIALOG_UPDATA_VERSION,
											new Utils.DialogButtonListener() {

												@Override
												public void onSelectData(String str) {
												}

												@Override
												public void onCancleClick() {
													boolean first = PreferencesUtil.getPreferences(
															"first_login_imageview", false,
															WelcomeActivity.this);
													dialog.dismiss();

												}

												@Override
												public void onEnsureClick() {
													downLoadApk(versionBean.data.downloadUrl);
												}

											});
									dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

										@Override
										public void onDismiss(DialogInterface dialog) {
											intoApp();
										}
									});
								}
							}

						}
					}
				}, VersionBean.class);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void downLoadApk(String downLoadUrl) {
		final DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(downLoadUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// Saved as update.apk in the public Download directory.
		request.setDestinationInExternalPublicDir("Download", "update.apk");
		request.setDescription("软件下载");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setMimeType("application/vnd.android.package-archive");
		// 设置为可被媒体扫描器找到
		request.allowScanningByMediaScanner();
		// 设置为可见和可管理
		request.setVisibleInDownloadsUi(true);
		final long refernece = dm.enqueue(request);

		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onReceive(Context context, Intent intent) {
				// Completion broadcasts for other downloads carry other ids and are ignored; -1 is
				// the fallback when the extra is absent.
				long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (refernece == myDwonloadID) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					Uri downloadFileUri = dm.getUriForDownloadedFile(refernece);
					install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
			}
		};
		// The receiver is registered on this activity and handles completion broadcasts from this
		// point on.
		registerReceiver(broadcastReceiver, filter);
	}

	public void FirstLogin() {
		Intent intent = new Intent(WelcomeActivity.this, FirstInstall.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses whatever dialog Utils currently holds, such as the update dialog, when the
		// splash is destroyed.
		Dialog dialog = Utils.getDialog();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean hasPermissionDismiss = false;
		if (100 == requestCode) {
			// Any single denied result closes the app; an empty result array, as when the request
			// is interrupted, counts as all granted and continues.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					hasPermissionDismiss = true;
				}
			}
			//如果有权限没有被允许
			if (hasPermissionDismiss) {
				ToastUtils.show(this, "没有权限，无法启动app");
				finish();
			} else {
				//全部权限通过，可以进行下一步操作。。。
				handler.postDelayed(runnable, SHOW_TIME);// 1.5秒后跳转至应用主界面
				checkVersion();

			}
		}
	}
}
