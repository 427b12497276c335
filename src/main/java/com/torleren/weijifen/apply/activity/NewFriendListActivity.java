/*
 * Shows two notice lists for the logged-in user: group messages and friend requests. initWidget
 * creates the list fields, adapters and header views, then starts one GET request for each list.
 * Each handler stores its result, fills its adapter, shows its ListView, adds a header, and sizes
 * the ListView to its content with setListViewHeightBasedOnChildren. A non-"2000" code or an empty
 * result hides that ListView instead. tv_hint is hidden by whichever handler gets data. Item
 * clicks read invitList or friendList by position to open group details or friend verification.
 */
package com.torleren.weijifen.apply.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.adapter.GroupApplyAdapter;
import com.torleren.weijifen.apply.adapter.NewFriendAdapter;
import com.torleren.weijifen.apply.adapter.NewFriendsAdapter;
import com.torleren.weijifen.apply.entity.FriendApllyBean;
import com.torleren.weijifen.apply.entity.GroupMsgBean;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.util.DisplayUtil;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.torleren.weijifen.util.Constants;

/**
 * 描述 好友邀请通知
 */
public class NewFriendListActivity extends BaseActivity {
    private ListView friend_invite_list, group_invite_list;
    private NewFriendAdapter adapter;
    private NewFriendsAdapter newFriendsAdapter;
    private TextView tv_hint;
    private View head_init_group, head_friend_list;
    /**
     * The logged-in user's id from preferences, with an empty default. Both requests send it.
     */
    private String id;

    /**
     * invitList starts empty and is replaced by the group-message handler. The group click
     * callback indexes into it.
     */
    private List<GroupMsgBean.GroupBean> invitList, applyList;
    /**
     * Replaced by the friend-request handler and read by the friend click callback.
     */
    private List<FriendApllyBean.FriendInfoBean> friendList;
    private GroupApplyAdapter groupApplyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_list);
        initHeader();
        initWidget();
    }

    @Override
    public void initHeader() {
        inittHeaderWidget();
        setTitle("仙女矿泉水友");
        addIMGLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initWidget() {
        friendList = new ArrayList<>();
        invitList = new ArrayList<>();
        applyList = new ArrayList<>();
        id = PreferencesUtil.getPreferences("login_user_id", "", this);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        group_invite_list = (ListView) findViewById(R.id.group_invite_list);
        friend_invite_list = (ListView) findViewById(R.id.friend_invite_list);
        // Both headers are inflated without a parent and are attached only when their list gets
        // data.
        head_init_group = LayoutInflater.from(this).inflate(R.layout.head_init_group, null);
        head_friend_list = LayoutInflater.from(this).inflate(R.layout.head_friend_list, null);
        ((TextView) head_init_group.findViewById(R.id.tv_hint)).setText("群消息");
        ((TextView) head_init_group.findViewById(R.id.tv_hint)).setTextSize(16);
        adapter = new NewFriendAdapter(this);
        newFriendsAdapter = new NewFriendsAdapter(this);
        groupApplyAdapter = new GroupApplyAdapter(this);
        // Both requests are started here, before the adapters are attached to their ListViews
        // below.
        initData();
        initFriendData();
        friend_invite_list.setAdapter(newFriendsAdapter);
        group_invite_list.setAdapter(adapter);
        adapter.setOnItemListener(new NewFriendsAdapter.OnClickListener() {
            @Override
            public void listener(int posiiton) {

                // A message whose user_id equals its receive field goes to GroupDetailsActivity
                // under "from_Info_invit". Any other message goes under "from_Info_apply".
                if (invitList.get(posiiton).getUser_id().equals(invitList.get(posiiton).getReceive())) {
                    Intent intent = new Intent(NewFriendListActivity.this, GroupDetailsActivity.class);
                    intent.putExtra("from_Info_invit", invitList.get(posiiton));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(NewFriendListActivity.this, GroupDetailsActivity.class);
                    intent.putExtra("from_Info_apply", invitList.get(posiiton));
                    startActivity(intent);
                }
            }
        });
        newFriendsAdapter.setOnItemListener(new NewFriendsAdapter.OnClickListener() {
            @Override
            public void listener(int posiiton) {
                Intent intent = new Intent(NewFriendListActivity.this, UserVertifyActivity.class);
                // Passes the request's id as "news_id" and closes this list.
                intent.putExtra("news_id", friendList.get(posiiton).getId());
                startActivity(intent);
                finish();
            }
        });


    }

    /**
     * 获取数据
     */
    private void initData() {
        Map<String, String> map = new HashMap();
        map.put("user_id", id);
        // GETs BASE_URL + "/selectInfoAll.do" with user_id and parses the reply as GroupMsgBean.
        NetUtils.Get(NewFriendListActivity.this, Constants.BASE_URL + "/selectInfoAll.do", map, new NetUtils.NetHandler<GroupMsgBean>() {
            @Override
            public void handleBean(GroupMsgBean groupMsgBean) {

                // Needs both the code "2000" and at least one message. Otherwise only this
                // ListView is hidden, and tv_hint stays visible unless the friend-request handler
                // hides it.
                if (groupMsgBean.getCode().equals("2000") && groupMsgBean.getGroup().size() > 0) {
                    invitList = groupMsgBean.getGroup();
                    group_invite_list.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    adapter.setList(groupMsgBean.getGroup());
                    group_invite_list.addHeaderView(head_init_group);
                    // Resizing comes after the data and header are set, so the measured height
                    // covers every row.
                    setListViewHeightBasedOnChildren(group_invite_list);
                } else {
                    group_invite_list.setVisibility(View.GONE);
                }
            }
        }, GroupMsgBean.class);
    }

    private void initFriendData() {
        Map<String, String> map = new HashMap();
        // This endpoint takes the user id under the key "userid", not "user_id".
        map.put("userid", id);
        NetUtils.Get(NewFriendListActivity.this, Constants.BASE_URL + "/visit/selectFriendInfo.do", map, new NetUtils.NetHandler<FriendApllyBean>() {
            @Override
            public void handleBean(FriendApllyBean friendApllyBean) {

                // Same rule as the group list: code "2000" and a non-empty friendInfo, or this
                // ListView is hidden.
                if (friendApllyBean.getCode().equals("2000") && friendApllyBean.getFriendInfo().size() > 0) {
                    friendList = friendApllyBean.getFriendInfo();
                    tv_hint.setVisibility(View.GONE);
                    friend_invite_list.setVisibility(View.VISIBLE);
                    newFriendsAdapter.setList(friendApllyBean.getFriendInfo());
                    friend_invite_list.addHeaderView(head_friend_list);
                    setListViewHeightBasedOnChildren(friend_invite_list);
                } else {
                    friend_invite_list.setVisibility(View.GONE);
                }
            }
        }, FriendApllyBean.class);
    }

    @Override
    public void setWidgetState() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Measures every row the adapter returns at the full screen width and adds up their heights
     * plus the dividers between them. It then sets that as the ListView's fixed height, so all
     * rows are laid out at once. For 3 rows of 120 px with a 2 px divider, the height is 360 + 2 ×
     * 2 = 364.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Once a header has been added, ListView.getAdapter returns a wrapping adapter whose count
        // includes the header. The header is therefore measured too.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as the reused view makes the adapter build a fresh row for each
            // measurement.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenWidth(listView.getContext()), View.MeasureSpec.EXACTLY);
            // UNSPECIFIED mode lets the row take its natural height; the size packed into this
            // spec is not used as a limit.
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
            listItem.measure(widthMeasureSpec, heightMeasureSpec);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height最后得到分隔符的总高度 + 子项的总高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
