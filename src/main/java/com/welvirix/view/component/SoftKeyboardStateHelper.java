package com.welvirix.view.component;

/** Tells when the soft keyboard opens or closes; only named so far (SelectNetworkActivity keeps an unused field of it). */
public class SoftKeyboardStateHelper {
}
