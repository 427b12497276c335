/*
 * Shows a friend's profile from values passed as Intent extras and offers three actions: going
 * back, deleting the friend, or sharing. onCreate fills the header first and then the profile
 * views. initView keeps the name and id in fields because the delete dialog and the share result
 * read them later. Deleting goes through a confirmation dialog that, on confirm, sends a GET
 * request and closes the screen only when the server answers "ok". Sharing makes no network call;
 * it returns the friend id and a share marker to the calling activity through setResult.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.R;
import com.torleren.weijifen.shop.entity.AppDetailBean;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;
import com.torleren.weijifen.util.Constants;

/**
 * 好友详情
 */
public class UserDetailActivity extends Activity implements View.OnClickListener{

    /**
     * Display name kept for the delete confirmation text.
     */
    private String nameStr;
    /**
     * Friend id from the "FRIEND_ID" extra, used as the visible number, the delete request
     * parameter and the share result.
     */
    private String friendid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        initHead();
        initView();
    }

    private void initView() {
        Intent mintent=getIntent();
        String head=mintent.getStringExtra("FRIEND_HEAD");
        nameStr= mintent.getStringExtra("FRIEND_NAME");
        String singStr=mintent.getStringExtra("FRIEND_SIGN");
        String areaStr=mintent.getStringExtra("FRIEND_AREA");
        friendid=mintent.getStringExtra("FRIEND_ID");
        ImageView headImg= (ImageView) findViewById(R.id.imageview_center_head);
        TextView name= (TextView) findViewById(R.id.textview_detail_name);
        TextView number= (TextView) findViewById(R.id.textview_detail_number);
        TextView address= (TextView) findViewById(R.id.textview_detail_address);
        TextView sign= (TextView) findViewById(R.id.textview_detail_desc);
        TextView from= (TextView) findViewById(R.id.textview_detail_from);
        findViewById(R.id.textview_detail_share).setOnClickListener(this);
        // When no head URL was passed, the avatar load is skipped and the layout's default image
        // stays.
        if (head!=null){
            ImageLoader.getInstance().displayImage(
                    head, headImg,		// imageView对象
                    BaseApplication.imageOptions);
        }
        name.setText(nameStr);
        number.setText(friendid);
        address.setText(areaStr);
        sign.setText(singStr);
        // The source label is fixed text, not an extra.
        from.setText("朋友推荐");
        findViewById(R.id.button_delete_friend).setOnClickListener(this);
    }

    private void initHead() {

        ((TextView)findViewById(R.id.tv_main_title_textview)).setText("好友详情");
        View view=findViewById(R.id.iv_left_view);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener in initHead and initView is dispatched by its
        // id here.
        switch (v.getId()){
            case R.id.iv_left_view:
                finish();
                break;
            case R.id.button_delete_friend:
                setDelteDialog();

                break;
            case R.id.textview_detail_share:
               // The caller receives RESULT_OK with "friendid" and "FROM" extras, so it only sees
               // them if it started this screen for a result.
               Intent mIntent=new Intent();
                mIntent.putExtra("friendid",friendid);
                mIntent.putExtra("FROM",Constants.SHARE_FRIEND);
                setResult(RESULT_OK,mIntent);
                finish();
                break;
        }
    }

    /**
     * 删除好友
     */
    private void deleteFriend(){
        // Starts from the common request parameters built by NetUtils and adds the id to delete.
        Map<String ,String> params=NetUtils.constructeParams(this);
        params.put("deleteId",friendid);
        NetUtils.Get(this,Constants.BASE_URL + "/visit/deletefriend.do",params, new NetUtils.NetHandler<AppDetailBean>() {
            @Override
            public void handleBean(AppDetailBean appDetailBean) {
                // Putting the literal first means a null status counts as failure instead of
                // throwing. Only "ok" closes the screen.
                if ("ok".equals(appDetailBean.status)){
                    ToastUtils.show(UserDetailActivity.this,"删除好友成功！");
                    finish();
                }else {
                    ToastUtils.show(UserDetailActivity.this,"操作失败请重试！");
                }
            }
        },AppDetailBean.class);

    }

    public void setDelteDialog() {
        // The screen width in pixels is used to size the dialog body.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
        dialog.setContentView(dialogView);
        TextView dialog_text = (TextView) dialog.findViewById(R.id.dialog_text);
        // The prompt embeds the stored name and id, so initView must have run before this dialog
        // is built.
        dialog_text.setText("你确定要删除好友["+nameStr+"](小毛驴号"+friendid+")?");
        Button dialog_sure_button = (Button) dialogView.findViewById(R.id.dialog_sure_button);
        Button dialog_cancle_button = (Button) dialogView.findViewById(R.id.dialog_cancle_button);
        LinearLayout linear_id = (LinearLayout) dialogView.findViewById(R.id.linear_id);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear_id.getLayoutParams();
        // Integer division happens before the multiply. For a 1080-pixel width, 1080 / 6 = 180 and
        // 180 * 5 = 900 pixels. For widths not divisible by 6, the remainder is dropped first.
        params.width = width / 6 * 5;
        linear_id.setLayoutParams(params);

        dialog_sure_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is only started here, and the dialog closes right away. The outcome
                // arrives later through the handler in deleteFriend.
                deleteFriend();
                dialog.dismiss();
            }
        });
        dialog_cancle_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
