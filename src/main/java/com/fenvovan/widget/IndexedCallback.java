/*
 * A callback that receives a result object together with an integer index.
 */
package com.fenvovan.widget;

public interface IndexedCallback {
  public void onResult(int index, Object data);
}
