/*
 * Stores up to six characters fed in through add and remove, and draws a bordered row of six cells
 * with a dot in each filled cell, never the characters themselves. The listener fires when add
 * brings the length to exactly six. Further add calls are ignored until remove frees a place.
 */
package com.torleren.weijifen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 6位支付密码框：由数字键盘逐位 add/remove，每位显示为圆点；输满6位时回调。
 */
public class WeijifenPayEditText extends View {
	private static final int LENGTH = 6;
	private final StringBuilder password = new StringBuilder();
	private OnInputFinishedListener onInputFinishedListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WeijifenPayEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		// Six squares of 48dp each (288dp) are used only when the parent leaves the width
		// unspecified; otherwise the parent's size is taken.
		int w = getDefaultSize(h * LENGTH, widthMeasureSpec);
		setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
	}

	/** 输入一位 */
	public void add(String value) {
		if (password.length() < LENGTH) {
			password.append(value);
			invalidate();
			if (password.length() == LENGTH && onInputFinishedListener != null) {
				onInputFinishedListener.onInputFinished(password.toString());
			}
		}
	}

	/** 删除最后一位 */
	public void remove() {
		if (password.length() > 0) {
			password.deleteCharAt(password.length() - 1);
			invalidate();
		}
	}

	/** 已输入的密码 */
	public String getText() {
		return password.toString();
	}

	public void setOnInputFinishedListener(OnInputFinishedListener onInputFinishedListener) {
		this.onInputFinishedListener = onInputFinishedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Cells split the width evenly: a view 600px wide and 100px high gives 100px cells and
		// dots of radius 12.5px centered at x = 50, 150 and so on.
		float cell = (float) getWidth() / LENGTH;
		float h = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, getWidth(), h, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.parseColor("#BBBBBB"));
		// Inset by one pixel so that the 2px border is not half clipped at the view edges.
		canvas.drawRect(1, 1, getWidth() - 1, h - 1, paint);
		for (int i = 1; i < LENGTH; i++) {
			canvas.drawLine(cell * i, 0, cell * i, h, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#333333"));
		float radius = Math.min(cell, h) / 8;
		for (int i = 0; i < password.length(); i++) {
			canvas.drawCircle(cell * i + cell / 2, h / 2, radius, paint);
		}
	}

	public interface OnInputFinishedListener {
		void onInputFinished(String password);
	}
}
