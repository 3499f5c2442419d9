package com.fenvovan.util;

/**
 * The name some screens import for NetworkUtils; every method is NetworkUtils'.
 */
public class NetworkUtils2 extends NetworkUtils {
}
