/*
 * Extracts every file entry of a zip under targetPath, creating the target and parent directories
 * as needed. Each entry's path is resolved and checked with isInsideDir first; one that resolves
 * outside the target closes the zip and throws ZipException, so entries before it stay extracted.
 * Directory entries create nothing by themselves; folders appear as parents of files. The total
 * time is logged at the end.
 */
package com.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * ZIP解压工具类
 */

public class ZipExtractor {

    @SuppressWarnings("rawtypes")
    public static void unzip(File sourceFile, String targetPath) throws ZipException, IOException {
        InputStream inputStream;
        FileOutputStream fos;
        File dirFile = new File(targetPath);
        // 根据目录确保判断是否存在，没有则创建
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        ZipFile zip = new ZipFile(sourceFile);
        long start = System.currentTimeMillis();
        for (Enumeration entryEnum = zip.entries(); entryEnum.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) entryEnum.nextElement();
            inputStream = zip.getInputStream(entry);
            String filePathName = targetPath + File.separator + entry.getName();
            // A round trip through ISO-8859-1: characters outside Latin-1 cannot be encoded and
            // come back as '?'.
            filePathName = new String(filePathName.getBytes("8859_1"),"8859_1");
            File file = new File(filePathName);
            if (!isInsideDir(dirFile, file)) {
                inputStream.close();
                zip.close();
                throw new ZipException("Entry is outside of the target dir: " + entry.getName());
            }
            // 文件夹
            if (entry.isDirectory()) {
                continue;
            } else {// 文件
                if (!file.exists()) {
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                }
                fos = new FileOutputStream(file);
                // A new 1 MiB buffer is allocated for each file entry.
                byte[] buf = new byte[1024*1024];
                int act = 0;
                while ((act = inputStream.read(buf)) > 0) {
                    fos.write(buf, 0, act);
                }
                inputStream.close();
                fos.close();
            }
        }
        zip.close();
        AppLog.error("zip", "zip waste time:" + (System.currentTimeMillis() - start));
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator stops a sibling with a longer name passing: base "/data/out/"
        // does not match "/data/outside/x".
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
