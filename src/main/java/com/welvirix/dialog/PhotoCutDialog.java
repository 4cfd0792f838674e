/*
 * The constructor loads and cuts the picture once into mCut, which both the preview and save use.
 * save chains three asynchronous steps, each started from the previous step's success callback, so
 * the order is always session, then file send, then avatar record. mSaved stays null until the
 * last step succeeds, and every failure ends in fail.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.util.BitmapUtil;
import com.midenor.util.FileUtil;
import com.perfectmemory.video.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.yyxu.download.sqlite.TaskData;
import com.yyxu.upload.task.UploadTask;
import com.yyxu.upload.task.UploadTaskListener;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Shows a picture cut to its centred square and scaled down to 360; OK saves it as the logged-in user's
 * avatar: an upload session (uploadPutFile), the file sent to its URL (UploadTask, with progress), then
 * saveUserAvatar. A failure at any step shows save_photo_fail. getBitmap() is the saved picture, null
 * unless it was saved.
 */
public class PhotoCutDialog extends Dialog {
	private final Activity mActivity;
	private final Bitmap mCut;
	/**
	 * Set only after saveUserAvatar answers 1, so a null after dismissal means the dialog was
	 * cancelled or failed.
	 */
	private Bitmap mSaved;

	public PhotoCutDialog(Activity activity, String imgPath) {
		super(activity);
		mActivity = activity;
		// When loadBitmap gives null, mCut is null, so the preview is empty and OK fails at once.
		mCut = cut(BitmapUtil.loadBitmap(imgPath));
		setContentView(R.layout.dialog_photo_cut);
		((ImageView) findViewById(R.id.iv_photo)).setImageBitmap(mCut);
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	public Bitmap getBitmap() {
		return mSaved;
	}

	/** The centred square of the picture, at most 360 wide; null for no picture. */
	private static Bitmap cut(Bitmap b) {
		if (b == null)
			return null;
		int size = Math.min(b.getWidth(), b.getHeight());
		// For 800x600, size is 600 and the square starts at (100, 0), then shrinks to 360; for
		// 300x200 it is 200 at (50, 0) and stays unscaled because size is not above 360.
		b = BitmapUtil.cutBitmap(b, (b.getWidth() - size) / 2, (b.getHeight() - size) / 2, size, size);
		return size > 360 ? BitmapUtil.zoomBitmap(b, 360, 360) : b;
	}

	private void save() {
		final File file = new File(FileUtil.getCacheDir(mActivity), "avatar.jpg");
		if (mCut == null || !BitmapUtil.saveBitmap(mCut, file.getPath())) {
			fail();
			return;
		}
		// From here the upload is running: back cannot close the dialog and OK is disabled, so
		// only fail or the final success closes it.
		setCancelable(false);
		findViewById(R.id.tv_confirm).setEnabled(false);
		final TextView progress = findViewById(R.id.tv_progress);
		progress.setText(R.string.pictrue_saving);
		final NetDiskController netdisk = WelvirixApp.getInstance().getNetdiskController();
		netdisk.uploadPutFile(file.getName(), file.length(), new NetDiskController.OnUploadPutFileListener() {
			@Override
			public void onUploadPutFile(int code, String url, final String uploadSessionID) {
				if (code != 1) {
					fail();
					return;
				}
				TaskData data = new TaskData();
				data.setLocal_uri(file.getPath());
				data.setUri(url);
				data.setTotal_size(file.length());
				try {
					new UploadTask(mActivity, data, new UploadTaskListener() {
						@Override
						public void preUpload(UploadTask task) {
						}

						@Override
						public void updateProcess(UploadTask task) {
							TaskData d = task.getTaskData();
							// The percent is bytes so far times 100 over the total, e.g. 512 of
							// 2048 shows 25%.
							progress.setText(mActivity.getString(R.string.pictrue_saving) + " "
									+ d.getBytes_so_far() * 100 / d.getTotal_size() + "%");
						}

						@Override
						public void finishUpload(UploadTask task, Long result) {
							if (result != 1) {
								fail();
								return;
							}
							// The session id from uploadPutFile ties the sent file to the avatar
							// record, and the returned hash is stored in the login info.
							netdisk.saveUserAvatar(uploadSessionID, 2, new NetDiskController.OnSaveUserPhotoMessageListener() {
								@Override
								public void onSaveUserPhotoMessageListener(int code, String hash) {
									if (code != 1) {
										fail();
										return;
									}
									WelvirixApp.getInstance().getCloudController().getLoginInfo().setAvatarPicHash(hash);
									mSaved = mCut;
									dismiss();
								}
							});
						}
					}).executeOnThreadPool();
				} catch (MalformedURLException e) {
					fail();
				}
			}
		});
	}

	/**
	 * Every failure path ends here: the dialog closes with mSaved still null, and save_photo_fail
	 * is shown over the activity.
	 */
	private void fail() {
		dismiss();
		AlertDialogHelper.showWelvirixFailDialog(mActivity, R.string.save_photo_fail);
	}
}
