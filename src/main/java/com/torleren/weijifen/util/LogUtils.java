/*
 * Writes a message to the Android log at a level picked by a number from 1 (verbose) to 5 (error),
 * under either a fixed tag per level or a tag the caller gives.
 */
package com.torleren.weijifen.util;

import android.util.Log;

public class LogUtils {

    /**
     * Levels outside 1 to 5 match no case and log nothing. msg must be non-null because toString
     * is called on it. For example, level 3 goes to Log.i under "log.info".
     */
    public static <T> void Log(int logLevel, T msg)
    {
        switch (logLevel) {
            case 1: // 全部信息
                Log.v("log.verbose", msg.toString());
                break;
            case 2: // 详细信息
                Log.d("log.debug", msg.toString());
                break;
            case 3: // 过程信息
                Log.i("log.info", msg.toString());
                break;
            case 4: // 异常、未定义
                Log.w("log.warn", msg.toString());
                break;
            case 5: // 异常、未定义
                Log.e("log.error", msg.toString());
                break;
        }
    }

    /**
     * Uses the same level mapping as the two-argument form, but passes TAG straight to Log.
     */
    public static <T> void Log(int logLevel, String TAG, T msg)
    {
        switch (logLevel) {
            case 1: // 全部信息
                Log.v(TAG, msg.toString());
                break;
            case 2: // 详细信息
                Log.d(TAG, msg.toString());
                break;
            case 3: // 过程信息
                Log.i(TAG, msg.toString());
                break;
            case 4: // 异常、未定义
                Log.w(TAG, msg.toString());
                break;
            case 5: // 异常、未定义
                Log.e(TAG, msg.toString());
                break;
        }
    }

}
