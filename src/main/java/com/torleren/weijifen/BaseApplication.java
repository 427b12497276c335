/*
 * Process-wide setup and shared helpers. onCreate stores the instance and application context in
 * statics, starts the image loader and OkGo, points the download manager at the video folder and
 * registers a connectivity receiver. Later code reaches the app through getInstances() and
 * context, opens the database lazily through getDaoSession(), and gets storage folders from
 * getAppDir, which falls back to internal storage. The static folder helpers read context, so they
 * only work after onCreate has set it.
 */
package com.torleren.weijifen;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.lzy.okgo.OkGo;
import com.lzy.okserver.download.DownloadService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torleren.weijifen.greendao.DaoMaster;
import com.torleren.weijifen.greendao.DaoSession;
import com.torleren.weijifen.login.activity.LoginFirstActivity;
import com.torleren.weijifen.receiver.NetBroadcastReceiver;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.PreferencesUtil;

import java.io.File;

public class BaseApplication extends Application {

	private static final String DB_NAME = "weijifen.db";

	public static Context context;

	private static BaseApplication instances;

	private DaoSession daoSession;

	//普通图片
	public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	//圆角图片（头像、应用图标）
	public static DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();

	@Override
	public void onCreate() {
		super.onCreate();
		instances = this;
		// This must be assigned before getVideoDir() below, because getAppDir reads this static
		// field and would throw a NullPointerException without it.
		context = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		//广告视频下载到缓存视频目录
		OkGo.init(this);
		DownloadService.getDownloadManager().setTargetFolder(getVideoDir().getPath());
		//网络变化时提交离线完成的广告
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 an export flag can be passed; with RECEIVER_NOT_EXPORTED only the system
			// and this app can deliver to the receiver.
			registerReceiver(new NetBroadcastReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(new NetBroadcastReceiver(), filter);
		}
	}

	public static BaseApplication getInstances() {
		return instances;
	}

	/**
	 * Synchronized so that two threads calling at once can't each open the database. The first
	 * call opens a writable database, and DaoMaster.OpenHelper creates the tables when the file is
	 * new; later calls return the same session.
	 */
	public synchronized DaoSession getDaoSession() {
		if (daoSession == null) {
			DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this, DB_NAME);
			daoSession = new DaoMaster(helper.getWritableDb()).newSession();
		}
		return daoSession;
	}

	/**
	 * 服务器返回 621：用户信息异常，清除登录信息并重新登录（已退出时，同时发出的其余请求的 621 不再打开登录）
	 */
	public void getOUt() {
		if (PreferencesUtil.getPreferences("login_user_id", "", this).isEmpty()) {
			return;
		}
		PreferencesUtil.clear();
		Intent intent = new Intent(this, LoginFirstActivity.class);
		intent.putExtra(Constants.FROM, 4);
		// NEW_TASK is required here because the activity is started from the application context
		// rather than from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 图片目录（以 / 结尾）
	 */
	public static String getImgDir() {
		// The trailing separator lets callers append a file name directly.
		return getAppDir("image").getAbsolutePath() + File.separator;
	}

	/**
	 * 缓存视频目录
	 */
	public static File getVideoDir() {
		return getAppDir("video");
	}

	private static File getAppDir(String name) {
		// getExternalFilesDir returns null when shared storage is unavailable, and the app-private
		// internal folder is used then.
		File dir = context.getExternalFilesDir(name);
		if (dir == null) {
			dir = new File(context.getFilesDir(), name);
		}
		dir.mkdirs();
		return dir;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel; for example, 10dp at density
		// 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}
}
