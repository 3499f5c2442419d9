// Stand-in for the app's server: the whole state, in memory, loaded from the seed file.
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * One JSON object: each top-level key is a table (an array of objects) or a plain object (for
 * settings). It comes from the seed file, or from state.json in the data folder when that exists,
 * and is written back there by save. Callers hold the Store's lock while they read or change it
 * (the Registry does so around every command).
 */
public final class Store {
    private static final String SEQ = "_seq";

    private final File seed;
    private final File saved;
    private Row root = new Row();
    private final Map<String, String> keys = new HashMap<String, String>();

    /**
     * saved may be null: nothing is then written.
     */
    public Store(File seed, File saved) {
        this.seed = seed;
        this.saved = saved;
        reset(saved != null && saved.isFile());
    }

    /**
     * Back to the seed (or, with fromSaved, to the saved state).
     */
    public synchronized void reset(boolean fromSaved) {
        File from = fromSaved ? saved : seed;
        root = new Row();
        if (from != null && from.isFile()) {
            try {
                Row loaded = Json.parseObject(new String(Files.readAllBytes(from.toPath()), StandardCharsets.UTF_8));
                if (loaded == null) {
                    Main.log("state file is not a JSON object: " + from);
                } else {
                    root = loaded;
                }
            } catch (IOException e) {
                Main.log("cannot read " + from + ": " + e);
            }
        } else {
            Main.log("no seed file at " + from + ", starting empty");
        }
    }

    public synchronized void save() {
        if (saved == null) {
            return;
        }
        try {
            saved.getParentFile().mkdirs();
            File tmp = new File(saved.getPath() + ".tmp");
            Files.write(tmp.toPath(), Json.writePretty(root).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), saved.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Main.log("cannot save the state: " + e);
        }
    }

    /**
     * The table under name, keyed by "id" (or by the key it was first opened with).
     */
    public synchronized Table table(String name) {
        String key = keys.get(name);
        return table(name, key == null ? "id" : key);
    }

    /**
     * The table under name, keyed by key (e.g. table("users", "uid")); created when missing.
     */
    public synchronized Table table(String name, String key) {
        keys.put(name, key);
        return new Table(this, name, key, root.list(name));
    }

    /**
     * A plain object of the state (settings, counters), created when missing.
     */
    public synchronized Row object(String name) {
        return root.row(name);
    }

    public synchronized Row root() {
        return root;
    }

    synchronized long nextId(String table, long maxInTable) {
        Row seq = root.row(SEQ);
        long next = Math.max(seq.getLong(table), maxInTable) + 1;
        seq.put(table, next);
        return next;
    }

    synchronized void seen(String table, long id) {
        Row seq = root.row(SEQ);
        if (seq.getLong(table) < id) {
            seq.put(table, id);
        }
    }
}
