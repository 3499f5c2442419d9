// Stand-in for the app's server: the works (published recordings) and the objects the app's models read of them.
package server;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of "works" (Users.WORKS) holds what the upload sent and what happened since: id, uid,
 * melodyId, name, desc, createTime, isDel, mode ("audio" / "video"), isShort, isChorus (a chorus:
 * one to join when chorusSourceId is 0, a joined one otherwise), chorusSourceId, chorusCreator,
 * chorusInfo (the lyric parts), mp3 (its address), file / voiceFile (kept uploads), photo,
 * singWithMic, singScore, eqIndex, micVol, musicVol, musicPitch, length (s), startTime, endTime
 * (ms), showType (0 public, 1 private, 2 friends), place, device, location, coin (reward),
 * shareToRC, shareToFamily, and the counters listen, praiseCount, commentCount, shareCount,
 * giftCount.
 */
public final class WorkRows {

    private WorkRows() {
    }

    public static Table table(Store store) {
        return store.table(Users.WORKS);
    }

    /** The work, or null when it is missing or deleted. */
    public static Row get(Store store, long id) {
        Row work = id <= 0 ? null : table(store).get(id);
        return work == null || work.getBool("isDel") ? null : work;
    }

    public static boolean isPublic(Row work) {
        return !work.getBool("isDel") && work.getInt("showType") == 0;
    }

    /** True when viewer (0: nobody signed in) may see the work. */
    public static boolean visible(Store store, Row work, long viewer) {
        if (work.getBool("isDel")) {
            return false;
        }
        long owner = work.getLong("uid");
        switch (work.getInt("showType")) {
            case 0:
                return true;
            case 2:
                return viewer == owner || viewer > 0 && Users.fanType(store, viewer, owner) == 3;
            default:
                return viewer == owner;
        }
    }

    public static boolean isChorusSource(Row work) {
        return work.getInt("isChorus") == 1 && work.getLong("chorusSourceId") == 0;
    }

    public static boolean isVideo(Row work) {
        return "video".equals(work.getString("mode"));
    }

    /** The works that joined the chorus source. */
    public static List<Row> joins(Store store, long sourceId) {
        return table(store).find(w -> w.getLong("chorusSourceId") == sourceId && !w.getBool("isDel"));
    }

    /** How well a work does: praise, comments, plays and gifts. */
    public static long score(Row work) {
        return work.getLong("praiseCount") * 3 + work.getLong("commentCount") * 2 + work.getLong("listen")
                + work.getLong("giftCount") * 5;
    }

    public static List<Row> newestFirst(List<Row> works) {
        List<Row> list = new ArrayList<Row>(works);
        list.sort((a, b) -> a.getLong("createTime") != b.getLong("createTime")
                ? Long.compare(b.getLong("createTime"), a.getLong("createTime")) : Long.compare(b.getLong("id"), a.getLong("id")));
        return list;
    }

    public static List<Row> bestFirst(List<Row> works) {
        List<Row> list = new ArrayList<Row>(works);
        list.sort((a, b) -> score(b) != score(a) ? Long.compare(score(b), score(a)) : Long.compare(b.getLong("id"), a.getLong("id")));
        return list;
    }

    /** The public works that pass test. */
    public static List<Row> publicWorks(Store store, java.util.function.Predicate<Row> test) {
        return table(store).find(w -> isPublic(w) && test.test(w));
    }

    /** The SongSummary object of a work as viewer sees it. */
    public static Row summary(Store store, FileHost files, Row work, long viewer) {
        long id = work.getLong("id");
        long uid = work.getLong("uid");
        Row owner = Users.get(store, uid);
        Row melody = SongCatalog.melody(store, work.getLong("melodyId"));
        String nick = owner == null ? "" : Users.nickname(owner);
        String head = owner == null ? "" : Users.head(files, owner);
        String photo = SongCatalog.address(files, work.getString("photo"));
        if (photo.isEmpty()) {
            photo = melody != null ? SongCatalog.iconUrl(files, melody) : files.imageUrl("work-" + id);
        }
        Row s = Row.of("id", id, "uid", uid, "name", work.getString("name"),
                "mp3", media(files, work), "createTime", work.getLong("createTime"),
                "desc", work.getString("desc"), "melodyId", work.getLong("melodyId"),
                "commentCount", work.getLong("commentCount"), "praiseCount", work.getLong("praiseCount"),
                "isFan", viewer > 0 && viewer != uid && Users.follows(store, viewer, uid),
                "singWithMic", work.getInt("singWithMic"),
                "singer", Row.of("uid", uid, "nick", nick, "head", head,
                        "level", owner == null ? 0 : owner.getInt("level"),
                        "popularLevel", owner == null ? 0 : owner.getInt("popularLevel")),
                "nickname", nick, "nick", nick, "head", head, "photo", photo, "cover", photo,
                "giftCount", work.getLong("giftCount"), "shareCount", work.getLong("shareCount"),
                "listen", work.getLong("listen"), "place", work.getString("place"), "device", work.getString("device"),
                "lyric", melody == null ? "" : SongCatalog.lyricUrl(files, melody),
                "mel", melody == null ? "" : SongCatalog.melUrl(files, melody),
                "isDel", work.getBool("isDel"), "originalArtist", melody == null ? "" : melody.getString("artist"),
                "length", work.getInt("length"), "mode", isVideo(work) ? "video" : "audio",
                "isChorus", work.getInt("isChorus"), "chorusSourceId", work.getLong("chorusSourceId"),
                "chorusCreator", work.getLong("chorusCreator"), "chorusInfo", work.getString("chorusInfo"),
                "hasPacket", work.getLong("coin") > 0, "packetNum", work.getLong("coin"),
                "eqIndex", work.getInt("eqIndex"), "logoType", work.getInt("logoType"),
                "showType", work.getInt("showType"), "startTime", work.getInt("startTime"),
                "songType", work.getInt("songType"), "isShort", work.getInt("isShort"),
                "singScore", work.getInt("singScore"), "size", SongCatalog.megabytes(mediaBytes(files, work)));
        int partners = isChorusSource(work) ? joins(store, id).size()
                : work.getLong("chorusSourceId") > 0 ? 2 : 0;
        s.set("chorusNumber", partners).set("partnerCount", partners);
        if (work.containsKey("extendData")) {
            s.put("extendData", work.getString("extendData"));
        }
        return s;
    }

    public static List<Row> summaries(Store store, FileHost files, List<Row> works, long viewer) {
        List<Row> list = new ArrayList<Row>();
        for (Row work : works) {
            list.add(summary(store, files, work, viewer));
        }
        return list;
    }

    /**
     * A chorus to join, as both a SongSummary and a SongInfo (the chorus lists read both from one
     * object): the creator's recording is the music to sing along with, the melody's lyric and
     * pitch files go with it, chorusInfo tells the parts.
     */
    public static Row chorusSong(Store store, FileHost files, Row work, long viewer) {
        Row s = summary(store, files, work, viewer);
        Row melody = SongCatalog.melody(store, work.getLong("melodyId"));
        String media = s.getString("mp3");
        s.set("music", media).set("artist", melody == null ? "" : melody.getString("artist"))
                .set("icon", s.getString("photo")).set("original", "").set("originalMp3", "")
                .set("singCount", String.valueOf(s.getLong("chorusNumber")))
                .set("isNew", false);
        if (melody != null) {
            s.set("name", melody.getString("name"));
        }
        if (isVideo(work)) {
            s.set("ktvMv", media).set("ktvMvSize", s.getString("size"))
                    .set("music", melody == null ? "" : SongCatalog.musicUrl(files, melody));
        }
        return s;
    }

    public static List<Row> chorusSongs(Store store, FileHost files, List<Row> works, long viewer) {
        List<Row> list = new ArrayList<Row>();
        for (Row work : works) {
            list.add(chorusSong(store, files, work, viewer));
        }
        return list;
    }

    /** The address of the work's media: its kept upload, else the stored address. */
    public static String media(FileHost files, Row work) {
        String file = work.getString("file");
        return file.isEmpty() ? SongCatalog.address(files, work.getString("mp3")) : files.url(file);
    }

    /** Size of the work's media: the kept upload, else the generated audio of its length. */
    private static long mediaBytes(FileHost files, Row work) {
        try {
            java.io.File file = work.getString("file").isEmpty() ? null : files.stored(work.getString("file"));
            if (file != null) {
                return file.length();
            }
        } catch (java.io.IOException e) {
            // counted as generated below
        }
        return SongCatalog.audioBytes(work.getInt("length"));
    }
}
