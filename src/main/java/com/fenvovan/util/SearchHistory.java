/*
 * Keeps recent search strings, newest first, in memory and in a file named history.dat in the
 * app's files directory. init must run before getInstance returns an instance. load reads the file
 * once and returns a copy of the list. add moves or inserts an entry at the front, keeps at most
 * 20, and marks the list changed. save rewrites the file only after a change, writing oldest
 * first, so that load, which inserts each line at index 0, rebuilds the newest-first order.
 */
package com.fenvovan.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchHistory {

    private SearchHistory(Context context) {
        // Only the application context is held, so the singleton does not keep an activity alive.
        appContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new SearchHistory(context);
    }

    public static SearchHistory getInstance() {
        return instance;
    }

    public void save() {
        File file = new File(appContext.getFilesDir(), "history.dat");

        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            // The flag is cleared before writing, so a write that fails is not repeated by the
            // next save unless the list changes again.
            if (dirty) {
                dirty = false;
                // Passing false overwrites the file instead of appending to it.
                fw = new FileWriter(file, false);

                bw = new BufferedWriter(fw);
                // Writes from the end of the list; e.g. entries [c, b, a] are written as a, b, c.
                for (int i = entries.size()-1; i >= 0; i--) {
                    bw.write(entries.get(i) + "\n");
                    bw.flush();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<String> load() {
        // The file is read only on the first call; later calls just copy the in-memory list, which
        // add and clear keep current.
        if (!loaded) {
            loaded = true;

            File file = new File(appContext.getFilesDir(), "history.dat");

            FileReader fr = null;
            BufferedReader br = null;
            try {
                if (!file.exists()) {
                    // The first run creates an empty file and returns a copy of the empty list.
                    file.createNewFile();
                    return new ArrayList<>(entries);
                } else {

                    fr = new FileReader(file);
                    br = new BufferedReader(fr);

                    String line;
                    // Each line goes to the front, so a file with lines a, b, c gives the list c,
                    // b, a.
                    while ((line = br.readLine()) != null) {
                        // 给出新的搜索插入
                        entries.add(0, line);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // A copy is returned, so changes by callers do not touch the stored list.
        List<String> result = new ArrayList<>();
        for (String entry : entries) {
            result.add(entry);
        }

        return result;
    }

    public void clear() {
        // Marking the list changed makes the next save write an empty file, recreating the file
        // that is deleted here.
        dirty = true;
        if (!entries.isEmpty()) {
            entries.clear();
        }
        File file = new File(appContext.getFilesDir(), "history.dat");
        if (file.exists()) {
            file.delete();
        }
    }

    public synchronized void add(String item) {
        // 如果关键词已经存在，则先删除该关键词；如果搜索历史记录已满，则删除最后一条；
        // 然后将该关键词插入至第一位
        if (entries.size() >= 20) {
            // Example with 20 entries t1 to t20: adding t5 gives t5, t1 to t4, t6 to t20, while
            // adding a new term x gives x, t1 to t19.
            if (entries.contains(item)) {
                entries.remove(item);
                entries.add(0, item);
            } else {
                entries.remove(entries.size() - 1);
                entries.add(0, item);
            }
        } else {
            if (entries.contains(item)) {
                entries.remove(item);
                entries.add(0, item);
            } else {
                entries.add(0, item);
            }
        }
        dirty = true;
    }

    private static SearchHistory instance;

    private Context appContext;
    /**
     * The newest entry is at index 0.
     */
    private final List<String> entries = new ArrayList<>();
    private boolean loaded = false;
    /**
     * Set by add and clear, and reset by save once it starts writing.
     */
    private boolean dirty;
}
