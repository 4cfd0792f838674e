package com.welvirix.font;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Gives every text view of a view tree the app's font, the system sans serif. */
public class FontManager {

	public static void changeFonts(ViewGroup root) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof TextView) {
				Typeface tf = ((TextView) v).getTypeface();
				((TextView) v).setTypeface(Typeface.SANS_SERIF, tf == null ? Typeface.NORMAL : tf.getStyle());
			} else if (v instanceof ViewGroup) {
				changeFonts((ViewGroup) v);
			}
		}
	}
}
