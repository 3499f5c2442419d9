package com.fenvovan.util;

/**
 * The name some screens import for CommonUtils; every member is CommonUtils'.
 */
public class DensityUtils extends CommonUtils {
}
