/*
 * Draws a 3x3 grid of points and turns one touch stroke into a digit string. Touch events add each
 * point the finger comes near to an ordered selection. onDraw paints the selection and the live
 * segment to the finger, and lifting the finger reports the digits. Point positions come from
 * onSizeChanged, so hit tests and drawing depend on layout having run. The stored gesture is kept
 * in preferences under one key, which the save, verify and empty checks all share.
 */
package com.torleren.weijifen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torleren.weijifen.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码：手指依次划过的点（1-9）组成密码，抬起时回调 onComplete。
 * 设定的手势密码由本控件保存（resetPassWord）并校验（verifyPassword）。
 * 偏好 show_gesture_path 为 "100" 时不显示划过的轨迹（密码管理里的“显示手势轨迹”开关）。
 */
public class WeiWenLocusPasswordView extends View {
	private static final String KEY_PASSWORD = "login_gesture_password";

	private final float[] pointX = new float[9];
	private final float[] pointY = new float[9];
	private float radius;
	/**
	 * Indexes 0-8 in the order they were touched, with no repeats; they are reported as digits
	 * 1-9.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	private float touchX, touchY;
	private boolean drawing;
	private OnCompleteListener mCompleteListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WeiWenLocusPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// Keeps the view square: when the height is unspecified, the width alone sets the side.
		int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : Math.min(w, h);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float size = Math.min(w, h);
		float cell = size / 3;
		// Centers the square. In a 600x800 view, size is 600, cell is 200 and top is 100, so point
		// 4 sits at (300, 400) and the radius is 50.
		float left = (w - size) / 2;
		float top = (h - size) / 2;
		radius = cell / 4;
		for (int i = 0; i < 9; i++) {
			pointX[i] = left + cell * (i % 3) + cell / 2;
			pointY[i] = top + cell * (i / 3) + cell / 2;
		}
	}

	private boolean isPathShown() {
		return !"100".equals(PreferencesUtil.getPreferences("show_gesture_path", "1", getContext()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Read from preferences on each draw, so changing the setting takes effect at the next
		// redraw; while the path is hidden, every point is drawn as unselected.
		boolean showPath = isPathShown();
		int accent = Color.parseColor("#3F7FBF");
		paint.setStrokeWidth(radius / 6);
		if (showPath && !selected.isEmpty()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(accent);
			for (int i = 1; i < selected.size(); i++) {
				int a = selected.get(i - 1), b = selected.get(i);
				canvas.drawLine(pointX[a], pointY[a], pointX[b], pointY[b], paint);
			}
			if (drawing) {
				int last = selected.get(selected.size() - 1);
				canvas.drawLine(pointX[last], pointY[last], touchX, touchY, paint);
			}
		}
		for (int i = 0; i < 9; i++) {
			boolean on = showPath && selected.contains(i);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(on ? accent : Color.parseColor("#BBBBBB"));
			canvas.drawCircle(pointX[i], pointY[i], radius, paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(pointX[i], pointY[i], on ? radius / 3 : radius / 6, paint);
		}
	}

	private void hit(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - pointX[i], dy = y - pointY[i];
			// The hit area is a circle about 1.22 times the point radius (squared distance against
			// 1.5 r²), and points already chosen are skipped. Only the current touch position is
			// tested, so a fast move can pass over points without selecting them.
			if (dx * dx + dy * dy <= radius * radius * 1.5f && !selected.contains(i)) {
				selected.add(i);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new stroke starts from an empty selection.
			selected.clear();
			drawing = true;
			hit(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			hit(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			// A stroke that touched no point reports nothing; the selection stays on screen until
			// the next touch or clearPassword.
			if (!selected.isEmpty() && mCompleteListener != null) {
				StringBuilder sb = new StringBuilder();
				for (int i : selected) {
					sb.append(i + 1);
				}
				mCompleteListener.onComplete(sb.toString());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			selected.clear();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	public void setOnCompleteListener(OnCompleteListener mCompleteListener) {
		this.mCompleteListener = mCompleteListener;
	}

	/** 清除画出的轨迹 */
	public void clearPassword() {
		selected.clear();
		drawing = false;
		invalidate();
	}

	/** 保存新的手势密码 */
	public void resetPassWord(String password) {
		PreferencesUtil.putPreferences(KEY_PASSWORD, password, getContext());
	}

	/** 与保存的手势密码比较 */
	public boolean verifyPassword(String password) {
		String saved = PreferencesUtil.getPreferences(KEY_PASSWORD, "", getContext());
		return !TextUtils.isEmpty(saved) && saved.equals(password);
	}

	/** 是否还没有设置手势密码 */
	public boolean isPasswordEmpty() {
		return TextUtils.isEmpty(PreferencesUtil.getPreferences(KEY_PASSWORD, "", getContext()));
	}

	public interface OnCompleteListener {
		void onComplete(String password);
	}
}
