// Stand-in for the app's server: banners, discover entries, the home float icon and loudspeaker notices.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * State: "banners" {id, position, img, url, title, duration, start, end} where position is 1 (the
 * choose-song page), 2 (home), 3 (KTV rooms) or "find" (the discover page); "findList" {id, group,
 * img, title, text, url, tips} (the discover list, one section per group); "discoverPlugins"
 * (DiscoverPluginInfo rows); "homeFloatIcon" {title, img, url, start, end}; "labaNotices"
 * {uid, content, time} and "laba" {price, shown}. start and end are Unix seconds (0: no limit);
 * an img, icon or url starting with "/" is a path of this server.
 */
public final class NoticeCommands {

    private NoticeCommands() {
    }

    public static void register(Registry r) {
        Store store = r.store();
        FileHost files = r.files();

        // AccountApi (home 2, KTV rooms 3) and SongChooseFragment (1): data[] BannerInfo
        r.add("banner.getList", req -> Reply.ok(banners(store, files, req.param("position", "1"))));
        // SongApi: p=find for the discover page, none for the home page; top data[]
        r.add("activity._getActivityBanner", req ->
                Reply.ok(banners(store, files, "find".equals(req.param("p")) ? "find" : "2")));
        r.add("find._findBanner", req -> Reply.ok(banners(store, files, "find")));
        // FindLoader: data[][] BannerItem, one array per section
        r.add("find._findList", req -> {
            Map<Long, List<Row>> groups = new TreeMap<Long, List<Row>>();
            for (Row row : store.table("findList").all()) {
                if (active(row)) {
                    groups.computeIfAbsent(row.getLong("group"), g -> new ArrayList<Row>())
                            .add(Row.of("id", row.getLong("id"), "img", address(files, row.getString("img")),
                                    "title", row.getString("title"), "text", row.getString("text"),
                                    "url", address(files, row.getString("url")), "tips", row.getInt("tips")));
                }
            }
            return Reply.ok(new ArrayList<List<Row>>(groups.values()));
        });
        // DiscoverPluginManager: top data[] DiscoverPluginInfo
        r.add("activity._getActivityInfo", req -> {
            List<Row> list = new ArrayList<Row>();
            for (Row row : store.table("discoverPlugins").all()) {
                if (active(row)) {
                    Row plugin = row.pick("id", "title", "urlTitle", "detail", "mode");
                    for (String key : new String[]{"icon", "url", "tailIcon"}) {
                        plugin.put(key, address(files, row.getString(key)));
                    }
                    list.add(plugin);
                }
            }
            return Reply.ok(list);
        });
        // HomeFragment: data {title, img, url}; the icon shows only with both img and url
        r.add("activity._homeFloatIcon", req -> {
            Row icon = store.object("homeFloatIcon");
            if (icon.getString("img").isEmpty() || !active(icon)) {
                return Reply.ok();
            }
            return Reply.ok(Row.of("title", icon.getString("title"), "img", address(files, icon.getString("img")),
                    "url", address(files, icon.getString("url"))));
        });
        // LabaMsgWidget: data {price, list[] {uid, nickname, content, time}}, newest first
        r.addUser("notice._getLabaNotice", req -> {
            Row laba = store.object("laba");
            List<Row> notices = store.table("labaNotices").all();
            notices.sort(Comparator.comparingLong((Row n) -> n.getLong("time")).reversed());
            List<Row> list = new ArrayList<Row>();
            for (Row notice : notices.subList(0, Math.min(notices.size(), laba.getInt("shown", 20)))) {
                Row user = Users.get(store, notice.getLong("uid"));
                list.add(Row.of("uid", notice.getLong("uid"), "nickname", user == null ? "" : Users.nickname(user),
                        "content", notice.getString("content"), "time", notice.getLong("time")));
            }
            return Reply.ok(Row.of("price", laba.getInt("price"), "list", list));
        });
    }

    /** The banners in force at position, in stored order, as BannerInfo objects. */
    static List<Row> banners(Store store, FileHost files, String position) {
        List<Row> list = new ArrayList<Row>();
        for (Row row : store.table("banners").all()) {
            if (row.getString("position").equals(position) && active(row)) {
                String img = address(files, row.getString("img"));
                String url = address(files, row.getString("url"));
                list.add(Row.of("id", row.getLong("id"), "img", img, "url", url, "imageUrl", img, "linkUrl", url,
                        "title", row.getString("title"), "duration", row.getString("duration")));
            }
        }
        return list;
    }

    /** True when now lies between the row's start and end (a missing one does not limit). */
    static boolean active(Row row) {
        long now = Users.now();
        long start = row.getLong("start");
        long end = row.getLong("end");
        return (start <= 0 || start <= now) && (end <= 0 || now <= end);
    }

    /** A value starting with "/" is a path of this server: its full address; others as they are. */
    static String address(FileHost files, String value) {
        return value.startsWith("/") ? files.address(value) : value;
    }
}
