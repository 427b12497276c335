/*
 * ListView with a pull-down header and a pull-up or tap footer that call back to an
 * IXListViewListener. In onTouchEvent, vertical finger movement is divided by OFFSET_RADIO and fed
 * either into the header's container height or into the footer's bottom margin. Releasing past
 * mThreshold fires onRefresh or onLoadMore. mPullRefreshing and mPullLoading then stay set until
 * the caller calls stopRefresh or stopLoadMore. Loading more is off until setPullLoadEnable(true).
 */
package com.torleren.weijifen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 头部在构造时以 addHeaderView 加入（占第0行），底部在第一次 setAdapter 时以 addFooterView 加入。
 */
public class XListView extends ListView {

	/**
	 * Finger travel is divided by this before resizing the header or footer: a 90 px drag grows
	 * the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 marks that no gesture is being tracked; it is set back on up or cancel.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private final Header mHeaderView;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private final Footer mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Set once the footer has been added at the first setAdapter; the footer branch in
	 * onTouchEvent waits for it.
	 */
	private boolean mIsFooterReady = false;

	/** 下拉/上拉超过这个距离松手才触发 */
	private final int mThreshold;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 3 the threshold is 180 px, so with OFFSET_RADIO the finger must travel more
		// than 324 px to trigger.
		mThreshold = dp(60);
		mHeaderView = new Header(context);
		addHeaderView(mHeaderView);
		mFooterView = new Footer(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Starts with the footer content hidden and loading off, so no footer text shows until
		// loading is enabled.
		setPullLoadEnable(false);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，保证它在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Turning refresh off collapses the header at once but leaves mPullRefreshing as it is.
		if (!enable) {
			mHeaderView.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
		} else {
			// Re-enabling clears mPullLoading, so a load that never got stopLoadMore no longer
			// blocks the next one.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(Footer.STATE_NORMAL);
		}
	}

	/** 停止刷新，收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		mHeaderView.setState(Header.STATE_NORMAL);
		mHeaderView.setVisibleHeight(0);
	}

	/** 停止加载更多 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		mFooterView.setBottomMargin(0);
		if (mEnablePullLoad) {
			mFooterView.setState(Footer.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderView.mTimeView.setText("上次更新时间：" + time);
	}

	public Footer getmFooterView() {
		return mFooterView;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		// Both a tap on the footer and a long enough pull-up end here. The guard drops repeats
		// until stopLoadMore or setPullLoadEnable(true) clears mPullLoading.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(Footer.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (!mPullRefreshing) {
			// During a refresh the hint keeps its refreshing text instead of switching between
			// ready and normal.
			mHeaderView.setState(mHeaderView.getVisibleHeight() > mThreshold
					? Header.STATE_READY : Header.STATE_NORMAL);
		}
		// Keeps the list scrolled to its first row while the header grows.
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (!mPullLoading) {
			mFooterView.setState(height > mThreshold ? Footer.STATE_READY : Footer.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Takes the first event's Y if no down was seen, so the first move has a base to measure
		// from.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch wins when both could apply, and it keeps handling moves while the
			// header is open, so pushing up shrinks the header back. The footer branch needs the
			// last row, counted with header and footer, to be visible.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && mIsFooterReady && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Release logic runs only while the header is open and the list is at the top, and a
			// refresh starts only from a pull past mThreshold.
			if (getFirstVisiblePosition() == 0 && mHeaderView.getVisibleHeight() > 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mThreshold) {
					mPullRefreshing = true;
					mHeaderView.setState(Header.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// 刷新时停在阈值高度，否则收起
				mHeaderView.setVisibleHeight(mPullRefreshing && mEnablePullRefresh ? mThreshold : 0);
			}
			// Any open footer snaps back to 0 on release; if it was past mThreshold, loading
			// starts first.
			if (mFooterView.getBottomMargin() > 0) {
				if (mFooterView.getBottomMargin() > mThreshold) {
					startLoadMore();
				}
				mFooterView.setBottomMargin(0);
			}
			break;
		}
		// The base ListView still gets every event, so normal scrolling and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	/** 刷新与加载更多的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/** 头部：内容高度随下拉变化 */
	private static class Header extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_REFRESHING = 2;

		private final LinearLayout mContainer;
		private final ProgressBar mProgressBar;
		private final TextView mHintView;
		final TextView mTimeView;

		Header(Context context) {
			super(context);
			mContainer = new LinearLayout(context);
			mContainer.setOrientation(HORIZONTAL);
			mContainer.setGravity(Gravity.CENTER);
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgressBar.setVisibility(GONE);
			mContainer.addView(mProgressBar);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER);
			texts.setPadding(16, 0, 0, 0);
			mHintView = new TextView(context);
			mHintView.setTextColor(Color.DKGRAY);
			mTimeView = new TextView(context);
			mTimeView.setTextColor(Color.GRAY);
			mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			texts.addView(mHintView);
			texts.addView(mTimeView);
			mContainer.addView(texts);
			// The container starts 0 px high, so the header row takes no space until pulled.
			addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			setState(STATE_NORMAL);
		}

		void setState(int state) {
			mProgressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
			if (state == STATE_READY) {
				mHintView.setText("松开刷新数据");
			} else if (state == STATE_REFRESHING) {
				mHintView.setText("正在加载...");
			} else {
				mHintView.setText("下拉刷新");
			}
		}

		void setVisibleHeight(int height) {
			if (height < 0) {
				height = 0;
			}
			LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
			lp.height = height;
			mContainer.setLayoutParams(lp);
		}

		int getVisibleHeight() {
			return ((LayoutParams) mContainer.getLayoutParams()).height;
		}
	}

	/** 底部：点击或上拉加载更多，mHintView 供调用者改写提示 */
	public static class Footer extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_LOADING = 2;

		private final LinearLayout mContentView;
		private final ProgressBar mProgressBar;
		/**
		 * Public so callers can replace the hint text; setState overwrites that text on the next
		 * state change.
		 */
		public TextView mHintView;

		Footer(Context context) {
			super(context);
			mContentView = new LinearLayout(context);
			mContentView.setOrientation(HORIZONTAL);
			mContentView.setGravity(Gravity.CENTER);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					getResources().getDisplayMetrics());
			mContentView.setPadding(0, pad, 0, pad);
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgressBar.setVisibility(GONE);
			mContentView.addView(mProgressBar);
			mHintView = new TextView(context);
			mHintView.setTextColor(Color.DKGRAY);
			mHintView.setPadding(16, 0, 0, 0);
			mContentView.addView(mHintView);
			addView(mContentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			setState(STATE_NORMAL);
		}

		void setState(int state) {
			mProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
			if (state == STATE_READY) {
				mHintView.setText("松开载入更多");
			} else if (state == STATE_LOADING) {
				mHintView.setText("正在加载...");
			} else {
				mHintView.setText("查看更多");
			}
		}

		/**
		 * Negative margins are clamped to 0, so pushing back past the rest position cannot pull
		 * the content up.
		 */
		void setBottomMargin(int height) {
			if (height < 0) {
				height = 0;
			}
			LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
			lp.bottomMargin = height;
			mContentView.setLayoutParams(lp);
		}

		int getBottomMargin() {
			return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
		}

		/**
		 * Hiding zeroes the content height and sets it GONE, and show restores WRAP_CONTENT and
		 * VISIBLE. The Footer view itself stays in the list either way.
		 */
		void hide() {
			LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
			lp.height = 0;
			mContentView.setLayoutParams(lp);
			mContentView.setVisibility(GONE);
		}

		void show() {
			LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mContentView.setLayoutParams(lp);
			mContentView.setVisibility(VISIBLE);
		}
	}
}
