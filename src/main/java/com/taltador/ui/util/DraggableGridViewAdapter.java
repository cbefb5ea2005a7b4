/*
 * Contract a draggable grid uses to get its child views, an extra last view, a rearrange listener
 * and click callbacks.
 */
package com.taltador.ui.util;

import android.view.View;

public interface DraggableGridViewAdapter {
  public int getViewCount();

  public View getView(int index);

  public View getLastView();

  public OnRearrangeListener getSwapChildListener();

  public void onItemClick(int position);

  public void onLongItemClick(int position);

  /**
   * 判断是否已经包含最后一个view
   * 
   * @return
   */
  public boolean ifContainLastView();
}
