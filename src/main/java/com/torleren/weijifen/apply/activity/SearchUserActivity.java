/*
 * Lets the user find people or content providers. The FROM extra picks the mode: 2 means
 * applications and other values mean users, and it also sets the header title. With an empty
 * search box the list shows every user or application through getNetInfo; with text it shows paged
 * results through search and UserListAdapter. Typing, the keyboard action key, pull-to-refresh,
 * load-more and onResume all route into these two loaders, which share page counters and
 * accumulated data fields. The touch dispatcher hides the soft keyboard when the user taps outside
 * the focused text field.
 */
package com.torleren.weijifen.apply.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.adapter.AllApplicationsAdapter;
import com.torleren.weijifen.apply.adapter.AllUserAdapter;
import com.torleren.weijifen.apply.adapter.UserListAdapter;
import com.torleren.weijifen.apply.entity.AllAppBean;
import com.torleren.weijifen.apply.entity.AppsBean;
import com.torleren.weijifen.apply.entity.UsersBean;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Map;
import com.torleren.weijifen.util.Constants;

public class SearchUserActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	private LinearLayout rootview;
	private int from;
	private Context context;
	/**
	 * currentIndex pages the keyword search and allDataIndex pages the full listing. Both start at
	 * 1; page 1 replaces the stored data and higher pages append to it.
	 */
	private int currentIndex = 1;
	private int allDataIndex = 1;
	private XListView providerList;
	private InputMethodManager manager;
	private UserListAdapter adapter;
	private AllAppBean.Data allData;
	private AllUserAdapter allUserAdapter;
	private AllApplicationsAdapter allApplicationsAdapter;
	private AppsBean.Data data;
	private UsersBean.Data users;
	private EditText keyWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_user);
		from = getIntent().getIntExtra("FROM", 1);
		initHead();
		initView();

	}

	private void initView() {
		context = this;
		providerList = (XListView) findViewById(R.id.listview_search);
		rootview = (LinearLayout) findViewById(R.id.rootview);
		rootview.setOnClickListener(this);
		// Starts with no data; freshView fills it once a search reply arrives.
		adapter = new UserListAdapter(this, null, from);
		providerList.setAdapter(adapter);
		providerList.setPullRefreshEnable(true);
		providerList.setPullLoadEnable(true);
		// Refresh resets both page counters to 1 and load-more advances both. The box's current
		// text decides whether the next page comes from search or from the full listing.
		providerList.setXListViewListener(new XListView.IXListViewListener() {
			// 刷新时的操作
			@Override
			public void onRefresh() {
				allDataIndex = 1;
				currentIndex = 1;
				if (!TextUtils.isEmpty(keyWord.getText().toString().trim())) {
					search(search_string, from, currentIndex);
				} else {
					getNetInfo(allDataIndex);
				}
			}

			@Override
			public void onLoadMore() {
				allDataIndex++;
				currentIndex++;
				if (!TextUtils.isEmpty(keyWord.getText().toString().trim())) {
					search(search_string, from, currentIndex);
				} else {
					getNetInfo(allDataIndex);
				}
			}
		});
		setSearch();
	}

	private CharSequence search_string;

	private void setSearch() {
		keyWord = (EditText) findViewById(R.id.eidttext_input);
		keyWord.setOnEditorActionListener(this);
		keyWord.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Saved for the refresh and load-more handlers, which resend the last typed text.
				search_string = s;
				// Each keystroke restarts the search at page 1; clearing the box returns to the
				// full listing from page 1.
				if (!TextUtils.isEmpty(s)) {
					currentIndex = 1;
					search(s, from, 1);
				} else {
					allDataIndex = 1;
					getNetInfo(allDataIndex);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(keyWord, InputMethodManager.SHOW_FORCED);
			}
		});

	}

	/**
	 * 检索 数据刷新
	 * 
	 * @param s
	 * @param type
	 * @param index
	 */
	private void search(CharSequence s, int type, final int index) {
		// Reinstalls the search adapter because getNetInfo may have replaced it with one of the
		// full-list adapters.
		providerList.setAdapter(adapter);
		Map<String, String> map = NetUtils.constructeParams(this);
		String URL;
		String value = "";
		if (!(s == "" || s == null)) {
			value = s.toString();
		}
		// Mode 2 queries applications with their own parameter names; every other mode queries
		// users.
		if (type == 2) {
			URL = Constants.server("http://203.0.113.1:9102/LvScore_Service//visit/searchApplicationPaged.do");
			map.put("keyWord", value);
			map.put("currentPage", "" + index);
			map.put("os", "ANDROID");
			map.put("terminalType", "MOBLE");
			NetUtils.Get(context, URL, map, new NetUtils.NetHandler<AppsBean>() {
				@Override
				public void handleBean(AppsBean appsBean) {
					if ("ok".equals(appsBean.status)) {
						// Page 1 replaces the stored result and later pages append to its list, so
						// a later page relies on an earlier page-1 reply having set data.
						if (index == 1) {
							data = appsBean.data;
						} else {
							data.list.addAll(appsBean.data.list);
						}
						freshView();
					} else {
						keyWord.requestFocus();
					}
					// The pull indicators are stopped and the refresh time is updated whether or
					// not the status was ok.
					providerList.stopRefresh();
					providerList.stopLoadMore();
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
					String date = sDateFormat.format(System.currentTimeMillis());
					providerList.setRefreshTime(date);
				}
			}, AppsBean.class);
		} else {
			URL = Constants.server("http://203.0.113.1:9102/LvScore_Service//visit/queryuserPaged.do");
			map.put("condition", value);
			map.put("page", "" + index);

			NetUtils.Get(context, URL, map, new NetUtils.NetHandler<UsersBean>() {
				@Override
				public void handleBean(UsersBean usersBean) {
					if ("ok".equals(usersBean.status)) {
						if (index == 1) {
							users = usersBean.data;
						} else {
							users.list.addAll(usersBean.data.list);
						}
						freshView();
					} else {
						keyWord.requestFocus();
					}
					providerList.stopRefresh();
					providerList.stopLoadMore();
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
					String date = sDateFormat.format(System.currentTimeMillis());
					providerList.setRefreshTime(date);
				}
			}, UsersBean.class);

		}
	}

	/**
	 * 当搜索输入框无内容时 获取所有的用户或者应用数据
	 * 
	 * @param index
	 */
	private void getNetInfo(final int index) {
		showLoading();
		Map<String, String> map = NetUtils.constructeParams(context);
		String URL;
		if (from == 2) { // 获取所有APP 列表
			URL = Constants.server("http://203.0.113.1:9102/LvScore_Service//visit/getApplicationsPaged.do");
			map.put("currentPage", "" + index);
			NetUtils.Get(this, URL, map, new NetUtils.NetHandler<AllAppBean>() {
				@Override
				public void handleBean(AllAppBean allAppBean) {
					if ("ok".equals(allAppBean.status)) {
						closeLoading();
						// Replace-or-append is decided by the allDataIndex field, not the index
						// argument. Page 1 builds and installs a new adapter; later pages append
						// to the list and reload the existing adapter.
						if (allDataIndex == 1) {
							allData = allAppBean.data;
							allApplicationsAdapter = new AllApplicationsAdapter(SearchUserActivity.this, allData.list);
							providerList.setAdapter(allApplicationsAdapter);
						} else {
							allData.list.addAll(allAppBean.data.list);
							allApplicationsAdapter.reLoadAppData(allData.list);
						}
						providerList.stopRefresh();
						providerList.stopLoadMore();
					} else {
						closeLoading();
						ToastUtils.show(context, "获得网络数据失败！");
					}
				}
			}, AllAppBean.class);
		} else { // 获取所有USER列表
			URL = Constants.server("http://203.0.113.1:9102/LvScore_Service//visit/getUsers.do");
			map.put("page", "" + index);
			NetUtils.Get(this, URL, map, new NetUtils.NetHandler<UsersBean>() {
				@Override
				public void handleBean(UsersBean usersBean) {
					if ("ok".equals(usersBean.status)) {
						closeLoading();
						if (allDataIndex == 1) {
							users = usersBean.data;
							allUserAdapter = new AllUserAdapter(SearchUserActivity.this, users.list);
							providerList.setAdapter(allUserAdapter);
						} else {
							users.list.addAll(usersBean.data.list);
							allUserAdapter.reLoadUserData(users.list);
						}
						providerList.stopRefresh();
						providerList.stopLoadMore();
					} else {
						closeLoading();
						ToastUtils.show(context, "获得网络数据失败！");
					}
				}
			}, UsersBean.class);

		}
	}

	private void freshView() {
		// Mode 2 shows application results and modes 1 and 3 show user results; any other value
		// leaves the adapter unchanged.
		switch (from) {
		case 2:
			adapter.reLoadAppData(data.list);
			break;
		case 3:
		case 1:
			adapter.reLoadUserData(users.list);
			break;
		default:
			break;
		}
	}

	private void initHead() {
		View btnBack = findViewById(R.id.iv_left_view);
		TextView title = (TextView) findViewById(R.id.tv_main_title_textview);
		TextView setting = (TextView) findViewById(R.id.tv_main_title_setting);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		setting.setVisibility(View.VISIBLE);
		setting.setOnClickListener(this);
		if (from == 2) {
			title.setText("添加内容商");
		} else {
			title.setText("添加好友");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_view:
			finish();
			break;
		case R.id.rootview:
			manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void initHeader() {
	}

	@Override
	public void initWidget() {

	}

	@Override
	public void setWidgetState() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to the screen, reloading page 1 for the current
		// box contents, so the data shown on return is refreshed rather than kept.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (TextUtils.isEmpty(keyWord.getText().toString().trim())) {
			allDataIndex = 1;
			getNetInfo(allDataIndex);
		} else {
			search(keyWord.getText().toString(), from, 1);
		}
		manager.hideSoftInputFromWindow(keyWord.getWindowToken(), 0);
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// Any editor action, not only search, restarts the search at page 1 and is reported as
		// handled.
		search(textView.getText().toString().trim(), from, 1);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN can hide the keyboard, after which the event goes through normal
		// dispatch. Other actions go to the window first and fall back to onTouchEvent if the
		// window does not consume them.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, event)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(event);
		}
		if (getWindow().superDispatchTouchEvent(event)) {
			return true;
		}
		return onTouchEvent(event);
	}

	/**
	 * 判断是否 隐藏键盘
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when a text field has focus and the touch lies strictly outside its
		// window-space bounds. Example: a field at left 20, top 100, 300 wide and 50 high spans x
		// 20 to 320 and y 100 to 150. A tap at (10, 120) returns true, one at (50, 120) returns
		// false, and a tap exactly on the edge at x 20 also returns true.
		if (v != null && v instanceof EditText) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
