/*
 * Shows every member of one group in a grid, using the group_id and group_user_id passed by the
 * launching intent. getData fetches the members, puts the owner from group1 at index 0, gives the
 * list to the adapter, sets the title count, and stores the response in moreMemberBean. The
 * adapter's click callback reads that field to build the list of ordinary members for the delete
 * screen. Clicks that come before the response has been handled return without doing anything.
 */
package com.torleren.weijifen.apply.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.adapter.MoreMemberAdapter;
import com.torleren.weijifen.apply.entity.MoreMemberBean;
import com.torleren.weijifen.apply.entity.UserBean;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.util.NetUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.torleren.weijifen.util.Constants;

/**
 * 描述 群详情中查看更多群成员
 */
public class MoreMemberActivity extends BaseActivity {
    private GridView gridView;
    private MoreMemberAdapter moreMemberAdapter;
    private String group_id;
    private String group_user_id;
    /**
     * Null until getData's handler has run. It is shared between that handler and the adapter's
     * click callback.
     */
    private MoreMemberBean moreMemberBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_member);
        // Both ids must be read before initWidget, because the adapter receives them when it is
        // built.
        group_id = getIntent().getStringExtra("group_id");
        group_user_id = getIntent().getStringExtra("group_user_id");
        initHeader();
        initWidget();
        getData();
    }

    @Override
    public void initHeader() {
        inittHeaderWidget();
        addIMGLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initWidget() {
        gridView = (GridView) findViewById(R.id.gridView);
        moreMemberAdapter = new MoreMemberAdapter(this, group_user_id, group_id);
        gridView.setAdapter(moreMemberAdapter);
        moreMemberAdapter.setOnClickListener(new MoreMemberAdapter.OnClickListener() {
            @Override
            public void listener(int posiiton) {
                if (moreMemberBean == null) return; // the members have not loaded
                Intent intent = new Intent(MoreMemberActivity.this, DeleteFriendFromGroupActivity.class);
                // "from" tells the delete screen it was opened from the group detail, and group_id
                // is added below.
                intent.putExtra("from", "from_group_detail");
                List<UserBean.Friend> list = new ArrayList<>();
                // 第 0 项是群主，从 1 开始只收集普通成员
                for (int i = 1; i < moreMemberBean.getGroup().size(); i++) {
                    // Each member is copied into a UserBean.Friend with its userId turned into a
                    // string, the same type the group-creation screen sends. An owner plus 3
                    // members gives a list of 3.
                    UserBean.Friend friend = new UserBean.Friend();
                    friend.name = moreMemberBean.getGroup().get(i).getName();
                    friend.friendid = String.valueOf(moreMemberBean.getGroup().get(i).getUserId());
                    friend.image_url = moreMemberBean.getGroup().get(i).getImageUrl();
                    list.add(friend);
                }
                intent.putExtra("group_member", (Serializable) list);
                intent.putExtra("group_id", group_id);
                startActivity(intent);
            }
        });


    }


    private void showAlert(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back or an outside touch does not close the dialog; only its buttons
        // do.
        builder.setCancelable(false);
        builder.setTitle("删除群成员");
        builder.setMessage("确定将群成员" + position + "移除本群吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("算了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.create().show();
    }


    @Override
    public void setWidgetState() {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 获取网络数据
     */
    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("group_id", group_id);
        // GETs BASE_URL + "/selectGroupUsers.do" for group_id and parses the reply as
        // MoreMemberBean.
        NetUtils.Get(MoreMemberActivity.this, Constants.BASE_URL + "/selectGroupUsers.do", map, new NetUtils.NetHandler<MoreMemberBean>() {
            @Override
            public void handleBean(MoreMemberBean bean) {

                // 把群主插到成员列表首位
                MoreMemberBean.GroupBean group1Bean = new MoreMemberBean.GroupBean();
                // Only the first entry of group1 is used. Its image, id and name are copied into a
                // GroupBean so it fits the type of the member list.
                group1Bean.setImageUrl(bean.getGroup1().get(0).getImageUrl());
                group1Bean.setUserId(bean.getGroup1().get(0).getUserId());
                group1Bean.setName(bean.getGroup1().get(0).getName());
                bean.getGroup().add(0, group1Bean);

                moreMemberAdapter.setList(bean.getGroup());
                // The count includes the inserted owner, so 4 ordinary members give the title
                // "群成员(5)".
                setTitle("群成员(" + bean.getGroup().size() + ")");
                // The bean is stored only after the owner has been inserted, so the click callback
                // always finds the owner at index 0 and skips it.
                moreMemberBean = bean;
            }
        }, MoreMemberBean.class);
    }

}
