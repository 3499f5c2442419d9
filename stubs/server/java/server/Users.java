// Stand-in for the app's server: the user records and the user objects the app's models read.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: "users" (key uid: account, email, password, phoneArea, phone, fbId, lineId, nickname,
 * sex, birthday, area, sign, head, headFile, level, bean, point, status 1 normal / 2 warned /
 * 3 banned, devices [uuid], notice {"1".."8"}, location {longitude, latitude, time}, badges [],
 * and optional designation, userTitleList, vip, popularity, lastPopularity),
 * "follows" {uid follows focusUid, time, see, group}, "blacklist" {uid, objUid, time},
 * "photos" {uid, file, time}. Works are rows of "works" with uid (and isDel when deleted).
 */
public final class Users {
    public static final String WORKS = "works";

    private Users() {
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static Table table(Store store) {
        return Tokens.users(store);
    }

    public static Row get(Store store, long uid) {
        return uid <= 0 ? null : table(store).get(uid);
    }

    public static Table follows(Store store) {
        return store.table("follows");
    }

    /** The row saying a follows b, or null. */
    public static Row follow(Store store, long a, long b) {
        return follows(store).first(r -> r.getLong("uid") == a && r.getLong("focusUid") == b);
    }

    public static boolean follows(Store store, long a, long b) {
        return follow(store, a, b) != null;
    }

    /** 3 friends (both follow), 1 viewer follows other, 2 other follows viewer, 0 neither. */
    public static int fanType(Store store, long viewer, long other) {
        boolean mine = follows(store, viewer, other);
        boolean theirs = follows(store, other, viewer);
        return mine && theirs ? 3 : mine ? 1 : theirs ? 2 : 0;
    }

    public static boolean blacklisted(Store store, long owner, long obj) {
        return store.table("blacklist").first(r -> r.getLong("uid") == owner && r.getLong("objUid") == obj) != null;
    }

    /** The avatar address: the uploaded head, else the generated one. */
    public static String head(FileHost files, Row user) {
        String head = user.getString("head");
        return head.isEmpty() ? files.address("/userimg.php?uid=" + user.getLong("uid")) : head;
    }

    public static String nickname(Row user) {
        String nick = user.getString("nickname");
        return nick.isEmpty() ? "User " + user.getLong("uid") : nick;
    }

    /** The few fields every list of people reads (uid, nickname/nick/name, head, sign, sex, level). */
    public static Row brief(FileHost files, Row user) {
        String nick = nickname(user);
        return Row.of("uid", user.getLong("uid"), "nickname", nick, "nick", nick, "name", nick,
                "head", head(files, user), "sign", user.getString("sign"), "sex", user.getInt("sex"),
                "level", user.getInt("level"));
    }

    public static int songCount(Store store, long uid) {
        return store.table(WORKS).count(w -> w.getLong("uid") == uid && !w.getBool("isDel"));
    }

    public static List<Row> photos(Store store, FileHost files, long uid) {
        List<Row> list = new ArrayList<Row>();
        for (Row photo : store.table("photos").where("uid", uid)) {
            String url = files.url(photo.getString("file"));
            list.add(Row.of("id", photo.getLong("id"), "path", url, "thumb", url, "time", photo.getLong("time")));
        }
        return list;
    }

    /**
     * Badges still in force (MedalInfo: id, url, name, desc, tag, firstTime, endTime); a url
     * starting with "/" is a path of this server.
     */
    public static List<Row> badges(FileHost files, Row user) {
        List<Row> list = new ArrayList<Row>();
        for (Object o : user.list("badges")) {
            if (o instanceof Row && ((Row) o).getLong("endTime") >= now()) {
                Row badge = ((Row) o).pick();
                if (badge.getString("url").startsWith("/")) {
                    badge.put("url", files.address(badge.getString("url")));
                }
                list.add(badge);
            }
        }
        return list;
    }

    /** The UserInfo object of user as viewer sees it (viewer 0: nobody signed in). */
    public static Row info(Store store, FileHost files, Row user, long viewer) {
        long uid = user.getLong("uid");
        Row info = brief(files, user);
        info.set("area", user.getString("area"))
                .set("birthday", user.getString("birthday"))
                .set("headRaw", head(files, user))
                .set("fanNum", follows(store).count(r -> r.getLong("focusUid") == uid))
                .set("focusNum", follows(store).count(r -> r.getLong("uid") == uid))
                .set("songNum", songCount(store, uid))
                .set("isFan", viewer > 0 && follows(store, viewer, uid))
                .set("fanType", viewer > 0 ? fanType(store, viewer, uid) : 0)
                .set("inBlackList", viewer > 0 && blacklisted(store, viewer, uid))
                .set("photoWall", photos(store, files, uid))
                .set("badgeInfo", badges(files, user))
                .set("packetAuth", user.getBool("packetAuth"))
                .set("isVIP", user.getBool("vip"));
        Row follow = viewer > 0 ? follow(store, viewer, uid) : null;
        info.set("seeDynamic", follow == null || follow.getInt("see", 1) == 1 ? 1 : 0);
        if (viewer == uid) {
            info.set("bean", user.getLong("bean")).set("point", user.getLong("point"))
                    .set("hasLoginPassword", !user.getString("password").isEmpty());
        }
        GiftLedger.designation(store, files, user);
        for (String key : new String[]{"designation", "userTitleList"}) {
            if (user.containsKey(key)) {
                info.put(key, user.get(key));
            }
        }
        return info.set("giftInfo", receivedGifts(store, uid));
    }

    /** The gifts uid received ("giftRecords"): one entry a kind of gift, in the order first received, with the count. */
    static List<Row> receivedGifts(Store store, long uid) {
        Map<Long, Row> gifts = new LinkedHashMap<Long, Row>();
        for (Row record : store.table("giftRecords").where("toUid", uid)) {
            Row gift = gifts.get(record.getLong("giftId"));
            if (gift == null) {
                Row kind = store.table("gifts").get(record.getLong("giftId"));
                if (kind == null) {
                    continue;
                }
                gift = kind.pick("id", "name", "icon", "price", "type", "isBig", "description").set("qty", 0L);
                gifts.put(record.getLong("giftId"), gift);
            }
            gift.put("qty", gift.getLong("qty") + record.getLong("qty"));
        }
        return new ArrayList<Row>(gifts.values());
    }

    /** Adds uuid to the devices the user has signed in from. */
    public static void rememberDevice(Row user, String uuid) {
        if (uuid != null && !uuid.isEmpty() && !user.list("devices").contains(uuid)) {
            user.list("devices").add(uuid);
        }
    }

    /** A new user row (uid given by the table), with the defaults of a fresh account. */
    public static Row create(Store store, Row fields) {
        Row user = Row.of("nickname", "", "sex", 1, "birthday", "", "area", "", "sign", "", "head", "",
                "level", 1, "bean", 0, "point", 0, "status", 1, "password", "", "createTime", now());
        user.putAll(fields);
        table(store).insert(user);
        if (user.getString("nickname").isEmpty()) {
            user.put("nickname", "User " + user.getLong("uid"));
        }
        return user;
    }
}
