/*
 * A FrameLayout holding one full-size ImageView that crops its picture to fill the panel.
 * loadImage downloads and decodes the URL on a new thread. On the activity's UI thread it then
 * sets the bitmap and plays trans_in_right on the image. startInAnim plays the same animation on
 * the whole panel.
 */
package com.welvirix.view.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.perfectmemory.video.R;

import java.io.InputStream;
import java.net.URL;

/** Shows a picture from a URL, sliding it in. */
public class ImageSlidePanel extends FrameLayout {

	private final ImageView mImage;

	public ImageSlidePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImage = new ImageView(context);
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Slides the panel in. */
	public void startInAnim() {
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.trans_in_right));
	}

	/** Fetches the picture off the main thread and slides it in over the last one. */
	public void loadImage(final String url, final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				try {
					// An exception here, such as a bad URL or a network error, is only printed,
					// and the panel keeps the picture it had.
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// Views may only be changed on the UI thread, so the bitmap is handed over
					// through the activity.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mImage.setImageBitmap(bitmap);
							mImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.trans_in_right));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
