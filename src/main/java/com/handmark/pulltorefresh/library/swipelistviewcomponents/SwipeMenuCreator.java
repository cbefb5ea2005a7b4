/*
 * Callback contract: an implementation fills the SwipeMenu it is handed.
 */
package com.handmark.pulltorefresh.library.swipelistviewcomponents;

public interface SwipeMenuCreator {
	 public void create(SwipeMenu menu);
}
