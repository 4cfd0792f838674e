/*
 * Shows its children one at a time, advancing by itself every 3000 ms and stepping by hand when a
 * drag passes 50 px, and reports taps as the index of the shown child. dispatchTouchEvent pauses
 * flipping on down, schedules mRun 300 ms after up, feeds each event to a GestureDetector and then
 * lets the normal ViewGroup dispatch run. The detector calls back into onDown, onScroll and
 * onSingleTapUp, and onDown and onScroll share isFlipped so that each drag flips at most once.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.perfectmemory.video.R;

public class newHeaderViewFlipper extends ViewFlipper implements GestureDetector.OnGestureListener{
		
	private boolean isSet = false;
	/** Whether the drag now under way has flipped already: one drag flips once. */
	private boolean isFlipped = false;
	
	public interface OnFlipperClickListener{
		public void onFlipperClick(int position);
	}
	
	public newHeaderViewFlipper(Context context) {
		this(context,null);
	}
	
	private Context context; 
	  
	private GestureDetector gestureDetector = null;  
	
	/**
	 * Restarts flipping outright, so the view resumes moving 300 ms after the finger lifts unless
	 * a new down cancels it first.
	 */
	Runnable mRun = new Runnable() {
		public void run() {

			setAutoStart(true);
			startFlipping();
			
			setFlipInterval(3000);
		}
	};
	
	
	public newHeaderViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		gestureDetector = new GestureDetector(context, this);  
		
		this.context = context;
		// view flipper configurations
		startFlipping();
		this.setAutoStart(true);
		this.setFlipInterval(3000);

		// Automatic flips reuse whatever animations onScroll installed last, so after a rightward
		// drag they keep the flipper_right pair until a leftward drag.
		Animation lInAnim = AnimationUtils.loadAnimation(context,R.anim.flipper_left_in);
		Animation lOutAnim = AnimationUtils.loadAnimation(context,R.anim.flipper_left_out);
		this.setInAnimation(lInAnim);
		this.setOutAnimation(lOutAnim);	
	}
	
	/**
	 * Down pauses flipping and cancels a pending resume, move cancels it, and up schedules it
	 * 300 ms later. The detector's result is ignored and super decides what is consumed.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {  
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setAutoStart(false);
			stopFlipping();
			removeCallbacks(mRun);
			break;
		case MotionEvent.ACTION_UP:
			postDelayed(mRun,300);
			break;
		case MotionEvent.ACTION_MOVE:
			removeCallbacks(mRun);
			break;
		}
		
		// Feeding the detector before super lets it see every event even when a child consumes the
		// gesture, so drags and taps over children still flip or report.
		gestureDetector.onTouchEvent(ev);
		
		return super.dispatchTouchEvent(ev);
	}  
	
	
	public boolean onTouchEvent(MotionEvent event) {  
		return super.onTouchEvent(event);
	} 
	

	@Override
	public boolean onDown(MotionEvent e) {
		isFlipped = false;
		return true;
	}



	/**
	 * Flings are ignored, and flipping depends on drag distance in onScroll alone.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}



	@Override
	public void onLongPress(MotionEvent e) {
		
	}



	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
	
		boolean result = false;
		
		// e1 stays the down event for the whole drag, so once the offset passes 50 raw pixels
		// the drag flips, and only once: onDown clears isFlipped. A rightward drag shows the
		// previous child.
		if (isFlipped)
			return false;
		// With the down at x=100, a drag to x=160 gives 60 > 50 and shows the previous child, a
		// drag to x=40 gives -60 and shows the next, and anywhere from 50 to 150 does nothing.
		if (e2.getX() - e1.getX() > 50) {
			
			Animation rInAnim = AnimationUtils.loadAnimation(context,R.anim.flipper_right_in);
			Animation rOutAnim = AnimationUtils.loadAnimation(context,R.anim.flipper_right_out);
			newHeaderViewFlipper.this.setInAnimation(rInAnim);
			newHeaderViewFlipper.this.setOutAnimation(rOutAnim);
			newHeaderViewFlipper.this.showPrevious();
			result = true;
			
		} else if (e2.getX() - e1.getX() < -50) {
			
			Animation lInAnim = AnimationUtils.loadAnimation(context,R.anim.flipper_left_in);
			Animation lOutAnim = AnimationUtils.loadAnimation(context,R.anim.flipper_left_out);
			newHeaderViewFlipper.this.setInAnimation(lInAnim);
			newHeaderViewFlipper.this.setOutAnimation(lOutAnim);
			newHeaderViewFlipper.this.showNext();
			result = true;
			
		}
		
		// A drag still under 50 px leaves isFlipped false, so a later scroll in the same drag can
		// still flip.
		isFlipped = result;
		return result;
	}



	@Override
	public void onShowPress(MotionEvent e) {
	
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if(onFlipperClickListener != null)
		{
			onFlipperClickListener.onFlipperClick(this.getDisplayedChild());
		}
		return true;
	}
	
	private OnFlipperClickListener onFlipperClickListener;
	
	public void setOnFlipperClickListener(OnFlipperClickListener l){
		
		onFlipperClickListener = l;
	}

	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Only the first layout with children attaches the empty click listeners, which make each
		// child clickable.
		if(!isSet)
		{
			for(int i = 0 ; i < this.getChildCount() ; i ++)
			{
				isSet = true;
				this.getChildAt(i).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {

					}
				});
			}
			
		}
		
		
	}
	
}
