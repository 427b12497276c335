/*
 * Builds the home screen as tabs over a ViewPager whose pages come from a menu list fetched from
 * the server. onCreateView inflates the layout and sets up the pager on the still-empty mHeadNavs
 * list. getData then requests the menu with the device IMEI and, on success, refills that same
 * list and notifies both the pager adapter and the tab indicator. A failure only shows a toast,
 * and the tabs stay as they were.
 */
package com.torleren.weijifen.base.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseFragment;
import com.torleren.weijifen.home.adapter.HorizxonAdapter;
import com.torleren.weijifen.home.adapter.MainPagerAdapter;
import com.torleren.weijifen.home.entity.AppMenus;
import com.torleren.weijifen.home.entity.HeadNav;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;
import com.koushikdutta.ion.Ion;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.torleren.weijifen.util.Constants;

public class MainFragment extends BaseFragment {
	private View view;
	private FragmentActivity activity;
	private GridView horizontalListView;
	List<String> list = new ArrayList<String>();
	private List<String> listimageurl = new ArrayList<String>();
	private HorizxonAdapter horizxonAdapter;
	private ViewPager vp_dialog_notice_activity_photo;
	private MainPagerAdapter pagerAdapter;
	private AppMenus maAppMenus;
	private List<HeadNav> mHeadNavs = new ArrayList<HeadNav>();
	TabPageIndicator indicator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("appdebug","MainFragment---onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.main2fragment, null);
		activity = getActivity();
		initHeader();
		initWidget();
		setWidgetState();
		getData();
		Log.d("appdebug","MainFragment---onCreateView");
		return view;
	}

	@Override
	public void initHeader() {
	}

	@Override
	public void initWidget() {
		indicator = (TabPageIndicator) view.findViewById(R.id.mian_tabpageindicator);
		vp_dialog_notice_activity_photo = (ViewPager) view
				.findViewById(R.id.vp_dialog_notice_activity_photo);
		// Uses the child fragment manager because the pages are fragments nested inside this one;
		// the adapter holds mHeadNavs itself, so getData updates that list in place instead of
		// passing a new one.
		pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), mHeadNavs);
		vp_dialog_notice_activity_photo.setAdapter(pagerAdapter);
		indicator.setViewPager(vp_dialog_notice_activity_photo);
		indicator.setCurrentItem(0);
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			};
		});
	}

	@Override
	public void setWidgetState() {
	}

	public void getData() {
		// Terminal type, OS and IMEI travel as query parameters in the URL itself, not through
		// NetUtils.constructeParams.
		final String url = Constants.BASE_URL + "/visit/getMeun.do?terminalType=MOBILE&os=ANDROID&IMEI="+NetUtils.getImei();
		Log.d("MainFragment",url);
		Ion.with(getActivity()).load(url).asJsonObject().setCallback(new MyFutureCallback() {
			@Override
			public void onComplet(Exception e, JsonObject result) {
				// A non-null exception means the request or JSON parsing failed, so result is not
				// read and a toast is shown instead.
				if (e != null) {
					ToastUtils.show(activity, "\u670d\u52a1\u5668\u5f02\u5e38");
				}else {
					if (result.get("status").getAsString().equals("ok")) {
						Gson gson = new Gson();
						Type type = new TypeToken<AppMenus>(){}.getType();
						// Only the data member is mapped into AppMenus; its appMenus list supplies
						// the entries copied into mHeadNavs.
						maAppMenus = gson.fromJson(result.get("data"), type);
						// Cleared and refilled rather than reassigned, because pagerAdapter keeps
						// a reference to this list; the adapter is notified first so the indicator
						// rebuilds its tabs from the updated pages.
						mHeadNavs.clear();
						mHeadNavs.addAll(maAppMenus.appMenus);
						pagerAdapter.notifyDataSetChanged();
						indicator.notifyDataSetChanged();

					}else {
						// Any status other than "ok" shows a different toast and leaves the
						// current tabs unchanged.
						ToastUtils.show(activity, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25");
					}
				}
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("appdebug","MainFragment---onDestroy");
	}
}
