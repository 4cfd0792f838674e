package com.welvirix.drawerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Content (the first child) with side panes over it: every later child is a pane placed by its
 * layout_gravity, left or right. A pane is open when shown; panes start closed and opening one
 * closes the others. A swipe from a screen edge inwards opens that side's pane; a touch beside
 * an open pane closes it.
 * Lock modes per side: 0 unlocked, 1 locked closed (closes the pane; neither a swipe nor
 * openDrawer opens it). setDisableDrawer(true) closes and locks every pane while keeping the
 * sides' lock modes for when it is switched off again.
 */
public class DrawerLayout extends FrameLayout {

	private static final int EDGE_DP = 20;

	private final SparseIntArray mLockModes = new SparseIntArray();
	private boolean mDisabled;
	private int mEdgeGravity;
	private float mDownX;

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (indexOfChild(child) > 0) {
			child.setVisibility(GONE);
		}
	}

	public void setDisableDrawer(boolean disable) {
		mDisabled = disable;
		if (disable) {
			closePanes(null);
		}
	}

	public void setDrawerLockMode(int mode) {
		setDrawerLockMode(mode, Gravity.LEFT);
		setDrawerLockMode(mode, Gravity.RIGHT);
	}

	public void setDrawerLockMode(int mode, int gravity) {
		mLockModes.put(gravity, mode);
		View pane = findPane(gravity);
		if (mode == 1 && pane != null) {
			closeDrawer(pane);
		}
	}

	public boolean isDrawerOpen(View pane) {
		return pane.getVisibility() == VISIBLE;
	}

	public void openDrawer(View pane) {
		if (!mDisabled && mLockModes.get(gravityOf(pane)) == 0) {
			closePanes(pane);
			pane.setVisibility(VISIBLE);
		}
	}

	public void closeDrawer(View pane) {
		pane.setVisibility(GONE);
	}

	private void closePanes(View except) {
		for (int i = 1; i < getChildCount(); i++) {
			if (getChildAt(i) != except) {
				closeDrawer(getChildAt(i));
			}
		}
	}

	private int gravityOf(View pane) {
		int gravity = ((LayoutParams) pane.getLayoutParams()).gravity;
		return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	private View findPane(int gravity) {
		for (int i = 1; i < getChildCount(); i++) {
			if (gravityOf(getChildAt(i)) == gravity) {
				return getChildAt(i);
			}
		}
		return null;
	}

	/** Returns true when the touch opened or closed a pane (the rest of it is then taken). */
	private boolean handleTouch(MotionEvent ev) {
		float x = ev.getX();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mEdgeGravity = 0;
			mDownX = x;
			for (int i = 1; i < getChildCount(); i++) {
				View pane = getChildAt(i);
				if (isDrawerOpen(pane)) {
					if (x < pane.getLeft() || x >= pane.getRight()) {
						closeDrawer(pane);
						return true;
					}
					return false;
				}
			}
			float edge = EDGE_DP * getResources().getDisplayMetrics().density;
			if (x < edge) {
				mEdgeGravity = Gravity.LEFT;
			} else if (x >= getWidth() - edge) {
				mEdgeGravity = Gravity.RIGHT;
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mEdgeGravity != 0) {
			float inwards = mEdgeGravity == Gravity.LEFT ? x - mDownX : mDownX - x;
			if (Math.abs(inwards) > EDGE_DP * getResources().getDisplayMetrics().density) {
				View pane = findPane(mEdgeGravity);
				mEdgeGravity = 0;
				if (inwards > 0 && pane != null) {
					openDrawer(pane);
					return isDrawerOpen(pane);
				}
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handleTouch(ev);
		return true;
	}
}
