/*
 * ViewPager that ignores all touch input until setScrollable(true); changing pages from code still
 * works.
 */
package com.torleren.weijifen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势翻页的ViewPager（图片广告：看满时间后才允许翻到下一张）。
 * 调用者在允许翻页时 setScrollable(true)；在此之前不能滑动。
 */
public class ImageViewPager extends ViewPager {
	private volatile boolean scrollable = false;

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While locked, returning false means the pager neither intercepts nor consumes touches,
		// so they stay with its children.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}
}
