/*
 * Generic thread-safe object pool with no size limit. acquire reuses a pooled object or creates
 * one through the subclass's createObject. release returns an object to the pool. releaseAll calls
 * onRecycle on each idle object, then empties the pool.
 */
package com.fenvovan.util;

import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 功能：对象池(对象共享1)
 * 
 * 概要：多线程保护
 */
public abstract class ObjectPool2<T>
{
	private LinkedList<T>	pool;
	private Lock			lock=new ReentrantLock();

	/**
	 * 创建对象
	 * @return
	 */
	protected abstract T createObject();
	/**
	 * 构造方法。
	 */
	protected ObjectPool2()
	{
		pool = new LinkedList<T>();
	}
	/**
	 * 获取一个对象。
	 * 
	 * @return 对象实例。
	 */
	public T acquire()
	{
		// The lock is released on both paths before returning. createObject runs outside the lock,
		// so a slow creation does not block other threads.
		lock.lock();
		T obj = pool.poll();
		if (obj != null)
		{
			lock.unlock();
			return obj;
		}
		lock.unlock();
		return createObject();
	}

	/**
	 * 释放一个对象。
	 * 
	 * @param obj
	 *            对象实例。
	 */
	public void release(T obj)
	{
		// Null is ignored, so acquire's poll result of null always means the pool is empty.
		if (obj == null)
			return;

		lock.lock();
		pool.add(obj);
		lock.unlock();
	}
	/**
	 * 释放所有对象。
	 */
	public void releaseAll()
	{
		lock.lock();
		// Only idle objects reach onRecycle; objects still held by callers are not tracked.
		for (T obj : pool)
		{
			onRecycle(obj);
		}
		pool.clear();
		lock.unlock();
	}
	/**
	 * 释放。
	 */
	protected void onRecycle(T obj)
	{
	}
}
