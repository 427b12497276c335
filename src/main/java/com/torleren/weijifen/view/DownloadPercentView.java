/*
 * Custom view that always draws a grey ring and a centered label. Depending on a status code it
 * also draws a progress arc or a full green ring. setStatus and setProgress only store the value
 * and invalidate, and onDraw derives all sizes from the current width and height each time.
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
 * 下载按钮：圆环显示下载状态与百分比。
 * 状态：1 未下载，2 等待，3 下载中（配合 setProgress 0-100），4 暂停/出错，5 已完成。
 */
public class DownloadPercentView extends View {
	private static final int STATUS_NONE = 1;
	private static final int STATUS_WAITING = 2;
	private static final int STATUS_DOWNLOADING = 3;
	private static final int STATUS_PAUSED = 4;
	private static final int STATUS_FINISHED = 5;

	/**
	 * Status is a plain int; any value other than 2 to 5 falls to the default branch and draws the
	 * "下载" label.
	 */
	private int status = STATUS_NONE;
	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public DownloadPercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		// The view asks for 40 dp square, but resolveSize lets an exact or smaller parent limit
		// win.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	public void setStatus(int status) {
		this.status = status;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The stroke is a twelfth of the shorter side, and the radius leaves one stroke of margin.
		// A 120 px view gets a 10 px stroke and r = 50, so the ring's outer edge sits 55 px from
		// the centre.
		float r = size / 2 - stroke;
		oval.set(cx - r, cy - r, cx + r, cy + r);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawCircle(cx, cy, r, paint);

		int accent = Color.parseColor("#3F7FBF");
		String text;
		switch (status) {
		case STATUS_WAITING:
			text = "等待";
			break;
		case STATUS_DOWNLOADING:
			paint.setColor(accent);
			// The arc starts at the top (-90 degrees) and sweeps clockwise; progress 25 gives 90
			// degrees.
			canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
			text = progress + "%";
			break;
		case STATUS_PAUSED:
			paint.setColor(Color.parseColor("#E2533B"));
			canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
			text = "继续";
			break;
		case STATUS_FINISHED:
			paint.setColor(Color.parseColor("#2E9E4F"));
			canvas.drawCircle(cx, cy, r, paint);
			text = "完成";
			break;
		default:
			text = "下载";
			break;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(status == STATUS_FINISHED ? Color.parseColor("#2E9E4F") : accent);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(r * 0.6f);
		// Subtracting the average of descent and ascent centers the text vertically on cy; a text
		// size of 0.6 r gives 30 px for r = 50.
		canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
