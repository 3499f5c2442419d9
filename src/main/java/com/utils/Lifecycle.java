/*
 * Interface with two no-argument, no-result methods, start and destroy.
 */
package com.utils;

public interface Lifecycle {
    void start();
    void destroy();
}
