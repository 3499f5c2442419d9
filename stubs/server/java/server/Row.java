// Stand-in for the app's server: one JSON object of the state (a user, a follow, a song ...).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A JSON object with forgiving typed getters (a missing or unreadable value gives 0, "" or false)
 * and a chaining set.
 */
public class Row extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public Row() {
    }

    /**
     * Row.of("uid", 5, "nick", "Ann") — keys and values in turn.
     */
    public static Row of(Object... keyValues) {
        Row row = new Row();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            row.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return row;
    }

    public Row set(String key, Object value) {
        put(key, value);
        return this;
    }

    public long getLong(String key) {
        return toLong(get(key), 0);
    }

    public long getLong(String key, long fallback) {
        return toLong(get(key), fallback);
    }

    public int getInt(String key) {
        return (int) toLong(get(key), 0);
    }

    public int getInt(String key, int fallback) {
        return (int) toLong(get(key), fallback);
    }

    public double getDouble(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? "" : value instanceof Number ? Json.write(value) : value.toString();
    }

    public boolean getBool(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    /**
     * The list under key, created (and kept) when missing.
     */
    @SuppressWarnings("unchecked")
    public List<Object> list(String key) {
        Object value = get(key);
        if (!(value instanceof List)) {
            value = new ArrayList<Object>();
            put(key, value);
        }
        return (List<Object>) value;
    }

    /**
     * The object under key, created (and kept) when missing.
     */
    public Row row(String key) {
        Object value = get(key);
        if (!(value instanceof Row)) {
            Row row = new Row();
            if (value instanceof java.util.Map) {
                for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) value).entrySet()) {
                    row.put(String.valueOf(e.getKey()), e.getValue());
                }
            }
            value = row;
            put(key, value);
        }
        return (Row) value;
    }

    /**
     * A copy of the listed keys only (all keys when none are listed); nested values are shared.
     */
    public Row pick(String... keys) {
        Row copy = new Row();
        if (keys.length == 0) {
            copy.putAll(this);
        }
        for (String key : keys) {
            if (containsKey(key)) {
                copy.put(key, get(key));
            }
        }
        return copy;
    }

    public static long toLong(Object value, long fallback) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value == null) {
            return fallback;
        }
        String text = value.toString().trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return fallback;
            }
        }
    }
}
