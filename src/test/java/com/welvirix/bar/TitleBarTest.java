package com.welvirix.bar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.perfectmemory.video.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

	@Test
	public void leftReportsZeroRightReportsTwo() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		final List<Integer> ids = new ArrayList<Integer>();
		TitleBar bar = new TitleBar(activity);
		bar.attachTitleBar(container);
		bar.setTitle("t", false);
		bar.setRightText(R.string.ok);
		bar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int btnid) {
				ids.add(btnid);
				ids.add(v.getId());
			}
		});
		activity.findViewById(R.id.iv_title_left).performClick();
		activity.findViewById(R.id.tv_title_right).performClick();
		activity.findViewById(R.id.tv_title).performClick(); // not clickable
		bar.setRightIconRes(R.color.trans0);
		activity.findViewById(R.id.iv_title_right).performClick();
		assertEquals("[0, " + R.id.iv_title_left + ", 2, " + R.id.tv_title_right + ", 2, "
				+ R.id.iv_title_right + "]", ids.toString());
	}
}
