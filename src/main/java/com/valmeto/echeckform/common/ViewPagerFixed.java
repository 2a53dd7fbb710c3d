/*
 * ViewPager that catches any IllegalArgumentException from its touch handling and logs it instead
 * of letting it propagate, reporting the event as neither intercepted nor handled.
 */
package com.valmeto.echeckform.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import util.log.Logger;

public class ViewPagerFixed extends ViewPager
{
	public final String logTag = getClass().getSimpleName();

	public ViewPagerFixed(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
         try
         {
              return super.onInterceptTouchEvent(event);
         }
         catch (IllegalArgumentException iae) 
         {
        	 Logger.debug(logTag, "IllegalArgumentException : " + iae);
         } 

         // Returning false leaves the event with the child views, so the pager does not take over
         // the gesture.
         return false;
    }
	
	@Override
	public boolean onTouchEvent (MotionEvent event) 
	{
		try
		{
			return super.onTouchEvent(event);
		}
		catch (IllegalArgumentException iae) 
		{
			Logger.debug(logTag, "IllegalArgumentException : " + iae);
		} 
		
		// False tells the caller this event was not handled here.
		return false;
	}
	
}
