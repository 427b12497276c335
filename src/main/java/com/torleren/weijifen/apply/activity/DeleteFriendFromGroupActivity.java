/*
 * Lets the user pick members to remove from a group from a list sorted by the pinyin initial of
 * each name, with a side letter bar for jumping. Members arrive through the "group_member"
 * serializable extra. Each member gets a sort letter, the list is sorted, and it is handed to
 * DeleteGroupUserAdapter. On confirm with "from" equal to "from_group_detail", the checked
 * members' ids are posted to the server; otherwise the checked members are returned to the caller.
 */
package com.torleren.weijifen.apply.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.adapter.DeleteGroupUserAdapter;
import com.torleren.weijifen.apply.entity.DissmissBean;
import com.torleren.weijifen.apply.entity.UserBean;
import com.torleren.weijifen.util.CharacterParser;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PinyinComparator;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.view.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.torleren.weijifen.util.Constants;

public class DeleteFriendFromGroupActivity extends Activity{
	private ListView userList;
	/**
	 * Set by getFriendList from the server's friend list.
	 */
	private List<UserBean.Friend> users;
	private SideBar sideBar;
	private CharacterParser characterParser;
	private DeleteGroupUserAdapter adapter;
	private TextView tv_cancel_delete;
	private TextView tv_confirm_delete;
	/**
	 * Group members from the intent, replaced by the sorted copy in fillFriendList. It is null
	 * when the extra is absent.
	 */
	private List<UserBean.Friend> list;
	/**
	 * Chooses the confirm behaviour: delete on the server, or return the selection to the caller.
	 */
	private String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_friend_from_group);
		list=(List<UserBean.Friend>) getIntent().getSerializableExtra("group_member");
		from = getIntent().getStringExtra("from");
		initWidget();
	}

	/**
	 * 初始化组建
	 */
	private void initWidget() {
		tv_cancel_delete=(TextView) findViewById(R.id.tv_cancel_delete);
		tv_confirm_delete=(TextView) findViewById(R.id.tv_confirm_delete);
		tv_confirm_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(from!=null && from.equals("from_group_detail")){//从群组详情页面跳转
					List<UserBean.Friend> list = adapter.getCheckedList();
					String userids = "";
					for (UserBean.Friend friend : list) {
						// Ids are joined with a trailing comma. For example, ids 12 and 34 give
						// "12,34,", and an empty selection gives "".
						userids = userids + friend.getFriendid() + ",";
					}
					Map<String, String> map = new HashMap<>();
					// The group's acting user is the logged-in id from preferences, or an empty
					// string when none is stored.
					map.put("group_user_id", PreferencesUtil.getPreferences("login_user_id", "", DeleteFriendFromGroupActivity.this));
					map.put("group_id", getIntent().getStringExtra("group_id"));
					map.put("user_id", userids);
					NetUtils.Post(DeleteFriendFromGroupActivity.this, Constants.BASE_URL + "/deleteUserAndGroupByIds.do", map, new NetUtils.NetHandler<DissmissBean>() {
						@Override
						public void handleBean(DissmissBean result) {
							ToastUtils.show(DeleteFriendFromGroupActivity.this, result.getMsg());
							DeleteFriendFromGroupActivity.this.finish();
						}
					}, DissmissBean.class);
				}else{
					List<UserBean.Friend> list = adapter.getCheckedList();
					Intent intent=new Intent();
					intent.putExtra("userids", (Serializable)list);
					// Result code 2 carries the selected Friend objects under "userids"; the
					// caller must read that key.
					DeleteFriendFromGroupActivity.this.setResult(2,intent);
					DeleteFriendFromGroupActivity.this.finish();
				}
				
				
			}
		});
		tv_cancel_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				DeleteFriendFromGroupActivity.this.finish();
				
			}
		});
		userList=(ListView) findViewById(R.id.listview);
		fillFriendList();
		sideBar=(SideBar) findViewById(R.id.sidrbar);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// Maps the touched letter to the first list position in that section. A result of
				// -1 means no member has that letter, so the scroll position is left unchanged.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					userList.setSelection(position);
				}				
			}
		});
	}
	
	
	/**
	 * 获取好友列表
	 */
	private void getFriendList(){
		// Only an "ok" response with a non-null friendsList updates users and rebuilds the list.
		NetUtils.Get(this, Constants.BASE_URL + "/visit/friendsListManager.do", NetUtils.constructeParams(this),
				new NetUtils.NetHandler<UserBean>() {
					@Override
					public void handleBean(UserBean userBean) {
						if ("ok".equals(userBean.status)) {
							if (userBean.data.friendsList != null ) {
								users=userBean.data.friendsList;
							fillFriendList();
							}
							
						}
					}
				}, UserBean.class);
	}
	private void fillFriendList() {
		// With no members there is no adapter, so the list stays empty.
		if(list!=null){
			list = filledData(list);
			// 根据a-z进行排序源数据
			Collections.sort(list, new PinyinComparator());
			// A fresh adapter is created on each call, which resets any checked state.
			adapter = new DeleteGroupUserAdapter(this, list);
			userList.setAdapter(adapter);
		}	
	}
	/**
	 * 为ListView填充数据
	 * 
	 * @param users
	 * @return
	 */
	private List<UserBean.Friend> filledData(List<UserBean.Friend> users) {
		// A new list is returned, but it holds the same Friend objects, which are modified in
		// place by setSortLetters.
		List<UserBean.Friend> mSortList = new ArrayList<>();
		characterParser = CharacterParser.getInstance();
		for (int i = 0; i < users.size(); i++) {
			UserBean.Friend friend= users.get(i);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(friend.getName());
			// The section is the upper-cased first character of the pinyin. For example, a pinyin
			// of "zhang" gives "Z", while a non-letter first character falls into "#".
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
