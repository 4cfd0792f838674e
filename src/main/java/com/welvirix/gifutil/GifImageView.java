/*
 * setBytes decodes the movie and requests layout and drawing. startAnimation records a start time,
 * after which onDraw picks the frame by elapsed time and invalidates itself to keep looping.
 */
package com.welvirix.gifutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Shows an animated GIF given as bytes, playing it in a loop once started. */
public class GifImageView extends View {
	private Movie mMovie;
	/**
	 * -1 means not started: onDraw then draws without setting the time and does not redraw.
	 */
	private long mStart = -1;

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null); // Movie draws only in software
	}

	public void setBytes(byte[] bytes) {
		mMovie = Movie.decodeByteArray(bytes, 0, bytes.length);
		requestLayout();
		invalidate();
	}

	public void startAnimation() {
		mStart = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null)
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else
			setMeasuredDimension(mMovie.width(), mMovie.height());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null)
			return;
		int duration = mMovie.duration();
		// Elapsed time modulo duration loops it, e.g. 2350 ms into a 1000 ms GIF shows 350.
		if (mStart >= 0 && duration > 0)
			mMovie.setTime((int) ((SystemClock.uptimeMillis() - mStart) % duration));
		mMovie.draw(canvas, 0, 0);
		if (mStart >= 0)
			invalidate();
	}
}
