/*
 * Shows the points section as tabs over a ViewPager: initWidget builds an IntegralAdapter from the
 * list field and the integral_titles string array, attaches it to the pager and binds the tab
 * indicator to that pager. setPager lets other code switch tabs, and the page change callbacks do
 * nothing.
 */
package com.torleren.weijifen.base.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseFragment;
import com.torleren.weijifen.integral.adapter.IntegralAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

/**
 * 积分
 */
public class IntegralFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	private View view;
	private TabPageIndicator indicator;
	private List<?> list;//数据源
	private IntegralAdapter integralAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.integrafragment, null);
		initWidget();
		return view;
	}
	
	@Override
	public void initHeader() {
		
	}
	
	@Override
	public void initWidget() {
		indicator = (TabPageIndicator) view.findViewById(R.id.tabpageindicator_integral);
		ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager_content_intergral);
		integralAdapter = new IntegralAdapter(getActivity(), list, getResources().getStringArray(R.array.integral_titles));
		pager.setAdapter(integralAdapter);
		// The indicator is bound to the pager before its listener is set, because TabPageIndicator
		// passes the page events it receives from the pager on to that listener.
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(this);
	}
	
	@Override
	public void setWidgetState() {
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int index) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}
	
	public void setPager(int page) {
		// indicator stays null until onCreateView has run initWidget, so a call made before that
		// is ignored and not remembered.
		if (indicator != null) {
			indicator.setCurrentItem(page);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
