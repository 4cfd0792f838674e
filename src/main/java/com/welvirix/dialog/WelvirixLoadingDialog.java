package com.welvirix.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinning progress dialog showing a message. */
public class WelvirixLoadingDialog extends ProgressDialog {

	public WelvirixLoadingDialog(Context context, int msgRes) {
		super(context);
		setIndeterminate(true);
		setMessage(context.getString(msgRes));
	}
}
