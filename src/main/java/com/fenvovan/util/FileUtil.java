package com.fenvovan.util;

import com.utils.FileUtils;

/**
 * The name some screens import for FileUtils; every method is FileUtils's.
 */
public class FileUtil extends FileUtils {
}
