package com.fenvovan.util;

/**
 * Factory for record object
 */
final class RecordFactory extends ObjectPool<ObjectPool3.PoolEntry> {
    @Override
    protected ObjectPool3.PoolEntry createInstance() {
        return new ObjectPool3.PoolEntry();
    }
}
