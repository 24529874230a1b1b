/*
 * Plays a Movie. Each onDraw picks the frame from elapsed uptime modulo the duration, draws it
 * scaled to fit and centred, and invalidates again, so redrawing continues while a movie is set.
 * setMovie resets the start time, so the new movie plays from its beginning.
 */
package com.yz.yazhai.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放gif图的View，按时间循环绘制Movie的帧
 */
public class GifView extends View {
    /**
     * gif没有时长信息时使用的时长
     */
    private static final int DEFAULT_DURATION = 1000;

    private Movie mMovie;
    /**
     * 开始播放的时间
     */
    private long mMovieStart;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie不能在硬件加速的画布上绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovie(Movie movie) {
        mMovie = movie;
        // 0 means not started; the next onDraw records the real start.
        mMovieStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        if (duration <= 0) {
            duration = DEFAULT_DURATION;
        }
        // With a duration of 1200 ms and 3000 ms elapsed, the frame at 600 ms is drawn.
        mMovie.setTime((int) ((now - mMovieStart) % duration));

        // 等比缩放后居中绘制
        int movieWidth = mMovie.width();
        int movieHeight = mMovie.height();
        if (movieWidth > 0 && movieHeight > 0) {
            // Taking the smaller ratio keeps the whole frame visible, leaving bars on one axis.
            float scale = Math.min((float) getWidth() / movieWidth, (float) getHeight() / movieHeight);
            canvas.save();
            canvas.translate((getWidth() - movieWidth * scale) / 2, (getHeight() - movieHeight * scale) / 2);
            canvas.scale(scale, scale);
            mMovie.draw(canvas, 0, 0);
            canvas.restore();
        }
        // Requests the next frame at once; with no movie, the early return skips this and the loop
        // stops.
        invalidate();
    }
}
