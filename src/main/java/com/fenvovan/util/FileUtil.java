package com.fenvovan.util;

import com.utils.FileUtils2;

/**
 * The name some screens import for FileUtils2; every method is FileUtils2's.
 */
public class FileUtil extends FileUtils2 {
}
