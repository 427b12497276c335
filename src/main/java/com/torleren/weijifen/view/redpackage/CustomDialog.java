/*
 * Builds a dialog with the given theme whose whole content is the view passed in, set once at
 * construction.
 */
package com.torleren.weijifen.view.redpackage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 以给定的 View 为内容、给定主题的对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View layout, int style) {
        super(context, style);
        setContentView(layout);
    }
}
