/*
 * Horizontal scroll row whose close method scrolls smoothly back to x = 0, the left edge, hiding
 * whatever lies past the visible width.
 */
package com.torleren.weijifen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 左滑露出右侧菜单的行布局（MainActivity.closeAllLayout 逐个调用 close() 收起）
 */
public class SlidingLayout extends HorizontalScrollView {

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 收起菜单 */
	public void close() {
		smoothScrollTo(0, 0);
	}
}
