// Stand-in for the app's server: people commands (follow, fans, friends and groups, blacklist, search, nearby, photos, feed).
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Friends are users who follow each other; they sit in the follower's group 0 ("Friends") unless
 * moved to one of the follower's own groups ("friendGroups" {uid, name}). The feed
 * (user.getFriendDynamic) shows the works of the people the user follows and what they shared
 * with user.shareDynamic ("dynamics" {uid, songId, comment, time}).
 */
public final class UserCommands {

    private UserCommands() {
    }

    public static void register(Registry r) {
        Store store = r.store();
        FileHost files = r.files();

        r.addUser("user.addFocus", req -> {
            long other = req.longParam("focusUid", 0);
            Reply problem = checkFollow(store, req.uid(), other);
            if (problem != null) {
                return problem;
            }
            follow(store, req.uid(), other);
            return Reply.ok().data("uid", other).data("isFan", true);
        });
        r.addUser("user.cancelFocus", req -> {
            long other = req.longParam("focusUid", 0);
            long me = req.uid();
            Users.follows(store).removeIf(f -> f.getLong("uid") == me && f.getLong("focusUid") == other);
            return Reply.ok().data("uid", other).data("isFan", false);
        });
        r.addUser("user.addFocusByUids", req -> {
            int added = 0;
            for (long other : req.ids("focusUids")) {
                if (checkFollow(store, req.uid(), other) == null) {
                    follow(store, req.uid(), other);
                    added++;
                }
            }
            return Reply.ok().data("count", added);
        });
        r.addUser("user.recommendFocus", req -> {
            long me = req.uid();
            List<Row> list = new ArrayList<Row>();
            for (Row user : byFans(store, Users.table(store).find(u -> u.getLong("uid") != me
                    && !Users.follows(store, me, u.getLong("uid")) && !Users.blacklisted(store, me, u.getLong("uid"))))) {
                long uid = user.getLong("uid");
                list.add(Row.of("uid", uid, "platformUid", uid, "platformNick", Users.nickname(user),
                        "face", Users.head(files, user), "isFan", false, "type", "recommend",
                        "fans", Users.follows(store).count(f -> f.getLong("focusUid") == uid)));
            }
            return Reply.ok().both("list", req.page(list, 20));
        });
        r.addUser("user.getFocusList", req -> {
            long me = req.uid();
            return people(store, files, req, newestFirst(Users.follows(store).where("uid", me)), "focusUid");
        });
        r.addUser("user.getMyFanList", req -> {
            long me = req.uid();
            return people(store, files, req, newestFirst(Users.follows(store).where("focusUid", me)), "uid");
        });
        r.addUser("user.changeUserDynamicShow", req -> {
            Row follow = Users.follow(store, req.uid(), req.longParam("focusUid", 0));
            if (follow == null) {
                return Reply.error(Reply.NO_ITEM, "You do not follow this user");
            }
            follow.put("see", req.intParam("see", 1) == 0 ? 0 : 1);
            return Reply.ok().data("uid", follow.getLong("focusUid")).data("see", follow.getInt("see"));
        });
        r.add("user.searchUser", req -> {
            String key = req.param("string", "").trim().toLowerCase();   // sent raw
            long me = req.uid();
            List<Row> found = new ArrayList<Row>();
            for (Row user : Users.table(store).all()) {
                if (!key.isEmpty() && Users.nickname(user).toLowerCase().contains(key)) {
                    found.add(invite(store, files, user, me));
                }
            }
            Reply reply = Reply.ok().data("nickList", req.page(found, 20));
            Row exact = key.matches("[0-9]+") ? Users.get(store, Long.parseLong(key)) : null;
            if (exact != null && req.page() == 0) {
                reply.data("idList", invite(store, files, exact, me));
            }
            return reply;
        });
        r.addUser("user.nearbyPeople", req -> {
            AccountCommands.setLocation(req);
            double lng = Double.parseDouble(req.param("longitude", "0"));
            double lat = Double.parseDouble(req.param("latitude", "0"));
            int sex = req.intParam("sex", 2);
            long me = req.uid();
            List<Row> list = new ArrayList<Row>();
            for (Row user : Users.table(store).all()) {
                Row at = user.get("location") instanceof Row ? (Row) user.get("location") : null;
                if (at == null || user.getLong("uid") == me || (sex == 0 || sex == 1) && user.getInt("sex") != sex) {
                    continue;
                }
                Row person = Users.brief(files, user);
                person.set("distance", distance(lat, lng, at.getDouble("latitude"), at.getDouble("longitude")))
                        .set("time", at.getLong("time")).set("birthday", Row.toLong(user.get("birthday"), 0))
                        .set("areaCode", Row.toLong(user.get("area"), 0));
                list.add(person);
            }
            list.sort(Comparator.comparingLong(p -> p.getLong("distance")));
            List<Row> page = req.page(list, 20);
            return Reply.ok().both("list", page);
        });
        r.add("user._popularPeople", req -> Reply.ok()
                .data("list", ranking(store, files, "popularity"))
                .data("lastList", ranking(store, files, "lastPopularity")));
        r.add("user._getBadgeList", req -> {
            Row user = Users.get(store, req.longParam("uid", req.uid()));
            if (user == null) {
                return Reply.error(Reply.NO_USER, "No such user");
            }
            List<Row> badges = new ArrayList<Row>();
            for (Row badge : Users.badges(files, user)) {
                badge.put("sortValue", badge.getLong("firstTime"));
                badges.add(badge);
            }
            return Reply.ok().data("badges", badges);
        });

        // photo wall
        r.addUser("user.getPhotoWall", req -> {
            long uid = req.longParam("uid", req.uid());
            return Reply.ok(Users.photos(store, files, uid)).top("list", Users.photos(store, files, uid));
        });
        r.addUser("user.uploadPhotoWall", req -> {
            Request.Upload upload = req.file("wall") != null ? req.file("wall") : req.anyFile();
            if (upload == null || upload.size() == 0) {
                return Reply.error(Reply.BAD_PARAM, "No image was sent");
            }
            Row photo = store.table("photos").insert(Row.of("uid", req.uid(), "file", files.keep(upload, "photos"),
                    "time", Users.now()));
            String url = files.url(photo.getString("file"));
            return Reply.ok(Row.of("id", photo.getLong("id"), "path", url, "thumb", url, "time", photo.getLong("time")))
                    .top("head", url);
        });
        r.addUser("user.delPhotoWall", req -> {
            int removed = 0;
            for (long id : req.ids("ids")) {
                Row photo = store.table("photos").get(id);
                if (photo != null && photo.getLong("uid") == req.uid()) {
                    files.delete(photo.getString("file"));
                    store.table("photos").remove(id);
                    removed++;
                }
            }
            return removed == 0 ? Reply.error(Reply.NO_ITEM, "No such photo") : Reply.ok().data("count", removed);
        });
        r.addUser("user.complaintUser", req -> {
            long uid = req.longParam("uid", 0);
            if (Users.get(store, uid) == null) {
                return Reply.error(Reply.NO_USER, "No such user");
            }
            store.table("complaints").insert(Row.of("uid", req.uid(), "objUid", uid,
                    "content", req.text("content"), "time", Users.now()));
            return Reply.ok();
        });

        // feed
        r.addUser("user.shareDynamic", req -> {
            long songId = req.longParam("song", 0);
            Row work = store.table(Users.WORKS).get(songId);
            if (work == null || work.getBool("isDel")) {
                return Reply.error(Reply.WORK_DELETED, "This work was deleted");
            }
            Row share = store.table("dynamics").insert(Row.of("uid", req.uid(), "songId", songId,
                    "comment", req.param("comment", ""), "shareToRC", req.intParam("shareToRC", 0), "time", Users.now()));
            return Reply.ok().data("id", share.getLong("id"));
        });
        r.addUser("user.getFriendDynamic", req -> {
            long me = req.uid();
            boolean withShares = req.intParam("type", 1) == 1;
            List<Long> people = new ArrayList<Long>();
            people.add(me);
            for (Row f : Users.follows(store).where("uid", me)) {
                if (f.getInt("see", 1) == 1) {
                    people.add(f.getLong("focusUid"));
                }
            }
            List<Row> feed = new ArrayList<Row>();
            for (Row work : store.table(Users.WORKS).find(w -> people.contains(w.getLong("uid")) && !w.getBool("isDel"))) {
                Row owner = Users.get(store, work.getLong("uid"));
                if (owner != null) {
                    Row item = WorkRows.summary(store, files, work, me);
                    String song = item.getString("name");
                    item.putAll(Users.brief(files, owner));
                    item.set("name", song).set("type", 1).set("createTime", work.getLong("createTime")).set("createAt", work.getLong("createTime"));
                    feed.add(item);
                }
            }
            if (withShares) {
                for (Row share : store.table("dynamics").find(d -> people.contains(d.getLong("uid")))) {
                    Row work = store.table(Users.WORKS).get(share.getLong("songId"));
                    Row sharer = Users.get(store, share.getLong("uid"));
                    if (work == null || sharer == null) {
                        continue;
                    }
                    Row owner = Users.get(store, work.getLong("uid"));
                    Row item = WorkRows.summary(store, files, work, me);
                    String song = item.getString("name");
                    item.putAll(Users.brief(files, sharer));
                    item.set("name", song).set("type", 2).set("comment", share.getString("comment"))
                            .set("createTime", share.getLong("time")).set("createAt", share.getLong("time"))
                            .set("songOwner", owner == null ? new Row() : Users.brief(files, owner));
                    feed.add(item);
                }
            }
            feed.sort((a, b) -> Long.compare(b.getLong("createTime"), a.getLong("createTime")));
            return Reply.ok(req.page(feed, 20));
        });

        // friends and their groups
        r.addUser("friend.friendGroup", req -> {
            long me = req.uid();
            List<Row> groups = new ArrayList<Row>();
            groups.add(Row.of("group", 0, "name", "Friends", "users", friendsIn(store, me, 0).size()));
            for (Row g : store.table("friendGroups").where("uid", me)) {
                groups.add(Row.of("group", g.getLong("id"), "name", g.getString("name"),
                        "users", friendsIn(store, me, g.getLong("id")).size()));
            }
            groups.add(Row.of("group", -1, "name", "Blacklist",
                    "users", store.table("blacklist").where("uid", me).size()));
            return Reply.ok().both("list", groups);
        });
        r.addUser("friend.friendGroupUsers", req -> {
            long me = req.uid();
            List<Row> list = new ArrayList<Row>();
            for (Row f : friendsIn(store, me, req.longParam("group", 0))) {
                Row user = Users.get(store, f.getLong("focusUid"));
                list.add(Users.brief(files, user).set("remark", remark(store, me, user.getLong("uid"))));
            }
            return Reply.ok().both("list", req.page(list, 30));
        });
        r.addUser("friend.createGroup", req -> {
            String name = req.text("name").trim();
            if (name.isEmpty()) {
                return Reply.error(Reply.BAD_PARAM, "The group needs a name");
            }
            Row group = store.table("friendGroups").insert(Row.of("uid", req.uid(), "name", name));
            return Reply.ok(Row.of("group", group.getLong("id"), "name", name, "users", 0));
        });
        r.addUser("friend.editGroup", req -> {
            Row group = ownGroup(store, req);
            if (group == null) {
                return Reply.error(Reply.NO_ITEM, "No such group");
            }
            String name = req.text("name").trim();
            if (name.isEmpty()) {
                return Reply.error(Reply.BAD_PARAM, "The group needs a name");
            }
            group.put("name", name);
            return Reply.ok(Row.of("group", group.getLong("id"), "name", name));
        });
        r.addUser("friend.delGroup", req -> {
            Row group = ownGroup(store, req);
            if (group == null) {
                return Reply.error(Reply.NO_ITEM, "No such group");
            }
            for (Row f : Users.follows(store).where("uid", req.uid())) {
                if (f.getLong("group") == group.getLong("id")) {
                    f.put("group", 0);
                }
            }
            store.table("friendGroups").remove(group.getLong("id"));
            return Reply.ok();
        });
        r.addUser("friend.changeFriendGroup", req -> {
            long group = req.longParam("group", 0);
            if (group != 0 && ownGroup(store, req) == null) {
                return Reply.error(Reply.NO_ITEM, "No such group");
            }
            Row follow = Users.follow(store, req.uid(), req.longParam("uid", 0));
            if (follow == null) {
                return Reply.error(Reply.NO_ITEM, "Not a friend");
            }
            follow.put("group", group);
            return Reply.ok();
        });
        r.addUser("friend.remarkFriend", req -> {
            long uid = req.longParam("uid", 0);
            if (Users.get(store, uid) == null) {
                return Reply.error(Reply.NO_USER, "No such user");
            }
            long me = req.uid();
            Table remarks = store.table("remarks");
            remarks.removeIf(x -> x.getLong("uid") == me && x.getLong("objUid") == uid);
            String remark = req.param("remark", "");
            if (!remark.isEmpty()) {
                remarks.insert(Row.of("uid", me, "objUid", uid, "remark", remark));
            }
            return Reply.ok().data("uid", uid).data("remark", remark);
        });

        // blacklist
        r.addUser("blacklist.UserBlackList", req -> {
            List<Row> list = new ArrayList<Row>();
            for (Row b : newestFirst(store.table("blacklist").where("uid", req.uid()))) {
                Row user = Users.get(store, b.getLong("objUid"));
                if (user != null) {
                    list.add(Users.brief(files, user));
                }
            }
            return Reply.ok().data("blacklist", list).data("list", list);
        });
        r.addUser("blacklist.putUserIn", req -> {
            long me = req.uid();
            long other = req.longParam("uid", 0);
            if (Users.get(store, other) == null || other == me) {
                return Reply.error(Reply.NO_USER, "No such user");
            }
            if (!Users.blacklisted(store, me, other)) {
                store.table("blacklist").insert(Row.of("uid", me, "objUid", other, "time", Users.now()));
            }
            Users.follows(store).removeIf(f -> f.getLong("uid") == me && f.getLong("focusUid") == other
                    || f.getLong("uid") == other && f.getLong("focusUid") == me);
            return Reply.ok().data("objUser", other).data("inBlackList", true);
        });
        r.addUser("blacklist.pushUserOut", req -> {
            long me = req.uid();
            long other = req.longParam("uid", 0);
            store.table("blacklist").removeIf(b -> b.getLong("uid") == me && b.getLong("objUid") == other);
            return Reply.ok().data("objUser", other).data("inBlackList", false);
        });
        r.addUser("blacklist.checkUser", req -> Reply.ok()
                .data("inBlackList", Users.blacklisted(store, req.uid(), req.longParam("uid", 0))));
    }

    /** Why me may not follow other, or null when it may. */
    private static Reply checkFollow(Store store, long me, long other) {
        if (Users.get(store, other) == null) {
            return Reply.error(Reply.NO_USER, "No such user");
        }
        if (other == me) {
            return Reply.error(Reply.BAD_PARAM, "You cannot follow yourself");
        }
        if (Users.blacklisted(store, other, me) || Users.blacklisted(store, me, other)) {
            return Reply.error(Reply.REFUSED, "Blocked by the blacklist");
        }
        return null;
    }

    private static void follow(Store store, long me, long other) {
        if (!Users.follows(store, me, other)) {
            Users.follows(store).insert(Row.of("uid", me, "focusUid", other, "time", Users.now(), "see", 1, "group", 0));
        }
    }

    /** A page of UserInfo objects for follow rows; field names the other person. */
    private static Reply people(Store store, FileHost files, Request req, List<Row> follows, String field) {
        List<Row> list = new ArrayList<Row>();
        for (Row f : req.page(follows, 20)) {
            Row user = Users.get(store, f.getLong(field));
            if (user != null) {
                list.add(Users.info(store, files, user, req.uid()));
            }
        }
        return Reply.ok(list);
    }

    /** Rows by "time", newest first (the later id first at the same time). */
    static List<Row> newestFirst(List<Row> rows) {
        List<Row> list = new ArrayList<Row>(rows);
        list.sort((a, b) -> Long.compare(b.getLong("time"), a.getLong("time")) != 0
                ? Long.compare(b.getLong("time"), a.getLong("time")) : Long.compare(b.getLong("id"), a.getLong("id")));
        return list;
    }

    private static List<Row> byFans(Store store, List<Row> users) {
        List<Row> list = new ArrayList<Row>(users);
        list.sort(Comparator.comparingInt(u -> -Users.follows(store).count(f -> f.getLong("focusUid") == u.getLong("uid"))));
        return list;
    }

    private static Row invite(Store store, FileHost files, Row user, long viewer) {
        Row info = Users.brief(files, user);
        info.put("isFan", viewer > 0 && Users.follows(store, viewer, user.getLong("uid")));
        return info;
    }

    /** The follow rows of me's friends (mutual) in group (0: the default group). */
    private static List<Row> friendsIn(Store store, long me, long group) {
        List<Row> list = new ArrayList<Row>();
        for (Row f : Users.follows(store).where("uid", me)) {
            long other = f.getLong("focusUid");
            long in = f.getLong("group");
            if (in != 0 && store.table("friendGroups").get(in) == null) {
                in = 0;
            }
            if (in == group && Users.follows(store, other, me) && Users.get(store, other) != null) {
                list.add(f);
            }
        }
        return list;
    }

    private static Row ownGroup(Store store, Request req) {
        Row group = store.table("friendGroups").get(req.longParam("group", -1));
        return group != null && group.getLong("uid") == req.uid() ? group : null;
    }

    private static String remark(Store store, long me, long other) {
        Row remark = store.table("remarks").first(x -> x.getLong("uid") == me && x.getLong("objUid") == other);
        return remark == null ? "" : remark.getString("remark");
    }

    /** RankUser rows of the users with a positive value of field, highest first. */
    private static List<Row> ranking(Store store, FileHost files, String field) {
        List<Row> users = Users.table(store).find(u -> u.getLong(field) > 0);
        users.sort((a, b) -> Long.compare(b.getLong(field), a.getLong(field)));
        List<Row> list = new ArrayList<Row>();
        for (Row user : users) {
            list.add(Users.brief(files, user).set("score", user.getLong(field)));
        }
        return list;
    }

    /** Metres between two points (haversine). */
    static long distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
