/*
 * Collects a username, email and password for a new cloud account, checks them locally, then asks
 * the cloud controller whether the email or the username is taken before registering. The checks
 * chain through listeners: the register click calls userExist for the email, emailExistLs then
 * calls userExist for the username, and userExistLs calls userRegister, whose listener ends the
 * flow. One non-cancelable progress dialog is shown at the start and dismissed on every ending
 * path. The user can also pick a server region, which sets the cloud host and is stored under the
 * network key in the user_info preferences.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.foreamcloud.R;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudDefine;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Register a new user account.
 * 
 */
public class RegisterUserActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "RegisterUserActivity";

	private EditText dt_username;
	private EditText dt_password;
	private EditText dt_email;

	private TextView tv_area;

	private Button bt_register;

	private ProgressDialog mDialog;
	private CloudController mCloud;

	private TextView tv_term_of_use;

	private CheckBox cb_agree;
	
	ImageView iv_close;
	ImageView iv_portrait;

	private ImageView iv_icon_user;
	private ImageView iv_icon_pwd;
	private ImageView iv_icon_email;
	private TitleBar mTitleBar;

	/**
	 * Final step of the registration chain: dismisses the progress dialog opened in onClick, then
	 * treats code 1 as success and any other code as failure, ignoring the returned JSON.
	 */
	private CloudController.OnUserRegisterListener userRegListener = new CloudController.OnUserRegisterListener() {
		@SuppressWarnings("static-access")
		@Override
		public void onUserRegister(int code, JSONObject obj) {

			mDialog.dismiss();
			if (code == 1) {
				registerSuccess();
			} else
				registerFail();
		};

	}; //end userRegister

	/**
	 * The three text watchers work the same way: the field's icon is selected while the field is
	 * non-empty, and after each edit the register button's enabled state is recomputed.
	 */
	TextWatcher onUserTextChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				iv_icon_user.setSelected(true);
			} else {
				iv_icon_user.setSelected(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			freshRegisterButton();
		}
	};

	TextWatcher onEmailTextChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				iv_icon_email.setSelected(true);
			} else {
				iv_icon_email.setSelected(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			freshRegisterButton();
		}
	};
	TextWatcher onPwdTextChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				iv_icon_pwd.setSelected(true);
			} else {
				iv_icon_pwd.setSelected(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			freshRegisterButton();
		}
	};

	/**
	 * Toggling the terms checkbox also recomputes the register button, since agreement is one of
	 * its enable conditions.
	 */
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			freshRegisterButton();
		}

	};

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			case 0:
				finish();
				overridePendingTransition(R.anim.stay,
						com.perfectmemory.video.R.anim.trans_out_right);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The root is inflated as a PullToFlyLinearLayout so the pull listener can be attached to
		// it below.
		PullToFlyLinearLayout contentView = (PullToFlyLinearLayout) LayoutInflater
				.from(this).inflate(
						com.perfectmemory.video.R.layout.activity_register_user,
						null);
		
		setContentView(contentView);

		// initView must run before setNetworkMode and freshRegisterButton, which both read views
		// it looks up.
		initView();

		mCloud = WelvirixApp.getInstance().getCloudController();
		// Reapplies the stored server choice, 0 when none is stored, so the host and area label
		// match before any request is made.
		setNetworkMode(getNetworkMode());

		mDialog = new ProgressDialog(RegisterUserActivity.this);
		// Not cancelable, so the user cannot dismiss it while the existence checks and
		// registration are pending; the listeners dismiss it instead.
		mDialog.setCancelable(false);

		freshRegisterButton();
		
		// Pulling in direction 1 closes the activity with the slide-out animation and reports the
		// gesture as handled; any other direction returns false.
		contentView.setOnPullToFlyListener(new PullToFlyListener() {
			
			@Override
			public boolean onPullToFlylistener(int direction) {
				boolean retbl = true;
				// direction 1: pulled to the right
				if(direction == 1){
					finish();
					overridePendingTransition(R.anim.stay, com.perfectmemory.video.R.anim.trans_out_right);
				}
				else
				{
					retbl = false;
				}
				
				return retbl;
			}
		});

	} // end onCreate

	/**
	 * Looks up the views and wires the click, text and checkbox listeners; clicks are handled by
	 * this activity's own onClick.
	 */
	private void initView() {
		dt_username = findViewById(com.perfectmemory.video.R.id.dt_user_name);

		tv_area = findViewById(com.perfectmemory.video.R.id.tv_area);

		dt_email = findViewById(com.perfectmemory.video.R.id.dt_email);

		dt_password = findViewById(com.perfectmemory.video.R.id.dt_password);

		bt_register = findViewById(com.perfectmemory.video.R.id.bt_register);

		 iv_close = findViewById(com.perfectmemory.video.R.id.iv_close);
		 iv_portrait =findViewById(com.perfectmemory.video.R.id.iv_portrait);

		iv_icon_user = findViewById(com.perfectmemory.video.R.id.iv_icon_user);
		iv_icon_pwd = findViewById(com.perfectmemory.video.R.id.iv_icon_pwd);
		iv_icon_email = findViewById(com.perfectmemory.video.R.id.iv_icon_email);

		tv_term_of_use = findViewById(com.perfectmemory.video.R.id.tv_term_of_use);

		cb_agree = findViewById(com.perfectmemory.video.R.id.cb_agree);
		
		ViewGroup group = findViewById(com.perfectmemory.video.R.id.rl_title_container);

		bt_register.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		tv_term_of_use.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_portrait.setOnClickListener(this);
		dt_email.addTextChangedListener(onEmailTextChange);
		dt_username.addTextChangedListener(onUserTextChange);
		dt_password.addTextChangedListener(onPwdTextChange);
		cb_agree.setOnCheckedChangeListener(mOnCheckedChangeListener);

	}

	@Override
	public void onClick(View v) {
		// Close and portrait are matched in a first chain; register, area and terms are matched in
		// a separate chain below.
		if (v.getId() == com.perfectmemory.video.R.id.iv_close) {
			finish();
			overridePendingTransition(R.anim.stay,
					com.perfectmemory.video.R.anim.trans_out_right);
		} else if (v.getId() == com.perfectmemory.video.R.id.iv_portrait) {
			 Intent i = new Intent(this,
			 SelectImageOfLocalFileActivity.class);
		}
		if (v.getId() == bt_register.getId()) {

			String username = dt_username.getText().toString();
			String email = dt_email.getText().toString();
			String password = dt_password.getText().toString();

			// The username is measured in bytes of the unicode encoding rather than in characters;
			// if that encoding throws, the length stays 0 and the username check below fails.
			int usernameLen = 0;
			try {
				usernameLen = username.getBytes("unicode").length;
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}

			// Checks run in the order username, email, password, agreement, and only the first
			// failing one is reported.
			if (usernameLen >= 8 && usernameLen <= 40
					&& username.contains(" ") == false) {
				if ( email.matches(".+@.+\\..+")) { 
					// Password length is counted in characters, 6 to 32 inclusive: abc12 has 5 and
					// is rejected.
					if (password.length() >= 6 && password.length() <= 32
							) {

						if (cb_agree.isChecked() == false) {
							alertMessage(com.perfectmemory.video.R.string.not_agree_hint);
						} else {
							// Starts the chain with the email check; emailExistLs continues it
							// with the username check.
							mCloud.userExist(email, emailExistLs);
							mDialog.setMessage(getResources().getString(
									com.perfectmemory.video.R.string.register_new_user));
							mDialog.show();
						}

					}
					
					else {
						alertMessage(com.perfectmemory.video.R.string.password_len_hint);
					}
					
				} else {
					alertMessage(com.perfectmemory.video.R.string.email_format_hint);
				}

			} else {
				alertMessage(com.perfectmemory.video.R.string.username_format_hint);
			}

		} else if (v.getId() == tv_area.getId()) {
			popupAreaServerDialog();
		} else if (v.getId() == tv_term_of_use.getId()) {
			// Opens the terms page in a browser, joining the web site host from CloudDefine with
			// the termsofuse_url string.
			Uri uri = Uri
					.parse("http://" + CloudDefine.getWebSiteHost() + getString(com.perfectmemory.video.R.string.termsofuse_url));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private void alertMessage(int strID) {
		AlertDialogHelper.showWelvirixFailDialog(RegisterUserActivity.this, strID);
	}

	/**
	 * Each preference write is committed on its own; auto login is turned off and the email, not
	 * the username, is stored as the user along with the password before the activity closes.
	 */
	private void returnResultValue() {
		SharedPreferences shareInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		shareInfo.edit().putBoolean("autologin", false).commit(); // disable auto login

		shareInfo.edit().putString("user", dt_email.getText().toString())
				.commit();
		shareInfo.edit().putString("pw", dt_password.getText().toString())
				.commit();

		finish();
		overridePendingTransition(com.welvirix.foreamcloud.R.anim.stay,
				com.perfectmemory.video.R.anim.trans_out_right);
	}

	private void registerSuccess() {
		
		// The activity closes only after the user confirms the success dialog, through
		// returnResultValue.
		AlertDialogHelper.showWelvirixSuccessDialogWithConfirm(RegisterUserActivity.this, com.perfectmemory.video.R.string.register_user_success,
		new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				returnResultValue();
				
			}
		});
	}

	private void registerFail() {

		alertMessage(com.perfectmemory.video.R.string.register_fail);
	}

	/**
	 * Second step: code 1 with isExist 0 means the email is free, so the username is checked next;
	 * an existing email is reported, and any other code only dismisses the dialog, with no
	 * message.
	 */
	private CloudController.OnUserExistListener emailExistLs = new CloudController.OnUserExistListener() {
		@Override
		public void onUserExist(int code, int isExist, int userId) {

			if (code == 1) {
				if (isExist == 0) {
					String username = dt_username.getText().toString();
					mCloud.userExist(username, userExistLs);
				} else {
					mDialog.dismiss();
					alertMessage(com.perfectmemory.video.R.string.email_exist_hint);
				}
			} else {
				mDialog.dismiss();
			}
		}
	}; // end emailExist

	/**
	 * Third step: for a free username the fields are read again and sent to userRegister, so the
	 * values used are those in the fields when this callback runs, not when register was clicked.
	 */
	private CloudController.OnUserExistListener userExistLs = new CloudController.OnUserExistListener() {
		@Override
		public void onUserExist(int code, int isExist, int userId) {
			if (code == 1) {
				if (isExist == 0) {
					String username = dt_username.getText().toString();
					String email = dt_email.getText().toString();
					String password = dt_password.getText().toString();
					mCloud.userRegister(username, email, password,
							userRegListener);
				} else {
					mDialog.dismiss();
					alertMessage(com.perfectmemory.video.R.string.username_exist_hint);
				}
			} else
			{
				mDialog.dismiss();
			}
		}
	};

	/**
	 * Returns the stored server index, 0 when none was saved.
	 */
	private int getNetworkMode() {
		return getSharedPreferences("user_info", MODE_PRIVATE).getInt("network", 0);
	}

	/**
	 * 0: China server, 1: international server, 2: debug server, 3: Qiniu server
	 */
	private void setNetworkMode(int value) {
		// Each index sets the cloud host and the area label; indexes 0 and 1 use the same host and
		// differ only in the label. An unknown index changes neither, yet is still stored below.
		switch (value) {
		case 0:
			CloudDefine.setHost("api.cloud.example");
			tv_area.setText(com.perfectmemory.video.R.string.china_server);
			break;
		case 1:
			CloudDefine.setHost("api.cloud.example");
			tv_area.setText(com.perfectmemory.video.R.string.usa_server);
			break;
		case 2:
			CloudDefine.setHost("192.168.3.7");
			tv_area.setText(com.perfectmemory.video.R.string.debug_server);
			break;
		case 3:
			CloudDefine.setHost("203.0.113.7");
			tv_area.setText("七牛服务器");
			break;
		default:
			break;

		}
		SharedPreferences shareInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		shareInfo.edit().putInt("network", value).commit();
	}

	/**
	 * Selected row of the area dialog, shared between the single-choice listener and the OK
	 * button.
	 */
	int sele_id = 0;

	private void popupAreaServerDialog() {
		// Only the first two servers are offered, so indexes 2 and 3 cannot be chosen from this
		// dialog.
		final String[] mItems = new String[] {
				getResources().getString(com.perfectmemory.video.R.string.china_server),
				getResources().getString(com.perfectmemory.video.R.string.usa_server), };
		sele_id = 0;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(com.perfectmemory.video.R.string.choose_server);
		// preselect the server currently shown
		if (tv_area.getText().toString()
				.equals(getResources().getString(com.perfectmemory.video.R.string.usa_server)))
			sele_id = 1;
		else
			sele_id = 0;
		// Tapping a row only records its index; nothing is applied until OK.
		builder.setSingleChoiceItems(mItems, sele_id,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						sele_id = whichButton;
					}
				});
		// OK is set as the negative button and cancel as the positive one; OK applies the recorded
		// index through setNetworkMode, which also stores it.
		builder.setNegativeButton(com.perfectmemory.video.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						setNetworkMode(sele_id);
					}
				});

		builder.setPositiveButton(com.welvirix.allinone.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}

	/**
	 * Enables register only when all three fields are non-empty and the terms box is checked;
	 * format and length checks wait for the click. Filled fields with the box unchecked keep it
	 * disabled.
	 */
	void freshRegisterButton() {
		String username = dt_username.getText().toString();
		String email = dt_email.getText().toString();
		String password = dt_password.getText().toString();
		boolean regEnable = true;

		if (username.length() == 0) {
			regEnable = false;
		}
		if (email.length() == 0) {
			regEnable = false;
		}
		if (password.length() == 0) {
			regEnable = false;
		}
		if (cb_agree.isChecked() == false) {
			regEnable = false;
		}

		bt_register.setEnabled(regEnable);
	}

}
