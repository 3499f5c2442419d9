/*
 * A lock-guarded pool of reusable objects. acquire removes the oldest released item under the
 * lock. When the pool is empty, it creates one with the class's no-argument constructor outside
 * the lock, printing any failure and returning null. release ignores null and puts other items
 * back.
 */
package com.fenvovan.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ObjectPool<T> {
  private List<T> pool;
  private Class<?> itemClass = null;
  private Lock lock;

  public ObjectPool(Class<?> itemClass) {
    this.pool = new ArrayList<>();
    this.itemClass = itemClass;
    lock = new ReentrantLock();
  }

  public T acquire() {
    lock.lock();
    if (pool.size() > 0) {
      T item = pool.remove(0);
      lock.unlock();
      return item;
    }
    lock.unlock();

    T item = null;
    if (itemClass != null) {
      try {
        item = (T) itemClass.newInstance();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return item;
  }

  public void release(T item) {
    if (item == null) {
      return;
    }
    lock.lock();
    pool.add(item);
    lock.unlock();
  }
}
