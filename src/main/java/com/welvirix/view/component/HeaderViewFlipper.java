/*
 * Shows its children one at a time, advancing by itself every 3000 ms and stepping by hand on a
 * horizontal fling, and reports taps as the index of the shown child. dispatchTouchEvent is the
 * single entry point for touches: it pauses and resumes flipping around each gesture and hands
 * every event to a GestureDetector whose callbacks, implemented here, decide what happens. Flings
 * call swipeLeft or swipeRight, which install new animations and then step forward or back.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.perfectmemory.video.R;

public class HeaderViewFlipper extends ViewFlipper implements GestureDetector.OnGestureListener{
		
	private boolean isSet = false;

	Animation slideInLeftAnimation;  
	Animation slideInRightAnimation;  
	Animation slideOutLeftAnimation; 
	Animation slideOutRightAnimation; 
	private static int ANIMATION_DURATION = 800;

	/**
	 * Field initializers run after the superclass constructor, so getContext already returns the
	 * context here; the values below are density-scaled thresholds.
	 */
	final ViewConfiguration vc = ViewConfiguration.get(getContext());
	final int SWIPE_MIN_DISTANCE = vc.getScaledPagingTouchSlop();
	final int SWIPE_THRESHOLD_VELOCITY = vc.getScaledMinimumFlingVelocity();
	final int swipeMaxOffPath = vc.getScaledTouchSlop();
	
	public interface OnFlipperClickListener{
		public void onFlipperClick(int position);
	}
	
	public HeaderViewFlipper(Context context) {
		this(context,null);
	}
	
	private Context context; 
	  
	private GestureDetector gestureDetector = null;  
	
	/**
	 * Puts back auto start and the 3000 ms interval but does not call startFlipping; restarting
	 * after a touch comes from the up branch of dispatchTouchEvent.
	 */
	Runnable mRun = new Runnable() {
		public void run() {

			setAutoStart(true);
			
			setFlipInterval(3000);
		}
	};
	
	
	public HeaderViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		gestureDetector = new GestureDetector(context, this);  
		
		this.context = context;
		// view flipper configurations
		startFlipping();
		this.setAutoStart(true);
		this.setFlipInterval(3000);

		// These defaults last only until the first swipe, because swipeLeft and swipeRight replace
		// the in and out animations that automatic flips also use.
		Animation lInAnim = AnimationUtils.loadAnimation(context,R.anim.vf_slide_in_right);
		Animation lOutAnim = AnimationUtils.loadAnimation(context,R.anim.vf_slide_out_left);
		this.setInAnimation(lInAnim);
		this.setOutAnimation(lOutAnim);	
		this.setLongClickable(true);
	}
	
	/**
	 * Down and move pause flipping and up resumes it. Every event also reposts mRun, so auto
	 * start comes back 300 ms after the last event whatever its action. Children never get events
	 * here, because the detector's result is returned instead of calling super.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {  
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setAutoStart(false);
			stopFlipping();
			break;
		case MotionEvent.ACTION_UP:
			setAutoStart(true);
			startFlipping();
			break;
		case MotionEvent.ACTION_MOVE:
			setAutoStart(false);
			break;
		}
		
		removeCallbacks(mRun);
		postDelayed(mRun,300);
		
		return gestureDetector.onTouchEvent(ev);
	}  
	
	public boolean onTouchEvent(MotionEvent event) {  
		return super.onTouchEvent(event);
	} 
	

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true makes dispatchTouchEvent report the down as consumed, which keeps the
		// rest of the gesture coming to this view.
		return true;
	}



	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// e1 is the down and e2 the current event. With a slop of 16 px, moving from x=300 to
		// x=200 gives 100 > 16 and, when fast enough, shows the next child; moving from 200 to 300
		// gives -100 and shows the previous one. Vertical distance is not checked.
		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            swipeLeft();
            return true;
        } else if (e1.getX() - e2.getX() < -SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            swipeRight();
            return true;
        }
            
		return false;
	}



	@Override
	public void onLongPress(MotionEvent e) {
		
	}



	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
	
		return false;
	}



	@Override
	public void onShowPress(MotionEvent e) {
	
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		System.out.println("onSingleTapUp");
		// The index is zero-based, and the tap is consumed even when no listener is set.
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
		
		// Runs once, at the first layout that has any child: each child gets an empty click
		// listener, which also makes it clickable, and isSet blocks repeats, so children added
		// later get none.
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
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
	
	
	
	   /**
	    * New animation instances are loaded on every call and stay installed afterwards, so the
	    * automatic flips that follow use them too.
	    */
	   public void swipeLeft(){
	    	
	    	slideInRightAnimation = AnimationUtils.loadAnimation(context, R.anim.vf_slide_in_right);  
	        slideOutLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.vf_slide_out_left);
	        slideInRightAnimation.setDuration(ANIMATION_DURATION);
	        slideOutLeftAnimation.setDuration(ANIMATION_DURATION);
	        HeaderViewFlipper.this.setInAnimation(slideInRightAnimation);  
	        HeaderViewFlipper.this.setOutAnimation(slideOutLeftAnimation);
	        HeaderViewFlipper.this.showNext();
	        
	    }
	    
	    public void swipeRight(){
	    	slideInLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.vf_slide_in_left);  
	        slideOutRightAnimation = AnimationUtils.loadAnimation(context, R.anim.vf_slide_out_right);  
	        slideInLeftAnimation.setDuration(ANIMATION_DURATION);
	        slideOutRightAnimation.setDuration(ANIMATION_DURATION);
	        HeaderViewFlipper.this.setInAnimation(slideInLeftAnimation);  
	        HeaderViewFlipper.this.setOutAnimation(slideOutRightAnimation);  
	        HeaderViewFlipper.this.showPrevious();
	    	
	    }
	
}
