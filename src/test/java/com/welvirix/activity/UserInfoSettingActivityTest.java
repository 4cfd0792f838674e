/*
 * Robolectric tests for the user info settings screen against a local cloud server. open logs a
 * user in, saves the session JSON and user name in preferences, then opens the screen and keeps
 * its list. The helpers rename through the name row's dialog, count action_login broadcasts, write
 * test PNGs, and choose a picture for the avatar from either source. The tests check that a rename
 * updates the cloud, the controller, the preferences and the list, and that a taken name shows a
 * cloud error. They also check that a picture is cut to its centred square and uploaded, and that
 * a failed upload shows an error without a broadcast.
 */
package com.welvirix.activity;

import static com.midenor.cloud.ctrl.CloudTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cloud.CloudServer;

import com.midenor.cloud.ctrl.CloudTestUtil;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.PhotoCutDialog;
import com.welvirix.util.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserInfoSettingActivityTest {
	private final CloudServer server = CloudTestUtil.startServer();

	@After
	public void tearDown() {
		CloudTestUtil.stopServer(server);
	}

	/**
	 * Set by open and used by every helper, so open must run first in each test.
	 */
	private UserInfoSettingActivity mActivity;
	private ListView mList;

	/** Logs name in as the login screen does (saving the session), then opens the screen. */
	private void open(String name) throws Exception {
		PostsTestUtil.login(name);
		final String[] json = { null };
		WelvirixApp.getInstance().getCloudController().login(name, "secret", (code, j) -> json[0] = j);
		waitUntil(() -> json[0] != null);
		// The same session JSON and user name are saved that the screen reads when it opens.
		PreferenceUtil.putString("LoginSesion", json[0]);
		PreferenceUtil.putString("user", name);
		mActivity = Robolectric.buildActivity(UserInfoSettingActivity.class).setup().get();
		mList = (ListView) ((ViewGroup) mActivity.findViewById(R.id.rl_main_container)).getChildAt(0);
	}

	private View head() {
		return mList.getAdapter().getView(0, null, mList);
	}

	private int logins() {
		int n = 0;
		for (Intent i : shadowOf(mActivity).getBroadcastIntents())
			n += "action_login".equals(i.getAction()) ? 1 : 0;
		return n;
	}

	private void rename(String name) throws Exception {
		// Position 1 is the name row, below the head at 0; the click opens the rename dialog.
		mList.performItemClick(null, 1, 1);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText(name);
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the button's handler; the hidden progress bar then marks the cloud's answer.
		ShadowLooper.idleMainLooper();
		View progress = mActivity.findViewById(R.id.pb_title);
		waitUntil(() -> progress.getVisibility() != View.VISIBLE);
	}

	@Test
	public void renameRenamesTheSavedLoginARefusedNameShowsTheCloudsError() throws Exception {
		// bob exists first, so the later rename to "bob" is refused.
		PostsTestUtil.login("bob");
		open("ann");
		assertEquals("ann", ((TextView) head().findViewById(R.id.tv_name)).getText().toString());
		rename("anna");
		assertEquals("anna", WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
		assertEquals("anna", PreferenceUtil.getString("user"));
		assertEquals("anna", new JSONObject(PreferenceUtil.getString("LoginSesion")).getJSONObject("data").getString("username"));
		assertEquals("anna", ((TextView) head().findViewById(R.id.tv_name)).getText().toString());
		assertEquals("anna", ((TextView) mList.getAdapter().getView(1, null, mList).findViewById(android.R.id.text2)).getText().toString());
		assertEquals(2, logins()); // on opening and after the rename
		assertEquals(1, PostsTestUtil.call("userExist", "name", "anna").getInt("exist")); // the cloud renamed him

		rename("bob"); // taken
		// The refused rename shows entry 3 of cloud_errors, and the saved user and the broadcast
		// count stay unchanged.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.cloud_errors)[3],
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("anna", PreferenceUtil.getString("user"));
		assertEquals(2, logins());
	}

	/** A 720x480 picture of colour but for a red band in its left 100 columns, as a PNG file. */
	private static String picture(int colour) throws Exception {
		int[] pixels = new int[720 * 480];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = i % 720 < 100 ? Color.RED : colour;
		Bitmap b = Bitmap.createBitmap(pixels, 720, 480, Bitmap.Config.ARGB_8888);
		File file = File.createTempFile("picture", ".png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the colours survive for the pixel check.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/** Portrait -> source (0 take a photo, 1 local pictures) -> the picture at path comes back: the cut dialog it opens. */
	private PhotoCutDialog choose(int source, String path) throws Exception {
		head().findViewById(R.id.iv_portrait).performClick();
		AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
		// The item picks the source; after the negative button and an idle, the next intent
		// started for a result is the picker.
		shadowOf(sources).clickOnItem(source);
		sources.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		if (source == 0) { // the camera writes its photo to the file it was handed
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
			Uri output = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The photo is copied to the EXTRA_OUTPUT path before RESULT_OK is delivered, as a
			// camera app would write it.
			Files.copy(Paths.get(path), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
			shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, null);
		} else {
			assertEquals(SelectImageOfLocalFileActivity.class.getName(), pick.getComponent().getClassName());
			// The local picker returns the chosen path under "Image".
			shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("Image", path));
		}
		return (PhotoCutDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void aChosenPictureCutToItsCentredSquareBecomesTheAvatarTheHeadShowsThenATakenPhotoReplacesIt() throws Exception {
		open("ann");
		// From 720x480 the centred 480x480 square spans columns 120 to 599, so it leaves out the
		// red band at columns 0 to 99.
		PhotoCutDialog cut = choose(1, picture(Color.BLUE));
		cut.findViewById(R.id.tv_confirm).performClick();
		waitUntil(() -> !cut.isShowing());
		String hash = WelvirixApp.getInstance().getCloudController().getLoginInfo().getAvatarPicHash();
		// The avatar hash has 40 characters.
		assertEquals(40, hash.length());
		assertEquals(2, logins());
		ImageView portrait = head().findViewById(R.id.iv_portrait);
		waitUntil(() -> ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 360); // not the default
		Bitmap shown = ((BitmapDrawable) portrait.getDrawable()).getBitmap(); // as the stand-in serves it
		assertEquals(360, shown.getHeight());
		// Red at column 2, row 180 is 0 within 40; a crop starting at column 0 would be fully red
		// there.
		assertEquals(0, Color.red(shown.getPixel(2, 180)), 40); // the red band was cut off

		// The camera path with a green picture must give an avatar with a different hash.
		PhotoCutDialog shot = choose(0, picture(Color.GREEN));
		shot.findViewById(R.id.tv_confirm).performClick();
		waitUntil(() -> !shot.isShowing());
		String shotHash = WelvirixApp.getInstance().getCloudController().getLoginInfo().getAvatarPicHash();
		assertNotEquals(hash, shotHash);
		final String[] json = { null }; // a new session: the stand-in answers the avatar it holds
		WelvirixApp.getInstance().getCloudController().login("ann", "secret", (code, j) -> json[0] = j);
		waitUntil(() -> json[0] != null);
		assertEquals(shotHash, new JSONObject(json[0]).getJSONObject("data").getString("avatar_pic_hash"));
	}

	@Test
	public void aFailedSaveShowsSavePhotoFail() throws Exception {
		open("ann");
		PhotoCutDialog cut = choose(1, picture(Color.BLUE));
		// The server stops after the cut dialog is open, so only the save request fails.
		server.stop(); // no answer from the cloud
		cut.findViewById(R.id.tv_confirm).performClick();
		waitUntil(() -> !cut.isShowing());
		// After the failure the dialog holds no bitmap, the error alert shows, and only the
		// broadcast from opening was sent.
		assertNull(cut.getBitmap());
		assertEquals(mActivity.getString(R.string.save_photo_fail),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(1, logins());
	}
}
