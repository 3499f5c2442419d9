/*
 * A single-method callback that receives one value of type T.
 */
package com.fenvovan.widget;

public interface Callback<T> {
  public void accept(T data);
}
