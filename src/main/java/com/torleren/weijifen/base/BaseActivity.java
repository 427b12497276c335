/*
 * Provides a shared base for screens: a title bar whose views inittHeaderWidget looks up once,
 * then small helpers that show, hide, relabel or attach click handlers to them, plus helpers for a
 * progress dialog and a loading dialog. Header fields stay null until inittHeaderWidget runs, so a
 * subclass must set its content view and call it before any header helper, or that helper throws a
 * NullPointerException. Subclasses must also supply onClick, which is declared through
 * OnClickListener but not implemented here, and the three abstract setup hooks.
 */
package com.torleren.weijifen.base;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.weijifen.R;

//Activity基类
public abstract class BaseActivity extends FragmentActivity implements OnClickListener {

    private Button btn_advertis_all_select;
    private Button btn_advertis_all_delete;

    private TextView tv_main_title_textview;
    private TextView tv_main_title_left_return;
    protected TextView tv_main_title_setting;
    private ImageView iv_right_view;
    private Dialog dialog;
    public ImageView iv_left_view;
    private LinearLayout ll_left_layout;
    private ImageView iv_scan;
    public ImageView iv_left_search;
    private Dialog loadingDialog;

    //弹出一个带有文字和滚动条的圆形进度框
    protected void showProgressDialog() {
        // Each call builds a new Dialog and overwrites the field, so shows and closes must be
        // paired one to one: closeProgressDialog can only dismiss the most recent dialog.
        dialog = new Dialog(this,R.style.MyDialog);
        dialog.setContentView(R.layout.proessdialog);
        dialog.show();
    }

    /**
     * Ignores nonRoot and always passes true, so the task is sent to the back even when this
     * activity is not its root; with a false argument the framework would do nothing in that case.
     */
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(true);
    }

    //关闭加载圆形进度框
    protected void closeProgressDialog() {
        // Guards against closing before any show has created the dialog.
        if (null != dialog) {

            dialog.dismiss();

        }
    }

    public void inittHeaderWidget() {
        // Each lookup yields null when the current layout lacks that id, so only helpers whose
        // views exist in the layout may be called.
        tv_main_collect_title_setting = (TextView) findViewById(R.id.tv_main_collect_title_setting);
        tv_main_title_left_return = (TextView) findViewById(R.id.id_tv_back);
        tv_main_title_textview = (TextView) findViewById(R.id.tv_main_title_textview);
        tv_main_title_setting = (TextView) findViewById(R.id.tv_main_title_setting);

        iv_right_view = (ImageView) findViewById(R.id.iv_right_view);
        iv_popuwindow = (ImageView) findViewById(R.id.iv_popuwindow);
        iv_left_view = (ImageView) findViewById(R.id.iv_left_view);
        iv_left_search = (ImageView) findViewById(R.id.iv_left_search);

        ll_left_layout = (LinearLayout) findViewById(R.id.ll_left_layout);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        btn_advertis_all_select = (Button) findViewById(R.id.btn_advertis_all_select);
        btn_advertis_all_delete = (Button) findViewById(R.id.btn_advertis_all_delete);

    }

    /**
     * Protected, like tv_main_title_setting, so subclasses can use these two text views directly
     * once inittHeaderWidget has run.
     */
    protected TextView tv_main_collect_title_setting;

    public void addBtnLeftListener(OnClickListener listener) {
        tv_main_title_left_return.setVisibility(View.VISIBLE);
        tv_main_title_left_return.setOnClickListener(listener);
    }

    /**
     * Only attaches the listener; visibility stays as the layout or setTextRight left it.
     */
    public void addBtnRightListener(OnClickListener listener) {
        tv_main_title_setting.setOnClickListener(listener);
    }

    public void setTextLeft(String text) {
        tv_main_title_left_return.setVisibility(View.VISIBLE);
        tv_main_title_left_return.setText(text);
    }

    public void setLeftSearchVis() {
        iv_left_search.setVisibility(View.VISIBLE);
    }

    public void setLeftSearchGone() {
        iv_left_search.setVisibility(View.GONE);
    }

    public void setTextRight(String text) {
        tv_main_title_setting.setVisibility(View.VISIBLE);
        tv_main_title_setting.setText(text);
    }

    public void setImageLeft(int id) {
        iv_left_view.setVisibility(View.VISIBLE);
        iv_left_view.setImageResource(id);
    }

    /**
     * iv_popuwindow shares the right slot with iv_right_view. setPopuwindowRight, setSearchRight
     * and addIMGRightListener show one and hide the other, while setVisible and setImageRightSrc
     * show iv_right_view without touching this one.
     */
    private ImageView iv_popuwindow;

    public void setPopuwindowRight(OnClickListener listener) {
        iv_popuwindow.setVisibility(View.VISIBLE);
        iv_right_view.setVisibility(View.GONE);
        iv_popuwindow.setOnClickListener(listener);
    }

    public void setSearchRight() {
        iv_right_view.setVisibility(View.VISIBLE);
        iv_popuwindow.setVisibility(View.GONE);
    }

    public void setPoPuGone() {
        iv_popuwindow.setVisibility(View.GONE);
        iv_right_view.setVisibility(View.GONE);
    }

    public void setImageRightSrc(int id) {
        iv_right_view.setVisibility(View.VISIBLE);
        iv_right_view.setImageResource(id);
    }

    /**
     * Nothing in this class calls these hooks; each subclass decides when to run them.
     */
    public abstract void initHeader();

    // 初始化控件
    public abstract void initWidget();

    // 给控件设置外观等..
    public abstract void setWidgetState();

    public void addIvScanListener(OnClickListener listener) {
        iv_scan.setVisibility(View.VISIBLE);
        iv_scan.setOnClickListener(listener);

    }

    /**
     * 右侧按钮
     *
     * @param listener
     */
    public void addIMGRightListener(OnClickListener listener) {
        iv_right_view.setVisibility(View.VISIBLE);
        iv_popuwindow.setVisibility(View.GONE);

        // One listener serves both the right image and the left search icon, so its onClick must
        // check the view id if they should act differently.
        iv_right_view.setOnClickListener(listener);
        iv_left_search.setOnClickListener(listener);
    }

    public void addIMGLeftListener(OnClickListener listener) {
        iv_left_view.setVisibility(View.VISIBLE);
        // The listener goes on ll_left_layout, not on iv_left_view, so taps anywhere in that
        // layout reach it.
        ll_left_layout.setOnClickListener(listener);

    }

    public void setVisible() {
        iv_right_view.setVisibility(View.VISIBLE);
    }

    public void setRightGone() {
        iv_right_view.setVisibility(View.GONE);
        iv_popuwindow.setVisibility(View.GONE);
    }

    public void setTextRightGone() {
        tv_main_title_setting.setVisibility(View.GONE);
        tv_main_collect_title_setting.setVisibility(View.GONE);
    }

    /**
     * Swaps the right text slot to the collect view; setRightTextviewVisi swaps it back.
     */
    public void setTextRightGoneSecond() {
        tv_main_title_setting.setVisibility(View.GONE);
        tv_main_collect_title_setting.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the right image and both right text views; iv_popuwindow keeps its visibility.
     */
    public void setRightViewVisible() {
        iv_right_view.setVisibility(View.GONE);
        tv_main_title_setting.setVisibility(View.GONE);
        tv_main_collect_title_setting.setVisibility(View.GONE);
    }

    public void setTitle(String text) {
        tv_main_title_textview.setText(text);
    }

    public void setLeftGone() {
        iv_left_view.setVisibility(View.GONE);
    }

    public void setRightTextviewVisi() {
        tv_main_title_setting.setVisibility(View.VISIBLE);
        tv_main_collect_title_setting.setVisibility(View.GONE);
    }

    /**
     * The buttons only get listeners here; their visibility is left to the layout or the caller.
     */
    public void setButtomDeleteVisible(String str,OnClickListener seletelistener, OnClickListener deletelistener) {


        tv_main_title_setting.setVisibility(View.VISIBLE);
        tv_main_title_setting.setText(str);

        btn_advertis_all_select.setOnClickListener(seletelistener);
        btn_advertis_all_delete.setOnClickListener(deletelistener);
    }

    public String getRightText() {
        return tv_main_title_setting.getText().toString();
    }

    public void setRightText(String text) {
        tv_main_title_setting.setVisibility(View.VISIBLE);
        tv_main_title_setting.setText(text);
    }


    public void showLoading() {
        // As with showProgressDialog, each call replaces the stored dialog, so pair it with one
        // closeLoading.
        loadingDialog = new Dialog(this, R.style.MyLodingDialog);
        // A BitmapDrawable with no bitmap draws nothing, so the window's default background is
        // removed and only the loading layout shows.
        loadingDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        loadingDialog.setContentView(R.layout.loding_dialog_view);
        loadingDialog.show();
    }

    public void closeLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
