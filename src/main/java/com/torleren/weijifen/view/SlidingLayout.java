package com.torleren.weijifen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 左滑露出右侧菜单的行布局：内容为一个横向的子布局（行内容 + 菜单），
 * 松手时滑过菜单一半则展开，否则收起；close() 收起。
 */
public class SlidingLayout extends HorizontalScrollView {

	public SlidingLayout(Context context) {
		this(context, null);
	}

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/** 菜单宽度 = 子布局宽度 - 本身宽度 */
	private int getMenuWidth() {
		if (getChildCount() == 0) {
			return 0;
		}
		ViewGroup content = (ViewGroup) getChildAt(0);
		return Math.max(0, content.getWidth() - getWidth());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			super.onTouchEvent(ev);
			int menuWidth = getMenuWidth();
			if (getScrollX() > menuWidth / 2) {
				smoothScrollTo(menuWidth, 0);
			} else {
				smoothScrollTo(0, 0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 收起菜单 */
	public void close() {
		smoothScrollTo(0, 0);
	}
}
