package com.welvirix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.perfectmemory.video.R;
import com.welvirix.uihelper.OnChangeTextListener;

/** The app's message, confirm and input dialogs. */
public class AlertDialogHelper {

	public static void showWelvirixFailDialog(Context context, int msgRes) {
		showWelvirixSuccessDialogWithConfirm(context, msgRes, null);
	}

	public static void showWelvirixSuccessDialog(Context context, int msgRes) {
		showWelvirixSuccessDialogWithConfirm(context, msgRes, null);
	}

	/** A message with an OK button; the dialog closes only through OK, which calls the listener. */
	public static void showWelvirixSuccessDialogWithConfirm(Context context, int msgRes,
			DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context).setMessage(msgRes).setPositiveButton(R.string.ok, onOk)
				.setCancelable(onOk == null).show();
	}

	/** Names a cloud result code (array cloud_errors, index = code; unknown codes: item 0). */
	public static void showCloudError(Context context, int code) {
		String[] errors = context.getResources().getStringArray(R.array.cloud_errors);
		new AlertDialog.Builder(context).setMessage(errors[code >= 0 && code < errors.length ? code : 0])
				.setPositiveButton(R.string.ok, null).show();
	}

	public static void showConfirmDialog(Context context, String title, String msg, String posText,
			DialogInterface.OnClickListener onPos, String negText, DialogInterface.OnClickListener onNeg) {
		showConfirmDialog(context, title, msg, posText, onPos, negText, onNeg, 0);
	}

	/**
	 * An empty button text leaves that button out. closeOnTouchOutside 1: a touch outside the
	 * dialog closes it (for dialogs without buttons); otherwise only a button or back does.
	 */
	public static void showConfirmDialog(Context context, String title, String msg, String posText,
			DialogInterface.OnClickListener onPos, String negText, DialogInterface.OnClickListener onNeg,
			int closeOnTouchOutside) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(posText, onPos).setNegativeButton(negText, onNeg).create();
		dialog.setCanceledOnTouchOutside(closeOnTouchOutside == 1);
		dialog.show();
	}

	/** OK calls the listener, Cancel just closes. */
	public static void showConfirmDialog(Context context, int titleRes, int msgRes,
			DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context).setTitle(titleRes).setMessage(msgRes)
				.setPositiveButton(R.string.ok, onOk).setNegativeButton(R.string.cancel, null).show();
	}

	public static void showAlertDialog(Context context, int titleRes, int msgRes,
			DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context).setTitle(titleRes).setMessage(msgRes)
				.setPositiveButton(R.string.ok, onOk).show();
	}

	public static void showWelvirixHintDialog(Context context, int msgRes) {
		showWelvirixHintDialog(context, 0, msgRes);
	}

	/** iconRes 0: no icon. */
	public static void showWelvirixHintDialog(Context context, int iconRes, int msgRes) {
		new AlertDialog.Builder(context).setIcon(iconRes).setTitle(R.string.title_hint).setMessage(msgRes)
				.setPositiveButton(R.string.ok, null).show();
	}

	/** An edit field holding initText (hint: hintRes); OK passes its text to the listener. */
	public static void showInputDialog(Context context, int titleRes, int hintRes, String initText,
			final OnChangeTextListener listener) {
		final EditText input = new EditText(context);
		input.setHint(hintRes);
		input.setText(initText);
		new AlertDialog.Builder(context).setTitle(titleRes).setView(input)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onChangeText(input.getText().toString());
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
