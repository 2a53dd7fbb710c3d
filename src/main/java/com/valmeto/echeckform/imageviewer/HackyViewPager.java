/*
 * A ViewPager whose paging can be switched off: while locked it neither intercepts nor handles
 * touches, so they are left to its children.
 */
package com.valmeto.echeckform.imageviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import util.log.Logger;

public class HackyViewPager extends ViewPager {
  public final String logTag = getClass().getSimpleName();
  public boolean locked;

  public HackyViewPager(Context context, AttributeSet attrs) {

    super(context, attrs);

    locked = false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {

    if (!locked) {

      try {
        // An IllegalArgumentException from the pager's intercept logic is logged and treated as
        // not intercepting, instead of propagating.
        return super.onInterceptTouchEvent(event);
      }
      catch (IllegalArgumentException e) {

        Logger.info(logTag, "IllegalArgumentException : "+e);

        return false;

      }

    }

    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    if (!locked) {
      return super.onTouchEvent(event);
    }

    return false;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }
}
