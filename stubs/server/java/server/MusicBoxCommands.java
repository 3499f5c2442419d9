// Stand-in for the app's server: the music box (the user's play lists of works, "music sheets").
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * State: "musicSheets" {id = umsId, uid, name, time, default} and "musicSheetSongs" {umsId, uid,
 * songId, time}. Every user has one default sheet (made on first use, not deletable): it holds
 * the works the user favourited (collect.add) that sit in none of the user's other sheets, plus
 * the works moved into it. Moving (musicbox.changeSongs with newUmsId) takes works out of one
 * sheet into another; removing (no newUmsId) takes them out of the sheet, and a work left in no
 * sheet is no longer a favourite either. Deleting a sheet gives its favourites back to the
 * default sheet.
 */
public final class MusicBoxCommands {
    static final String SHEETS = "musicSheets";
    static final String SHEET_SONGS = "musicSheetSongs";
    /** The favourites of works (collect.add, WorkCommands): rows {songId, uid, time}. */
    static final String FAVOURITES = "workCollects";
    private static final int NAME_MAX = 8;   // the app's input limit

    private MusicBoxCommands() {
    }

    public static void register(Registry r) {
        Store store = r.store();
        FileHost files = r.files();

        // MusicBoxCatalogFragment (SimpleCmdLoader, no paging): data.list[] MusicBoxCatalog
        r.addUser("musicbox.userMusicSheet", req -> {
            long me = req.uid();
            defaultSheet(store, me);
            List<Row> list = new ArrayList<Row>();
            for (Row sheet : sheets(store, me)) {
                list.add(catalog(store, sheet));
            }
            return Reply.ok().data("list", list);
        });
        // MusicBoxPlayListFragment (page, qty) and FetchSongsTask (qty 400, songId = the song to
        // start from): data.list[] SongSummary
        r.addUser("musicbox.listMusicSheet", req -> {
            Row sheet = ownSheet(store, req);
            if (sheet == null) {
                return Reply.error(Reply.NO_ITEM, "No such play list");
            }
            List<Row> works = songs(store, sheet);
            long start = req.longParam("songId", 0);
            int at = indexOf(works, start);
            if (at > 0) {
                List<Row> turned = new ArrayList<Row>(works.subList(at, works.size()));
                turned.addAll(works.subList(0, at));
                works = turned;
            }
            List<Row> list = new ArrayList<Row>();
            for (Row work : req.page(works, 400)) {
                list.add(WorkRows.summary(store, files, work, req.uid()));
            }
            return Reply.ok().data("list", list).data("total", works.size())
                    .data("catalog", catalog(store, sheet));
        });
        // data MusicBoxCatalog
        r.addUser("musicbox.createMusicSheet", req -> {
            String name = req.text("name").trim();
            long me = req.uid();
            if (name.isEmpty() || name.length() > NAME_MAX) {
                return Reply.error(Reply.BAD_PARAM, "A play list name has 1 to " + NAME_MAX + " characters");
            }
            defaultSheet(store, me);
            Row sheet = store.table(SHEETS).insert(Row.of("uid", me, "name", name, "time", Users.now(), "default", 0));
            return Reply.ok(catalog(store, sheet));
        });
        r.addUser("musicbox.delMusicSheet", req -> {
            Row sheet = ownSheet(store, req);
            if (sheet == null) {
                return Reply.error(Reply.NO_ITEM, "No such play list");
            }
            if (sheet.getInt("default") != 0) {
                return Reply.error(Reply.REFUSED, "The default play list cannot be deleted");
            }
            long umsId = sheet.getLong("id");
            store.table(SHEET_SONGS).removeIf(s -> s.getLong("umsId") == umsId);
            store.table(SHEETS).remove(umsId);
            return Reply.ok().data("umsId", umsId);
        });
        // songs = comma ids; with newUmsId a move, without it a removal
        r.addUser("musicbox.changeSongs", req -> {
            Row from = ownSheet(store, req);
            if (from == null) {
                return Reply.error(Reply.NO_ITEM, "No such play list");
            }
            List<Long> ids = req.ids("songs");
            if (ids.isEmpty()) {
                return Reply.error(Reply.BAD_PARAM, "No songs");
            }
            long me = req.uid();
            long toId = req.longParam("newUmsId", 0);
            Row to = null;
            if (toId > 0) {
                to = store.table(SHEETS).get(toId);
                if (to == null || to.getLong("uid") != me) {
                    return Reply.error(Reply.NO_ITEM, "No such play list");
                }
            }
            long fromId = from.getLong("id");
            if (to != null && to.getLong("id") == fromId) {
                return Reply.error(Reply.BAD_PARAM, "The songs are in this play list already");
            }
            List<Long> held = new ArrayList<Long>();
            for (Row work : songs(store, from)) {
                held.add(work.getLong("id"));
            }
            for (long songId : ids) {
                if (!held.contains(songId)) {
                    continue;
                }
                store.table(SHEET_SONGS).removeIf(s -> s.getLong("umsId") == fromId && s.getLong("songId") == songId);
                if (to != null) {
                    long target = to.getLong("id");
                    store.table(SHEET_SONGS).removeIf(s -> s.getLong("umsId") == target && s.getLong("songId") == songId);
                    store.table(SHEET_SONGS).insert(Row.of("umsId", target, "uid", me, "songId", songId, "time", Users.now()));
                } else if (to == null && store.table(SHEET_SONGS).first(s -> s.getLong("uid") == me
                        && s.getLong("songId") == songId) == null) {
                    store.table(FAVOURITES).removeIf(f -> f.getLong("uid") == me && f.getLong("songId") == songId);
                }
            }
            return Reply.ok().data("from", catalog(store, from)).data("to", to == null ? null : catalog(store, to));
        });
    }

    /** The user's sheets, the default one first, then by creation. */
    static List<Row> sheets(Store store, long uid) {
        List<Row> list = store.table(SHEETS).where("uid", uid);
        list.sort(Comparator.comparingInt((Row s) -> -s.getInt("default")).thenComparingLong(s -> s.getLong("id")));
        return list;
    }

    /** The user's default sheet, made when missing. */
    static Row defaultSheet(Store store, long uid) {
        Row sheet = store.table(SHEETS).first(s -> s.getLong("uid") == uid && s.getInt("default") != 0);
        if (sheet == null) {
            sheet = store.table(SHEETS).insert(Row.of("uid", uid, "name", "My favourites", "time", Users.now(), "default", 1));
        }
        return sheet;
    }

    /** The sheet of the request's umsId when it is the user's own, else null. */
    private static Row ownSheet(Store store, Request req) {
        Row sheet = store.table(SHEETS).get(req.longParam("umsId", 0));
        return sheet != null && sheet.getLong("uid") == req.uid() ? sheet : null;
    }

    /** The works in a sheet that still exist and its owner may see, newest first. */
    static List<Row> songs(Store store, Row sheet) {
        long uid = sheet.getLong("uid");
        long umsId = sheet.getLong("id");
        List<Row> entries = new ArrayList<Row>(store.table(SHEET_SONGS).where("umsId", umsId));
        if (sheet.getInt("default") != 0) {
            for (Row fav : store.table(FAVOURITES).where("uid", uid)) {
                long songId = fav.getLong("songId");
                if (store.table(SHEET_SONGS).first(s -> s.getLong("uid") == uid && s.getLong("songId") == songId) == null) {
                    entries.add(Row.of("songId", songId, "time", fav.getLong("time")));
                }
            }
        }
        entries.sort(Comparator.comparingLong((Row e) -> e.getLong("time")).reversed());
        List<Row> works = new ArrayList<Row>();
        for (Row entry : entries) {
            Row work = WorkRows.get(store, entry.getLong("songId"));
            if (work != null && WorkRows.visible(store, work, uid)) {
                works.add(work);
            }
        }
        return works;
    }

    private static Row catalog(Store store, Row sheet) {
        return Row.of("umsId", sheet.getLong("id"), "uid", sheet.getLong("uid"), "name", sheet.getString("name"),
                "num", songs(store, sheet).size(), "time", sheet.getLong("time"), "default", sheet.getInt("default"));
    }

    private static int indexOf(List<Row> works, long id) {
        for (int i = 0; i < works.size(); i++) {
            if (works.get(i).getLong("id") == id) {
                return i;
            }
        }
        return -1;
    }
}
