package com.fenvovan.kit.common;

/**
 * UserInfoActivity keeps one of these for its page and calls nothing on it.
 */
public class PageHelper {
}
