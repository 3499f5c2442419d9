package com.fenvovan.util;

/**
 * The name the screens import for the runtime permission helper; every member is DialogHelper's.
 */
public class PermissionHelper extends DialogHelper {
}
