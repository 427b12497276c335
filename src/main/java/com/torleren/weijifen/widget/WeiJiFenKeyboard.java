/*
 * Builds a grid of buttons from a string array, three per row, and passes each click to one
 * listener as the key's index and text. No key appears until setKeyboardKeys is called, and
 * calling it again replaces all keys.
 */
package com.torleren.weijifen.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 数字键盘：按 setKeyboardKeys 给出的按键（每行3个）排列，点击时回调按键的位置和文字。
 */
public class WeiJiFenKeyboard extends LinearLayout {
	private static final int COLUMNS = 3;
	private OnClickKeyboardListener listener;

	public WeiJiFenKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.parseColor("#D6D9DE"));
		setPadding(2, 2, 2, 2);
	}

	/** 设置键盘按键，按顺序每行3个 */
	public void setKeyboardKeys(String[] keys) {
		// Clears earlier rows so that a repeated call rebuilds the keyboard rather than appending
		// to it.
		removeAllViews();
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
				getResources().getDisplayMetrics());
		LinearLayout row = null;
		for (int i = 0; i < keys.length; i++) {
			// A new row starts at indexes 0, 3, 6 and so on; with 10 keys the last row holds a
			// single weight-1 button, which then fills the whole row width.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
			}
			// Copied into finals so that each click listener reports its own key rather than the
			// loop's last values.
			final int position = i;
			final String value = keys[i];
			Button key = new Button(getContext());
			key.setText(value);
			key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			key.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onKeyClick(position, value);
					}
				}
			});
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			lp.setMargins(2, 2, 2, 2);
			row.addView(key, lp);
		}
	}

	public void setOnClickKeyboardListener(OnClickKeyboardListener listener) {
		this.listener = listener;
	}

	public interface OnClickKeyboardListener {
		void onKeyClick(int position, String value);
	}
}
