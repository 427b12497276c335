package com.nopreloadindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the "nopreloadindicator" tab strip: a small working replacement written for this
 * project. It is the same tab strip as com.viewpagerindicator.TabPageIndicator (tabs from the
 * adapter's page titles, tap to switch, current tab highlighted, page changes forwarded to the
 * listener set with setOnPageChangeListener), used with com.nopreloadindicator.ViewPager.
 */
public class TabPageIndicator extends com.viewpagerindicator.TabPageIndicator {

    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
