/*
 * A listener that receives two values of possibly different types.
 */
package com.fenvovan.widget;

public interface PairListener<T, T2> {
  public void accept(T first, T2 second);
}
