/*
 * Declares an empty interface with no methods; ServiceBinder implements it.
 */
package com.fenvovan.service;

public interface BinderContract {
}
