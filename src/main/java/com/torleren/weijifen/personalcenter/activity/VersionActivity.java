/*
 * On open, asks the server for the latest version and shows an update dialog when the server's
 * version code is higher than the installed one. Confirming queues the APK with the system
 * DownloadManager and registers a receiver for the download-complete broadcast. When that
 * broadcast carries the queued download id and the downloaded archive's package name equals this
 * app's, the package installer is launched on the file. The dialog is kept in a field so its
 * cancel callback can dismiss it.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.login.bean.VersionBean;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.Utils;

import java.util.HashMap;

public class VersionActivity extends BaseActivity {
	TextView tv_version_title;
	Button btn_version_yes_update, btn_version_no_update;
	private Dialog dialog;
	/**
	 * Passes every message on to the default Handler behaviour.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.version_activity);

		initHeader();

		initWidget();

		setWidgetState();
		// Runs once per creation, after the widgets exist.
		checkVersion();
	}

	@Override
	public void initHeader() {

		inittHeaderWidget();

		addIMGLeftListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setTitle("版本更新");

	}

	@Override
	public void initWidget() {
		tv_version_title = (TextView) findViewById(R.id.tv_version_title);
		btn_version_yes_update = (Button) findViewById(R.id.btn_version_yes_update);
		btn_version_no_update = (Button) findViewById(R.id.btn_version_no_update);
	}

	@Override
	public void setWidgetState() {
		btn_version_yes_update.setOnClickListener(this);
		btn_version_no_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	private void checkVersion() {
		// The version request sends an empty parameter map.
		NetUtils.Get(this, Constants.VERSION_UPDATE_URL, new HashMap<String, String>(), new NetUtils.NetHandler<VersionBean>() {
			@Override
			public void handleBean(final VersionBean versionBean) {
				// If the status isn't "ok", or the installed app is current, nothing is shown.
				if ("ok".equals(versionBean.status)) {
					int versionCode = Utils.getVersionCode(VersionActivity.this);
					// For example, installed 12 against server 13 shows the dialog; 13 against 13
					// does nothing.
					if (versionCode < versionBean.data.versionCode) {
						// The update notes are handed to Utils before the dialog is built.
						Utils.setContent(versionBean.data.content);

						dialog = Utils.showDialog(VersionActivity.this, Constants.DIALOG_UPDATA_VERSION, new Utils.DialogButtonListener() {

							@Override
							public void onEnsureClick() {
								downLoadApk(versionBean.data.downloadUrl);
							}

							@Override
							public void onCancleClick() {
								dialog.dismiss();
							}

							@Override
							public void onSelectData(String select) {

							}
						});
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {

							}
						});
					}
				}
			}
		}, VersionBean.class);
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void downLoadApk(String downLoadUrl){
		final DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(downLoadUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// The file is saved as "update.apk" in the public Download directory, so each update
		// writes to that same name.
		request.setDestinationInExternalPublicDir(
				"Download", "update.apk");
		request.setDescription("软件下载");
		// The notification stays visible during the download and after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setMimeType("application/vnd.android.package-archive");
		request.allowScanningByMediaScanner();
		request.setVisibleInDownloadsUi(true);
		// The id returned by enqueue is what the receiver matches against incoming broadcasts.
		final long refernece = dm.enqueue(request);
		IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
		BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onReceive(Context context, Intent intent) {
				// Defaults to -1 when the broadcast has no download id extra.
				long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// The broadcast fires for any completed download. The id check selects this one,
				// and isOwnPackage confirms the file is a package of this app before the installer
				// opens.
				if (refernece == myDwonloadID && isOwnPackage(dm, refernece)) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					Uri downloadFileUri = dm.getUriForDownloadedFile(refernece);
					install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
					// NEW_TASK lets the installer start as its own task.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
			}
		};
		// The receiver belongs to this activity's context and only hears broadcasts while
		// registered.
		registerReceiver(broadcastReceiver, filter);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean isOwnPackage(DownloadManager dm, long id) {
		// Looks up the single download row by its id.
		Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(id));
		if (cursor == null) {
			return false;
		}
		try {
			// A null or empty cursor counts as not ours.
			if (!cursor.moveToFirst()) {
				return false;
			}
			int index = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
			// A missing column or a null local URI both end in returning false.
			String localUri = index < 0 ? null : cursor.getString(index);
			String path = localUri == null ? null : Uri.parse(localUri).getPath();
			if (path == null) {
				return false;
			}
			// Reads the package info from the archive file without installing it. The result is
			// null if the file can't be parsed.
			PackageInfo archive = getPackageManager().getPackageArchiveInfo(path, 0);
			return archive != null && getPackageName().equals(archive.packageName);
		} finally {
			cursor.close();
		}
	}
}
