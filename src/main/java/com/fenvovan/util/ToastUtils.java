package com.fenvovan.util;

/**
 * The name some screens import for ToastUtil; every method is ToastUtil's.
 */
public class ToastUtils extends ToastUtil {
}
