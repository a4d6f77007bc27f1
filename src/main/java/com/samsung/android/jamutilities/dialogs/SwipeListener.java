/*
 * Turns horizontal flings on a view into onSwipeLeft or onSwipeRight callbacks, which subclasses
 * override; both do nothing by default.
 */
package com.samsung.android.jamutilities.dialogs;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.jamutilities.logger.Log;

public class SwipeListener implements View.OnTouchListener {
	
	private GestureDetector gestureDetector;
	
	public SwipeListener(Context context){
		super();
		
		gestureDetector = new GestureDetector(context, new SwipeGestureListener());
	}
	
	public void onSwipeRight(){}
	
	public void onSwipeLeft(){}

	private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		private final float minDistance = 100;
		private final float minVelocity = 100;
		
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY){
			
			float diffX = event2.getX() - event1.getX();
			
			Log.d("mySuperTag: SwipeListener", "DiffX: " + diffX + "\tVelocityX: " + velocityX);
			
			// Both the horizontal distance and the horizontal speed must be above 100, in pixels
			// and pixels per second. For example, diffX 150 at velocityX 300 calls onSwipeLeft,
			// while diffX -50 returns false and calls nothing.
			if(Math.abs(diffX) > minDistance && Math.abs(velocityX) > minVelocity){
				if(diffX > 0){
					onSwipeLeft();
				}
				else{
					onSwipeRight();
				}
			}else{
				return false;
			}
			
			return true;
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		return gestureDetector.onTouchEvent(event);
	}
}
