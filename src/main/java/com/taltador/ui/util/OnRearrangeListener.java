/*
 * Callback given the old and new index of a moved item.
 */
package com.taltador.ui.util;

public interface OnRearrangeListener {
  public void onRearrange(int oldIndex, int newIndex);
}
