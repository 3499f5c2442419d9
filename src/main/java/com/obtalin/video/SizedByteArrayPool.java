/*
 * Keeps one shared pool of byte arrays per array length. obtain returns the registered pool for a
 * size, or creates and registers a new one. Each pool creates new arrays at its own length when it
 * needs more.
 */
package com.obtalin.video;

import android.util.SparseArray;

import com.fenvovan.util.ObjectPool2;
import com.utils.AppLog;

public class SizedByteArrayPool extends ObjectPool2<byte[]> {
  static private final String TAG = "a";
  static private SparseArray<SizedByteArrayPool> pools = new SparseArray<SizedByteArrayPool>();

  private int size;

  private SizedByteArrayPool(int bytes) {
    size = bytes;
  }

  static public SizedByteArrayPool obtain(int size) {
    // Locking the shared map makes the lookup and the insert one step, so concurrent callers
    // asking for the same size get the same pool.
    synchronized (pools) {
      if (pools.indexOfKey(size) >= 0) {
        return pools.get(size);
      }
      AppLog.error(TAG, "ByteCachePool");
      SizedByteArrayPool result = new SizedByteArrayPool(size);
      pools.put(size, result);
      return result;
    }
  }

  @Override
  protected byte[] createObject() {
    return new byte[size];
  }
}
