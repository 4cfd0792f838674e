/*
 * Builds a detail screen from a Post passed in serialized form in the launching intent. The title
 * bar shows the post's title with a back arrow, two text views show the writer and the content,
 * and a VideoView streams the post's media URL with playback controls. The title bar button with
 * id 0 and the Back key both end the screen through close(), so both exits share the same
 * slide-out animation.
 */
package com.welvirix.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.midenor.netdisk.model.Post;
import com.perfectmemory.video.R;
import com.welvirix.bar.TitleBar;

/** Shows the post in the extra "postobject" and plays its video. */
public class PlaybackPostActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playback_post);
		Post post = (Post) getIntent().getSerializableExtra("postobject");

		TitleBar titleBar = new TitleBar(this);
		titleBar.attachTitleBar(findViewById(R.id.rl_title_container));
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setTitle(post.getTitle());
		titleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int btnid) {
				if (btnid == 0)
					close();
			}
		});
		((TextView) findViewById(R.id.tv_writer)).setText(post.getWriterUsername());
		((TextView) findViewById(R.id.tv_content)).setText(post.getContent());

		VideoView video = findViewById(R.id.vv_media);
		// An empty media URL means a post without video, so the player is removed from the layout
		// instead of being given an empty URI.
		if (post.getMediaUrl().length() > 0) {
			video.setMediaController(new MediaController(this));
			video.setVideoURI(Uri.parse(post.getMediaUrl()));
			video.start();
		} else {
			video.setVisibility(View.GONE);
		}
	}

	private void close() {
		finish();
		// This must follow finish() to replace the default transition: the screen below stays put
		// while this one slides out to the right.
		overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key-up, and returning true skips the default back handling, which
		// would finish the screen without the custom animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
