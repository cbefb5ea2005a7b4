/*
 * Shows a queue of inflated layouts, one at a time, as a tap-through overlay inside a given
 * ViewGroup. addMask queues layout ids, and startMask attaches the first. Each tap on the current
 * overlay swaps in the next layout, and removes the overlay after the last one. mIndex,
 * mCurrentView and mViewGroup carry the state between these calls.
 */
package com.taltador.mask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class Mask implements View.OnClickListener {

    LayoutInflater mInflater;
    Context mContext;
    List<Integer> mLayouts = new ArrayList<Integer>();
    /**
     * Counts the layouts shown so far, which is also the index of the next layout to inflate.
     */
    int mIndex = 0;
    ViewGroup mViewGroup;
    View mCurrentView;


    public Mask(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void addMask(int... v) {
        for (int i = 0; i < v.length; i++)
        {
            mLayouts.add(v[i]);
        }
    }

    public void startMask(ViewGroup ui) {
        mViewGroup = ui;
        // Needs at least one layout added through addMask first, otherwise mLayouts.get(0)
        // throws.
        mCurrentView = _getView(0);
        mCurrentView.setOnClickListener(this);
        // After the first layout, mIndex is 1, and onClick needs mIndex > 0 before it will
        // advance.
        mIndex++;
        mViewGroup.addView(mCurrentView);
        mViewGroup.invalidate();
    }

    @Override
    public void onClick(View view) {
        // Show the next mask layout, or remove the overlay once all have been shown
        if (mIndex > 0 && mIndex < mLayouts.size()) {
            // With three layouts, startMask leaves mIndex at 1, so the first two taps show layouts
            // 1 and 2 (mIndex 2, then 3). The third tap finds mIndex equal to the size and removes
            // the overlay.
            View nextView = _getView(mIndex);
            mIndex++;
            nextView.setOnClickListener(this);
            mViewGroup.addView(nextView);
            mViewGroup.removeView(mCurrentView);
            mCurrentView = nextView;
        } else {
            mViewGroup.removeView(mCurrentView);
            mCurrentView = null;
        }

    }

    private View _getView(int index) {
        // Inflating with a null root drops the layout root's own layout parameters, so addView
        // gives the view the group's default parameters.
        return mInflater.inflate(mLayouts.get(index), null);
    }
}
