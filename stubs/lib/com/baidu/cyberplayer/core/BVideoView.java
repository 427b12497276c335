package com.baidu.cyberplayer.core;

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

/**
 * Stand-in for the Baidu cyberplayer video view: a plain stand-in written for this project. It
 * decodes nothing. It takes a path or URL, and on start() the playback position advances with
 * real time (SystemClock.uptimeMillis, checked by a main-thread Handler tick), so that the
 * app's progress, half-way pause and reward code runs. Every video has the same nominal length,
 * NOMINAL_DURATION = 3 seconds, so completion is reached quickly. Positions and durations are
 * in whole seconds. pause/resume/seekTo/stopPlayback act on that position; the prepared,
 * completion, seek-complete and error (empty path) listeners are called on the main thread.
 * The view is a black box showing "position / duration".
 */
public class BVideoView extends View {

    /** Nominal length of every video, in seconds. */
    public static final int NOMINAL_DURATION = 3;

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    private static final long TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnPlayingBufferCacheListener bufferCacheListener;
    private OnSeekCompleteListener seekCompleteListener;

    private String path;
    private boolean prepared;
    /** Position in ms at the moment playback last started or stopped. */
    private long positionMs;
    /** Uptime when playback last started, or -1 when not playing. */
    private long startedAt = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            boolean completed = false;
            synchronized (BVideoView.this) {
                if (startedAt < 0) {
                    return;
                }
                if (currentMs() >= NOMINAL_DURATION * 1000L) {
                    positionMs = NOMINAL_DURATION * 1000L;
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

    public BVideoView(Context context) {
        this(context, null);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) {
        bufferCacheListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public synchronized void setVideoPath(String videoPath) {
        stopTicking();
        path = videoPath;
        prepared = false;
        positionMs = 0;
    }

    /** Starts playback (preparing first after setVideoPath/stopPlayback); a finished video starts over. */
    public void start() {
        boolean error = false;
        boolean firstStart = false;
        synchronized (this) {
            if (path == null || path.length() == 0) {
                error = true;
            } else if (startedAt < 0) {
                firstStart = !prepared;
                prepared = true;
                if (positionMs >= NOMINAL_DURATION * 1000L) {
                    positionMs = 0;
                }
                startTicking();
            }
        }
        if (error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(1, 0);
                    }
                }
            });
        } else if (firstStart) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (preparedListener != null) {
                        preparedListener.onPrepared();
                    }
                }
            });
        }
    }

    public synchronized void pause() {
        if (startedAt >= 0) {
            positionMs = currentMs();
            stopTicking();
        }
    }

    public synchronized void resume() {
        if (prepared && startedAt < 0 && positionMs < NOMINAL_DURATION * 1000L) {
            startTicking();
        }
    }

    public synchronized boolean isPlaying() {
        return startedAt >= 0;
    }

    public synchronized void stopPlayback() {
        stopTicking();
        prepared = false;
        positionMs = 0;
    }

    /** Position in seconds. */
    public synchronized int getCurrentPosition() {
        return (int) (currentMs() / 1000);
    }

    /** Duration in seconds: NOMINAL_DURATION once a path is set. */
    public synchronized int getDuration() {
        return path == null ? 0 : NOMINAL_DURATION;
    }

    /** Moves to a position in seconds (kept within 0..duration). */
    public void seekTo(int seconds) {
        synchronized (this) {
            long ms = Math.max(0, Math.min(seconds * 1000L, NOMINAL_DURATION * 1000L));
            positionMs = ms;
            if (startedAt >= 0) {
                startedAt = SystemClock.uptimeMillis();
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    /** Nothing is buffered, so there is no cache information to show. */
    public void showCacheInfo(boolean show) {
    }

    /** The stand-in has no controller of its own. */
    public void setMediaController(View controller) {
    }

    private long currentMs() {
        if (startedAt < 0) {
            return positionMs;
        }
        return Math.min(positionMs + SystemClock.uptimeMillis() - startedAt, NOMINAL_DURATION * 1000L);
    }

    private void startTicking() {
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    private void stopTicking() {
        startedAt = -1;
        handler.removeCallbacks(tick);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int position;
        int duration;
        synchronized (this) {
            position = (int) (currentMs() / 1000);
            duration = getDuration();
        }
        canvas.drawText(position + " / " + duration + " s", getWidth() / 2f, getHeight() / 2f, paint);
    }
}
