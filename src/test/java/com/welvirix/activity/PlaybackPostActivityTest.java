/*
 * Checks that the playback screen shows a post's writer and content and starts its video. The post
 * is created through the server, then fetched as a Post with NetdiskController, so the screen
 * receives the object the app's own client built.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static com.welvirix.activity.PostsTestUtil.call;
import static com.welvirix.activity.PostsTestUtil.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.midenor.netdisk.model.Post;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlaybackPostActivityTest {
	private final CloudServer server = CloudTestUtil.startServer();

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	@Test
	public void showsThePostAndPlaysItsVideo() throws Exception {
		login("ann");
		// call returns the answer data; its post_id is used to fetch the post back.
		int id = call("createPost", "title", "Sea", "content", "Waves", "media_url", "http://media.example/sea.mp4")
				.getInt("post_id");
		final Object[] r = new Object[1];
		// Fetches the logged-in user's posts with the new post's id as argument; the callback's
		// list holds the Post used below.
		WelvirixApp.getInstance().getNetdiskController().refreshMyPostList(id, (code, list, total) -> r[0] = list);
		waitUntil(() -> r[0] != null);
		Post post = ((List<Post>) r[0]).get(0);

		PlaybackPostActivity a = Robolectric.buildActivity(PlaybackPostActivity.class,
				new Intent().putExtra("postobject", post)).setup().get();
		assertEquals("ann", ((TextView) a.findViewById(R.id.tv_writer)).getText().toString());
		assertEquals("Waves", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
		ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.vv_media));
		assertEquals("http://media.example/sea.mp4", video.getVideoURIString());
		// The screen starts playback itself, and the shadow records that start.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
