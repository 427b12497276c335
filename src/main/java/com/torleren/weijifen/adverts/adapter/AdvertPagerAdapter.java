/*
 * Supplies the four advert tabs, building for each position a fragment whose arguments hold the
 * position and the request path returned by getUrl.
 */
package com.torleren.weijifen.adverts.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torleren.weijifen.adverts.fragment.AdvertBufferFragment;
import com.torleren.weijifen.adverts.fragment.AdvertChildFragment;

public class AdvertPagerAdapter extends FragmentPagerAdapter {

	private final String[] TITLE = { "推荐", "订阅", "收藏", "缓存" };

	public AdvertPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		// The last tab, position 3, uses AdvertBufferFragment; positions 0 to 2 share
		// AdvertChildFragment and differ only by their arguments.
		if (position == 3) {
			fragment = new AdvertBufferFragment();
		} else {
			fragment = new AdvertChildFragment();
		}
		Bundle data = new Bundle();
		data.putInt("pos", position);
		data.putString("url", getUrl(position));
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any position within the four titles.
		return TITLE[position % TITLE.length];
	}

	@Override
	public int getCount() {
		return TITLE.length;
	}

	/**
	 * Maps positions 0, 1 and 2 to their request paths; any other position keeps the initial
	 * value.
	 */
	public String getUrl(int position) {
		String url = "";
		switch (position) {
		case 0:
			url = "/visit/getRecommendAdPage.do";
			break;
		case 1:
			url = "/visit/getSubscribeAd.do";
			break;
		case 2:
			url = "/visit/getCollectionAdPaged.do";
			break;
		default:
			break;
		}
		return url;
	}
	
}
