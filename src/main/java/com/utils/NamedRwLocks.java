/*
 * Hands out one ReentrantReadWriteLock per string id, so code that shares an id coordinates its
 * reads and writes on one lock. Entries are held through weak references. While the lock object
 * stays reachable, the same id returns the same instance; once it is collected, the next call
 * creates and stores a new one. getLock runs under the class monitor, so two threads cannot create
 * separate locks for the same id at once.
 */
package com.utils;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class NamedRwLocks {

    private static Hashtable<String, WeakReference<ReentrantReadWriteLock>> locks = new Hashtable<>();

    public static ReentrantReadWriteLock.ReadLock readLock(String id) {
        return getLock(id).readLock();
    }

    public static ReentrantReadWriteLock.WriteLock writeLock(String id) {
        return getLock(id).writeLock();
    }

    public static ReentrantReadWriteLock getLock(String id) {
        synchronized (NamedRwLocks.class) {
            ReentrantReadWriteLock lock = null;
            WeakReference<ReentrantReadWriteLock> reference = locks.get(id);
            if (reference != null) {
                lock = reference.get();
            }
            if (lock == null) {
                lock = new ReentrantReadWriteLock();
                locks.put(id, new WeakReference<>(lock));
            }
            return lock;
        }
    }
}
