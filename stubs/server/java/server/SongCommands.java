// Stand-in for the app's server: songs to sing (melodies), artists, search, ranks, categories, topics and stickers.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Melody lists answer in the SongList shape every parser of the app accepts: data.list and
 * data.melodyList, and melodyList at the top. Ranks: melody._singRank orders by the works made in
 * the period (daily, weekly, monthly), then by popularity (SongCatalog.popularity).
 * melody._hotRecommend picks the day's melodies from the date. Other tables: "melodyCollects"
 * {uid, melodyId, time}; "stickers" {name, icon}; "stickerConfig" {version}; "songTopics" {name}.
 */
public final class SongCommands {
    private static final long DAY = 86400;

    private SongCommands() {
    }

    public static void register(Registry r) {
        Store store = r.store();
        FileHost files = r.files();
        SongCatalog.routes(store, files);

        // ---- melodies ----
        r.add("melody._hot", req -> songList(req, songs(store, files,
                SongCatalog.byPopularity(store, SongCatalog.all(store))), 20));
        r.add("melody._search", req -> {
            String word = req.param("string", "");      // sent as typed
            if (req.intParam("type", 0) == 1) {      // the chorus tab: choruses to join
                long me = req.uid();
                List<Row> found = WorkRows.bestFirst(WorkRows.publicWorks(store, w -> WorkRows.isChorusSource(w)
                        && chorusMatches(store, w, word)));
                return songList(req, WorkRows.chorusSongs(store, files, found, me), 20);
            }
            List<Row> found = new ArrayList<Row>();
            for (Row m : SongCatalog.byPopularity(store, SongCatalog.all(store))) {
                if (SongCatalog.matches(word, m.getString("name"), m.getString("artist"))) {
                    found.add(m);
                }
            }
            if (req.page() == 0 && !found.isEmpty()) {
                found.get(0).put("searchCount", found.get(0).getLong("searchCount") + 1);
            }
            return songList(req, songs(store, files, found), 20);
        });
        r.add("melody._getCategoryMelody", req -> {
            // category is a theme, language or style name; type says which one (any of them when empty)
            String category = req.text("category").trim();
            String type = req.param("type", "");
            List<Row> found = SongCatalog.melodies(store).find(m -> !m.getBool("isDel")
                    && (type.isEmpty() ? category.equalsIgnoreCase(m.getString("theme"))
                            || category.equalsIgnoreCase(m.getString("language"))
                            || category.equalsIgnoreCase(m.getString("style"))
                            : category.equalsIgnoreCase(m.getString(type))));
            return songList(req, songs(store, files, SongCatalog.byPopularity(store, found)), 20);
        });
        r.add("melody._searchByArtist", req -> {
            String artist = req.param("string", "").trim();
            List<Row> found = SongCatalog.melodies(store).find(m -> !m.getBool("isDel")
                    && m.getString("artist").equalsIgnoreCase(artist));
            if (found.isEmpty()) {
                found = SongCatalog.melodies(store).find(m -> !m.getBool("isDel")
                        && SongCatalog.matches(artist, m.getString("artist")));
            }
            return songList(req, songs(store, files, SongCatalog.byPopularity(store, found)), 20);
        });
        r.add("melody._searchById", req -> {
            Row m = SongCatalog.melodies(store).get(req.longParam("id", 0));
            if (m == null) {        // no melody (a chorus's id): a song with id 0 sends the app to song._getChorusMelody
                return Reply.ok().data("id", 0);
            }
            if (m.getBool("isDel")) {
                return Reply.error(Reply.MELODY_DELETED, "This song was deleted");
            }
            return Reply.ok(SongCatalog.songInfo(store, files, m));
        });
        r.add("melody._hotRecommend", req -> {
            String date = req.param("date", today());
            List<Row> all = SongCatalog.byPopularity(store, SongCatalog.all(store));
            List<Row> picked = new ArrayList<Row>();
            if (!all.isEmpty()) {
                int start = Math.floorMod(date.hashCode(), all.size());
                for (int i = 0; i < Math.min(10, all.size()); i++) {
                    picked.add(all.get((start + i) % all.size()));
                }
            }
            return songList(req, songs(store, files, picked), 10).data("date", date);
        });
        r.addUser("melody.recommend", req -> {
            long me = req.uid();
            Set<Long> sung = new LinkedHashSet<Long>();
            for (Row w : WorkRows.table(store).where("uid", me)) {
                sung.add(w.getLong("melodyId"));
            }
            List<Row> list = new ArrayList<Row>();
            List<Row> later = new ArrayList<Row>();
            for (Row m : SongCatalog.byPopularity(store, SongCatalog.all(store))) {
                (sung.contains(m.getLong("id")) ? later : list).add(m);
            }
            list.addAll(later);
            return songList(req, songs(store, files, list), 50);
        });
        r.add("melody._singRank", req -> {
            long since = Users.now() - period(req.param("type", "daily"));
            String word = req.param("string", "");
            List<Row> list = SongCatalog.melodies(store).find(m -> !m.getBool("isDel")
                    && (word.isEmpty() || SongCatalog.matches(word, m.getString("name"), m.getString("artist"))));
            list = SongCatalog.byPopularity(store, list);
            list.sort(Comparator.comparingLong(m -> -WorkRows.table(store).count(w -> w.getLong("melodyId") == m.getLong("id")
                    && !w.getBool("isDel") && w.getLong("createTime") >= since)));
            return songList(req, songs(store, files, list), 20);
        });
        r.add("melody._hotSearch", req -> {
            List<Row> list = SongCatalog.byPopularity(store, SongCatalog.all(store));
            list.sort(Comparator.comparingLong(m -> -m.getLong("searchCount")));
            List<Row> hot = new ArrayList<Row>();
            for (Row m : list.subList(0, Math.min(req.qty(5), list.size()))) {
                hot.add(Row.of("melodyId", m.getLong("id"), "melodyName", m.getString("name")));
            }
            return Reply.ok(hot);
        });
        r.add("melody._singCount", req -> {
            Row m = SongCatalog.melody(store, req.longParam("song", 0));
            if (m == null) {
                return Reply.error(Reply.MELODY_DELETED, "This song was deleted");
            }
            m.put("singCount", m.getLong("singCount") + 1);
            return Reply.ok().data("singCount", m.getLong("singCount"));
        });
        r.addUser("melody.updateDownloadMelody", req -> {
            int counted = 0;
            for (long id : req.ids("ids")) {
                Row m = SongCatalog.melody(store, id);
                if (m != null && req.has("type")) {     // one download; without a type the app sends its whole list
                    m.put("downloadCount", m.getLong("downloadCount") + 1);
                    counted++;
                }
            }
            return Reply.ok().data("count", counted);
        });
        r.add("melody._getRank", req -> {
            Row m = SongCatalog.melody(store, req.longParam("id", 0));
            if (m == null) {
                return Reply.error(Reply.MELODY_DELETED, "This song was deleted");
            }
            List<Row> works = WorkRows.bestFirst(WorkRows.publicWorks(store, w -> w.getLong("melodyId") == m.getLong("id")
                    && w.getLong("chorusSourceId") == 0 && w.getInt("isShort") == 0));
            return bankList(req, m.getString("name"), m.getString("artist"),
                    WorkRows.summaries(store, files, req.page(works, 20), req.uid()));
        });
        r.add("melody._getChorusRank", req -> {
            long id = req.longParam("id", 0);
            Row source = WorkRows.get(store, id);
            List<Row> works;
            String title;
            if (source != null && WorkRows.isChorusSource(source)) {     // the joins of one chorus
                works = WorkRows.bestFirst(WorkRows.publicWorks(store, w -> w.getLong("chorusSourceId") == id));
                title = source.getString("name");
            } else {                                                  // the choruses of a melody
                Row m = SongCatalog.melody(store, id);
                if (m == null) {
                    return Reply.error(Reply.MELODY_DELETED, "This song was deleted");
                }
                works = WorkRows.bestFirst(WorkRows.publicWorks(store, w -> w.getLong("melodyId") == id
                        && WorkRows.isChorusSource(w)));
                title = m.getString("name");
            }
            List<Row> page = WorkRows.chorusSongs(store, files, req.page(works, 20), req.uid());
            return bankList(req, title, "", page).data("chorusRank", page);
        });
        r.addUser("collect.listMelody", req -> {
            long me = req.uid();
            List<Row> list = new ArrayList<Row>();
            for (Row c : UserCommands.newestFirst(store.table("melodyCollects").where("uid", me))) {
                Row m = SongCatalog.melody(store, c.getLong("melodyId"));
                if (m != null) {
                    list.add(m);
                }
            }
            return songList(req, songs(store, files, list), 20);
        });
        r.add("melody._getCategories", req -> {
            Row lists = new Row();
            for (String kind : new String[]{"theme", "language", "style"}) {
                Set<String> names = new LinkedHashSet<String>();
                for (Row m : SongCatalog.all(store)) {
                    if (!m.getString(kind).isEmpty()) {
                        names.add(m.getString(kind));
                    }
                }
                lists.put(kind, new ArrayList<String>(names));
            }
            return Reply.ok(lists);
        });
        r.add("song._getSongTopics", req -> {
            List<Row> topics = new ArrayList<Row>();
            for (Row t : store.table("songTopics").all()) {
                topics.add(Row.of("id", t.getLong("id"), "name", t.getString("name")));
            }
            return Reply.ok(topics);
        });

        // ---- artists ----
        r.add("artist._getArtistByType", req -> {
            int type = req.intParam("type", 1);
            List<Row> singers = store.table(SongCatalog.SINGERS).where("type", type);
            long lastModified = 0;
            for (Row s : singers) {
                lastModified = Math.max(lastModified, s.getLong("updateTime"));
            }
            Reply reply = Reply.ok().data("lastModified", lastModified).data("type", type);
            if (req.longParam("lastModified", -1) == lastModified && lastModified > 0) {
                return reply;                        // unchanged: the app keeps its copy
            }
            List<Row> list = new ArrayList<Row>();
            for (Row s : singers) {
                list.add(Row.of("id", s.getLong("id"), "name", s.getString("name"), "type", type));
            }
            return reply.data("list", list);
        });
        r.add("artist._hotArtist", req -> {
            int type = req.intParam("type", 0);
            List<Row> singers = store.table(SongCatalog.SINGERS).find(s -> type <= 0 || s.getInt("type") == type);
            singers.sort(Comparator.comparingLong(s -> -singerPopularity(store, s)));
            return Reply.ok().data("list", singerRows(files, req.page(singers, 30)));
        });
        r.add("artist._searchArtist", req -> {
            String word = req.param("string", "");
            List<Row> singers = store.table(SongCatalog.SINGERS).find(s -> SongCatalog.matches(word, s.getString("name")));
            singers.sort(Comparator.comparingLong(s -> -singerPopularity(store, s)));
            return Reply.ok().data("list", singerRows(files, req.page(singers, 30)));
        });

        // ---- stickers (banners and the find page: NoticeCommands) ----
        r.add("sticker._getConfig", req -> {
            List<Row> list = new ArrayList<Row>();
            for (Row s : store.table("stickers").all()) {
                String name = Multipart.safeName(s.getString("name"));
                String icon = s.getString("icon");
                list.add(Row.of("name", name, "icon", icon.isEmpty() ? files.imageUrl("sticker-" + name)
                        : SongCatalog.address(files, icon), "res", files.address("/gen/sticker/" + name + ".zip")));
            }
            return Reply.ok(list).top("version", store.object("stickerConfig").getLong("version", 1));
        });
    }

    // ---- helpers ----

    /** The SongList shape: data.list, data.melodyList and top melodyList, one page of items. */
    static Reply songList(Request req, List<Row> items, int qty) {
        List<Row> page = req.page(items, qty);
        return Reply.ok().data("list", page).data("melodyList", page).data("total", items.size())
                .top("melodyList", page);
    }

    /** The BankList shape: title, subTitle, data.list. */
    static Reply bankList(Request req, String title, String subTitle, List<Row> items) {
        return Reply.ok().data("list", items).top("title", title).top("subTitle", subTitle)
                .data("title", title).data("subTitle", subTitle);
    }

    private static List<Row> songs(Store store, FileHost files, List<Row> melodies) {
        return SongCatalog.songInfos(store, files, melodies);
    }

    private static boolean chorusMatches(Store store, Row work, String word) {
        Row m = SongCatalog.melody(store, work.getLong("melodyId"));
        Row owner = Users.get(store, work.getLong("uid"));
        return SongCatalog.matches(word, work.getString("name"), m == null ? "" : m.getString("name"),
                m == null ? "" : m.getString("artist"), owner == null ? "" : Users.nickname(owner));
    }

    private static long singerPopularity(Store store, Row singer) {
        long total = 0;
        for (Row m : SongCatalog.melodies(store).where("singerId", singer.getLong("id"))) {
            total += SongCatalog.popularity(store, m);
        }
        return total;
    }

    private static List<Row> singerRows(FileHost files, List<Row> singers) {
        List<Row> list = new ArrayList<Row>();
        for (Row s : singers) {
            String icon = s.getString("icon");
            list.add(Row.of("id", s.getLong("id"), "name", s.getString("name"), "type", s.getInt("type"),
                    "icon", icon.isEmpty() ? files.imageUrl("singer-" + s.getLong("id")) : SongCatalog.address(files, icon)));
        }
        return list;
    }

    static long period(String type) {
        switch (type) {
            case "monthly":
            case "month":
                return 30 * DAY;
            case "weekly":
            case "week":
                return 7 * DAY;
            default:
                return DAY;
        }
    }

    private static String today() {
        if (System.getProperty("server.date") != null) {
            return System.getProperty("server.date");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new java.util.Date());
    }
}
