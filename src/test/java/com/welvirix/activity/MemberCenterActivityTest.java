/*
 * Checks that the member center lists the logged-in user's point exchanges newest first, after ann
 * gets points through the server and spends them on two items.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static com.welvirix.activity.PostsTestUtil.call;
import static com.welvirix.activity.PostsTestUtil.login;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.perfectmemory.video.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberCenterActivityTest {
	private final CloudServer server = CloudTestUtil.startServer();

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	@Test
	public void listsTheUsersExchangesNewestFirst() throws Exception {
		login("ann");
		login("bob");
		call("addFriend", "user_id", "1"); // ann earns 5 points
		login("ann");
		// 3 plus 2 spends all 5 points; Pen is exchanged last, so it must appear first.
		call("exchange", "item", "Mug", "points", "3");
		call("exchange", "item", "Pen", "points", "2");
		MemberCenterActivity activity = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
		ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.ll_mainsub)).getChildAt(0);
		// The list fills asynchronously from the server, so its count is polled.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertTrue(list.getAdapter().getItem(0).toString().startsWith("Pen · 2 points"));
		assertTrue(list.getAdapter().getItem(1).toString().startsWith("Mug · 3 points"));
	}
}
