package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pili.pldroid.player.PLOnCompletionListener;

/**
 * Stand-in for the PLDroidPlayer video view: a plain stand-in written for this project. It
 * decodes nothing. It takes a path or URL, and on start() the playback position advances with
 * real time (SystemClock.uptimeMillis, checked by a main-thread Handler tick). Every video has
 * the same nominal length, NOMINAL_DURATION_MS = 3000 ms, so completion is reached quickly;
 * positions and durations are in milliseconds. start() also resumes after pause() and starts a
 * finished video over; stopPlayback() rewinds. The completion listener is called on the main
 * thread when the position reaches the duration. The view is a black box showing the position.
 */
public class PLVideoView extends View {

    /** Nominal length of every video, in milliseconds. */
    public static final long NOMINAL_DURATION_MS = 3000;

    private static final long TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PLOnCompletionListener completionListener;
    private String path;
    /** Position at the moment playback last started or stopped. */
    private long positionMs;
    /** Uptime when playback last started, or -1 when not playing. */
    private long startedAt = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            boolean completed = false;
            synchronized (PLVideoView.this) {
                if (startedAt < 0) {
                    return;
                }
                if (currentMs() >= NOMINAL_DURATION_MS) {
                    positionMs = NOMINAL_DURATION_MS;
                    startedAt = -1;
                    completed = true;
                }
            }
            invalidate();
            if (completed) {
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    public synchronized void setVideoPath(String videoPath) {
        stopTicking();
        path = videoPath;
        positionMs = 0;
    }

    /** Nothing is drawn but the black box, so the aspect ratio has no effect. */
    public void setDisplayAspectRatio(int ratio) {
    }

    public synchronized void start() {
        if (path == null || path.length() == 0 || startedAt >= 0) {
            return;
        }
        if (positionMs >= NOMINAL_DURATION_MS) {
            positionMs = 0;
        }
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    public synchronized void pause() {
        if (startedAt >= 0) {
            positionMs = currentMs();
            stopTicking();
        }
    }

    public synchronized void stopPlayback() {
        stopTicking();
        positionMs = 0;
    }

    public synchronized long getCurrentPosition() {
        return currentMs();
    }

    /** NOMINAL_DURATION_MS once a path is set, else 0. */
    public synchronized long getDuration() {
        return path == null ? 0 : NOMINAL_DURATION_MS;
    }

    private long currentMs() {
        if (startedAt < 0) {
            return positionMs;
        }
        return Math.min(positionMs + SystemClock.uptimeMillis() - startedAt, NOMINAL_DURATION_MS);
    }

    private void stopTicking() {
        startedAt = -1;
        handler.removeCallbacks(tick);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long position;
        long duration;
        synchronized (this) {
            position = currentMs();
            duration = getDuration();
        }
        canvas.drawText(position / 1000 + " / " + duration / 1000 + " s", getWidth() / 2f, getHeight() / 2f, paint);
    }
}
