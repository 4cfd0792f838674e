package com.welvirix.uihelper;

import java.lang.ref.WeakReference;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread Handler that passes its messages to a listener it holds only weakly, so a
 * pending message does not keep a finished screen alive.
 */
public class HandlerInWeakRef extends Handler {

	private final WeakReference<HandleMessageListener> mListener;

	public HandlerInWeakRef(HandleMessageListener listener) {
		super(Looper.getMainLooper());
		mListener = new WeakReference<HandleMessageListener>(listener);
	}

	@Override
	public void handleMessage(Message msg) {
		HandleMessageListener listener = mListener.get();
		if (listener != null) {
			listener.handleMessage(msg);
		}
	}

	public interface HandleMessageListener {
		void handleMessage(Message msg);
	}
}
