/*
 * Shows the user's friend list under a header that holds four shortcut entries and a row of apps,
 * with a search box and an alphabet side bar. onCreateView inflates the layout, initWidget finds
 * the views and installs an adapter, then setWidgetState wires the listeners; that order matters
 * because the listeners use those views. On each onResume the fragment fetches the friend list and
 * the app row from the server; each friend gets a sort letter, the list is sorted, and a new
 * adapter replaces the old one. Typing sends a search request for each change, and clearing the
 * box reloads the full list. The users field must hold the same rows the adapter shows, because
 * item clicks index into it.
 */
package com.torleren.weijifen.base.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.activity.InitialGroupActivity;
import com.torleren.weijifen.apply.activity.NewFriendListActivity;
import com.torleren.weijifen.apply.activity.SearchGroupActivity;
import com.torleren.weijifen.apply.activity.WaterGroupActivity;
import com.torleren.weijifen.apply.adapter.AppListAdapter;
import com.torleren.weijifen.apply.entity.AppsBean;
import com.torleren.weijifen.apply.entity.PayForBean;
import com.torleren.weijifen.apply.entity.UserBean;
import com.torleren.weijifen.base.BaseFragment;
import com.torleren.weijifen.integral.adapter.UserAdapter;
import com.torleren.weijifen.personalcenter.activity.UserDetailActivity;
import com.torleren.weijifen.shop.adapter.AppManagerAdapter;
import com.torleren.weijifen.util.CharacterParser;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PinyinComparator;
import com.torleren.weijifen.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import com.torleren.weijifen.util.Constants;

public class ApplayFragment extends BaseFragment implements View.OnClickListener,
		TextView.OnEditorActionListener, TextWatcher, AdapterView.OnItemClickListener {
	private ListView userList;
	private SideBar sideBar;
	private View headView;
    private List<UserBean.Friend> users;
    protected String toFriendId;
    private TextView keyWord;
    private CharacterParser characterParser;
    private Dialog dialog;
    private FragmentActivity activity;
    private List<AppsBean.Application> applications;
    /**
     * Read only by searchMyFriend: the value 2 sends the search to the application endpoint with a
     * keyWord parameter, and any other value, including the default 0, searches friends with a
     * condition parameter.
     */
    private int type;
    private UserAdapter adapter;
    private AppManagerAdapter appAdapter;
    protected String reCommendFrendId;
    protected String friendid;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the XML layout params of the root are not applied here; the
		// view is kept in a field because initWidget finds its children through it.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.applyfragment, null);
		// Cached before initWidget, which inflates the header and builds the adapter with this
		// activity.
		activity = getActivity();
		initWidget();
		setWidgetState();
		return view;
	}
	@Override
	public void onClick(View v) {
		// Only the four header shortcuts register this listener, and each one opens its own
		// screen; any other id falls through with no action.
		switch (v.getId()) {
		case R.id.tv_new_friend:
			startActivity(new Intent(activity, NewFriendListActivity.class));
			break;
		case R.id.tv_water_group:
			startActivity(new Intent(activity, WaterGroupActivity.class));
			break;
		case R.id.tv_initial_group:
			startActivity(new Intent(activity, InitialGroupActivity.class));
			break;
		case R.id.tv_search_group:
			startActivity(new Intent(activity, SearchGroupActivity.class));
			break;
		}
	}
	@Override
	public void initHeader() {
	}
	@SuppressWarnings("unused")
	private void handleClick(int position) {//处理点击事件
        UserBean.Friend friend = users.get(position);
    	Intent intent = new Intent(getActivity(),UserDetailActivity.class);
    	intent.putExtra("FRIEND_HEAD", friend.image_url);
    	intent.putExtra("FRIEND_NAME", friend.name);
    	intent.putExtra("FRIEND_AREA", friend.area);
    	intent.putExtra("FRIEND_SIGN", friend.sign);
    	intent.putExtra("FRIEND_SEX", friend.sex);
    	intent.putExtra("FRIEND_ID", friend.friendid);
    	startActivityForResult(intent,1007);
    }
	@Override
	public void initWidget() {
		keyWord = (TextView) view.findViewById(R.id.et_user_list_search);
		userList = (ListView) view.findViewById(R.id.listview);
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		headView = LayoutInflater.from(activity).inflate(R.layout.head_applay_fragment, null);
		// The header takes list position 0, so every friend row sits one position below its index
		// in users; the side bar and item click code both shift by one for this.
		userList.addHeaderView(headView);
		// 好友列表取到之前，搜索结果与侧边栏也有适配器可用
		adapter = new UserAdapter(activity, users);
		userList.setAdapter(adapter);
	}
	@Override
	public void setWidgetState() {
		keyWord.setOnEditorActionListener(this);
		keyWord.addTextChangedListener(this);
		userList.setOnItemClickListener(this);
		headView.findViewById(R.id.tv_new_friend).setOnClickListener(this);
		headView.findViewById(R.id.tv_water_group).setOnClickListener(this);
		headView.findViewById(R.id.tv_initial_group).setOnClickListener(this);
		headView.findViewById(R.id.tv_search_group).setOnClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter maps the first char of the touched letter to the first row of that
				// section, or to -1 when no friend has that letter; adding 1 skips the header
				// view.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					userList.setSelection(position + 1);
				}
			}
		});
	}
	@SuppressWarnings("rawtypes")
	private void searchMyFriend(String content) {
		Map<String,String> map = NetUtils.constructeParams(getActivity());
		String URL = Constants.BASE_URL + "/visit/findmyfriend.do";
		if (type == 2) {
			URL = Constants.BASE_URL + "/visit/searchApplicationPaged.do";
			map.put("keyWord",content);
		}else {
			map.put("condition",content);
		}
		NetUtils.Get(getActivity(), URL, map, new NetUtils.NetHandler<UserBean>() {
			@Override
			public void handleBean(UserBean t) {
				// users is replaced even when the response list is null, but the adapter is
				// reloaded only for a non-null list, so on null the earlier rows stay on screen.
				users = t.data.friendsList;
				if (users != null) {
					adapter.reLoadData(users);
				}
				// After any search result the side bar stops scrolling the list; only
				// setWidgetState, run from onCreateView, attaches the letter listener again.
				sideBar.setOnTouchingLetterChangedListener(null);
			}
		}, UserBean.class);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Pressing the keyboard action searches the trimmed text; returning false lets the system
		// still run its default handling for that action.
		String temp = v.getText().toString().trim();
		searchMyFriend(temp);
		return false;
	}
	
	/**
     * 为ListView填充数据
     * @param users
     * @return
     */
    @SuppressWarnings("unchecked")
	private List<UserBean.Friend> filledData(List<UserBean.Friend> users){
        // The friend objects themselves are changed by setSortLetters, and the returned list holds
        // those same objects in their input order.
        List<UserBean.Friend> mSortList = new ArrayList<UserBean.Friend>();
        characterParser = CharacterParser.getInstance();
        for(int i=0; i<users.size(); i++){
        	UserBean.Friend friend = users.get(i);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(friend.name);
            // Only the first pinyin character decides the section: a name whose pinyin starts with
            // "zhang" gets "Z", while a first character outside A–Z, such as a digit, falls into
            // "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
            	friend.setSortLetters(sortString.toUpperCase());
            }else{
            	friend.setSortLetters("#");
            }
            mSortList.add(friend);
        }
        return mSortList;
	}
	private void fillFriendList() {
		if (null != users) {
			// Sort letters are filled in first and the list is sorted, then a fresh adapter is
			// built on that same list so row positions line up with users for clicks and side bar
			// lookups.
			users = filledData(users);
			Collections.sort(users, new PinyinComparator());
	        adapter = new UserAdapter(getActivity(),users);
			userList.setAdapter(adapter);
		}
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void getFriendList() {
		NetUtils.Get(getActivity(), Constants.BASE_URL + "/visit/friendsListManager.do", NetUtils.constructeParams(getActivity()), new NetUtils.NetHandler<UserBean>() {
			@Override
			public void handleBean(UserBean t) {
				// Only a response with status "ok" and a non-null list replaces users; otherwise
				// the list on screen stays as it was.
				if ("ok".equals(t.status)) {
					if (t.data.friendsList != null) {
						users = t.data.friendsList;
						fillFriendList();
					}
				}
			}
		}, UserBean.class);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the box reloads the full list; any other edit searches for the whole current
		// text, which means one request per change.
		if (s.length() == 0) {
			getFriendList();
		}else {
			searchMyFriend(s.toString());
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position 0 is the header, which is ignored; other positions map to users[position - 1],
		// so the first friend row at position 1 is users.get(0).
		if (position != 0) {
	        UserBean.Friend friend = users.get(position - 1);
	    	Intent intent = new Intent(getActivity(),UserDetailActivity.class);
	    	intent.putExtra("FRIEND_HEAD", friend.image_url);
	    	intent.putExtra("FRIEND_NAME", friend.name);
	    	intent.putExtra("FRIEND_AREA", friend.area);
	    	intent.putExtra("FRIEND_SIGN", friend.sign);
	    	intent.putExtra("FRIEND_SEX", friend.sex);
	    	intent.putExtra("FRIEND_ID", friend.friendid);
	    	// The profile fields of the friend are passed as string-keyed extras, and the detail
	    	// screen is started for a result with request code 1007.
	    	startActivityForResult(intent,1007);
		}
	}
	private void getAppList() {
		NetUtils.Get(getActivity(), Constants.APPS_NEED_PAY_URL, NetUtils.constructeParams(getActivity()), new NetUtils.NetHandler<PayForBean>() {
			@Override
			public void handleBean(PayForBean t) {
				if ("ok".equals(t.status) && t.data.applications != null) {
					// Each app row comes from calling the adapter's getView directly and is added
					// to the header's LinearLayout rather than to a list view; removeAllViews runs
					// first so repeated resumes don't stack duplicate rows.
					AppListAdapter appListAdapter = new AppListAdapter(activity, t.data.applications);
					LinearLayout apps = (LinearLayout) headView.findViewById(R.id.linear_app_list);
					apps.removeAllViews();
					for (int i = 0; i < appListAdapter.getCount(); i++) {
						apps.addView(appListAdapter.getView(i, null, apps));
					}
				}
			}
		}, PayForBean.class);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Both requests run on every resume, so the friend list and the app row refresh after the
		// user returns from a detail or group screen.
		getFriendList();
		getAppList();
	}
}
