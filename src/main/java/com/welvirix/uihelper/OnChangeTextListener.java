package com.welvirix.uihelper;

/** Receives the text a user entered (see AlertDialogHelper.showInputDialog). */
public interface OnChangeTextListener {
	void onChangeText(String text);
}
