/*
 * Stores JSONObjects as text files in the app cache directory. Keyed files sit at the cache root
 * under a Base64-encoded name, optionally prefixed with the current user's uid, while daily files
 * sit in a "daily" subdirectory under their plain name. I/O errors are printed, not thrown: loads
 * return null when a file is missing, empty or not valid JSON. init must run before getInstance,
 * which otherwise returns null.
 */
package com.fenvovan.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenvovan.AppConfig;

import app.codec.Base64Codec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DiskCache {
    private Context appContext;
    private File cacheDir;

    private DiskCache(Context context) {
        // Keeps only the application context, so a passed Activity is not retained.
        appContext = context.getApplicationContext();
        cacheDir = appContext.getCacheDir();
    }

    private static DiskCache instance;

    public static void init(Context context) {
        instance = new DiskCache(context);
    }

    public static DiskCache getInstance() {
        return instance;
    }

    private String cacheKey(String file, boolean isForUser) {
        String key = "";
        if (isForUser) {
            // The uid is read at call time, so for uid 42 and "profile" the encoded text is
            // "42_profile", and another user's files get different names.
            key = Base64Codec.encode(AppConfig.getInstance().tokenInfo.uid + "_" + file);
        } else {
            key = Base64Codec.encode(file);
        }

        return key;

    }

    @NonNull
    private File fileFor(String file, boolean isForUser) {
        String key = cacheKey(file, isForUser);
        return new File(cacheDir, key);
    }

    public void saveJson(String file, JSONObject data, boolean isForUser) {
        // Null data is ignored and any existing file stays as it was.
        if (data == null) {
            return;
        }

        File f = fileFor(file, isForUser);

        writeFile(data.toString(), f);
    }

    public JSONObject loadJson(String file, boolean isForUser) {
        File f = fileFor(file, isForUser);

        return parseJson(f);
    }

    public void removeDaily(String file) {
        File dir = getDailyDir();
        File f = new File(dir, file);
        if (f.exists()) {
            f.delete();
        }
    }

    public JSONObject loadDaily(String file) {
        File dir = getDailyDir();
        File f = new File(dir, file);

        return parseJson(f);
    }

    public void saveDaily(String name, JSONObject data) {
        File f = new File(getDailyDir(), name);
        writeFile(data.toString(), f);
    }

    private String readFile(File f) {
        if (!f.exists()) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(f);
            bufferedReader = new BufferedReader(fileReader);
            String line;
            // readLine drops line terminators, so lines are joined without newlines, which JSON
            // parsing tolerates.
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After an IOException this returns whatever was read before the failure, which parseJson
        // may then reject.
        return buffer.toString();
    }

    public File getDailyDir() {
        // Created on demand, so callers get an existing directory whenever mkdirs succeeds.
        File dir = new File(cacheDir, "daily");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private JSONObject parseJson(File f) {
        String jsonStr = readFile(f);
        // An empty file is treated the same as a missing one.
        if (jsonStr == null || jsonStr.length() <= 0) {
            return null;
        }
        try {
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            return null;
        }
    }

    private void writeFile(String data, File f) {
        FileWriter fileWriter = null;
        BufferedWriter writer = null;
        try {
            // FileWriter truncates, so each save replaces the whole file.
            fileWriter = new FileWriter(f);
            writer = new BufferedWriter(fileWriter);
            writer.write(data);
            // The FileWriter is closed before the BufferedWriter, so the buffered data must be
            // flushed here or it would be lost.
            writer.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
