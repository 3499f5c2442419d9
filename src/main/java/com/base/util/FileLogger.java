/*
 * Appends log lines to a text file in the app's private files folder (logs/app.log), so that a
 * session's messages can be read after the fact. Each line carries a timestamp and a tag; an error
 * line also carries the exception's stack trace. Writing never throws to the caller.
 */
package com.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileLogger {

    private static final String DIR = "logs";
    private static final String FILE = "app.log";

    private FileLogger() {
    }

    public static void log(Context context, String tag, String msg) {
        write(context, tag + ": " + msg, null);
    }

    public static void logError(Context context, String msg, Throwable error) {
        write(context, "E: " + msg, error);
    }

    private static synchronized void write(Context context, String line, Throwable error) {
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, FILE), true))) {
            out.println(time + " " + line);
            if (error != null) {
                error.printStackTrace(out);
            }
        } catch (IOException ignored) {
        }
    }
}
