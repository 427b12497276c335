package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Weibo SDK's UIUtils helper: a plain stand-in written for this project.
 */
public class UIUtils {

    /** Shows a toast; duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
