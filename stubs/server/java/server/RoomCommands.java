// Stand-in for the app's server: KTV room commands over HTTP (lists, search, edit, password, admins, blacklist, ranks, votes, room server).
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

/**
 * Rooms are "rooms" {id, name, owner, icon, users (most people), onlineUsers, singer, desc, pwd,
 * admins [uid], background, speakInterval, familyId, createTime}. The id tells the kind (as
 * KtvRoomInfo.getRoomLevel reads it): below 2000 public, 2000 to 9999 a family's room, from 10000 a
 * person's room. What happens inside a room (people, queue, singer, chat, opening red packets)
 * goes over the room's live channel, not here; onlineUsers and singer are what that channel last
 * left in the row. Owners and admins edit a room; only the owner names admins. Room blacklist
 * "roomBlacklist" {roomId, uid, time}. Votes: settings "roomVoteSettings" {roomId, status, voteType,
 * allowType, users [uid]}, options "roomVoteOptions" {roomId, name, description, image} and votes
 * "roomVotes" {roomId, optionId, uid, count, time}. Ranks count the gifts given in a room;
 * hasPackets tells of a red packet put in the room during the last day.
 */
public final class RoomCommands {
    public static final int FAMILY_ROOMS = 2000;
    public static final int PERSONAL_ROOMS = 10000;

    private RoomCommands() {
    }

    public static Table rooms(Store store) {
        return store.table("rooms");
    }

    public static void register(Registry r) {
        Store store = r.store();
        FileHost files = r.files();

        r.add("room._getAllRoom", req -> {
            List<Row> all = rooms(store).all();
            all.sort((a, b) -> a.getLong("onlineUsers") != b.getLong("onlineUsers")
                    ? Long.compare(b.getLong("onlineUsers"), a.getLong("onlineUsers")) : Long.compare(a.getLong("id"), b.getLong("id")));
            if (!req.has("type")) {
                // the live room screen asks for every room and reads data as the list
                return Reply.ok(infos(store, files, all, req.uid()));
            }
            int type = req.intParam("type", 1);
            List<Row> kind = new ArrayList<Row>();
            for (Row room : all) {
                if (kind(room.getLong("id")) == type) {
                    kind.add(room);
                }
            }
            return Reply.ok().data("type", type)
                    .data("data", infos(store, files, GiftLedger.page(req, kind, 0, 20), req.uid()));
        });
        r.add("room._getRoom", req -> {
            Row room = rooms(store).get(roomId(req));
            return room == null ? Reply.error(Reply.NO_ITEM, "This room is closed") : Reply.ok(info(store, files, room, req.uid()));
        });
        r.add("room.searchRoom", req -> {
            String key = req.param("string", "").trim().toLowerCase();
            List<Row> found = new ArrayList<Row>();
            for (Row room : rooms(store).all()) {
                if (!key.isEmpty() && room.getString("name").toLowerCase().contains(key)) {
                    found.add(info(store, files, room, req.uid()));
                }
            }
            Reply reply = Reply.ok().data("nameList", GiftLedger.page(req, found, 0, 100));
            Row exact = key.matches("[0-9]+") ? rooms(store).get(Long.parseLong(key)) : null;
            if (exact != null && req.intParam("page", 0) == 0) {
                reply.data("idList", info(store, files, exact, req.uid()));
            }
            return reply;
        });
        r.addUser("room.editRoomInfo", req -> {
            Row room = rooms(store).get(roomId(req));
            Reply problem = checkManager(room, req.uid());
            if (problem != null) {
                return problem;
            }
            if (req.has("users")) {
                int users = req.intParam("users", 0);
                if (users < 5) {
                    return Reply.error(Reply.BAD_PARAM, "A room takes at least 5 people");
                }
                room.put("users", users);
            }
            if (req.param("desc") != null) {
                room.put("desc", req.text("desc"));
            }
            if (req.has("name")) {
                room.put("name", req.text("name"));
            }
            return Reply.ok().data("user", Row.of("roomId", room.getLong("id"), "result", true));
        });
        r.addUser("room.changeRoomPassword", req -> {
            Row room = rooms(store).get(roomId(req));
            Reply problem = checkManager(room, req.uid());
            if (problem != null) {
                return problem;
            }
            room.put("pwd", req.param("pwd", ""));
            return Reply.ok().data("roomId", room.getLong("id")).data("needPwd", room.getString("pwd").isEmpty() ? 0 : 1);
        });
        r.addUser("room._uploadRoomPic", req -> {
            Row room = rooms(store).get(roomId(req));
            Reply problem = checkManager(room, req.uid());
            if (problem != null) {
                return problem;
            }
            Request.Upload upload = req.file("uploadFile") != null ? req.file("uploadFile") : req.anyFile();
            if (upload == null || upload.size() == 0) {
                return Reply.error(Reply.BAD_PARAM, "No picture");
            }
            room.put("icon", files.url(files.keep(upload, "rooms")));
            return Reply.ok().data("icon", room.getString("icon"));
        });
        r.addUser("room.addRoomAdminer", req -> {
            Row room = rooms(store).get(roomId(req));
            Reply problem = checkOwner(room, req.uid());
            long uid = req.longParam("user", 0);
            if (problem == null && Users.get(store, uid) == null) {
                problem = Reply.error(Reply.NO_USER, "No such user");
            }
            if (problem != null) {
                return problem;
            }
            if (!manages(room, uid)) {
                room.list("admins").add(uid);
            }
            return Reply.ok().data("adminList", room.list("admins"));
        });
        r.addUser("room.delRoomAdminer", req -> removeAdmins(rooms(store).get(roomId(req)), req.uid(), req.ids("user")));
        r.addUser("room.delRoomAdminers", req -> removeAdmins(rooms(store).get(roomId(req)), req.uid(), req.ids("users")));
        r.addUser("room.getRoomUserCtrl", req -> {
            List<Row> mine = new ArrayList<Row>();
            for (Row room : rooms(store).all()) {
                if (manages(room, req.uid())) {
                    mine.add(info(store, files, room, req.uid()));
                }
            }
            return Reply.ok().both("list", mine);
        });
        r.addUser("room.getRoomServer", req -> {
            Row room = rooms(store).get(roomId(req));
            if (room == null) {
                return Reply.error(Reply.NO_ITEM, "This room is closed");
            }
            if (blacklisted(store, room.getLong("id"), req.uid())) {
                return Reply.error(Reply.REFUSED, "You are on this room's blacklist");
            }
            String url = files.address("/ktv/room?roomId=" + room.getLong("id") + "&uid=" + req.uid() + "&token=" + req.token());
            return Reply.ok().data("connect_url", url.replaceFirst("^http", "ws"));
        });

        // room blacklist
        r.addUser("roomblacklist.roomBlacklist", req -> {
            Row room = rooms(store).get(roomId(req));
            Reply problem = checkManager(room, req.uid());
            if (problem != null) {
                return problem;
            }
            List<Row> list = new ArrayList<Row>();
            for (Row entry : store.table("roomBlacklist").where("roomId", room.getLong("id"))) {
                Row user = Users.get(store, entry.getLong("uid"));
                if (user != null) {
                    list.add(Users.brief(files, user).set("time", entry.getLong("time")));
                }
            }
            return Reply.ok().data("blacklist", list);
        });
        r.addUser("roomblacklist.addInBlacklist", req -> {
            Row room = rooms(store).get(roomId(req));
            long uid = req.longParam("user", 0);
            Reply problem = checkManager(room, req.uid());
            if (problem == null && Users.get(store, uid) == null) {
                problem = Reply.error(Reply.NO_USER, "No such user");
            }
            if (problem == null && manages(room, uid)) {
                problem = Reply.error(Reply.REFUSED, "The owner and the admins cannot be put on the blacklist");
            }
            if (problem != null) {
                return problem;
            }
            if (!blacklisted(store, room.getLong("id"), uid)) {
                store.table("roomBlacklist").insert(Row.of("roomId", room.getLong("id"), "uid", uid, "time", Users.now()));
            }
            return Reply.ok().data("uid", uid).data("inBlackList", true);
        });
        r.addUser("roomblacklist.delFromBlacklist", req -> {
            Row room = rooms(store).get(roomId(req));
            long uid = req.longParam("user", 0);
            Reply problem = checkManager(room, req.uid());
            if (problem != null) {
                return problem;
            }
            store.table("roomBlacklist").removeIf(b -> b.getLong("roomId") == room.getLong("id") && b.getLong("uid") == uid);
            return Reply.ok().data("uid", uid).data("inBlackList", false);
        });

        // ranks and votes
        r.add("room._getRoomRank", req -> {
            Row room = rooms(store).get(roomId(req));
            if (room == null) {
                return Reply.error(Reply.NO_ITEM, "This room is closed");
            }
            String date = req.param("date", new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
            long start;
            try {
                start = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000;
            } catch (ParseException e) {
                return Reply.error(Reply.BAD_PARAM, "Bad date: " + date);
            }
            Calendar year = Calendar.getInstance();
            year.setTimeInMillis(start * 1000);
            year.set(Calendar.DAY_OF_YEAR, 1);
            long yearStart = year.getTimeInMillis() / 1000;
            long id = room.getLong("id");
            return Reply.ok().data("roomId", id).data("date", date)
                    .data("items", rank(store, files, id, start, start + 86400))
                    .data("all", rank(store, files, 0, start, start + 86400))
                    .data("year", rank(store, files, id, yearStart, start + 86400));
        });
        r.addUser("roomvote.getSetting", req -> {
            Row room = rooms(store).get(roomId(req));
            return room == null ? Reply.error(Reply.NO_ITEM, "This room is closed")
                    : Reply.ok(voteSetting(store, files, voteRow(store, room.getLong("id"))));
        });
        r.addUser("roomvote.updateSetting", req -> {
            Row room = rooms(store).get(roomId(req));
            Reply problem = checkManager(room, req.uid());
            if (problem != null) {
                return problem;
            }
            Row setting = voteRow(store, room.getLong("id"));
            setting.put("status", req.intParam("status", 0) == 1 ? 1 : 0);
            setting.put("voteType", req.intParam("voteType", 1) == 2 ? 2 : 1);
            setting.put("allowType", req.intParam("allowType", 1) == 2 ? 2 : 1);
            return Reply.ok(voteSetting(store, files, setting));
        });
        r.addUser("roomvote.addUser", req -> voteUser(store, files, req, true));
        r.addUser("roomvote.removeUser", req -> voteUser(store, files, req, false));
        r.add("roomvote.getRecords", req -> {
            Row room = rooms(store).get(roomId(req));
            if (room == null) {
                return Reply.error(Reply.NO_ITEM, "This room is closed");
            }
            List<Row> options = new ArrayList<Row>();
            for (Row option : store.table("roomVoteOptions").where("roomId", room.getLong("id"))) {
                long votes = 0;
                for (Row vote : store.table("roomVotes").where("optionId", option.getLong("id"))) {
                    votes += vote.getLong("count", 1);
                }
                String image = option.getString("image");
                options.add(Row.of("id", option.getLong("id"), "name", option.getString("name"),
                        "description", option.getString("description"),
                        "image", image.startsWith("/") ? files.address(image) : image, "voteCount", votes));
            }
            options.sort((a, b) -> Long.compare(b.getLong("voteCount"), a.getLong("voteCount")));
            return Reply.ok(options);
        });
        r.add("roomvote.getRecordDetails", req -> {
            long optionId = req.longParam("optionId", 0);
            Row option = store.table("roomVoteOptions").get(optionId);
            if (option == null || option.getLong("roomId") != roomId(req)) {
                return Reply.error(Reply.NO_ITEM, "No such vote option");
            }
            List<Row> records = new ArrayList<Row>();
            for (Row vote : store.table("roomVotes").where("optionId", optionId)) {
                Row voter = Users.get(store, vote.getLong("uid"));
                records.add(0, Row.of("uid", vote.getLong("uid"),
                        "nickname", voter == null ? "User " + vote.getLong("uid") : Users.nickname(voter),
                        "avatar", voter == null ? "" : Users.head(files, voter),
                        "time", vote.getLong("time"), "voteCount", vote.getLong("count", 1)));
            }
            return Reply.ok(records);
        });
    }

    /** 1 public, 2 a family's, 3 a person's room (by id, as the app reads it). */
    public static int kind(long id) {
        return id >= PERSONAL_ROOMS ? 3 : id >= FAMILY_ROOMS ? 2 : id > 0 ? 1 : 0;
    }

    /** The next free id among the rooms of the kind starting at base (FAMILY_ROOMS, PERSONAL_ROOMS). */
    public static long nextId(Store store, long base) {
        long top = base == FAMILY_ROOMS ? PERSONAL_ROOMS : Long.MAX_VALUE;
        long next = base;
        for (Row room : rooms(store).all()) {
            long id = room.getLong("id");
            if (id >= next && id < top) {
                next = id + 1;
            }
        }
        return next;
    }

    public static boolean manages(Row room, long uid) {
        return room != null && uid > 0 && (room.getLong("owner") == uid
                || room.list("admins").stream().anyMatch(a -> Row.toLong(a, 0) == uid));
    }

    static boolean blacklisted(Store store, long roomId, long uid) {
        return store.table("roomBlacklist").first(b -> b.getLong("roomId") == roomId && b.getLong("uid") == uid) != null;
    }

    /** The room as KtvRoomInfo reads it; the password itself only for its owner and admins. */
    public static Row info(Store store, FileHost files, Row room, long viewer) {
        long id = room.getLong("id");
        Row owner = Users.get(store, room.getLong("owner"));
        String icon = room.getString("icon");
        String pwd = room.getString("pwd");
        boolean manager = manages(room, viewer);
        List<Object> admins = new ArrayList<Object>(room.list("admins"));
        boolean packets = store.table("redPackets").first(p -> p.getLong("roomId") == id && p.getLong("qty") > 0 && p.getLong("createTime") > Users.now() - 86400) != null;
        Row info = Row.of("id", id, "name", room.getString("name"), "owner", room.getLong("owner"),
                "ownerName", owner == null ? "" : Users.nickname(owner),
                "icon", icon.startsWith("/") ? files.address(icon) : icon,
                "users", room.getInt("users", 50), "topUsers", room.getInt("users", 50),
                "onlineUsers", room.getInt("onlineUsers"), "singer", room.getLong("singer"), "hasPackets", packets,
                "needPwd", pwd.isEmpty() ? 0 : 1,
                "pwd", manager && !pwd.isEmpty() ? Base64.getEncoder().encodeToString(pwd.getBytes(java.nio.charset.StandardCharsets.UTF_8)) : "",
                "background", room.getString("background"), "desc", urlEncode(room.getString("desc")),
                "permit", manager, "adminList", admins, "speakInterval", room.getLong("speakInterval"),
                "familyId", room.getLong("familyId"), "type", kind(id));
        return info;
    }

    private static List<Row> infos(Store store, FileHost files, List<Row> rooms, long viewer) {
        List<Row> list = new ArrayList<Row>();
        for (Row room : rooms) {
            list.add(info(store, files, room, viewer));
        }
        return list;
    }

    private static long roomId(Request req) {
        return req.longParam("id", req.longParam("roomId", 0));
    }

    private static Reply checkManager(Row room, long uid) {
        if (room == null) {
            return Reply.error(Reply.NO_ITEM, "This room is closed");
        }
        return manages(room, uid) ? null : Reply.error(Reply.REFUSED, "Only the room's owner and admins may do this");
    }

    private static Reply checkOwner(Row room, long uid) {
        if (room == null) {
            return Reply.error(Reply.NO_ITEM, "This room is closed");
        }
        return room.getLong("owner") == uid ? null : Reply.error(Reply.REFUSED, "Only the room's owner may do this");
    }

    /** The owner removes admins; an admin may step down. */
    private static Reply removeAdmins(Row room, long me, List<Long> uids) {
        if (room == null) {
            return Reply.error(Reply.NO_ITEM, "This room is closed");
        }
        if (room.getLong("owner") != me && !(uids.size() == 1 && uids.get(0) == me)) {
            return Reply.error(Reply.REFUSED, "Only the room's owner may do this");
        }
        room.list("admins").removeIf(a -> uids.contains(Row.toLong(a, 0)));
        return Reply.ok().data("adminList", room.list("admins"));
    }

    /** Singers by the gifts they got in a room (0: in any room) between from and to (seconds). */
    private static List<Row> rank(Store store, FileHost files, long roomId, long from, long to) {
        List<Row> records = store.table("giftRecords").find(g -> g.getLong("time") >= from && g.getLong("time") < to
                && (roomId == 0 ? g.getLong("roomId") > 0 : g.getLong("roomId") == roomId));
        List<Row> items = new ArrayList<Row>();
        int place = 0;
        for (Row total : GiftCommands.totals(store, records, "toUid")) {
            Row user = Users.get(store, total.getLong("uid"));
            Row item = user == null ? GiftLedger.who(null, total.getLong("uid")) : Users.brief(files, user);
            long uid = total.getLong("uid");
            item.set("score", total.getLong("cost")).set("rank", ++place)
                    .set("giftCount", records.stream().filter(g -> g.getLong("toUid") == uid).mapToLong(g -> g.getLong("qty")).sum());
            items.add(item);
        }
        return items;
    }

    private static Row voteRow(Store store, long roomId) {
        Table settings = store.table("roomVoteSettings");
        Row setting = settings.first("roomId", roomId);
        return setting != null ? setting
                : settings.insert(Row.of("roomId", roomId, "status", 0, "voteType", 1, "allowType", 1, "users", new ArrayList<Object>()));
    }

    private static Row voteSetting(Store store, FileHost files, Row setting) {
        List<Row> users = new ArrayList<Row>();
        for (Object o : setting.list("users")) {
            Row user = Users.get(store, Row.toLong(o, 0));
            if (user != null) {
                users.add(Row.of("userId", user.getLong("uid"), "nickname", Users.nickname(user), "head", Users.head(files, user)));
            }
        }
        return Row.of("roomId", setting.getLong("roomId"), "status", setting.getInt("status"),
                "voteType", setting.getInt("voteType", 1), "allowType", setting.getInt("allowType", 1), "users", users);
    }

    private static Reply voteUser(Store store, FileHost files, Request req, boolean add) {
        Row room = rooms(store).get(roomId(req));
        Reply problem = checkManager(room, req.uid());
        long uid = req.longParam("uid", 0);
        if (problem == null && add && Users.get(store, uid) == null) {
            problem = Reply.error(Reply.NO_USER, "No such user");
        }
        if (problem != null) {
            return problem;
        }
        Row setting = voteRow(store, room.getLong("id"));
        List<Object> users = setting.list("users");
        users.removeIf(o -> Row.toLong(o, 0) == uid);
        if (add) {
            users.add(uid);
        }
        return Reply.ok(voteSetting(store, files, setting));
    }

    static String urlEncode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return text;
        }
    }
}
