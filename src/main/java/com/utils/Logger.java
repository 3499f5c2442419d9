package com.utils;

/**
 * The name some classes import for AppLog; every method is AppLog's.
 */
public class Logger extends AppLog {
}
