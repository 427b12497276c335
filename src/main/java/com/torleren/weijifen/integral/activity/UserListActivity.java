/*
 * Shows one of three lists, chosen by the FROM intent extra held in type: friends to pick for a
 * points transfer (1), the user's content providers (2), or the friends list with an A–Z side bar
 * where tapping opens a friend's detail page (3). Friends or applications are fetched from the
 * server on creation and again in onResume. Typing in the search box queries the server and
 * reloads the current adapter. After a friend detail page returns a friendid, type switches to
 * share mode: the next tap asks for confirmation and sends a friend recommendation, and setDialog
 * sets type back to 3.
 */
package com.torleren.weijifen.integral.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.activity.SearchUserActivity;
import com.torleren.weijifen.apply.entity.AppsBean;
import com.torleren.weijifen.apply.entity.UserBean;
import com.torleren.weijifen.integral.adapter.UserAdapter;
import com.torleren.weijifen.personalcenter.activity.UserDetailActivity;
import com.torleren.weijifen.shop.adapter.AppManagerAdapter;
import com.torleren.weijifen.util.CharacterParser;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PinyinComparator;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.view.SideBar;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import com.torleren.weijifen.util.Constants;

/**
 * 显示好友列表
 * 
 */
public class UserListActivity extends Activity
		implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextWatcher {
	private ListView userList;

	private CharacterParser characterParser;
	private SideBar sideBar;
	private UserAdapter adapter;
	/**
	 * Mode taken from the FROM extra, default 1; initHead must run before initView because
	 * initView picks the adapter and the request from it, and onActivityResult and setDialog
	 * change it later.
	 */
	private int type;
	private AppManagerAdapter appAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list);
		initHead();
		initView();
	}

	private TextView keyWord;
	private Dialog dialog;
	private List<UserBean.Friend> users;
	private List<AppsBean.Application> applications;
	protected String reCommendFrendId;
	/**
	 * Id of the friend tapped in share mode, the one receiving the recommendation.
	 */
	protected String toFriendId;
	/**
	 * Id returned by the friend detail page, sent as the friend being recommended.
	 */
	protected String friendid;

	private void initView() {
		keyWord = (TextView) findViewById(R.id.et_user_list_search);
		keyWord.setOnEditorActionListener(this); // 添加搜索框监听
		keyWord.addTextChangedListener(this);

		userList = (ListView) findViewById(R.id.listview);
		userList.setOnItemClickListener(this);
		// 列表取到之前，搜索结果与侧边栏也有适配器可用
		adapter = new UserAdapter(this, users);
		appAdapter = new AppManagerAdapter(this, applications);
		userList.setAdapter(type == 2 ? appAdapter : adapter);
		switch (type) {
		case 1:
		case 3:
			//是从 积分转账 与从我的好友 来
			getFriendList();
			fillFriendList();
			break;
		case 2:
			getAppData();
			break;
		default:
			break;
		}

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		if (type == 3) {// 是"我的好友" 的请求
			// 设置右侧触摸监听 //是从我的好友来 好友分享
			// 否则 为 积分转账也
			// 不需要时 隐藏 sideBar 侧边栏
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

				@Override
				public void onTouchingLetterChanged(String s) {
					// 该字母首次出现的位置
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						userList.setSelection(position);
					}
				}
			});
		} else {
			sideBar.setVisibility(View.GONE);
		}
	}

	private void getAppData() {
		NetUtils.Get(this, Constants.BASE_URL + "/visit/getUserApplictions.do",
				NetUtils.constructeParams(this), new NetUtils.NetHandler<UserBean>() {

					@Override
					public void handleBean(UserBean t) {
						if ("ok".equals(t.status) && t.data.applications != null) {
							applications = t.data.applications;
							// A new adapter is set on each successful reply, so the list is
							// rebuilt from the fresh applications.
							appAdapter = new AppManagerAdapter(UserListActivity.this, applications);
							userList.setAdapter(appAdapter);
						}
					}
				}, UserBean.class);

	}

	/**
	 * Opens the detail page for the friend at the tapped row, requesting a result under
	 * SHARE_FRIEND so onActivityResult can pick up the returned friendid.
	 */
	private void handleClick(int position) {
		UserBean.Friend friend = users.get(position);
		Intent intent = new Intent(this, UserDetailActivity.class);
		intent.putExtra("FRIEND_HEAD", friend.image_url);
		intent.putExtra("FRIEND_NAME", friend.name);
		intent.putExtra("FRIEND_AREA", friend.area);
		intent.putExtra("FRIEND_SIGN", friend.sign);
		intent.putExtra("FRIEND_SEX", friend.sex);
		intent.putExtra("FRIEND_ID", friend.friendid);
		startActivityForResult(intent, Constants.SHARE_FRIEND);
	}

	private void fillFriendList() {
		// 填充并排序好友数据
		if (users != null) {
			// filledData sets each friend's sort letter, which PinyinComparator and the side bar
			// lookup then read.
			users = filledData(users);
			// 根据a-z进行排序源数据
			Collections.sort(users, new PinyinComparator());
			adapter = new UserAdapter(this, users);
			userList.setAdapter(adapter);
		}
	}

	private void getFriendList() {
		NetUtils.Get(this, Constants.BASE_URL + "/visit/friendsListManager.do",
				NetUtils.constructeParams(this), new NetUtils.NetHandler<UserBean>() {

					@Override
					public void handleBean(UserBean t) {
						if ("ok".equals(t.status)) {
							if (t.data.friendsList != null) {
								users = t.data.friendsList;
								fillFriendList();
							}
						}
					}
				}, UserBean.class);
	}

	private void initHead() {
		// Read here, before initView, since both the title and the list setup depend on it.
		type = this.getIntent().getIntExtra("FROM", 1);
		TextView view = (TextView) findViewById(R.id.tv_main_title_setting);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
		view.setText("添加");
		switch (type) {
		case 3:
		case 1:
			((TextView) findViewById(R.id.tv_main_title_textview)).setText("我的好友");
			break;
		case 2:
			((TextView) findViewById(R.id.tv_main_title_textview)).setText("我的内容提供商");
			break;
		default:
			break;
		}
		View v = findViewById(R.id.iv_left_view);
		v.setVisibility(View.VISIBLE);
		v.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_view:
			finish();
			break;
		case R.id.tv_main_title_setting:
			// Passes the current mode on to the search screen.
			InterfaceUtil.startInterface(this, SearchUserActivity.class, type);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Share mode is checked first, and a tap there only records the recipient and asks for
		// confirmation; modes 1 and 2 open TransferActivity with the chosen target and close this
		// list, and for an application the app_uuid is sent as FRIEND_ID and dev_id as FROM.
		if (Constants.SHARE_FRIEND == type) {
			//设置对话框 设置界面
			toFriendId = users.get(position).getFriendid();
			setDialog(position);
			return;
		} else if (3 == type) {
			handleClick(position);
			return;
		} else if (1 == type) {
			Intent intent = new Intent(this, TransferActivity.class);
			intent.putExtra("FRIEND_ID", users.get(position).friendid);
			intent.putExtra("FRIEND_NAME", users.get(position).name);
			startActivity(intent);
			finish();
			return;
		} else if (2 == type) {
			Intent intent = new Intent(this, TransferActivity.class);
			intent.putExtra("COMMEN_KEY", type);
			AppsBean.Application application = applications.get(position);
			intent.putExtra("FROM", application.dev_id);
			intent.putExtra("FRIEND_ID", application.app_uuid);
			intent.putExtra("FRIEND_NAME", application.name);
			intent.putExtra("APP_ID", application.id);
			startActivity(intent);
			finish();
		}
	}

	// 软件盘回车键监听
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		searchMyFriend(v.getText().toString().trim());
		// Returning false leaves the editor's default handling of the action in place.
		return false;
	}

	/**
	 * 按名字拼音首字母为好友设置排序字母
	 */
	private List<UserBean.Friend> filledData(List<UserBean.Friend> date) {
		List<UserBean.Friend> mSortList = new ArrayList<UserBean.Friend>();

		characterParser = CharacterParser.getInstance();
		for (int i = 0; i < date.size(); i++) {
			UserBean.Friend friend = date.get(i);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(friend.name);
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

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on each return to the screen, so friends added from the search screen show up;
		// types 1 and 3 both reload friends.
		if (type == 2) {
			getAppData();
		} else {
			getFriendList();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the box restores the full list for types 1 and 2; any other change, including
		// clearing it in type 3, runs a server search with the text.
		if (s.length() == 0 && type == 1) {
			getFriendList();
		}else if (s.length() == 0 &&type== 2) {
			getAppData();
		}else {
			searchMyFriend(s.toString());
		}

	}

	private void searchMyFriend(CharSequence s) {
		String URL;
		Map<String, String> map = NetUtils.constructeParams(this);
		// Applications are searched with the keyWord parameter, friends with condition.
		if (type == 2) {
			URL = Constants.BASE_URL + "/visit/searchApplicationPaged.do";
			map.put("keyWord", s.toString());
		}else {
			URL = Constants.BASE_URL + "/visit/findmyfriend.do";
			map.put("condition", s.toString());
		}
		NetUtils.Get(this, URL, map, new NetUtils.NetHandler<UserBean>() {
			@Override
			public void handleBean(UserBean t) {
				if (type == 2) {
					applications = t.data.applications;
					appAdapter.reLoadData(applications);
				}else {
					users = t.data.friendsList;
					if (users != null) {
						adapter.reLoadData(users);
					}
					// After a friend search the side bar no longer moves the list, even in type 3.
					sideBar.setOnTouchingLetterChangedListener(null);
				}
			}
		}, UserBean.class);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-cancelled result that carries data switches the screen into share mode with
		// the returned friendid.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case Constants.SHARE_FRIEND:
				if (data != null) {
					friendid = data.getStringExtra("friendid");
					type = Constants.SHARE_FRIEND;
					break;
				}
			}
		}
	}

	public void setDialog(int pos) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
		dialog.setContentView(dialogView);
		TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
		TextView text = (TextView) dialogView.findViewById(R.id.dialog_text);
		title.setText("溫馨提示");
		UserBean.Friend friend = users.get(pos);
		text.setText("你向" + friend.getName() + "分享好友？");
		Button dialog_sure_button = (Button) dialogView.findViewById(R.id.dialog_sure_button);
		Button dialog_cancle_button = (Button) dialogView.findViewById(R.id.dialog_cancle_button);
		LinearLayout linear_id = (LinearLayout) dialogView.findViewById(R.id.linear_id);
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) linear_id
				.getLayoutParams();
		// Dialog content takes five sixths of the screen width, dividing first in integers: 1080
		// px gives 180 * 5 = 900 px.
		params.width = (width / 6) * 5;
		linear_id.setLayoutParams(params);

		dialog_sure_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				uploadRecommendRequest();
				dialog.dismiss();
			}
		});
		dialog_cancle_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Leaves share mode as soon as the dialog opens, whether or not the user confirms, so the
		// next tap opens the detail page again.
		type = 3;
		dialog.show();
	}

	@Override
	public void afterTextChanged(Editable s) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs after every edit, asking the keyboard to stay shown for the search box.
		inputMethodManager.showSoftInput(keyWord, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 发送分享好友请求
	public void uploadRecommendRequest() {
		// The progress dialog is stored in the dialog field, separate from the confirmation
		// dialog, and each branch of the callback closes it.
		showProgressDialog();
		// Parameters are appended to the URL by hand rather than through constructeParams;
		// friendid is the friend being recommended and toFriendId the one receiving it.
		String url = Constants.BASE_URL + "/visit/recomendFrind.do?" + "terminalType=MOBILE"
				+ "&os=ANDROID" + "&IMEI=" + NetUtils.getImei() + "&recommendedFriendId=" + friendid
				+ "&recommendFriendidId=" + toFriendId;
		Ion.with(this.getApplicationContext()).load(url).asJsonObject().setCallback(new MyFutureCallback() {
			@Override
			public void onComplet(Exception e, JsonObject result) {
				if (e != null) {
					closeProgressDialog();
					ToastUtils.show(getApplicationContext(), "服务器异常");
					return;
				}

				// A non-ok reply is read as carrying its reason in data.message, which is shown as
				// the toast.
				String status = result.get("status").getAsString();
				if (status.equals("ok")) {
					closeProgressDialog();
					ToastUtils.show(getApplicationContext(), "分享好友成功");
				} else {
					closeProgressDialog();
					String message = ((JsonObject) result.get("data")).get("message").getAsString();
					ToastUtils.show(getApplicationContext(), message);
				}
			}
		});

	}

	protected void showProgressDialog() {
		 dialog = new Dialog(this,R.style.MyDialog);
		 dialog.setContentView(R.layout.proessdialog);
		 dialog.show();
	}

	protected void closeProgressDialog() {
		if(dialog!=null){
			dialog.dismiss();
		}
	}
}
