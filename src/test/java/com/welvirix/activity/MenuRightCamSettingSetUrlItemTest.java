/*
 * Checks the web page screen. It loads the URL extra under the TITLE extra, shows its progress bar
 * until the page finishes, and closes on back. Without a URL it loads nothing and closes from the
 * title icon.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.perfectmemory.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuRightCamSettingSetUrlItemTest {

	@Test
	public void loadsThePageUnderItsTitleThenBackCloses() throws Exception {
		String url = "file:///android_asset/camera_upgrade_instruction-en.html";
		MenuRightCamSettingSetUrlItem a = Robolectric.buildActivity(MenuRightCamSettingSetUrlItem.class,
				new Intent().putExtra("URL", url).putExtra("TITLE", "Instructions").putExtra("bgColor", 1)).setup().get();
		WebView web = a.findViewById(R.id.wv_main);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("Instructions", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.pb_title).getVisibility());
		// Calls the WebViewClient's onPageFinished by hand, since no page really loads here; this
		// hides the progress bar.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, a.findViewById(R.id.pb_title).getVisibility());
		// Opening each instruction page from the assets throws if any of them is absent from the
		// app.
		for (String page : new String[] { "QRcode_scan_instruction.html", "QRcode_scan_instruction-en.html",
				"camera_upgrade_instruction.html", "camera_upgrade_instruction-en.html" })
			a.getAssets().open(page).close();

		// The back key is handled in onKeyUp, so it is sent there directly.
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());

		// without a URL nothing loads; the close icon closes
		a = Robolectric.buildActivity(MenuRightCamSettingSetUrlItem.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.pb_title).getVisibility());
		a.findViewById(R.id.iv_title_left).performClick();
		assertTrue(a.isFinishing());
	}
}
