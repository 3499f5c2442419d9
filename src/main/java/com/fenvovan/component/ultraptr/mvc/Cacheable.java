package com.fenvovan.component.ultraptr.mvc;

/**
 * A data source that keeps its first page and can read it back before the network answers.
 */
public interface Cacheable<T> {

    /**
     * The stored first page, or null; force reads it again after the first time.
     */
    T loadCache(boolean force);
}
