/*
 * Supplies the state array ViewPagerPoint iterates and a view for each value.
 */
package com.taltador.ui.util;

import android.view.View;

public interface ViewPagerPointAdapter {
	View getView(int position);
	void onClickChange(View nowView,int nowPosition,View lastView,int lastPosition);
	int getFristPosition();
	int[] getState();
}
