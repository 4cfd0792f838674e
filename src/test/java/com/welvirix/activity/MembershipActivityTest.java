/*
 * Checks the membership screen: a head row for the user followed by the level rows, and ann's
 * points for the month after bob befriends her. It also checks the head's rank and level buttons,
 * which open RankActivity and a dialog explaining levels.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static com.welvirix.activity.PostsTestUtil.call;
import static com.welvirix.activity.PostsTestUtil.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.perfectmemory.video.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MembershipActivityTest {
	private final CloudServer server = CloudTestUtil.startServer();

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	@Test
	public void showsTheUserHeadOverTheLevelsOpensTheRankAndExplainsLevels() throws Exception {
		login("ann");
		login("bob");
		// Befriending user 1, ann, gives her 5 points, below the Silver threshold of 50.
		call("addFriend", "user_id", "1");
		login("ann");
		MembershipActivity activity = Robolectric.buildActivity(MembershipActivity.class).setup().get();
		ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.ll_mainsub)).getChildAt(0);
		waitUntil(() -> list.getAdapter().getCount() == 5); // the head and 4 levels
		assertEquals("Level 2: Silver, from 50 points", list.getAdapter().getItem(2));
		// The head row is built straight from the adapter. Its points text arrives later, so it is
		// polled.
		View head = list.getAdapter().getView(0, null, list);
		TextView points = head.findViewById(R.id.tv_points);
		waitUntil(() -> points.length() > 0);
		assertEquals("ann", ((TextView) head.findViewById(R.id.tv_name)).getText().toString());
		// The double space is part of the expected text.
		assertEquals("Points this month:  5", points.getText().toString());

		head.findViewById(R.id.tv_rank).performClick();
		assertEquals(RankActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		head.findViewById(R.id.tv_level).performClick();
		assertEquals(activity.getString(R.string.membership_howtolevelup),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
