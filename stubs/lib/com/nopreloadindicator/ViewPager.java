package com.nopreloadindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the "nopreloadindicator" pager: a small working replacement written for this
 * project. The support library's ViewPager under this name (so its OnPageChangeListener and
 * SimpleOnPageChangeListener are reachable as ViewPager.*); it keeps the support pager's
 * loading of the neighbouring pages.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
