// Stand-in for the app's server: the version check, chat file uploads and the commands no other group answers.
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * app._checkVersion compares the app's versionCode with "appVersion" {versionCode, minVersion,
 * url, md5, fileName, title, description, forceUpdate} of the state: only a newer release there
 * is offered (its url a server path or an address; md5 of the kept file when it is one of this
 * server's). im.upload keeps a chat picture or voice file ("chatFiles" {uid, toUid, file, name,
 * size, time}) and gives its address, which the app then sends over IM. coin.shareAddCoin pays
 * the coins of a share ("shareRewards" {uid, coins, time}).
 */
public final class MiscCommands {
    /** The IM secretary the app sends to when it has no other addressee (RequestParams). */
    static final long SECRETARY_UID = 188;
    /** The app's code for "coins already given for sharing" (shown to nobody). */
    static final int SHARE_DONE = 213003;

    private MiscCommands() {
    }

    public static void register(Registry r) {
        Store store = r.store();
        FileHost files = r.files();

        // VersionCheckTask (no token): data {versionCode, minVersion, url, md5, fileName, title, description, forceUpdate}
        r.add("app._checkVersion", req -> {
            int installed = req.intParam("versionCode", 0);
            Row release = store.object("appVersion");
            Row data = Row.of("versionCode", installed, "minVersion", release.getInt("minVersion"));
            if (release.getLong("versionCode") > installed) {
                String url = release.getString("url");
                data.set("versionCode", release.getLong("versionCode"))
                        .set("url", NoticeCommands.address(files, url))
                        .set("md5", md5(files, url, release.getString("md5")))
                        .set("fileName", release.getString("fileName").isEmpty()
                                ? url.substring(url.lastIndexOf('/') + 1) : release.getString("fileName"))
                        .set("title", release.getString("title"))
                        .set("description", release.getString("description"))
                        .set("forceUpdate", release.getBool("forceUpdate"));
            }
            return Reply.ok(data);
        });
        // UploadManager / FileUploader: part "file" (image/jpeg or octet-stream), toUid; data.url
        r.addUser("im.upload", req -> {
            long toUid = req.longParam("toUid", SECRETARY_UID);
            if (toUid != SECRETARY_UID && Users.get(store, toUid) == null) {
                return Reply.error(Reply.NO_USER, "No such user");
            }
            if (Users.blacklisted(store, toUid, req.uid())) {
                return Reply.error(Reply.REFUSED, "This user does not take your messages");
            }
            Request.Upload upload = req.file("file") != null ? req.file("file") : req.anyFile();
            if (upload == null || upload.size() == 0) {
                return Reply.error(Reply.BAD_PARAM, "No file");
            }
            long size = upload.size();
            String rel = files.keep(upload, "chat/" + req.uid());
            Row row = store.table("chatFiles").insert(Row.of("uid", req.uid(), "toUid", toUid, "file", rel,
                    "name", upload.fileName, "size", size, "time", Users.now()));
            return Reply.ok().both("url", files.url(rel)).data("id", row.getLong("id")).data("size", size);
        });

        // ShareCallback / ShareResultListener after a share: coins for the sharer, "shareReward"
        // {coins, perDay} times a day; more that day get 213003 (the app shows nothing)
        r.addUser("coin.shareAddCoin", req -> {
            Row rule = store.object("shareReward");
            long me = req.uid();
            long day = Users.now() / 86400;
            int today = store.table("shareRewards").count(s -> s.getLong("uid") == me && s.getLong("time") / 86400 == day);
            if (today >= rule.getInt("perDay", 3)) {
                return Reply.error(SHARE_DONE, "No more coins for sharing today");
            }
            long coins = rule.getLong("coins", 3);
            GiftLedger.change(store, req.user, GiftLedger.BEAN, coins, GiftLedger.RECEIVED, "Shared a song", 0);
            store.table("shareRewards").insert(Row.of("uid", me, "coins", coins, "time", Users.now()));
            return Reply.ok().data("coin", coins).data("beans", req.user.getLong(GiftLedger.BEAN))
                    .data("points", req.user.getLong(GiftLedger.POINT));
        });
    }

    /** The MD5 (hex) of the kept file a "/files/..." url names, else fallback. */
    private static String md5(FileHost files, String url, String fallback) {
        if (!url.startsWith("/files/")) {
            return fallback;
        }
        try {
            File file = files.stored(url.substring("/files/".length()));
            if (file == null) {
                return fallback;
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[65536];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, n);
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return fallback;
        }
    }
}
