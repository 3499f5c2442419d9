/*
 * Creates the PoolEntry list nodes that PriorityObjectPool recycles through its shared entry pool.
 */
package com.fenvovan.util;

/**
 * Factory for record object
 */
final class RecordFactory extends ObjectPool<PriorityObjectPool.PoolEntry> {
    @Override
    protected PriorityObjectPool.PoolEntry createInstance() {
        return new PriorityObjectPool.PoolEntry();
    }
}
