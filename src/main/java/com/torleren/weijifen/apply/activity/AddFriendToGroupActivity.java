/*
 * Lets the user pick friends for a group from a list sorted by initial letter. A GET request loads
 * the friend list; when it arrives, each friend is tagged with the upper-case first letter of its
 * pinyin or "#", the list is sorted, and a new EidtUserAdapter replaces the empty placeholder. The
 * SideBar jumps the list to the first friend under a touched letter. On confirm, the "from" extra
 * picks the branch: "from_group_detail" posts the checked friends' ids with group_id and closes on
 * code "2000", and any other value returns the checked list to the caller with result code 2.
 */
package com.torleren.weijifen.apply.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.adapter.EidtUserAdapter;
import com.torleren.weijifen.apply.entity.DissmissBean;
import com.torleren.weijifen.apply.entity.UserBean;
import com.torleren.weijifen.util.CharacterParser;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PinyinComparator;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.view.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.torleren.weijifen.util.Constants;

/**添加好友到群组
 * */
public class AddFriendToGroupActivity extends Activity  {

    /**
     * from decides what the confirm button does; group_id is only sent in the "from_group_detail"
     * branch.
     */
    private String from,group_id;

    private TextView tv_cancel_add;
    private TextView tv_confirm_add;
    private ListView userList;
    private SideBar sideBar;

    /**
     * Stays null until the list request answers with status "ok" and a non-null list, and
     * fillFriendList skips all work while it is null.
     */
    private List<UserBean.Friend> users;
    /**
     * If the user confirms or touches the SideBar before the data arrives, this empty adapter
     * answers, so an empty checked list is posted or returned.
     */
    private EidtUserAdapter adapter = new EidtUserAdapter(this, new ArrayList<UserBean.Friend>()); // 列表加载前为空
    private CharacterParser characterParser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_to_group);

        from = getIntent().getStringExtra("from");
        group_id = getIntent().getStringExtra("group_id"); //从详情界面进入，所携的群组id
        initWidget();
    }

    private void initWidget() {
        tv_cancel_add = (TextView) findViewById(R.id.tv_cancel_add);
        tv_confirm_add = (TextView) findViewById(R.id.tv_confirm_add);
        tv_cancel_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_confirm_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check means a screen started without a "from" extra takes the else
                // branch and returns its result to the caller.
                if (from != null && from.equals("from_group_detail")){
                    List<UserBean.Friend> checkedList = adapter.getCheckedList(); // ids
                    // 从详情进入 向服务器 发送数据，拉人
                    Map<String, String> params = new HashMap<>();
                    params.put("interest","");
                    params.put("group_id",group_id);
                    // Each id is followed by a comma, so friends with ids 3 and 7 give "3,7,",
                    // trailing comma included.
                    String userids = "";
                    for (UserBean.Friend friend : checkedList) {
                        userids = userids + friend.getFriendid() + ",";
                    }
                    params.put("userids", userids);
                    NetUtils.Post(AddFriendToGroupActivity.this, Constants.server("http://203.0.113.1:9102/LvScore_Service//getuserifon.do"), params, new NetUtils.NetHandler<DissmissBean>() {
                        @Override
                        public void handleBean(DissmissBean result) {
                            ToastUtils.show(AddFriendToGroupActivity.this, result.getMsg());
                            // Only code "2000" closes the screen; any other code shows the server
                            // message and keeps the screen open so the user can retry.
                            if (result.getCode().equals("2000")) {
                                finish();
                            }
                        }
                    },DissmissBean.class);
                }else {
                    // 向 外部调用者 返回 结果集
                    List<UserBean.Friend> checkedList = adapter.getCheckedList();
                    Intent intent=new Intent();
                    // The caller must read the checked friends under the key "userids" and check
                    // for result code 2.
                    intent.putExtra("userids", (Serializable) checkedList);
                    setResult(2, intent);
                    finish();
                }
            }
        });
        // listview设置
        userList = (ListView) findViewById(R.id.listview);
        // 网络访问列表数据，在数据获取完 会调用 自定义查询列表的网络框架 回调接口，回调中 再设置adapter 的数据
        getFriendList();
        // If the request has not answered yet, users is still null and this call does nothing; the
        // request callback calls fillFriendList again once the list arrives.
        fillFriendList(); // 根据 请求下来的users，填充 adapter

        // 字母索引栏 设置
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // position is -1 when no friend is filed under the touched letter, and the list
                // then stays where it is.
                if (position != -1) {
                    userList.setSelection(position);
                }

            }
        });
    }

    private void getFriendList() {
        Map<String, String> params = NetUtils.constructeParams(AddFriendToGroupActivity.this);
        NetUtils.Get(AddFriendToGroupActivity.this, Constants.server("http://203.0.113.1:9102/LvScore_Service//visit/friendsListManager.do"), params, new NetUtils.NetHandler<UserBean>() {
            @Override
            public void handleBean(UserBean userBean) {
                // If the status is not "ok" or the list is missing, users stays null, the list
                // stays empty and no message is shown.
                if ("ok".equals(userBean.status) && userBean.data.friendsList!=null){
                    users = userBean.data.friendsList;
                    fillFriendList();
                }
            }
        }, UserBean.class);
    }

    private void fillFriendList() {
        if (users != null){
            // filledData returns a new list holding the same friend objects, each now carrying its
            // sort letter; the letters are set first and the list is sorted afterwards.
            users = filledData(users);
            //根据a-z进行排序源数据
            Collections.sort(users, new PinyinComparator());
            // A new adapter is built from the sorted list and attached, replacing the empty
            // placeholder used until now.
            adapter = new EidtUserAdapter(AddFriendToGroupActivity.this, users);
            userList.setAdapter(adapter);
        }

    }

    //为ListView填充数据
    private List<UserBean.Friend> filledData(List<UserBean.Friend> users) {
        List<UserBean.Friend> mSortList = new ArrayList<>(); //返回值

        characterParser = CharacterParser.getInstance();
        for (int i = 0; i < users.size(); i++) {
            UserBean.Friend friend = users.get(i);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(friend.name);
            // getSelling must return at least one character, since substring(0, 1) throws on an
            // empty string.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                friend.setSortLetters(sortString.toUpperCase());
            } else {
                friend.setSortLetters("#");
            }

            mSortList.add(friend);
        }
        return mSortList;

    }

}
