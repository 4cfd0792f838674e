/*
 * Shows one user's posts in a FragmentUserPosts. The user id, name and filter type come from the
 * intent extras. A popup menu lets the user collect a post, copy its link, report it or share it,
 * and each action reports its result in a dialog. A photo flow also lives here: the camera or
 * gallery result reaches onActivityResult, then SaveUserPhoto shrinks the picture and uploads it
 * as the avatar in three chained callbacks. A title option 0, a right pull and the back key all
 * close the screen with the same slide-out animation.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentUserPosts;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.foreamcloud.R;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.welvirix.view.component.ActionItem;
import com.welvirix.view.component.PullToFlyFrameLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.Post;
import com.midenor.util.BitmapUtil;
import com.yyxu.download.sqlite.TaskData;
import com.yyxu.upload.task.UploadTask;
import com.yyxu.upload.task.UploadTaskListener;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.net.MalformedURLException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class UserPostsFilterActivity extends WelvirixOnlineBaseActivity implements
		FragmentUserPosts.PopupEditMenu {
	
	private static final String TAG = "MyPostsActivity";
	/**
	 * Read from the "userName" extra and used only to fill the UserInfo handed to the fragment.
	 */
	String UserName;
	private PullToFlyFrameLayout mContentView;
	private FragmentUserPosts mFragmentUserPosts;
	private SmoothProgressBar spb_gradient;

	/**
	 * At most one menu is kept here; onPopupEditMenu builds a new one only when this is null or no
	 * longer showing.
	 */
	private QuickEditDialog filterMenu;
	/**
	 * Shown when a share action is handed off, and dismissed in onResume, so it covers the time
	 * until this screen is back in front.
	 */
	private WelvirixLoadingDialog filterMenuLoadingDialog;
	
	/**
	 * Action ids the menu hands back as actionId; any id not matched in onEditMenuClick goes to
	 * the share handler in its default case.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int REQUEST_PIC_FROM_GALLERY = 0;
	private static final int REQUEST_PIC_FROM_CAMERA = 1;

	/**
	 * Read from the "userId" extra; it both filters the fragment's posts and goes into the
	 * UserInfo. Bundle.getInt gives 0 when the key is absent.
	 */
	private int mUserId;
	private Friend mCurFriend;
	
	private void showProgressBar() {
		spb_gradient.setVisibility(View.VISIBLE);
	}

	private void hideProgressBar() {
		spb_gradient.setVisibility(View.GONE);
	}
	
	/**
	 * Title option 0 closes the screen with the slide-out animation; every other option is
	 * ignored.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			case 0:
				finish();
				overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) // the camera's shot, when this screen was recreated meanwhile
			mShootPicPath = savedInstanceState.getString("mShootPicPath");
		// Created here so that onResume, which always follows onCreate, can dismiss it without a
		// null check.
		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(), com.perfectmemory.video.R.string.loading);
		// The intent must carry extras, since getExtras() returns null otherwise and this call
		// throws.
		UserName = this.getIntent().getExtras().getString("userName");
		
		mUserId = this.getIntent().getExtras().getInt("userId");
		// Passed unchanged to setPostFilter; it is 0 when the key is absent.
		int filter = this.getIntent().getExtras().getInt("FILTERTYPE");
		
		// Inflated without a parent and kept as a field so the pull listener can be attached to it
		// below.
		mContentView = (PullToFlyFrameLayout) LayoutInflater.from(this).inflate(com.perfectmemory.video.R.layout.activity_my_postlist, null);
		setContentView(mContentView);
		spb_gradient = mContentView.findViewById(com.perfectmemory.video.R.id.spb_gradient);
		
		mFragmentUserPosts = new FragmentUserPosts();
		// commit() only queues the transaction, so the setters below reach the fragment object
		// before its views are created.
		getSupportFragmentManager().beginTransaction().replace(com.perfectmemory.video.R.id.ll_main, mFragmentUserPosts).commit();
		mFragmentUserPosts.setPopupEditMenu(this);
		mFragmentUserPosts.setUserIdFilter(mUserId);
		mFragmentUserPosts.setEnableAddPostButton(false);
		mFragmentUserPosts.setPostFilter(filter);
		mFragmentUserPosts.enableHeader(false);
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int direction) {
				// Only direction 1 counts as handled and closes the screen; any other direction
				// returns false.
				boolean ret = true;
				Log.d(TAG, "onPullToFlylistener:" + direction);
				// 1: pulled to the right
				if (direction == 1) {
					finish();
					overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
				} else {
					ret = false;
				}
				return ret;
			}
		});
		
		// Built from the extras alone and given to the fragment as its base info.
		UserInfo info= new UserInfo();
		info.setUsername(UserName);
		info.setUserId(mUserId);
		mCurFriend = new Friend();
		mFragmentUserPosts.setBaseInfo(info);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		filterMenuLoadingDialog.dismiss();
	}

	private void startUserInfoActivity() {
		Intent intent = new Intent(getActivity(), MembershipActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(com.perfectmemory.video.R.anim.trans_in_right,
				R.anim.stay);
	}

	private String mShootPicPath;

	/**
	 * Item 0 is the camera and item 1 the gallery. Resetting mSelId to 0 matches the preselected
	 * item, so confirming without a tap opens the camera.
	 */
	private void SelectPhotoSource() {
		String[] mItems = new String[]{
				getResources().getString(com.perfectmemory.video.R.string.from_camera),
				getResources().getString(com.perfectmemory.video.R.string.from_local_pic)
		};

		mSelId = 0;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(com.perfectmemory.video.R.string.sele_pic_source);
		builder.setSingleChoiceItems(mItems, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mSelId = whichButton;
			}
		});
		// The confirm label sits on the negative button and cancel sits on the positive one, so
		// the choice is acted on here.
		builder.setNegativeButton(com.perfectmemory.video.R.string.enter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (mSelId == 0) {
					getPicFromCamera();
				} else {
					getPicFromGallery();
				}
			}
		});
		builder.setPositiveButton(com.welvirix.allinone.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// User clicked Cancel
			}
		});
		
		builder.create().show();
	}

	/**
	 * Holds the last radio choice between showing the source dialog and confirming it.
	 */
	private int mSelId;

	protected void getPicFromGallery() {
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, REQUEST_PIC_FROM_GALLERY);
	}

	protected void getPicFromCamera() {
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The photo goes under the "welvirix" folder of external storage and is named by the
		// current time. The pattern gives 14 digits plus ".jpg", so two shots in the same second
		// share a name.
		String strImgPath = Environment.getExternalStorageDirectory()
				.toString() + "/welvirix/";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		String fileName = dateFormat
				.format(new Date(System.currentTimeMillis())) + ".jpg";
		System.out.println(fileName);

		File out = new File(strImgPath);

		// mkdirs creates the whole folder chain when it is missing.
		if (!out.exists()) {
			out.mkdirs();
		}

		File out1 = new File(strImgPath, fileName);
		strImgPath = strImgPath + fileName;
		// The camera returns no path, so the target path is kept here. onSaveInstanceState
		// preserves it in case the screen is recreated while the camera runs.
		mShootPicPath = strImgPath;
		Uri uri = Uri.fromFile(out1);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(imageCaptureIntent, REQUEST_PIC_FROM_CAMERA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read back in onCreate.
		outState.putString("mShootPicPath", mShootPicPath);
	}

	/**
	 * The new avatar is announced only by broadcasting the "action_login" intent.
	 */
	void refreshHeadPortraitAndBackground() {
		Intent intent = new Intent("action_login");
		sendBroadcast(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or capture does nothing.
		if (resultCode == RESULT_OK) {
			// The gallery returns a content URI. Its DATA column gives the file path that
			// SaveUserPhoto loads; any exception here shows the fail message.
			if (requestCode == REQUEST_PIC_FROM_GALLERY) {
				try {

					Uri originalUri = data.getData(); // 获得图片的uri

					String[] proj = { MediaStore.Images.Media.DATA };

					// 好像是android多媒体数据库的封装接口，具体的看Android文档
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);

					// 按我个人理解 这个是获得用户选择的图片的索引值
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					mShootPicPath = cursor.getString(column_index);

					// The path read from the DATA column is handed on, and SaveUserPhoto reports a
					// failure when no bitmap can be loaded from it.
					SaveUserPhoto(mShootPicPath);

				} catch (Exception e) {
					AlertDialogHelper.showWelvirixFailDialog(getActivity(), com.perfectmemory.video.R.string.save_photo_fail);
				}

			} else if (requestCode == REQUEST_PIC_FROM_CAMERA) {				
				// Uses the path set in getPicFromCamera, or the one restored in onCreate after a
				// recreation.
				SaveUserPhoto(mShootPicPath);
			}
		}
	}
	
	/**
	 * The loading dialog is cancelable. Each later callback checks isShowing, so cancelling it
	 * drops the rest of the chain: session request, upload, avatar save.
	 */
	private void SaveUserPhoto(final String path)
	{
		final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(getActivity(), com.perfectmemory.video.R.string.pictrue_saving);
		loadingDlg.setCancelable(true);
		loadingDlg.show();
		
		Bitmap convertBm;
		Bitmap bmpFromFile;
		bmpFromFile = BitmapUtil.loadBitmap(path);	
		if (bmpFromFile == null) { // no path, or no picture there
			loadingDlg.dismiss();
			AlertDialogHelper.showWelvirixFailDialog(getActivity(), com.perfectmemory.video.R.string.save_photo_fail);
			return;
		}
		
		// Crop to a centered square
		int mini_size = bmpFromFile.getWidth();
		
		if (mini_size > bmpFromFile.getHeight())
		{
			mini_size = bmpFromFile.getHeight();
			int start = (bmpFromFile.getWidth()-mini_size)/2;
			bmpFromFile = BitmapUtil.cutBitmap(bmpFromFile, start, 0, mini_size, mini_size);
		}
		else
		{
			int start = (bmpFromFile.getHeight()-mini_size)/2;
			bmpFromFile = BitmapUtil.cutBitmap(bmpFromFile, 0, start, mini_size, mini_size);
		}			
		
		// After the crop the image is square, so the height also becomes 360. A 600x600 crop is
		// zoomed to 360x360, while 360 or less is kept as it is.
		if (bmpFromFile.getWidth() > 360) {				
			int new_width = 360;
			float new_height = 360 * bmpFromFile.getHeight() / (float)bmpFromFile.getWidth();
			
			convertBm = BitmapUtil.zoomBitmap(bmpFromFile,
					new_width,
					(int)new_height);
		} else {
			convertBm = bmpFromFile;
		}
		
		// The small copy sits next to the source with ".small" appended, so "a.jpg" gives
		// "a.jpg.small".
		final String small_file_path = path + ".small";
		BitmapUtil.saveBitmap(convertBm, small_file_path);	
		
		final File small_file = new File(small_file_path);
		
		// Taken after the save; it is both announced to the server and used as the upload's total
		// size. File.length() gives 0 when the file does not exist.
		final long file_len = small_file.length();
		// Request an upload session, upload the file, then save it as the avatar
		mNetdisk.uploadPutFile("anyNameIsWork",
				file_len,
				new NetDiskController.OnUploadPutFileListener() {
					@Override
					public void onUploadPutFile(int code, String url, String uploadSessionID)
					{
						// A dismissed dialog means the user cancelled, so the reply is ignored.
						if (loadingDlg.isShowing() == false)
							return;
						
						// Code 1 is success for each of these controller callbacks, and any other
						// code ends the flow with the failure dialog.
						if (code != 1)
						{
							loadingDlg.dismiss();
							AlertDialogHelper.showWelvirixFailDialog(getActivity(), com.perfectmemory.video.R.string.save_photo_fail);
							return;
						}
						
						Log.d(TAG, "Step 1 success");
						
		               try {
		                    
		                    	// The upload starts at byte 0 of the small file and goes to the
		                    	// URL from step one. The session id rides along as extra data and
		                    	// is passed again to saveUserAvatar in step three.
		                    	TaskData taskData = new TaskData();
		                    	taskData.setLocal_uri(small_file_path);
		                    	taskData.setUri(url);
		                    	taskData.setBytes_so_far(0);
		                    	taskData.setTotal_size(file_len);
		                    	taskData.setExtraData(uploadSessionID);
		                    	
		                    	UploadTask uploadTask = new UploadTask(getActivity(),
		                    			taskData,
		                    			new UploadTaskListener() {
		
											@Override
											public void preUpload(UploadTask task) {
												
											}
		
											@Override
											public void updateProcess(UploadTask task) {
												// The task is cancelled once the dialog is gone. The
												// percentage uses long integer math, so 3000 of
												// 12000 bytes shows 25%.
												if (loadingDlg.isShowing() == false)
													task.cancel(true);
												
												long process = ((100 * (task.getTaskData().getBytes_so_far())) / task.getTaskData().getTotal_size());
												if (loadingDlg.isShowing()) {
													loadingDlg.setMessage(getActivity().getString(com.perfectmemory.video.R.string.pictrue_saving) + " " + process + "%");
												}
												
											}
											
											@Override
											public void finishUpload(UploadTask task, Long result) {								
												if (loadingDlg.isShowing() == false)
													return;
												
												Log.d(TAG, "Step 2 success");
												
												// The task's result 1 means the upload finished.
												if (result == 1) {
													mNetdisk.saveUserAvatar(uploadSessionID,
															2,
															new NetDiskController.OnSaveUserPhotoMessageListener() {
																@Override
																public void onSaveUserPhotoMessageListener(int code, String hash) {
																	// The dialog closes whatever the code, and then
																	// success or failure is shown.
																	loadingDlg.dismiss();
																	if (code == 1)
																	{
																		Log.d(TAG, "Step 3 success");
																		AlertDialogHelper.showWelvirixSuccessDialog(getActivity(), com.perfectmemory.video.R.string.save_success);
																		refreshHeadPortraitAndBackground();
																	}
																	else
																	{
																		AlertDialogHelper.showWelvirixFailDialog(getActivity(), com.perfectmemory.video.R.string.save_photo_fail);
																	}
																}
															});
												}
												else
												{
													loadingDlg.dismiss();
													AlertDialogHelper.showWelvirixFailDialog(getActivity(), com.perfectmemory.video.R.string.save_photo_fail);
												}
			
											}
										});
		                    	// The upload runs on a thread pool, and its listener methods above
		                    	// drive the next step.
		                    	uploadTask.executeOnThreadPool();
		                    } catch (MalformedURLException e) {
		                    	loadingDlg.dismiss();
		                    	AlertDialogHelper.showWelvirixFailDialog(getActivity(), com.perfectmemory.video.R.string.save_photo_fail);
		                        e.printStackTrace();
		                    }
					}
				});			
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On back, a landscape screen first turns to portrait. Otherwise the fragment gets the key
		// first, and the screen closes only if the fragment returns false. The back key is always
		// reported as consumed, and other keys go to the superclass.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				if (mFragmentUserPosts.onKeyUp(keyCode, event) == false)
				{
					finish();
					overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);	
				}
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		
		return result;
	}
	
	/**
	 * Width is compared with height, and an equal size counts as portrait.
	 */
	protected int getCurOrientation() {
		Display getOrient = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay();
		int ori = 0;
		if (getOrient.getHeight() < getOrient.getWidth()) {
			ori = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			ori = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		return ori;
	}

	
	
	@Override
	public void onPopupEditMenu(View v, final Post post) {
		// A tap while a menu is showing is ignored. Otherwise a new menu is built for the tapped
		// post, with the share entries first, then collect, link and report.
		if (filterMenu == null || !filterMenu.isShowing()){
			filterMenu = new QuickEditDialog(getActivity(), post);
			SocialShareUtil.addShareFilterMenu(filterMenu);
			
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_COLLECT, getString(com.perfectmemory.video.R.string.collect), getResources().getDrawable(com.perfectmemory.video.R.drawable.sl_edit_collection)));
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_LINK, getString(com.perfectmemory.video.R.string.link), getResources().getDrawable(com.perfectmemory.video.R.drawable.sl_edit_link)));
			filterMenu.addActionItem(new ActionItem(EDIT_MENU_COMPLAIN, getString(com.perfectmemory.video.R.string.report), getResources().getDrawable(com.perfectmemory.video.R.drawable.sl_edit_report)));
			
			filterMenu.show(v);
			// The click listener is attached after show(); it receives the post the dialog was
			// built with as its source.
			filterMenu.setOnActionItemClickListener(onEditMenuClick);
		}
	}
	
	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {
		@Override
		public void onItemClick(Object source , int pos, int actionId) {
			final Post post = (Post)source;
			switch (actionId) {
			case EDIT_MENU_COLLECT:{
				// The progress bar stays until addFav answers. The success hint depends on whether
				// LocalFavList now holds the post, not on the code.
				showProgressBar();
				final PostEdition work = new PostEdition();
				work.addFav(getActivity(), post, new NetDiskController.OnCommonResListener() {
					@Override
					public void onCommonRes(int code) {
						hideProgressBar();
						if (LocalFavList.getInstance().isFavPost(post)) {
							AlertDialogHelper.showWelvirixHintDialog(getActivity(), com.perfectmemory.video.R.drawable.p_icon_success, com.perfectmemory.video.R.string.added_to_collection);
						}
					}
				});
				}break;
			case EDIT_MENU_LINK: {
				PostEdition work = new PostEdition();
				work.copyLink(getActivity(), post);
			}break;
			// After confirmation, a one-element id list is sent. On code 1 the post is dropped
			// from the fragment's list; other codes go to showCloudError.
			case EDIT_MENU_REMOVAL:{
				AlertDialogHelper.showConfirmDialog(getActivity(), com.perfectmemory.video.R.string.title_hint, com.perfectmemory.video.R.string.are_you_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ArrayList<Integer> posts = new ArrayList<Integer>();
						posts.add(post.getId());
						mNetdisk.removePost(posts, new NetDiskController.OnCommonResListener() {
							
							@Override
							public void onCommonRes(int code) {
								if (code == 1) {
									AlertDialogHelper.showWelvirixHintDialog(getActivity(),
											com.perfectmemory.video.R.drawable.p_icon_success, com.perfectmemory.video.R.string.success);
									mFragmentUserPosts.removeData(post);
								} else {
									AlertDialogHelper.showCloudError(getActivity(), code);
								}
							}
						});
					}
				});
				
				break;
			}
			// The text the user enters becomes the reason. It is sent with the writer id as a
			// string and the post's attached object reference id.
			case EDIT_MENU_COMPLAIN: {
				AlertDialogHelper.showInputDialog(getActivity(), com.perfectmemory.video.R.string.report, com.perfectmemory.video.R.string.why_you_report_it, "", new OnChangeTextListener() {
					
					@Override
					public void onChangeText(String newText) {
						showProgressBar();
						mCloud.userTousu("" + post.getWriterId(), post.getAttachedObjectReferenceId(),
								newText, new CloudController.OnCommonResListener() {
								@Override
								public void onCommonRes(int code) {
									hideProgressBar();
									if (code == 1) {
										AlertDialogHelper.showWelvirixHintDialog(getActivity(),
												com.perfectmemory.video.R.drawable.p_icon_success, com.perfectmemory.video.R.string.report_post_success);
									} else {
										AlertDialogHelper.showCloudError(getActivity(), code);
									}
								}
							});
					}
				});
				break;
			}
			
			default:
				// Ids not matched above go to the share handler, and the loading dialog is shown
				// only when it reports the id as handled.
				if (SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, post)) {
					filterMenuLoadingDialog.show();
				}
				break;
			}
		}
	};

}
