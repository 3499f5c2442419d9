// Stand-in for the app's server: login tokens, issued at log-in and checked on every command.
package server;

import java.security.SecureRandom;

/**
 * A token is a row of the "sessions" table {token, uid, uuid, time}. Logging in issues a new one;
 * it stays valid until the user logs in again from the same device, changes the password or is
 * deleted.
 */
public final class Tokens {
    private static final SecureRandom random = new SecureRandom();

    private Tokens() {
    }

    public static Table sessions(Store store) {
        return store.table("sessions");
    }

    public static Table users(Store store) {
        return store.table("users", "uid");
    }

    /** A new token for uid on device uuid (replacing that device's older one). */
    public static String issue(Store store, long uid, String uuid) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            token.append(String.format("%02x", random.nextInt(256)));
        }
        String device = uuid == null ? "" : uuid;
        sessions(store).removeIf(s -> s.getLong("uid") == uid && !device.isEmpty() && device.equals(s.getString("uuid")));
        sessions(store).insert(Row.of("token", token.toString(), "uid", uid, "uuid", device,
                "time", System.currentTimeMillis() / 1000));
        return token.toString();
    }

    /** The user owning token, or null for an empty, unknown or orphaned token. */
    public static Row user(Store store, String token) {
        if (token == null || token.isEmpty() || "null".equals(token)) {
            return null;
        }
        Row session = sessions(store).first("token", token);
        return session == null ? null : users(store).get(session.getLong("uid"));
    }

    /** Ends every session of uid (password change, account deleted), keeping keepToken. */
    public static void revoke(Store store, long uid, String keepToken) {
        sessions(store).removeIf(s -> s.getLong("uid") == uid && !s.getString("token").equals(keepToken));
    }
}
