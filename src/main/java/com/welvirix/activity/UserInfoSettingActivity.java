/*
 * Shows the logged-in user's profile settings: a title bar with a back arrow above a list from
 * UserInfoSettingItemBar, whose first row is the UserInfoHeadBar. Tapping the portrait opens a
 * camera-or-local-picture choice. The picked path comes back through onActivityResult into a
 * PhotoCutDialog, and when that dialog closes with a bitmap the head bar reloads the login info. A
 * username edit goes from an input dialog to mNetdisk.setUsername, then updates the stored login
 * record and refreshes the list. mShootPicPath links getPicFromCamera, onSaveInstanceState,
 * onCreate and onActivityResult. The back key, title option 0 and pull gesture 1 all finish with
 * the same slide-out animation.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.AppSettingListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserInfoHeadBar;
import com.welvirix.bar.UserInfoSettingItemBar;
import com.welvirix.dialog.PhotoCutDialog;
import com.welvirix.font.FontManager;
import com.welvirix.foreamcloud.R;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * getActivity() and mNetdisk are not declared here, so they come from WelvirixOnlineBaseActivity.
 */
public class UserInfoSettingActivity extends WelvirixOnlineBaseActivity {

	private TitleBar mTitleBar;

	private UserInfoSettingItemBar mUserSettingItemBar;

	private AppSettingListBar mAppSettingListBar;

	private UserInfoHeadBar mUserHeadBar;

	private UserInfo mUserInfo;

	private static final int REQUEST_PIC_FROM_GALLERY = 0;// local

	private static final int REQUEST_PIC_FROM_CAMERA = 1;// camera

	/**
	 * Full path of the file the camera app is told to write to. It stays null until a capture
	 * starts, is written before the capture activity launches, and is saved and restored across
	 * recreation.
	 */
	private String mShootPicPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) // the camera's shot, when this screen was recreated meanwhile
			mShootPicPath = savedInstanceState.getString("mShootPicPath");
		// The same "action_login" broadcast goes out again after a successful rename and after a
		// portrait cut that yields a bitmap.
		sendBroadcast(new Intent("action_login"));
		// The cast requires the layout's root element to be a PullToFlyLinearLayout, since the
		// pull listener at the end of onCreate is set on it.
		PullToFlyLinearLayout contentView = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(
				com.perfectmemory.video.R.layout.activity_usersetting, null);
		setContentView(contentView);
		// Both containers must be found before the title bar attaches and the list view is added
		// further down, or those calls get null parents.
		rl_title_container = findViewById(com.perfectmemory.video.R.id.rl_title_container);
		rl_main_container = findViewById(com.perfectmemory.video.R.id.rl_main_container);
		initView(contentView);
		/**
		 * title bar initView
		 */
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(com.perfectmemory.video.R.string.info, false);
		mTitleBar.setLeftIconRes(com.perfectmemory.video.R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(com.perfectmemory.video.R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		mAppSettingListBar = new AppSettingListBar(getActivity());
		mUserSettingItemBar = new UserInfoSettingItemBar(getActivity());
		mUserSettingItemBar.setOnChangeSettingListener(onchangeusersetting);
		mUserSettingItemBar.setOnInfoSettingListener(mOnInfoSettingListener);
		mUserHeadBar = new UserInfoHeadBar(getActivity());
		mUserHeadBar.setOnClickFunc(mOnClickHead);
		mUserHeadBar.setBaseInfo(WelvirixApp.getInstance().getCloudController().getLoginInfo());
		// The head bar supplies the list's header row through this callback and passes convertView
		// on so it can reuse a recycled row.
		mUserSettingItemBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return mUserHeadBar.getView(convertView);
			}
		});
		// Fonts are changed before the list view is added on the next line, so the list's views
		// are not yet in the tree this call walks.
		FontManager.changeFonts(contentView);
		rl_main_container.addView(mUserSettingItemBar.getContentView());
		mUserSettingItemBar.initData();
		contentView.setOnPullToFlyListener(new PullToFlyListener() {

			@Override
			public boolean onPullToFlylistener(int what) {
				boolean isFinishPage = false;
				switch (what) {
				case 1: {
					UserInfoSettingActivity.this.finish();
					UserInfoSettingActivity.this.overridePendingTransition(R.anim.stay,
							com.perfectmemory.video.R.anim.trans_out_right);
					isFinishPage = true;
					break;
				}
				}
				return isFinishPage;
			}

		});
	}

	/**
	 * Assigned by findViewById in onCreate; they stay null before it runs.
	 */
	ViewGroup rl_title_container, rl_main_container;

	private void initView(View contentView) {
	}

	private TitleBar.OptionTitleFunctionRunner optionRunner = new TitleBar.OptionTitleFunctionRunner() {

		@Override
		public void clickOption(View v, int titleOption) {
		}
	};

	ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			mTitleBar.setCurOption(position);
			if (position == 0) {
				if (mUserSettingItemBar != null) {
					mUserSettingItemBar.initData();
				}
			} else {
				if (mAppSettingListBar != null) {
					mAppSettingListBar.initData();
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	public PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View contentView = null;
			if (position == 0) {
				contentView = mUserSettingItemBar.getContentView();
			} else {
				contentView = mAppSettingListBar.getContentView();
			}
			container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			return contentView;
		}

	};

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
		// Runs after onCreate on first start and again whenever the screen returns, for example
		// from the camera or the gallery, so the list is reloaded each time.
		mUserSettingItemBar.refreshAllData();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}



	/**
	 * Index of the item tapped in the photo-source dialog. It is reset to -1 each time the dialog
	 * opens.
	 */
	private int mSelId;

	private void SelectPhotoSource() {

		String[] mItems = {
				getResources().getString(com.perfectmemory.video.R.string.from_camera),
				getResources().getString(com.perfectmemory.video.R.string.from_local_pic) };
		mSelId = -1;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(com.perfectmemory.video.R.string.sele_pic_source);
		// Item 0 is drawn as checked, but mSelId stays -1 until a tap. Both -1 and 0 lead to the
		// camera, and tapping the second item sets 1, which leads to the gallery.
		builder.setSingleChoiceItems(mItems, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				mSelId = whichButton;
			}
		});
		// The confirm action sits on the negative button and the cancel on the positive one, so
		// each label's position follows that pairing.
		builder.setNegativeButton(com.perfectmemory.video.R.string.enter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// nothing chosen (-1) or the first item means camera
				if (mSelId <= 0) {
					getPicFromCamera();
				} else {
					getPicFromGallery();
				}
			}
		});
		builder.setPositiveButton(com.welvirix.allinone.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}

	protected void getPicFromGallery() {
		Intent getAlbum = new Intent(this, SelectImageOfLocalFileActivity.class);
		startActivityForResult(getAlbum, REQUEST_PIC_FROM_GALLERY);

	}

	protected void getPicFromCamera() {
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The folder is the external storage root plus "/dlion/". The name is a timestamp to the
		// second, so two captures within the same second get the same file name.
		String strImgPath = Environment.getExternalStorageDirectory().toString() + "/dlion/";
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		String fileName = sDateFormat.format(new Date(System.currentTimeMillis()))
				+ ".jpg";
		System.out.println(fileName);
		File out = new File(strImgPath);
		// The folder chain is created when absent so the camera app has a directory to write into.
		if (!out.exists()) {
			out.mkdirs();
		}
		out = new File(strImgPath, fileName);
		strImgPath = strImgPath + fileName;
		// The path is kept in the field before launch because onActivityResult does not read it
		// from the returned Intent.
		mShootPicPath = strImgPath;
		Uri uri = Uri.fromFile(out);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

		startActivityForResult(imageCaptureIntent, REQUEST_PIC_FROM_CAMERA);

	}

	UserInfoSettingItemBar.OnInfoSettingListener mOnInfoSettingListener = new UserInfoSettingItemBar.OnInfoSettingListener() {

		@Override
		public void onUserNameChange() {
			// The old name is captured before the dialog opens so that, on success, it can be
			// passed with the new name to LoginUtil.modifyLoginUserName.
			final String oldUserName = WelvirixApp.getInstance().getCloudController().getLoginInfo()
					.getUsername();
			AlertDialogHelper.showInputDialog(getActivity(), com.perfectmemory.video.R.string.modify_username,
					com.perfectmemory.video.R.string.modify_username, oldUserName, new OnChangeTextListener() {

						@Override
						public void onChangeText(final String newText) {
							mTitleBar.showProgressBar();
							mNetdisk.setUsername(newText, new NetDiskController.OnCommonResListener() {

								@Override
								public void onCommonRes(int errCode) {
									// The progress bar shown before the request is hidden on every
									// response. Only errCode 1 counts as success; any other code
									// goes to showCloudError.
									mTitleBar.hideProgressBar();
									if (errCode == 1) {
										// modify user name
										LoginUtil.modifyLoginUserName(oldUserName, newText);
										// The list is refreshed so the row shows the new name.
										mUserSettingItemBar.refreshAllData();
										sendBroadcast(new Intent("action_login"));
									} else {
										AlertDialogHelper.showCloudError(getActivity(), errCode);
									}
								}
							});
						}
					});

		}
	};

	UserInfoSettingItemBar.OnChangeUserSettingListener onchangeusersetting = new UserInfoSettingItemBar.OnChangeUserSettingListener() {

		@Override
		public void showLoadingUi() {
			// Relays the item bar's loading state to the title bar's progress bar. hideLoadingUi
			// below undoes it.
			mTitleBar.showProgressBar();
		}

		@Override
		public void onSwitchToDirectMode() {
		}

		@Override
		public void onModifyCamName(String newName) {
		}

		@Override
		public void onDataChange() {
		}

		@Override
		public void hideLoadingUi() {
			mTitleBar.hideProgressBar();
		}
	};

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int titleOption) {
			// Title option 0 closes the screen just like the back key; every other option is
			// ignored.
			switch (titleOption) {
			case 0: {
				UserInfoSettingActivity.this.finish();
				UserInfoSettingActivity.this.overridePendingTransition(R.anim.stay,
						com.perfectmemory.video.R.anim.trans_out_right);
				break;
			}
			default:
				break;
			}
		}
	};

	UserInfoHeadBar.OnClickFunc mOnClickHead = new UserInfoHeadBar.OnClickFunc() {

		@Override
		public void onClickUserName(View view) {
		}

		@Override
		public void onClickPortrait(View view) {
			// Only the portrait reacts to taps here. Renaming goes through mOnInfoSettingListener
			// instead.
			SelectPhotoSource();
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera path if the system destroys this activity while the camera app
		// is in front.
		outState.putString("mShootPicPath", mShootPicPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and mShootPicPath keeps its value.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_PIC_FROM_GALLERY) {
				try {
					// The gallery screen returns the chosen path in the "Image" extra. If data is
					// null, the exception is caught and no dialog opens.
					String strImgPath = data.getStringExtra("Image");
					showUploadPicDialog(strImgPath);
				} catch (Exception e) {
				}
			} else if (requestCode == REQUEST_PIC_FROM_CAMERA) {
				// Reads the field restored in onCreate, so the shot is still found after the
				// activity was recreated.
				showUploadPicDialog(mShootPicPath);
			}
		}
	}

	private void showUploadPicDialog(String strImgPath) {
		final PhotoCutDialog photoCuttingDialog = new PhotoCutDialog(this, strImgPath);
		// The animation style is set on the window before show so it applies to the opening
		// animation.
		photoCuttingDialog.getWindow().setWindowAnimations(com.perfectmemory.video.R.style.CustomDialog);
		photoCuttingDialog.show();
		photoCuttingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				PhotoCutDialog cutDialog = (PhotoCutDialog) dialog;
				// A null bitmap means no cut was made, so the head and the broadcast are left
				// alone. On success the head bar reloads the current login info instead of taking
				// the bitmap directly.
				Bitmap bitmap = cutDialog.getBitmap();
				if (bitmap != null) {
					// update head
					mUserHeadBar.setBaseInfo(WelvirixApp.getInstance().getCloudController()
							.getLoginInfo());
					sendBroadcast(new Intent("action_login"));
				}
			}
		});
	}
}
