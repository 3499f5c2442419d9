/*
 * Click and long-click callbacks for an item view at a position.
 */
package com.fenvovan.widget;

import android.view.View;

public interface ItemClickListener {
  void onItemClick(View view, int position);

  boolean onItemLongClick(View view, int position);
}
