// Stand-in for the app's server: coin balances, wallet records, wealth and popularity levels (used by gifts, rooms and families).
package server;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's coins are the user row's "bean" (gold) and "point" (diamonds). Every change is kept in
 * "walletRecords" {uid, wallet "bean"/"point", type, value, text, songId, time}, shown by
 * coin.myWallet: type 1 received (+), 2 gift sent, 3 red envelope, 4 exchange or box, 5 other.
 * Gifts add to the sender's "wealth" and the receiver's "popularity"; their levels come from the
 * tables "wealthLevels" and "popularityLevels" {level, title, from, pic} and are kept in the user's
 * "designation" {wealth{...}, popularity{...}}, which the user objects carry.
 */
public final class GiftLedger {
    public static final String BEAN = "bean";
    public static final String POINT = "point";
    public static final int RECEIVED = 1;
    public static final int GIFT = 2;
    public static final int RED_PACKET = 3;
    public static final int EXCHANGE = 4;
    public static final int OTHER = 5;

    private GiftLedger() {
    }

    /** "bean" for currency 0 (gold coins), "point" for any other (diamonds). */
    public static String wallet(int currency) {
        return currency == 0 ? BEAN : POINT;
    }

    public static String unit(String wallet) {
        return BEAN.equals(wallet) ? "gold" : "diamonds";
    }

    public static long balance(Row user, String wallet) {
        return user.getLong(wallet);
    }

    /**
     * Adds delta (negative to spend) to the user's wallet and records it; false, with nothing
     * changed, when the balance would go below 0.
     */
    public static boolean change(Store store, Row user, String wallet, long delta, int type, String text, long songId) {
        long now = balance(user, wallet) + delta;
        if (now < 0) {
            return false;
        }
        user.put(wallet, now);
        if (delta != 0) {
            store.table("walletRecords").insert(Row.of("uid", user.getLong("uid"), "wallet", wallet, "type", type,
                    "value", Math.abs(delta), "text", text, "songId", songId, "time", Users.now()));
        }
        return true;
    }

    /** Adds value to the user's "wealth" or "popularity" and renews the designation. */
    public static void addScore(Store store, FileHost files, Row user, String field, long value) {
        user.put(field, Math.max(0, user.getLong(field) + value));
        designation(store, files, user);
    }

    /** The level row of value in table (the highest "from" not above it), or an empty row. */
    public static Row level(Store store, String table, long value) {
        Row best = new Row();
        for (Row level : byFrom(store, table)) {
            if (level.getLong("from") <= value) {
                best = level;
            }
        }
        return best;
    }

    /** The level after the one of value, or null at the top. */
    public static Row nextLevel(Store store, String table, long value) {
        for (Row level : byFrom(store, table)) {
            if (level.getLong("from") > value) {
                return level;
            }
        }
        return null;
    }

    private static List<Row> byFrom(Store store, String table) {
        List<Row> levels = new ArrayList<Row>(store.table(table).all());
        levels.sort((a, b) -> Long.compare(a.getLong("from"), b.getLong("from")));
        return levels;
    }

    /**
     * The WealthInfo / PopularityInfo object of a user: field ("wealth"/"popularity") with its
     * value, &lt;field&gt;Level, &lt;field&gt;Up (still needed for the next level), Title, Pic.
     */
    public static Row standing(Store store, FileHost files, Row user, String field) {
        long value = user.getLong(field);
        Row level = level(store, field + "Levels", value);
        Row next = nextLevel(store, field + "Levels", value);
        String pic = level.getString("pic");
        return Row.of(field, value, field + "Level", level.getInt("level"),
                field + "Up", next == null ? 0 : next.getLong("from") - value,
                field + "Title", level.getString("title"),
                field + "Pic", pic.startsWith("/") ? files.address(pic) : pic);
    }

    /** NextLevelInfo for the user's field: nextLevel, nextTitle, nextCoinUp, nextDiamondUp. */
    public static Row nextDesignation(Store store, Row user, String field) {
        long value = user.getLong(field);
        Row next = nextLevel(store, field + "Levels", value);
        if (next == null) {
            return null;
        }
        long up = next.getLong("from") - value;
        return Row.of("nextLevel", next.getInt("level"), "nextTitle", next.getString("title"),
                "nextCoinUp", up, "nextDiamondUp", up);
    }

    /** Renews user.designation from the user's wealth and popularity. */
    public static void designation(Store store, FileHost files, Row user) {
        user.put("designation", Row.of("wealth", standing(store, files, user, "wealth"),
                "popularity", standing(store, files, user, "popularity")));
    }

    /**
     * The items of the requested page of a list whose first page is numbered first (0 or 1,
     * as each caller counts), qty items a page.
     */
    public static <T> List<T> page(Request req, List<T> items, int first, int defaultQty) {
        int qty = req.qty(defaultQty);
        long page = Math.max(0, req.intParam("page", first) - first);
        int from = (int) Math.min(page * qty, items.size());
        return new ArrayList<T>(items.subList(from, Math.min(from + qty, items.size())));
    }

    /** uid, name and nick of a user (for gift lists and packet owners). */
    public static Row who(Row user, long uid) {
        String nick = user == null ? "User " + uid : Users.nickname(user);
        return Row.of("uid", uid, "name", nick, "nick", nick, "nickname", nick);
    }
}
