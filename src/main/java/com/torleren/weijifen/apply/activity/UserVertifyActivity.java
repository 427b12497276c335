/*
 * Shows one pending friend request and lets the user accept or reject it. On creation it reads the
 * "news_id" extra and fetches the request record with a GET. When the reply has code "2000" and at
 * least one entry, it fills the views from the first entry and stores its two user ids. Each
 * button posts those ids to the same invitation endpoint with status "OK" or "NO", shows the
 * server's message and closes. The ids are filled only by the fetch callback, so the fetch must
 * return before a button's request carries them.
 */
package com.torleren.weijifen.apply.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.entity.DissmissBean;
import com.torleren.weijifen.apply.entity.FriendRequestBean;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import com.torleren.weijifen.util.Constants;

public class UserVertifyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView headImg;
    private TextView name;
    private TextView number;
    private TextView address;
    private TextView sign;
    private Button button_delete_friend;
    private TextView from;
    private Button button_add_friend;
    private LinearLayout share_linear;
    private String nameStr;
    /**
     * Both ids are copied from the first fetched entry in setData and stay null until that
     * callback runs.
     */
    private String friendid;
    private String userid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initWidget, because every findViewById there looks up
        // views in it.
        setContentView(R.layout.activity_friends_vertify);
        initHeader();
        initWidget();
    }

    @Override
    public void initHeader() {
        inittHeaderWidget();
        setTitle("好友验证");
        addIMGLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initWidget() {
        // The spinner is closed only in the fetch callback, once a reply is handed to handleBean.
        showLoading();
        Intent intent = getIntent();
        String id = intent.getStringExtra("news_id");
        // The request is issued before the views below are looked up, and setData writes to them,
        // so they must be assigned by the time the callback runs.
        getData(id);
        headImg = (ImageView) findViewById(R.id.imageview_center_head);
        name = (TextView) findViewById(R.id.textview_detail_name);
        number = (TextView) findViewById(R.id.textview_detail_number);
        address = (TextView) findViewById(R.id.textview_detail_address);
        sign = (TextView) findViewById(R.id.textview_detail_desc);
        from = (TextView) findViewById(R.id.textview_detail_from);
        button_delete_friend = (Button) findViewById(R.id.button_delete_friend);
        button_add_friend = (Button) findViewById(R.id.button_add_friend);
        button_delete_friend.setOnClickListener(this);
        button_add_friend.setOnClickListener(this);
        share_linear = (LinearLayout) findViewById(R.id.share_linear);
        share_linear.setVisibility(View.GONE);
        findViewById(R.id.button_delete_friend).setOnClickListener(this);
    }

    private void getData(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        NetUtils.Get(this, Constants.BASE_URL + "/visit/selectInfoOne.do", map, new NetUtils.NetHandler<FriendRequestBean>() {
            @Override
            public void handleBean(FriendRequestBean friendRequestBean) {
                closeLoading();
                // "2000" is the success code. The size check guards the get(0) calls in setData: a
                // successful reply with an empty list closes the spinner and leaves the views
                // blank.
                if (friendRequestBean != null && "2000".equals(friendRequestBean.getCode())) {
                    if (friendRequestBean != null && friendRequestBean.getFriendInfo().size() > 0) {
                        setData(friendRequestBean);
                    }
                }
            }
        }, FriendRequestBean.class);
    }

    @Override
    public void setWidgetState() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_delete_friend:
                Map<String, String> DeleteMap = new HashMap<>();
                // The roles are swapped relative to the fetched record: the record's added_user_id
                // goes in as user_id, and its user_id as added_user_id.
                DeleteMap.put("user_id", friendid);
                DeleteMap.put("added_user_id", userid);
                // "NO" marks a rejection; the accept branch below sends the same fields with "OK".
                DeleteMap.put("status", "NO");
                NetUtils.Post(this, Constants.BASE_URL + "/visit/userInvitation.do", DeleteMap, new NetUtils.NetHandler<DissmissBean>() {
                    @Override
                    public void handleBean(DissmissBean result) {
                        // The screen closes after any reply that reaches the handler, whatever its
                        // message says.
                        ToastUtils.show(UserVertifyActivity.this, result.getMsg());
                        finish();
                    }
                }, DissmissBean.class);
                break;
            case R.id.button_add_friend:
                Map<String, String> AddMap = new HashMap<>();
                AddMap.put("user_id", friendid);
                AddMap.put("added_user_id", userid);
                AddMap.put("status", "OK");
                NetUtils.Post(this, Constants.BASE_URL + "/visit/userInvitation.do", AddMap, new NetUtils.NetHandler<DissmissBean>() {
                    @Override
                    public void handleBean(DissmissBean result) {
                        ToastUtils.show(UserVertifyActivity.this, result.getMsg());
                        finish();

                    }
                }, DissmissBean.class);
                break;
        }

    }

    private void setData(FriendRequestBean friendRequestBean) {
        // Only the first entry is read; any further entries are ignored.
        userid = friendRequestBean.getFriendInfo().get(0).getUser_id();
        nameStr = friendRequestBean.getFriendInfo().get(0).getUser_name();
        friendid = friendRequestBean.getFriendInfo().get(0).getAdded_user_id();
        // The head image is always the bundled placeholder, and the address and sign views are
        // never filled here.
        headImg.setImageDrawable(getResources().getDrawable(R.mipmap.login_head_photo));
        name.setText(friendRequestBean.getFriendInfo().get(0).getUser_name());
        number.setText(friendRequestBean.getFriendInfo().get(0).getTel_num());
        from.setText(friendRequestBean.getFriendInfo().get(0).getRequest_info());
    }
}
