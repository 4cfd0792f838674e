package com.welvirix.Fragment;

import static com.welvirix.activity.PostsTestUtil.call;
import static com.welvirix.activity.PostsTestUtil.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.midenor.cloud.model.UserInfo;
import com.perfectmemory.video.R;
import com.welvirix.activity.CreateChannelActivity;
import com.welvirix.activity.SpecialColumnPostsActivityTest;
import com.welvirix.app.WelvirixApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentUserPostsTest {
	private final CloudServer server = CloudTestUtil.startServer();

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	/** As the main screen shows it: the logged-in user's posts, no header, the add button. */
	@Test
	public void showsMyPostsAndAddOpensCreateChannel() throws Exception {
		login("ann");
		call("createPost", "title", "Alps");
		login("bob");
		call("createPost", "title", "Mine");
		UserInfo me = WelvirixApp.getInstance().getCloudController().getLoginInfo();

		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentUserPosts posts = new FragmentUserPosts();
		posts.setUserIdFilter(me.getUserId());
		posts.setBaseInfo(me);
		posts.enableHeader(false);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, posts).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		ListView list = SpecialColumnPostsActivityTest.postList(a, 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.rl_title_container)).getChildCount()); // no title bar

		a.findViewById(R.id.tv_add_post).performClick();
		assertEquals(CreateChannelActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
