package com.fenvovan.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uris for the app's own files: a content uri from the app's FileProvider where the system needs
 * one (Android 7 and later) and one is declared, a file uri otherwise.
 */
public class FileUriUtil {

    public static Uri getUriForFile(Context context, File file) {
        String authority = context.getPackageName() + ".fileprovider";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && context.getPackageManager().resolveContentProvider(authority, 0) != null) {
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Always a file uri, which is what the media scanner broadcast takes.
     */
    public static Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
