// Stand-in for the app's server: one table of the state (a list of Rows with a numeric key).
package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The rows of one named list of the state. The key field ("id" unless the table was opened with
 * another, e.g. "uid" for users) is a number given by insert when missing.
 */
public final class Table {
    private final Store store;
    private final String name;
    private final String key;
    private final List<Object> rows;

    Table(Store store, String name, String key, List<Object> rows) {
        this.store = store;
        this.name = name;
        this.key = key;
        this.rows = rows;
    }

    public String key() {
        return key;
    }

    public Row get(long id) {
        for (Object o : rows) {
            if (o instanceof Row && ((Row) o).getLong(key, Long.MIN_VALUE) == id) {
                return (Row) o;
            }
        }
        return null;
    }

    /**
     * Adds the row, giving it the next key when it has none; returns it.
     */
    public Row insert(Row row) {
        if (Row.toLong(row.get(key), 0) <= 0) {
            row.put(key, nextId());
        } else {
            store.seen(name, row.getLong(key));
        }
        rows.add(row);
        return row;
    }

    public long nextId() {
        long max = 0;
        for (Row row : all()) {
            max = Math.max(max, row.getLong(key));
        }
        return store.nextId(name, max);
    }

    /**
     * A copy of the rows, in stored order (oldest first).
     */
    public List<Row> all() {
        List<Row> list = new ArrayList<Row>();
        for (Object o : rows) {
            if (o instanceof Row) {
                list.add((Row) o);
            }
        }
        return list;
    }

    public List<Row> find(Predicate<Row> test) {
        List<Row> list = new ArrayList<Row>();
        for (Row row : all()) {
            if (test.test(row)) {
                list.add(row);
            }
        }
        return list;
    }

    /**
     * Rows whose field equals value (compared as text, so 5 matches "5").
     */
    public List<Row> where(String field, Object value) {
        return find(row -> same(row.get(field), value));
    }

    public Row first(String field, Object value) {
        List<Row> list = where(field, value);
        return list.isEmpty() ? null : list.get(0);
    }

    public Row first(Predicate<Row> test) {
        List<Row> list = find(test);
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Predicate<Row> test) {
        return find(test).size();
    }

    public boolean remove(long id) {
        return removeIf(row -> row.getLong(key, Long.MIN_VALUE) == id) > 0;
    }

    public int removeIf(Predicate<Row> test) {
        int removed = 0;
        for (Iterator<Object> it = rows.iterator(); it.hasNext(); ) {
            Object o = it.next();
            if (o instanceof Row && test.test((Row) o)) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    public static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number || b instanceof Number) {
            return Row.toLong(a, Long.MIN_VALUE) == Row.toLong(b, Long.MAX_VALUE);
        }
        return a.toString().equals(b.toString());
    }
}
