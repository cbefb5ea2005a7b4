/*
 * A ViewPager that decides, per gesture, whether its parent may intercept touches, and that takes
 * its tallest child's height when its own height is not fixed. dispatchTouchEvent sets
 * dispatchMark on the first move of each gesture. A mostly horizontal drag keeps the parent from
 * intercepting, while a mostly vertical one lets the parent take over. onTouchEvent runs the same
 * update after the pager has handled the event.
 */
package com.taltador.ui.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ViewPagerSupportListview extends ViewPager {
 /**
  * Values: 0 after ACTION_UP, 1 before the direction is known, 2 for a horizontal drag and -1 for
  * a vertical one. Both touch methods update it.
  */
 byte dispatchMark =0;// 1、2时禁止父控件拦截，0、-1时允许父控件拦截
 float actionDownX;
 float actionDownY;

 public ViewPagerSupportListview(Context context) {
  super(context);
 }
 public ViewPagerSupportListview(Context context, AttributeSet attrs) {
  super(context,attrs);
 }
 @Override
 public boolean onInterceptTouchEvent(MotionEvent ev) {
 return super.onInterceptTouchEvent(ev);
 }

 @Override
 public boolean onTouchEvent(MotionEvent ev) {
   boolean handled = super.onTouchEvent(ev);
   int action = ev.getAction();
   switch (action) {
   case MotionEvent.ACTION_DOWN:
       Log.e("dispathstate", "down");
       dispatchMark = 1;
       actionDownX = ev.getX();
       actionDownY = ev.getY();
       break;
   case MotionEvent.ACTION_MOVE:
       if (dispatchMark == 0) {
           Log.e("dispathstate", "move");
           actionDownX = ev.getX();
           actionDownY = ev.getY();
           dispatchMark = 1;
       } else if (dispatchMark == 1) {
           float deltX = Math.abs(ev.getX() - actionDownX);
           float deltY = Math.abs(ev.getY() - actionDownY);
           float ratio = deltX / deltY;
           if (ratio >= 1.0f) {
               dispatchMark = 2;
           } else {
               dispatchMark = -1;
           }
       }
       break;
   case MotionEvent.ACTION_UP:
       Log.e("dispathstate", "up");
       dispatchMark = 0;
     default:
   }
   return handled;
 }
 @Override
 public boolean dispatchTouchEvent(MotionEvent ev) {
   int action = ev.getAction();
   switch (action) {
   case MotionEvent.ACTION_DOWN:
       Log.e("dispathstate", "down");
       dispatchMark = 1;
       actionDownX = ev.getX();
       actionDownY = ev.getY();
       break;
   case MotionEvent.ACTION_MOVE:
       if (dispatchMark == 0) {
           Log.e("dispathstate", "move");
           actionDownX = ev.getX();
           actionDownY = ev.getY();
           dispatchMark = 1;
       } else if (dispatchMark == 1) {
           float deltX = Math.abs(ev.getX() - actionDownX);
           float deltY = Math.abs(ev.getY() - actionDownY);
           // E.g. dx 30, dy 10 gives 3, so the drag is horizontal (2). dx 5, dy 20 gives 0.25, so
           // it is vertical (-1). With dy 0 and dx above 0, float division gives Infinity, which
           // counts as horizontal.
           float ratio = deltX / deltY;
           if (ratio >= 1.0f) {
               dispatchMark = 2;
           } else {
               dispatchMark = -1;
           }
       }
       break;
   case MotionEvent.ACTION_UP:
       Log.e("dispathstate", "up");
       // ACTION_UP falls into the empty default. Actions not listed here, such as ACTION_CANCEL,
       // leave the mark unchanged.
       dispatchMark = 0;
     default:
   }
   // The mark is decided only on the first move after down, so the choice holds for the rest of
   // the gesture.
   if (dispatchMark == 1 || dispatchMark == 2) {
       getParent().requestDisallowInterceptTouchEvent(true);
       return super.dispatchTouchEvent(ev);
   } else {
       getParent().requestDisallowInterceptTouchEvent(false);
       return super.dispatchTouchEvent(ev);
   }
 }
 
 @Override
 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
     int height = 0;

     int hMode = MeasureSpec.getMode(heightMeasureSpec);

     int hSize = MeasureSpec.getSize(heightMeasureSpec);

     if (hMode == MeasureSpec.EXACTLY) {
         height = hSize;
     } else {
         // 高度不确定时取子view中最大的测量高度
         for (int i = 0;i<getChildCount();i++) {
             View child = getChildAt(i);
             // An unspecified height lets each child report its natural height rather than being
             // capped by the parent's spec.
             child.measure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
             int h = child.getMeasuredHeight();
             if (h > height) {
                 height = h;
             }
         }
     }
     // Passing the result as EXACTLY fixes the pager at that height. E.g. children of 120 and 200
     // px give 200, and with no attached children it is 0.
     super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

 }
}
