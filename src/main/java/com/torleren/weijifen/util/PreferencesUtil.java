/*
 * Static getters and setters over one private preferences file, always reached through the
 * application context, with clear to wipe the file.
 */
package com.torleren.weijifen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torleren.weijifen.BaseApplication;

/**
 * 本地配置（登录信息等），全部保存在应用的同一个 SharedPreferences 文件中（与传入的界面无关，
 * 界面已关闭时的网络回调也能读写）
 */
public class PreferencesUtil {

	private static final String PREFERENCES_NAME = "weijifen_preferences";

	private static SharedPreferences getSharedPreferences(Context context) {
		// The context argument is ignored; BaseApplication.context must already be set before any
		// call.
		return BaseApplication.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static String getPreferences(String key, String defValue, Context context) {
		return getSharedPreferences(context).getString(key, defValue);
	}

	public static boolean getPreferences(String key, boolean defValue, Context context) {
		return getSharedPreferences(context).getBoolean(key, defValue);
	}

	/**
	 * Returns a boxed Integer, but the value is never null because the default is returned for a
	 * missing key.
	 */
	public static Integer getPreferences(String key, int defValue, Context context) {
		return getSharedPreferences(context).getInt(key, defValue);
	}

	public static void putPreferences(String key, String value, Context context) {
		// apply updates the in-memory values at once and writes the file in the background, so a
		// read right after sees the new value.
		getSharedPreferences(context).edit().putString(key, value).apply();
	}

	public static void putPreferences(String key, boolean value, Context context) {
		getSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * 清除全部配置（退出登录）
	 */
	public static void clear() {
		getSharedPreferences(BaseApplication.context).edit().clear().apply();
	}
}
