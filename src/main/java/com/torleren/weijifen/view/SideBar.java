/*
 * Vertical index strip of 27 labels drawn in equal slots. A touch maps the finger's Y to a slot,
 * highlights it and reports its label to the listener whenever the slot changes. Lifting the
 * finger clears the highlight and the background.
 */
package com.torleren.weijifen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条（A-Z 与 #），按住或滑过某个字母时通知监听器。
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 means no label is highlighted; it also makes the first touched slot always count as a
	 * change.
	 */
	private int choose = -1;
	private final Paint paint = new Paint();

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		float singleHeight = (float) height / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3F7FBF") : Color.DKGRAY);
			paint.setFakeBoldText(i == choose);
			// Each label is centered in its slot: in a 540 px strip every slot is 20 px tall, and
			// label 0 centers on y = 10.
			float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// Slot index from the touch Y: at height 540, y = 100 gives 100 / 540 * 27 = 5, which is
		// label F. The int cast truncates toward zero, so a touch slightly above the top, such as
		// y = -10, still maps to A.
		final int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			break;
		default:
			setBackgroundColor(Color.parseColor("#20000000"));
			if (choose != c && c >= 0 && c < LETTERS.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
