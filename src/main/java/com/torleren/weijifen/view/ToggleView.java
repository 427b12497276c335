/*
 * Draws the switch itself: a green track with the knob on the right when on, and a grey track with
 * the knob on the left when off. It handles its own clicks.
 */
package com.torleren.weijifen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 开关按钮：点击切换开/关并回调监听器；setState 只改显示，不回调。默认为开。
 */
public class ToggleView extends View implements View.OnClickListener {
	private boolean state = true;
	private ToggleButtonCallBackListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view is its own click listener, so a later setOnClickListener from outside replaces
		// the toggling.
		setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		// The default size is 52 x 30 dp, limited by the parent's measure specs.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		paint.setColor(state ? Color.parseColor("#4CD964") : Color.parseColor("#CCCCCC"));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		float cx = state ? w - r : r;
		// The track radius is half the height, which gives round ends. At 60 px high the knob has
		// radius 27 px and sits 30 px in from the active end.
		canvas.drawCircle(cx, r, r - 3, paint);
	}

	@Override
	public void onClick(View v) {
		state = !state;
		invalidate();
		if (listener != null) {
			// The state is flipped and redrawn before the callback, so the listener gets the new
			// value.
			listener.chanage(state);
		}
	}

	/** 设置开关状态（不回调监听器） */
	public void setState(boolean state) {
		this.state = state;
		invalidate();
	}

	public void setOnToggleButtonListener(ToggleButtonCallBackListener listener) {
		this.listener = listener;
	}

	public interface ToggleButtonCallBackListener {
		void chanage(boolean isCheck);
	}
}
