/*
 * The guard listener calls this single query before forwarding each network callback.
 */
package com.fenvovan.family.utils;

public interface ActivityStateChecker {
    boolean isActive();
}
