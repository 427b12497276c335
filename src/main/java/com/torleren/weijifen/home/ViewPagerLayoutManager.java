/*
 * Lays out a RecyclerView one full page at a time and reports page changes to an
 * OnViewPagerListener. A PagerSnapHelper snaps each scroll to a single page. The scroll overrides
 * record the sign of the last move, which decides whether a page leaving the window is reported as
 * going to the next page or the previous one. A selection is reported only after scrolling stops
 * and exactly one child is laid out; while more are still attached, it waits for the next
 * completed layout.
 */
package com.torleren.weijifen.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 一次只显示一页的 LinearLayoutManager（PagerSnapHelper 对齐），翻页时回调 OnViewPagerListener
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private PagerSnapHelper mPagerSnapHelper;
    private OnViewPagerListener mOnViewPagerListener;
    private RecyclerView mRecyclerView;
    private int mDrift;//位移，用来判断移动方向
    private int mPendingSelect = -1;//等布局后再回调的选中页

    public ViewPagerLayoutManager(Context context, int orientation) {
        // reverseLayout is fixed to false, so positions grow in the scroll direction and a
        // positive delta moves toward the next page.
        super(context, orientation, false);
        mPagerSnapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The guard keeps a repeat attach of the same view from attaching the snap helper again
        // and adding the child listener twice, which would report every release twice.
        if (mRecyclerView != view) {
            mPagerSnapHelper.attachToRecyclerView(view);
            mRecyclerView = view;
            mRecyclerView.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
        }
    }

    /**
     * 滑动状态的改变：停下时当前只剩一页即为选中页
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View viewIdle = mPagerSnapHelper.findSnapView(this);
            if (viewIdle == null) {
                return;
            }
            int positionIdle = getPosition(viewIdle);
            // With one child left, the snapped page is the only one on screen and is reported at
            // once.
            if (getChildCount() == 1) {
                select(positionIdle);
            } else {
                // 刚停下时移出屏幕的那一页可能还挂着：重新布局把它回收后再回调
                mPendingSelect = positionIdle;
                requestLayout();
            }
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Fires only when a selection is pending and the relayout has left a single child;
        // otherwise the pending position waits for a later layout.
        if (mPendingSelect >= 0 && getChildCount() == 1) {
            int position = mPendingSelect;
            // Cleared before calling out, so a layout triggered by the listener cannot report the
            // same page a second time.
            mPendingSelect = -1;
            select(position);
        }
    }

    private void select(int position) {
        if (mOnViewPagerListener != null) {
            // isBottom is true only for the last adapter item: with 5 items, position 4 reports
            // true and position 3 reports false.
            mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A positive dy scrolls toward later positions; the last delta is kept for the detach
        // callback.
        this.mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.mOnViewPagerListener = listener;
    }

    private RecyclerView.OnChildAttachStateChangeListener mChildAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Reports init each time a child attaches while it is the only child, as happens on
            // the first layout of the first page.
            if (mOnViewPagerListener != null && getChildCount() == 1) {
                mOnViewPagerListener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (mOnViewPagerListener == null) {
                return;
            }
            // A zero or positive last delta counts as moving forward, so a page released after a
            // forward scroll is reported with isNext true and its own position.
            if (mDrift >= 0) {
                mOnViewPagerListener.onPageRelease(true, getPosition(view));
            } else {
                mOnViewPagerListener.onPageRelease(false, getPosition(view));
            }
        }
    };
}
