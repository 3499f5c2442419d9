package com.fenvovan.util;

/**
 * A pool for object. 
 * A entry(record object) is used to store any object as a unit of pool, 
 * and the entries are pooled as well.
 * 
 * In addition, the object in pool is organized as a list ordered by ascending priority,
 * and acquiring takes the first object whose priority is at least the requested one.
 *
 * @param <T> type of pooled object
 */
public abstract class PriorityObjectPool<T> {
	
    // 缓存池元素
    static class PoolEntry {
        public Object value;
        public PoolEntry next;
        public int priority;
    }

    /**
     * Static, so entry nodes are recycled across every PriorityObjectPool instance.
     */
    private static ObjectPool<PoolEntry> entryPool = new RecordFactory();

    private transient int cachedCount = 0;
    private transient PoolEntry head;
    private Object lock = new Object();
    private int missCount = 0;

    // Constructor
    public PriorityObjectPool() {
        // head is a sentinel in a circular list. The pool is empty when head.next is head.
        head = new PoolEntry();
        head.next = head;
    }

    // 获取一个对象
    @SuppressWarnings("unchecked")
    public T acquire(int priority) {
        // Takes the first cached value whose priority is at least the requested one, e.g. with 2,
        // 5 and 9 cached, a request for 4 takes the 5. On a miss the miss count rises and
        // createItem runs outside the lock.
        synchronized (lock) {
            PoolEntry runnable = head;
            while (runnable.next != head) {
            	if (runnable.next.priority >= priority) {
            		PoolEntry poolEntry = runnable.next;
            		Object res = poolEntry.value;
                    poolEntry.value = null;//free the entry's reference to the original value;
                    //Remove the poolEntry from the queue;
                    runnable.next = poolEntry.next;
                    entryPool.release(poolEntry);
                    --cachedCount;
                    return (T) res;
            	} else {
            		runnable = runnable.next;
            	}
            }
            
            ++missCount;
        }
        
        return createItem(priority);
    }

    // release a unused value
    public void release(T value, int priority) {
    	// The entry is taken from the shared entry pool before the lock is held.
    	PoolEntry entry = entryPool.acquire();
    	entry.value = value;
    	entry.priority = priority;
        // Insert it in ascending priority order
        synchronized (lock) {
        	// Inserts before the first entry of equal or higher priority, so among equal
        	// priorities the newest is taken first.
        	PoolEntry runnable = head;
            while (runnable.next != head) {
            	if (runnable.next.priority >= priority) {
            		break;
            	} else {
            		runnable = runnable.next;
            	}
            }
            entry.next = runnable.next;
            runnable.next = entry;
            ++cachedCount;
        }
    }

    // 获取缓存池中对象数量
    public int getCachedCount() {
    	synchronized (lock) {
    		return cachedCount;
    	}
    }

    public int getMissCount() {
        synchronized (lock) {
            return missCount;
        }
    }

    @SuppressWarnings("unchecked")
    public void clear() {
        // onEvict runs under the lock for each non-null value. Both counters are reset afterwards.
        synchronized (lock) {
            PoolEntry runnable = head;
            while (runnable.next != head) {
                PoolEntry poolEntry = runnable.next;
                if (runnable.next.value != null) {
                    onEvict((T)(runnable.next.value), runnable.next.priority);
                    runnable.next.value = null;
                }

                runnable.next = poolEntry.next;
                entryPool.release(poolEntry);
            }

            cachedCount = 0;
            missCount = 0;
        }
    }

    /**
     * Hook for subclasses. The default does nothing.
     */
    protected void onEvict(T value, int priority) {}

    protected abstract T createItem(int priority);
}
