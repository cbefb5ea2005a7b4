package com.taltador.mask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a sequence of inflated layouts over a container, one at a time; each tap on the current
 * overlay replaces it with the next and the last tap removes it.
 */
public class Mask implements View.OnClickListener {

    LayoutInflater mInflater;
    Context mContext;
    List<Integer> lists = new ArrayList<Integer>();
    int mIndex = 0;
    ViewGroup mViewGroup;
    View mViewBuf;


    public Mask(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void addMask(int... v) {
        for (int i = 0; i < v.length; i++)
        {
            lists.add(v[i]);
        }
    }

    public void startMask(ViewGroup ui) {
        mViewGroup = ui;
        // Needs at least one layout added through addMask first, otherwise lists.get(0) throws.
        mViewBuf = _getView(0);
        mViewBuf.setOnClickListener(this);
        // mIndex now points at the next layout to show, so onClick can treat 0 as "not started".
        mIndex++;
        mViewGroup.addView(mViewBuf);
        mViewGroup.invalidate();
    }

    @Override
    public void onClick(View view) {
        // Show the next mask layout, or remove the overlay once all have been shown
        if (mIndex > 0 && mIndex < lists.size()) {
            View nextView = _getView(mIndex);
            mIndex++;
            nextView.setOnClickListener(this);
            // The new overlay is added before the old one is removed, so the container never shows
            // an empty gap between steps.
            mViewGroup.addView(nextView);
            mViewGroup.removeView(mViewBuf);
            mViewBuf = nextView;
        } else {
            mViewGroup.removeView(mViewBuf);
            mViewBuf = null;
        }

    }

    private View _getView(int index) {
        return mInflater.inflate(lists.get(index), null);
    }
}
