/*
 * Builds a new group from three typed fields and a chosen member list, then posts it to the server
 * and, on success, opens the new group's detail screen. The `list` field holds the chosen members,
 * and the grid adapter shows it. The two grid cells just after the members launch an add picker
 * (request 100) and a delete picker (request 200). onActivityResult replaces or prunes `list` from
 * their results and pushes it back to the adapter. initWidget must run before any click or result
 * handler, because it creates `list` and the adapter.
 */
package com.torleren.weijifen.apply.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.adapter.InitialAdapter;
import com.torleren.weijifen.apply.entity.InitialGroupBean;
import com.torleren.weijifen.apply.entity.UserBean;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.torleren.weijifen.util.Constants;

/**
 * @描述 初始化群
 */
public class InitialGroupActivity extends BaseActivity {
    private GridView gridView;
    /**
     * Members chosen for the new group. The add picker's result replaces it as a whole, and the
     * delete picker's result prunes it. It is also sent to the delete picker and joined into the
     * userids parameter.
     */
    private List<UserBean.Friend> list;
    private Button btn_sure, btn_cancel;
    private EditText et_group_name, et_group_bullet, et_group_payable;
    private InitialAdapter initialAdapter;
    private ImageView user_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_group);
        initHeader();
        initWidget();
    }

    @Override
    public void initHeader() {
        inittHeaderWidget();
        setTitle("建群");
        addIMGLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initWidget() {
        initialAdapter = new InitialAdapter(this);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_cancel.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridView);
        // Five columns, so the member cells and the two trailing action cells wrap in rows of
        // five.
        gridView.setNumColumns(5);
        btn_sure.setOnClickListener(this);
        et_group_bullet = (EditText) findViewById(R.id.et_group_bullet);
        et_group_name = (EditText) findViewById(R.id.et_group_name);
        et_group_payable = (EditText) findViewById(R.id.et_group_payable);
        list = new ArrayList<>();
        gridView.setAdapter(initialAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Both action positions are computed from list.size() at click time, so they move
                // as members change. With 3 members, position 4 opens the add picker and position
                // 5 opens the delete picker.
                if (position == list.size() + 2) {
                    // With no members there is nothing to delete, so only a toast is shown and no
                    // screen is started.
                    if (list.size() == 0) {
                        ToastUtils.show(InitialGroupActivity.this, "没有群成员可以删除");
                        return;
                    }
                    Intent intent = new Intent(InitialGroupActivity.this, DeleteFriendFromGroupActivity.class);
                    // The current members go to the delete screen under "group_member" so it can
                    // offer them for removal.
                    intent.putExtra("group_member", (Serializable) list);
                    // Request code 200 selects the pruning branch in onActivityResult.
                    startActivityForResult(intent, 200);
                }

                if (position == list.size() + 1) {//添加好友
                    // Request code 100 selects the branch in onActivityResult that replaces the
                    // whole list.
                    startActivityForResult(new Intent(InitialGroupActivity.this, AddFriendToGroupActivity.class), 100);
                }
            }
        });
    }

    @Override
    public void setWidgetState() {


    }


    @Override
    public void onClick(View v) {
        // Both buttons were given this activity as their listener in initWidget, so they are told
        // apart by view id.
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_sure:
                String str_group_name = et_group_name.getText().toString().trim();
                String str_group_ballet = et_group_bullet.getText().toString().trim();
                String str_group_payable = et_group_payable.getText().toString().trim();
                // The creator id comes from preferences, with an empty default. It is sent as
                // group_user_id and is not part of the blank check below.
                String id = PreferencesUtil.getPreferences("login_user_id", "", this);
                // All three fields must be non-empty after trimming, or nothing is sent.
                if (TextUtils.isEmpty(str_group_ballet) || TextUtils.isEmpty(str_group_name) || TextUtils.isEmpty(str_group_payable)) {
                    ToastUtils.show(this, "请正确填写信息");
                } else {
                    Map<String, String> map = new HashMap();
                    map.put("group_name", str_group_name);
                    map.put("group_bulletin", str_group_ballet);
                    map.put("group_payable", str_group_payable);
                    map.put("group_user_id", id);
                    // With no members chosen, "0" is sent as userids instead of an empty string.
                    if (list.size() < 1) {
                        map.put("userids", "0");
                    } else {
                        // Appends each friend id followed by a comma, then cuts off the last
                        // character. For ids "7" and "9", this builds "7,9," and sends "7,9".
                        String userids = "";
                        for (int i = 0; i < list.size(); i++) {
                            userids = userids + list.get(i).getFriendid() + ",";
                        }
                        userids = userids.substring(0, userids.length() - 1);
                        map.put("userids", userids);
                    }
                    // POSTs the form to BASE_URL + "/registGroup.do" and parses the reply as
                    // InitialGroupBean.
                    NetUtils.Post(InitialGroupActivity.this, Constants.BASE_URL + "/registGroup.do", map, new NetUtils.NetHandler<InitialGroupBean>() {
                        @Override
                        public void handleBean(InitialGroupBean initialGroupBean) {
                            // Only the code "2000" counts as success. Any other code shows a retry
                            // toast and leaves the form as it is.
                            if (initialGroupBean.getCode().equals("2000")) {
                                Intent intent = new Intent(InitialGroupActivity.this, GroupDetailsActivity.class);
                                intent.putExtra("group_name", initialGroupBean.getGroup().getGroup_name());
                                // The numeric ids are appended to "" so they travel as String
                                // extras.
                                intent.putExtra("group_id", initialGroupBean.getGroup().getGroup_id() + "");
                                intent.putExtra("group_user_name", initialGroupBean.getGroup().getGroup_username());
                                intent.putExtra("group_user_id", initialGroupBean.getGroup().getGroup_user_id() + "");
                                startActivity(intent);
                                // Finishing takes the form off the back stack, so back from the
                                // detail screen does not return to it.
                                finish();
                            } else {
                                ToastUtils.show(InitialGroupActivity.this, "请稍后重试");
                            }
                        }
                    }, InitialGroupBean.class);
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is taken as a confirmed pick. Any other result leaves `list`
        // unchanged.
        if (requestCode == 100 && resultCode == 2) {
            // The picker's list replaces the current one instead of being merged into it.
            list = (List<UserBean.Friend>) data.getSerializableExtra("userids");
            initialAdapter.setList(list);
        }

        if (requestCode == 200 && resultCode == 2) {
            // Entries sent back by the delete screen are matched to members by comparing friendid
            // strings with equals, and each match is removed from `list`.
            List<UserBean.Friend> ids = (List<UserBean.Friend>) data.getSerializableExtra("userids");
            for (int i = 0; i < ids.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getFriendid().equals(ids.get(i).getFriendid())) {
                        list.remove(j);
                    }
                }
            }
            // The adapter is given the pruned list so the grid and the action-cell positions
            // follow it.
            initialAdapter.setList(list);
        }
    }
}
