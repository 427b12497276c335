/*
 * Gives fragments the same progress and loading dialog helpers as the activity base, built on the
 * hosting activity, plus the same three abstract setup hooks that nothing here calls. Each show
 * call replaces the stored dialog, so shows and closes should be paired one to one.
 */
package com.torleren.weijifen.base;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;

import com.torleren.weijifen.R;

//Fragment基类
public abstract class BaseFragment extends Fragment {
    private Dialog dialog;
    private Dialog loadingDialog;

    protected void showProgressDialog() {
        // getActivity() is null while the fragment is not attached, so these dialogs can only be
        // built while it is attached.
        dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(R.layout.proessdialog);
        dialog.show();
    }

    protected void closeProgressDialog() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public void showLoading() {
        loadingDialog = new Dialog(getActivity(), R.style.MyLodingDialog);
        loadingDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        loadingDialog.setContentView(R.layout.loding_dialog_view);
        loadingDialog.show();
    }

    public void closeLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public abstract void initHeader();

    // 初始化控件
    public abstract void initWidget();

    // 给控件设置外观等..
    public abstract void setWidgetState();
}
