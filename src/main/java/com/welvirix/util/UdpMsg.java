package com.welvirix.util;

import android.content.Context;

/** One status message from the camera, as text "status|camera", e.g. "12|X1-0001" (10 to 29: on the Wi-Fi). */
public class UdpMsg {
	private final String mText;

	public UdpMsg(String text) {
		mText = text;
	}

	/** The message's text, status first. */
	public String getStatus(Context context) {
		return mText;
	}
}
