package com.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name, ignoring case; used by FileUtils.listFiles.
 */
class FileSortComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
