/*
 * Each entry is a file named after the hex MD5 of its key, holding the expiry time in epoch
 * milliseconds, a newline, then the value as UTF-8. write builds that layout and get splits it
 * back, deleting the file once the expiry has passed; an expiry of 0 marks an entry without a
 * lifetime. All file access goes through synchronized methods of the one instance, so reads and
 * writes through it do not interleave.
 */
package com.fenvovan.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A small string cache on disk, one file per key under the app's cache folder. An entry may carry a
 * lifetime: put(key, value, unit, amount) with unit 1 days, 2 hours, 3 minutes or 4 seconds. After
 * it the entry reads as absent and is deleted. put(key, value) keeps it until clear().
 */
public class CacheStore {
    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static CacheStore instance;
    private final File dir;

    private CacheStore(Context context) {
        // Only the path is resolved here; the folder itself is created on the first write.
        dir = new File(context.getApplicationContext().getCacheDir(), "cache_store");
    }

    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(context);
        }
        return instance;
    }

    public static CacheStore get(Context context) {
        return getInstance(context);
    }

    public void put(String key, String value) {
        write(key, value, 0L);
    }

    public void put(String key, String value, int unit, int amount) {
        // Stores an absolute deadline: put(key, v, 2, 3) at time t stores t + 3 × 3,600,000 = t +
        // 10,800,000 ms. Unit values other than 1 to 3 count as seconds.
        write(key, value, System.currentTimeMillis() + unitMillis(unit) * amount);
    }

    public void putValue(String key, String value) {
        put(key, value);
    }

    public void putValue(String key, String value, int unit, int amount) {
        put(key, value, unit, amount);
    }

    /**
     * The stored value, or null when there is none or it has expired.
     */
    public synchronized String get(String key) {
        if (key == null) {
            return null;
        }
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try {
            // The loop keeps reading until the buffer is full, since one read call may return
            // fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } finally {
                in.close();
            }
            String text = new String(data, StandardCharsets.UTF_8);
            // Only the first newline splits, so a value may itself contain newlines. A file
            // without a newline makes substring throw, and the catch turns that into null, as it
            // does for an unparsable expiry.
            int newline = text.indexOf('\n');
            long expiry = Long.parseLong(text.substring(0, newline));
            // An expiry of 0 never lapses; an expired entry is removed on this read, not earlier.
            if (expiry > 0 && System.currentTimeMillis() > expiry) {
                file.delete();
                return null;
            }
            return text.substring(newline + 1);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getValue(String key) {
        return get(key);
    }

    public String getString(String key) {
        return get(key);
    }

    public synchronized void clear() {
        // Deletes the entry files but keeps the folder; listFiles gives null while the folder does
        // not exist yet.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Bytes the cache takes on disk.
     */
    public synchronized long getSize() {
        long total = 0L;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only file contents are counted, not the folder itself.
                total += file.length();
            }
        }
        return total;
    }

    private synchronized void write(String key, String value, long expiry) {
        // A null key or value stores nothing and reports nothing.
        if (key == null || value == null) {
            return;
        }
        dir.mkdirs();
        try {
            // Overwrites any earlier entry for the same key, its lifetime included.
            FileOutputStream out = new FileOutputStream(fileFor(key));
            try {
                out.write((expiry + "\n" + value).getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static long unitMillis(int unit) {
        switch (unit) {
            case 1:
                return 24L * 60 * 60 * 1000;
            case 2:
                return 60L * 60 * 1000;
            case 3:
                return 60L * 1000;
            default:
                return 1000L;
        }
    }

    private File fileFor(String key) {
        try {
            // The 16 digest bytes become a 32-character lower-case hex name, so any key maps to a
            // valid file name.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            // Fallback name used only when MD5 is unavailable.
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }
}
