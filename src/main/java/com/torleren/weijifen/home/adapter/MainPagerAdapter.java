/*
 * Makes one MainChildFragment per HeadNav, passing that nav item as the "HeadNavs" argument, and
 * takes page titles from the nav names.
 */
package com.torleren.weijifen.home.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torleren.weijifen.home.entity.HeadNav;
import com.torleren.weijifen.home.fragment.MainChildFragment;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter{

	private List<HeadNav> mHeadNavs;
	
	public MainPagerAdapter(FragmentManager fm,List<HeadNav> HeadNavs) {
		super(fm);
		mHeadNavs = HeadNavs;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment on each call; FragmentPagerAdapter calls this only when it has no
		// fragment for the position yet.
		Fragment fragment = new MainChildFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("HeadNavs", mHeadNavs.get(position));
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mHeadNavs.get(position).getName();
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of failing.
		return mHeadNavs==null?0:mHeadNavs.size();
	}


}
