/*
 * Searches adverts by keyword and shows the results in a paged, pull-to-refresh list. The last
 * keyword searched is stored in preferences. On start, if one is stored, its results load at once
 * under a history header with pull gestures turned off. Submitting a search stores the keyword,
 * resets the page to 1, removes the header and turns on pull refresh and load-more. getData
 * fetches a page with Ion and either replaces or extends the shared headAdvertisementses list,
 * which backs the adapter. Item clicks read from the same list and open an image viewer for
 * pictures or a video pager for everything else.
 */
package com.torleren.weijifen.home.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.adverts.adapter.AdvertListAdapter;
import com.torleren.weijifen.adverts.entity.AdvertsListBean;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.home.entity.HomeData;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.SimpleDataExample;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.view.XListView;
import com.koushikdutta.ion.Ion;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import com.torleren.weijifen.util.Constants;

public class SearchActivity extends BaseActivity {
	AdvertListAdapter adapter_search;
	private EditText edt_activity_pushrenewal_ed;
	private XListView lv_activity_search_listview;
	private TextView tv_activity_search_query;
	/**
	 * Stays null until a search is submitted. getData sends no request for null, so the list
	 * loaded from history can never be refreshed or extended.
	 */
	private String searchText;
	private String searchTextHist;
	private Context context;
	/**
	 * The one list shared by the adapter and the click handler; getData is the only code that
	 * changes it.
	 */
	private List<HeadAdvertisements> headAdvertisementses=new ArrayList<HeadAdvertisements>();
	private HomeData data;
	private String useid;
	/**
	 * The page to request. A search and a refresh set it back to 1, and load-more adds one before
	 * fetching.
	 */
	public int dataPage = 1;
	private View headview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initHeader();
		initWidget();
		setWidgetState();
		
		searchTextHist = PreferencesUtil.getPreferences("SearchActivityhistory", "", this);
		// With no stored keyword nothing loads, and the list stays empty without the history
		// header.
		if(!searchTextHist.isEmpty()){
			getData(searchTextHist,1);
			// The header is added only in this history case, and the first submitted search
			// removes it.
			lv_activity_search_listview.addHeaderView(headview);
			headview.setVisibility(View.VISIBLE);
			lv_activity_search_listview.setPullLoadEnable(false);  
			lv_activity_search_listview.setPullRefreshEnable(false);
		}
	}
	
	@Override
	public void initHeader() {
		context = this;
		useid = PreferencesUtil.getPreferences("login_user_id", "", this);
		inittHeaderWidget();
		addIMGLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitle("搜索");
	}

	@Override
	public void initWidget() {
		headview = LayoutInflater.from(this).inflate(R.layout.layout_searchhistory_head, null);
		edt_activity_pushrenewal_ed = (EditText) findViewById(R.id.edt_activity_pushrenewal_ed);
		lv_activity_search_listview = (XListView) findViewById(R.id.lv_activity_search_listview);
		tv_activity_search_query = (TextView) findViewById(R.id.tv_activity_search_query);
		adapter_search = new AdvertListAdapter(this, headAdvertisementses);
		lv_activity_search_listview.setAdapter(adapter_search);
		lv_activity_search_listview.setPullLoadEnable(false);  
		lv_activity_search_listview.setPullRefreshEnable(false);
		lv_activity_search_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Page 1 makes getData replace the list instead of appending to it.
				dataPage = 1;
				getData(searchText,dataPage);
			}
			@Override
			public void onLoadMore() {
				dataPage++;
				getData(searchText,dataPage);
			}
		});
		lv_activity_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//点击页面图片跳转播放视频或显示图片
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count header rows too. A click at the last header position is ignored,
				// and any other position maps to a list index by subtracting the header count; for
				// example, with 2 headers, position 3 gives index 1.
				if (position != lv_activity_search_listview.getHeaderViewsCount() - 1) {
					int index = position - lv_activity_search_listview.getHeaderViewsCount();
					HeadAdvertisements headAdvertisements = headAdvertisementses.get(index);
					// An adType of "picture" opens the image viewer with that item; any other type
					// opens the video pager at the same index.
					if (headAdvertisements.adType.equals("picture")) {
						Intent intent = new Intent(getApplicationContext(), ImageviewActivity.class);
						intent.putExtra("imageview_string", headAdvertisementses.get(index));
						startActivity(intent);
					} else {
						playVideoPageAdvert(headAdvertisementses, index);
					}
				}
			}
		});
	}
 
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a finger press, the keyboard is hidden when the focused view is an EditText and the
		// touch falls outside it. The press is still passed on as usual. Every other action goes
		// to the window first and then to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
 
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a focused EditText counts. Its window location and size give its bounds, and the
		// comparisons are strict, so a touch exactly on an edge counts as outside; for example, a
		// field at left 10 that is 100 wide keeps the keyboard only for x between 10 and 110.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			int left = 0;
			int top = 0;
			int bottom = 0;
			int right = 0;
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			left = leftTop[0];
			top = leftTop[1];
			bottom = top + v.getHeight();
			right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
		/**
		 * Copies the advert's fields into extras. isexist chooses "is_buffer" or "not_buffer", and
		 * source becomes the intent's data URI.
		 */
		public void startVedioPlayActivity(HeadAdvertisements headAdvertisements,boolean isexist,String source) {
			Intent intent = new Intent(context, VideoViewPlayingActivity.class);
			intent.putExtra("headadvertisements", headAdvertisements);
			intent.putExtra("video_view_applyid", headAdvertisements.adId);
			
			intent.putExtra("price", headAdvertisements.price);
			intent.putExtra("VIDEO_VIEW_ADVERT_URL", headAdvertisements.advUrl);
			intent.putExtra("video_view_title", headAdvertisements.name);
			intent.putExtra("video_view_play_times", headAdvertisements.playNum);
			intent.putExtra("video_view_image_url", headAdvertisements.adHomepage);
			
			//缓存判断逻辑
			if (!isexist) {
				intent.putExtra("video_view_buffer","not_buffer");
			} else {
				intent.putExtra("video_view_buffer","is_buffer");
			}
			intent.setData(Uri.parse(source));
			startActivity(intent);
		}
		
		/**
		 * Passes the whole result list and the clicked index, so the pager can open at that item.
		 * The list is the ArrayList behind the adapter.
		 */
		public void playVideoPageAdvert(List<HeadAdvertisements> headAdvertisements,int position) {
			Intent intent = new Intent(context, ViewPagerLayoutManagerActivity.class);
			intent.putExtra("position", position);
			intent.putExtra(ViewPagerLayoutManagerActivity.HEADADVERTISEMENTS, (Serializable)headAdvertisements);
			startActivity( intent);
		}
	
	@Override
	public void setWidgetState() {
		tv_activity_search_query.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_activity_search_query:
			// The keyword is read when the query view is clicked. An empty keyword shows a toast
			// and sends no request.
			searchText = edt_activity_pushrenewal_ed.getText().toString();
			edt_activity_pushrenewal_ed.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edt_activity_pushrenewal_ed,InputMethodManager.SHOW_FORCED);
			imm.hideSoftInputFromWindow(edt_activity_pushrenewal_ed.getWindowToken(),0); //强制隐藏键盘
			if(searchText.isEmpty()){
				Toast.makeText(context, "请输入内容后再搜索", Toast.LENGTH_SHORT).show();
			}else{
				//增加历史搜索
				PreferencesUtil.putPreferences("SearchActivityhistory", searchText,getApplicationContext());
				// A new search sets the footer hint back, in case an earlier load-more left the
				// no-more-data text there.
				lv_activity_search_listview.getmFooterView().mHintView.setText("查看更多");
				// The page is set to 1 within the call, so the new results replace the old list.
				getData(searchText,dataPage = 1);
				lv_activity_search_listview.removeHeaderView(headview);
				lv_activity_search_listview.setPullLoadEnable(true);	
				lv_activity_search_listview.setPullRefreshEnable(true);
			}
			break;
		}
	}

	public void getData(String s,int currentPage) {
		if (s != null) {
			// Only the keyword is URL-encoded before it goes into the query string. The device
			// IMEI and the page number are appended as they are.
			String url = Constants.BASE_URL + "/visit/searchAdPage.do?"+"terminalType=MOBILE"+"&os=ANDROID"+"&IMEI="+NetUtils.getImei()+"&keyWord="+ URLEncoder.encode(s)+"&currentPage="+currentPage;
			Ion.with(getApplicationContext())
			.load(url)
			.asJsonObject()
			.setCallback(new MyFutureCallback() {
				@Override
				public void onComplet(Exception e, JsonObject result) {
					// These two calls run on every completion, before the error check, with the
					// user id plus "0" as their key.
					SimpleDataExample.setFormat(useid+"0", SearchActivity.this);
					SimpleDataExample.getFormat(useid+"0", SearchActivity.this, lv_activity_search_listview);
					if(e!=null){
						ToastUtils.show(getApplicationContext(), "服务器异常");
					}else {
						// Only a status of "ok" is parsed. The "data" object becomes an
						// AdvertsListBean, and a null list inside it leaves the display unchanged.
						String code = result.get("status").getAsString();
						Log.d("result",result+"");
						if (code.equals("ok")) {
							Gson gson = new Gson();
							Type type = new TypeToken<AdvertsListBean>(){}.getType();
							AdvertsListBean data=gson.fromJson(result.get("data"),type);
							if(data.list!=null){
								if(currentPage==1){//下拉之后应该立即刷新并显示刷新了的数据
									headAdvertisementses.clear();
									headAdvertisementses.addAll(data.list);
									adapter_search.notifyDataSetChanged();
								}
								else if(currentPage>1){
									if(data.list.size()<1){//当当前页面返回来大小小于1
										lv_activity_search_listview.getmFooterView().mHintView.setText("没有更多数据了");
									}else{
										headAdvertisementses.addAll(data.list);
										adapter_search.notifyDataSetChanged();
									}
								}
							}
						}else{
							// Any status other than "ok" shows a failure toast and leaves the list
							// as it was.
							ToastUtils.show(getApplicationContext(), "数据请求失败");
						}
					}
				}		
			});
		}	
	}
}
