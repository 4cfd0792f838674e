package com.welvirix.bar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.perfectmemory.video.R;

/**
 * The screens' title bar (layout title_bar): a left icon, a title or an edit field, a progress
 * bar and a right text or icon. Clicks go to the TitleFunctionRunner with btnid 0 for the left
 * icon, 1 for a clickable title and 2 for the right text or icon.
 */
public class TitleBar implements View.OnClickListener {

	private final Activity mActivity;
	private final View mView;
	private final ImageView mLeftIcon, mRightIcon;
	private final TextView mTitle, mRightText;
	private final View mProgressBar;
	private final EditText mEditTitle;
	private TitleFunctionRunner mRunner;
	private int mCurOption;

	public TitleBar(Activity activity) {
		mActivity = activity;
		mView = LayoutInflater.from(activity).inflate(R.layout.title_bar, null);
		mLeftIcon = mView.findViewById(R.id.iv_title_left);
		mRightIcon = mView.findViewById(R.id.iv_title_right);
		mTitle = mView.findViewById(R.id.tv_title);
		mRightText = mView.findViewById(R.id.tv_title_right);
		mProgressBar = mView.findViewById(R.id.pb_title);
		mEditTitle = mView.findViewById(R.id.et_title);
		mLeftIcon.setOnClickListener(this);
		mRightIcon.setOnClickListener(this);
		mRightText.setOnClickListener(this);
	}

	/** Puts the bar at the top of the container. */
	public void attachTitleBar(ViewGroup container) {
		// The layout's own 48dp: wrap_content would let its match_parent children fill the screen.
		container.addView(mView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (48 * mActivity.getResources().getDisplayMetrics().density)));
	}

	public void setTitleBarRunner(TitleFunctionRunner runner) {
		mRunner = runner;
	}

	@Override
	public void onClick(View v) {
		if (mRunner != null) {
			mRunner.clickFunc(v, v == mLeftIcon ? 0 : v == mTitle ? 1 : 2);
		}
	}

	public void setLeftIconRes(int res) {
		mLeftIcon.setImageResource(res);
	}

	public void setTitle(int res) {
		setTitle(mActivity.getString(res));
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/** clickable: whether a click on the title reaches the runner (btnid 1). */
	public void setTitle(int res, boolean clickable) {
		setTitle(mActivity.getString(res), clickable);
	}

	public void setTitle(String title, boolean clickable) {
		mTitle.setText(title);
		mTitle.setOnClickListener(clickable ? this : null);
		mTitle.setClickable(clickable);
	}

	public void setRightText(int res) {
		mRightText.setText(res);
		mRightText.setVisibility(View.VISIBLE);
		mRightIcon.setVisibility(View.GONE);
	}

	public void setRightIconRes(int res) {
		mRightIcon.setImageResource(res);
		mRightIcon.setVisibility(View.VISIBLE);
		mRightText.setVisibility(View.GONE);
	}

	/** Right text on a background drawable, in a colour, with padding in dp (sideways, up/down). */
	public void setRightIconSelAndCorAndPad(int drawableRes, int colorRes, int padH, int padV) {
		float density = mActivity.getResources().getDisplayMetrics().density;
		mRightText.setBackgroundResource(drawableRes);
		mRightText.setTextColor(mActivity.getResources().getColor(colorRes));
		mRightText.setPadding((int) (padH * density), (int) (padV * density), (int) (padH * density),
				(int) (padV * density));
	}

	public void setRightEnable(boolean enable) {
		mRightText.setEnabled(enable);
		mRightIcon.setEnabled(enable);
	}

	public void setBackgroundColor(int color) {
		mView.setBackgroundColor(color);
	}

	public void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}

	/** Marks which title option (page) is current. */
	public void setCurOption(int option) {
		mCurOption = option;
	}

	/** Shows the edit field in place of the title, with a text and a hint. */
	public void setEditTitle(int textRes, int hintRes) {
		mTitle.setVisibility(View.GONE);
		mEditTitle.setVisibility(View.VISIBLE);
		mEditTitle.setHint(hintRes);
		setEditTitle(mActivity.getString(textRes));
	}

	public void setEditTitle(String text) {
		mEditTitle.setText(text);
		mEditTitle.setSelection(mEditTitle.length());
	}

	public String getEditTitle() {
		return mEditTitle.getText().toString();
	}

	public void setFocusChangeListener(final FocusChangeListener listener) {
		mEditTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				listener.onChanged(v, hasFocus);
			}
		});
	}

	/** show: focus the edit field and open the keyboard; otherwise close the keyboard and drop the focus. */
	public void toggleEditInput(boolean show) {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			mEditTitle.requestFocus();
			imm.showSoftInput(mEditTitle, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(mEditTitle.getWindowToken(), 0);
			mEditTitle.clearFocus();
		}
	}

	public interface TitleFunctionRunner {
		/** btnid: 0 left icon, 1 title, 2 right text or icon. */
		void clickFunc(View v, int btnid);
	}

	public interface OptionTitleFunctionRunner {
		void clickOption(View v, int titleOption);
	}

	public interface FocusChangeListener {
		void onChanged(View v, boolean hasFocus);
	}
}
