// Stand-in for the app's server: family (guild) commands.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Families are "families" {name, desc, pic, creater (the leader), limit, joinType 0 open / 1 on
 * approval / 2 closed, roomId, createTime}; a user belongs to one family at most: "familyMembers"
 * {familyId, uid, position 0 member / 1 leader (the creator) / 2 manager, as the app reads them,
 * contribution, joinTime}. Requests to join are "familyApplies" {familyId, uid, time}. Members give their popularity to the family
 * ("familyContributions" {familyId, uid, popularity, time}); the sum is the family's honor, whose
 * level comes from "familyLevels" {level, title, from}. Founding and enlarging cost gold as
 * "familyRules" says {createCost, minLevel, roomMembers, sizes [{limit, price}]}. The family's
 * news (family._getFamilyDynamic) are the works its members published for the family (or all of
 * a work row that does not say) and the works they shared.
 */
public final class FamilyCommands {
    public static final int MEMBER = 0;
    public static final int LEADER = 1;
    public static final int MANAGER = 2;

    private FamilyCommands() {
    }

    public static Table families(Store store) {
        return store.table("families");
    }

    public static Table members(Store store) {
        return store.table("familyMembers");
    }

    public static void register(Registry r) {
        Store store = r.store();
        FileHost files = r.files();

        r.addUser("family.checkSetUp", req -> {
            Reply problem = checkFounder(store, req.user);
            return problem != null ? problem : Reply.ok().data("result", true);
        });
        r.add("family.setUpConditions", req -> {
            Row rules = store.object("familyRules");
            StringBuilder text = new StringBuilder();
            text.append("To found a family you need level ").append(rules.getInt("minLevel", 1))
                    .append(" and ").append(rules.getLong("createCost")).append(" gold, and you must not be in a family.\n")
                    .append("Family sizes:");
            for (Object o : rules.list("sizes")) {
                Row size = (Row) o;
                text.append("\n").append(size.getInt("limit")).append(" members: ")
                        .append(size.getLong("price")).append(" gold more");
            }
            text.append("\nA family with ").append(rules.getInt("roomMembers", 10)).append(" members may open its own room.");
            return Reply.ok().data("conditions", text.toString());
        });
        r.addUser("family.setUpFamily", req -> {
            Reply problem = checkFounder(store, req.user);
            String name = req.text("name").trim();
            int limit = req.intParam("limit", 20);
            Row size = size(store, limit);
            Request.Upload pic = req.file("pic") != null ? req.file("pic") : req.anyFile();
            if (problem == null && name.isEmpty()) {
                problem = Reply.error(Reply.BAD_PARAM, "Please enter the family's name");
            }
            if (problem == null && families(store).first(f -> f.getString("name").equalsIgnoreCase(name)) != null) {
                problem = Reply.error(Reply.BAD_PARAM, "This family name is taken");
            }
            if (problem == null && size == null) {
                problem = Reply.error(Reply.BAD_PARAM, "No family of " + limit + " members");
            }
            if (problem == null && (pic == null || pic.size() == 0)) {
                problem = Reply.error(Reply.BAD_PARAM, "Please choose the family's picture");
            }
            long cost = store.object("familyRules").getLong("createCost") + (size == null ? 0 : size.getLong("price"));
            if (problem == null && !GiftLedger.change(store, req.user, GiftLedger.BEAN, -cost, GiftLedger.OTHER,
                    "Founded the family " + name, 0)) {
                problem = Reply.error(Reply.NOT_ENOUGH_COINS, "Not enough gold");
            }
            if (problem != null) {
                return problem;
            }
            Row family = families(store).insert(Row.of("name", name, "desc", req.text("desc"),
                    "pic", files.url(files.keep(pic, "families")), "creater", req.uid(), "limit", limit,
                    "joinType", joinType(req), "roomId", 0, "createTime", Users.now()));
            join(store, family, req.uid(), LEADER);
            bindRoom(store, family, req.longParam("roomId", 0), req.uid());
            return Reply.ok().both("id", family.getLong("id")).data("result", true);
        });
        r.addUser("family.editFamily", req -> {
            Row family = families(store).get(req.longParam("familyId", 0));
            Reply problem = checkManager(store, family, req.uid());
            String name = req.text("name").trim();
            int limit = req.intParam("limit", family == null ? 20 : family.getInt("limit", 20));
            Row size = size(store, limit);
            if (problem == null && name.isEmpty()) {
                problem = Reply.error(Reply.BAD_PARAM, "Please enter the family's name");
            }
            if (problem == null && families(store).first(f -> f.getString("name").equalsIgnoreCase(name)
                    && f.getLong("id") != family.getLong("id")) != null) {
                problem = Reply.error(Reply.BAD_PARAM, "This family name is taken");
            }
            if (problem == null && (size == null || limit < memberList(store, family.getLong("id")).size())) {
                problem = Reply.error(Reply.BAD_PARAM, "The family cannot have " + limit + " members");
            }
            long roomId = req.longParam("roomId", 0);
            if (problem == null && roomId > 0 && roomId != family.getLong("roomId")
                    && !RoomCommands.manages(RoomCommands.rooms(store).get(roomId), req.uid())) {
                problem = Reply.error(Reply.REFUSED, "You do not manage this room");
            }
            if (problem != null) {
                return problem;
            }
            Row old = size(store, family.getInt("limit", 20));
            long cost = Math.max(0, size.getLong("price") - (old == null ? 0 : old.getLong("price")));
            if (!GiftLedger.change(store, req.user, GiftLedger.BEAN, -cost, GiftLedger.OTHER,
                    "Enlarged the family " + name, 0)) {
                return Reply.error(Reply.NOT_ENOUGH_COINS, "Not enough gold");
            }
            family.put("name", name);
            family.put("desc", req.text("desc"));
            family.put("limit", limit);
            family.put("joinType", joinType(req));
            bindRoom(store, family, roomId, req.uid());
            return Reply.ok().data("result", true).data("id", family.getLong("id"));
        });
        r.add("family._getFamily", req -> {
            Row family = families(store).get(req.longParam("familyId", req.longParam("id", 0)));
            return family == null ? Reply.error(Reply.NO_ITEM, "No such family") : Reply.ok(info(store, files, family, req.uid()));
        });
        r.addUser("family._uploadFamilyPic", req -> {
            Row family = families(store).get(req.longParam("id", req.longParam("familyId", 0)));
            Reply problem = checkManager(store, family, req.uid());
            Request.Upload pic = req.file("file") != null ? req.file("file") : req.anyFile();
            if (problem == null && (pic == null || pic.size() == 0)) {
                problem = Reply.error(Reply.BAD_PARAM, "No picture");
            }
            if (problem != null) {
                return problem;
            }
            family.put("pic", files.url(files.keep(pic, "families")));
            return Reply.ok().data("result", true).data("pic", family.getString("pic"));
        });
        r.add("family._getFamilyDynamic", req -> {
            Row family = families(store).get(req.longParam("familyId", 0));
            if (family == null) {
                return Reply.error(Reply.NO_ITEM, "No such family");
            }
            return Reply.ok(GiftLedger.page(req, news(store, files, family.getLong("id"), req.uid()), 0, 20));
        });
        r.add("family._contributeList", req -> {
            long familyId = req.longParam("familyId", 0);
            if (families(store).get(familyId) == null) {
                return Reply.error(Reply.NO_ITEM, "No such family");
            }
            Map<Long, Long> sums = new LinkedHashMap<Long, Long>();
            for (Row given : store.table("familyContributions").where("familyId", familyId)) {
                sums.merge(given.getLong("uid"), given.getLong("popularity"), Long::sum);
            }
            List<Row> list = new ArrayList<Row>();
            for (Map.Entry<Long, Long> e : sums.entrySet()) {
                Row user = Users.get(store, e.getKey());
                list.add(Row.of("uid", e.getKey(), "nick", user == null ? "User " + e.getKey() : Users.nickname(user),
                        "popularity", e.getValue()));
            }
            list.sort((a, b) -> Long.compare(b.getLong("popularity"), a.getLong("popularity")));
            return Reply.ok().data("list", GiftLedger.page(req, list, 0, 20));
        });
        r.addUser("family.applyJoinFamily", req -> {
            Row family = families(store).get(req.longParam("familyId", 0));
            if (family == null) {
                return Reply.error(Reply.NO_ITEM, "No such family");
            }
            Reply problem = checkJoin(store, family, req.uid());
            if (problem != null) {
                return problem;
            }
            int type = family.getInt("joinType");
            if (type == 2) {
                return Reply.error(Reply.REFUSED, "This family takes no new members");
            }
            if (type == 0) {
                join(store, family, req.uid(), MEMBER);
            } else if (store.table("familyApplies").first(a -> a.getLong("familyId") == family.getLong("id")
                    && a.getLong("uid") == req.uid()) == null) {
                store.table("familyApplies").insert(Row.of("familyId", family.getLong("id"), "uid", req.uid(), "time", Users.now()));
            }
            return Reply.ok().data("joinType", type).data("result", true);
        });
        r.addUser("family.applyJoinList", req -> {
            Row family = families(store).get(req.longParam("familyId", 0));
            Reply problem = checkManager(store, family, req.uid());
            if (problem != null) {
                return problem;
            }
            List<Row> list = new ArrayList<Row>();
            for (Row apply : store.table("familyApplies").where("familyId", family.getLong("id"))) {
                Row user = Users.get(store, apply.getLong("uid"));
                list.add(0, Row.of("applyId", apply.getLong("id"), "uid", apply.getLong("uid"),
                        "nick", user == null ? "User " + apply.getLong("uid") : Users.nickname(user), "time", apply.getLong("time")));
            }
            return Reply.ok().data("list", GiftLedger.page(req, list, 0, 20));
        });
        r.addUser("family.reviewApplyJoin", req -> {
            Row family = families(store).get(req.longParam("familyId", 0));
            Reply problem = checkManager(store, family, req.uid());
            Row apply = store.table("familyApplies").get(req.longParam("applyId", 0));
            if (problem == null && (apply == null || apply.getLong("familyId") != family.getLong("id"))) {
                problem = Reply.error(Reply.NO_ITEM, "No such request");
            }
            if (problem != null) {
                return problem;
            }
            boolean agree = req.intParam("agree", 0) == 1;
            if (agree) {
                problem = checkJoin(store, family, apply.getLong("uid"));
                if (problem != null) {
                    return problem;
                }
                join(store, family, apply.getLong("uid"), MEMBER);
            }
            store.table("familyApplies").remove(apply.getLong("id"));
            return Reply.ok().data("agree", agree).data("applyId", apply.getLong("id"));
        });
        r.add("family._getFamilyGroupList", req -> {
            long familyId = req.longParam("familyId", 0);
            if (families(store).get(familyId) == null) {
                return Reply.error(Reply.NO_ITEM, "No such family");
            }
            List<Row> list = memberInfos(store, files, familyId);
            return Reply.ok().data("total", list.size()).data("list", GiftLedger.page(req, list, 0, 20));
        });
        r.addUser("family.setMemberPosition", req -> {
            Row family = families(store).get(req.longParam("familyId", 0));
            Row mine = family == null ? null : member(store, family.getLong("id"), req.uid());
            Row other = family == null ? null : member(store, family.getLong("id"), req.longParam("member", 0));
            int to = req.intParam("toPosition", MEMBER);
            if (family == null) {
                return Reply.error(Reply.NO_ITEM, "No such family");
            }
            if (mine == null || mine.getInt("position") != LEADER) {
                return Reply.error(Reply.REFUSED, "Only the family's leader may do this");
            }
            if (other == null || to < MEMBER || to > MANAGER) {
                return Reply.error(Reply.NO_ITEM, "No such member");
            }
            if (to == LEADER && other != mine) {
                mine.put("position", MANAGER);
                family.put("creater", other.getLong("uid"));
            }
            if (other != mine) {
                other.put("position", to);
            }
            return Reply.ok().data("result", other != mine).data("position", other.getInt("position"));
        });
        r.addUser("family.delMember", req -> {
            Row family = families(store).get(req.longParam("familyId", 0));
            Row mine = family == null ? null : member(store, family.getLong("id"), req.uid());
            Row other = family == null ? null : member(store, family.getLong("id"), req.longParam("member", 0));
            if (family == null) {
                return Reply.error(Reply.NO_ITEM, "No such family");
            }
            if (other == null) {
                return Reply.error(Reply.NO_ITEM, "No such member");
            }
            long familyId = family.getLong("id");
            if (other == mine && mine.getInt("position") == LEADER) {
                if (memberList(store, familyId).size() > 1) {
                    return Reply.error(Reply.REFUSED, "Hand the family to another member before you leave");
                }
                disband(store, family);
                return Reply.ok().data("result", true);
            }
            if (other != mine && (mine == null || rank(mine) <= rank(other))) {
                return Reply.error(Reply.REFUSED, "You may not remove this member");
            }
            members(store).remove(other.getLong("id"));
            return Reply.ok().data("result", true);
        });
        r.addUser("family.contribute", req -> {
            Row family = families(store).get(req.longParam("familyId", 0));
            long amount = req.longParam("popularity", 0);
            if (family == null) {
                return Reply.error(Reply.NO_ITEM, "No such family");
            }
            Row mine = member(store, family.getLong("id"), req.uid());
            if (mine == null) {
                return Reply.error(Reply.REFUSED, "Join the family first");
            }
            if (amount <= 0 || amount > req.user.getLong("popularity")) {
                return Reply.error(Reply.REFUSED, "Not enough popularity");
            }
            GiftLedger.addScore(store, files, req.user, "popularity", -amount);
            mine.put("contribution", mine.getLong("contribution") + amount);
            store.table("familyContributions").insert(Row.of("familyId", family.getLong("id"), "uid", req.uid(),
                    "popularity", amount, "time", Users.now()));
            return Reply.ok().data("result", true).data("popularity", req.user.getLong("popularity"));
        });
        r.add("family._familyRankList", req -> {
            int type = req.intParam("type", 1);
            long since = type == 2 ? Users.now() - 7 * 86400L : type == 3 ? Users.now() - 30 * 86400L : 0;
            List<Row> list = new ArrayList<Row>();
            for (Row family : families(store).all()) {
                list.add(info(store, files, family, req.uid()).set("values", honor(store, family.getLong("id"), since)));
            }
            list.sort((a, b) -> Long.compare(b.getLong("values"), a.getLong("values")));
            for (int i = 0; i < list.size(); i++) {
                list.get(i).put("rank", i + 1);
            }
            return Reply.ok().data("list", GiftLedger.page(req, list, 0, 20));
        });
        r.add("family._searchByName", req -> {
            String key = req.text("string").trim().toLowerCase();
            List<Row> found = new ArrayList<Row>();
            for (Row family : families(store).all()) {
                if (!key.isEmpty() && (family.getString("name").toLowerCase().contains(key)
                        || key.equals(String.valueOf(family.getLong("id"))))) {
                    found.add(info(store, files, family, req.uid()));
                }
            }
            return Reply.ok().data("familyList", GiftLedger.page(req, found, 0, 20));
        });
        r.add("family._userJoinFamily", req -> {
            Row mine = members(store).first("uid", req.longParam("userId", req.uid()));
            Row family = mine == null ? null : families(store).get(mine.getLong("familyId"));
            if (family == null) {
                return Reply.ok(new Row());
            }
            Row info = info(store, files, family, req.uid());
            info.put("position", mine.getInt("position"));
            if (req.intParam("withGroup", 0) == 1) {
                List<Row> list = memberInfos(store, files, family.getLong("id"));
                info.put("groupList", Row.of("total", list.size(), "list", list.subList(0, Math.min(20, list.size()))));
            }
            return Reply.ok(info);
        });
        r.addUser("family.createFamilyRoom", req -> {
            Row family = families(store).get(req.longParam("familyId", 0));
            Reply problem = checkManager(store, family, req.uid());
            String name = req.text("name").trim();
            Request.Upload pic = req.file("pic") != null ? req.file("pic") : req.anyFile();
            int needed = store.object("familyRules").getInt("roomMembers", 10);
            if (problem == null && RoomCommands.rooms(store).get(family.getLong("roomId")) != null) {
                problem = Reply.error(Reply.REFUSED, "The family has a room already");
            }
            if (problem == null && memberList(store, family.getLong("id")).size() < needed) {
                problem = Reply.error(Reply.REFUSED, "A family needs " + needed + " members for a room");
            }
            if (problem == null && name.isEmpty()) {
                problem = Reply.error(Reply.BAD_PARAM, "Please enter the room's name");
            }
            if (problem != null) {
                return problem;
            }
            Row room = RoomCommands.rooms(store).insert(Row.of("id", RoomCommands.nextId(store, RoomCommands.FAMILY_ROOMS),
                    "name", name, "owner", req.uid(), "icon", pic == null ? "" : files.url(files.keep(pic, "rooms")),
                    "users", Math.max(5, req.intParam("users", 50)), "onlineUsers", 0, "singer", 0,
                    "desc", req.text("desc"), "pwd", req.param("pwd", ""), "admins", new ArrayList<Object>(),
                    "background", "", "speakInterval", 0, "familyId", family.getLong("id"), "createTime", Users.now()));
            family.put("roomId", room.getLong("id"));
            return Reply.ok().both("id", room.getLong("id")).data("result", true)
                    .data("room", RoomCommands.info(store, files, room, req.uid()));
        });
    }

    /** The user's membership, or null. */
    public static Row membership(Store store, long uid) {
        return members(store).first("uid", uid);
    }

    static Row member(Store store, long familyId, long uid) {
        return members(store).first(m -> m.getLong("familyId") == familyId && m.getLong("uid") == uid);
    }

    private static List<Row> memberList(Store store, long familyId) {
        return members(store).where("familyId", familyId);
    }

    /** The family's honor: the popularity its members gave since the time (0: ever). */
    private static long honor(Store store, long familyId, long since) {
        long sum = 0;
        for (Row given : store.table("familyContributions").where("familyId", familyId)) {
            if (given.getLong("time") >= since) {
                sum += given.getLong("popularity");
            }
        }
        return sum;
    }

    /** The family as FamilyInfo reads it, seen by viewer. */
    public static Row info(Store store, FileHost files, Row family, long viewer) {
        long id = family.getLong("id");
        long honor = honor(store, id, 0);
        int rank = 1;
        for (Row other : families(store).all()) {
            if (other.getLong("id") != id && honor(store, other.getLong("id"), 0) > honor) {
                rank++;
            }
        }
        Row level = GiftLedger.level(store, "familyLevels", honor);
        Row leader = Users.get(store, family.getLong("creater"));
        String leaderNick = leader == null ? "" : Users.nickname(leader);
        Row mine = viewer > 0 ? member(store, id, viewer) : null;
        String pic = family.getString("pic");
        pic = pic.startsWith("/") ? files.address(pic) : pic;
        Row info = Row.of("id", id, "createTime", family.getLong("createTime"), "creater", family.getLong("creater"),
                "createrInfo", Row.of("uid", family.getLong("creater"), "nick", leaderNick),
                "uid", family.getLong("creater"), "nick", leaderNick,
                "name", family.getString("name"), "desc", family.getString("desc"), "pic", pic, "icon", pic,
                "limit", family.getInt("limit", 20), "group", memberList(store, id).size(),
                "roomId", 0, "joinType", family.getInt("joinType"),
                "inFamily", mine == null ? 0 : 1, "canManager", mine != null && mine.getInt("position") != MEMBER ? 1 : 0,
                "rank", rank, "honor", honor, "values", honor, "honorLevel", level.getInt("level"),
                "familyTitle", level.getString("title"),
                "contributeContent", "Give your popularity to the family: each point adds one to its honor.");
        Row room = RoomCommands.rooms(store).get(family.getLong("roomId"));
        if (room != null) {
            Row roomInfo = RoomCommands.info(store, files, room, viewer);
            info.put("roomId", room.getLong("id"));
            info.put("room", Row.of("id", room.getLong("id"), "name", room.getString("name"),
                    "icon", roomInfo.get("icon"), "desc", room.getString("desc")));
            info.put("topRoomUsers", room.getInt("users", 50));
        }
        return info;
    }

    private static List<Row> memberInfos(Store store, FileHost files, long familyId) {
        List<Row> sorted = memberList(store, familyId);
        sorted.sort((a, b) -> rank(a) != rank(b) ? rank(b) - rank(a)
                : Long.compare(b.getLong("contribution"), a.getLong("contribution")));
        List<Row> list = new ArrayList<Row>();
        for (Row m : sorted) {
            Row user = Users.get(store, m.getLong("uid"));
            Row item = Row.of("uid", m.getLong("uid"), "nick", user == null ? "User " + m.getLong("uid") : Users.nickname(user),
                    "position", m.getInt("position"), "contribution", m.getLong("contribution"), "joinTime", m.getLong("joinTime"));
            if (user != null) {
                Row standing = GiftLedger.standing(store, files, user, "popularity");
                item.put("popularityLevel", standing.get("popularityLevel"));
                item.put("popularityTitle", standing.get("popularityTitle"));
            }
            list.add(item);
        }
        return list;
    }

    /** The members' works (type 1) and the works they shared (type 2), newest first (FeedInfo). */
    private static List<Row> news(Store store, FileHost files, long familyId, long viewer) {
        List<Long> uids = new ArrayList<Long>();
        for (Row m : memberList(store, familyId)) {
            uids.add(m.getLong("uid"));
        }
        List<Row> feed = new ArrayList<Row>();
        for (Row work : WorkRows.table(store).find(w -> uids.contains(w.getLong("uid")) && WorkRows.visible(store, w, viewer)
                && (!w.containsKey("shareToFamily") || w.getBool("shareToFamily")))) {
            Row owner = Users.get(store, work.getLong("uid"));
            if (owner != null) {
                Row item = WorkRows.summary(store, files, work, viewer);
                item.putAll(poster(files, owner));
                item.set("type", 1).set("createAt", work.getLong("createTime"));
                feed.add(item);
            }
        }
        for (Row share : store.table("dynamics").find(d -> uids.contains(d.getLong("uid")))) {
            Row work = store.table(Users.WORKS).get(share.getLong("songId"));
            Row sharer = Users.get(store, share.getLong("uid"));
            if (work != null && sharer != null && (work.getBool("isDel") || WorkRows.visible(store, work, viewer))) {
                Row owner = Users.get(store, work.getLong("uid"));
                Row item = WorkRows.summary(store, files, work, viewer);
                item.putAll(poster(files, sharer));
                item.set("type", 2).set("comment", share.getString("comment"))
                        .set("createTime", share.getLong("time")).set("createAt", share.getLong("time"))
                        .set("songOwner", owner == null ? new Row() : Users.brief(files, owner));
                feed.add(item);
            }
        }
        feed.sort((a, b) -> Long.compare(b.getLong("createTime"), a.getLong("createTime")));
        return feed;
    }

    /** Who posted a news item (the work's "name" stays the song's). */
    private static Row poster(FileHost files, Row user) {
        Row who = Users.brief(files, user);
        who.remove("name");
        return who;
    }

    private static Row size(Store store, int limit) {
        for (Object o : store.object("familyRules").list("sizes")) {
            if (o instanceof Row && ((Row) o).getInt("limit") == limit) {
                return (Row) o;
            }
        }
        return null;
    }

    private static int joinType(Request req) {
        int type = req.intParam("joinType", 0);
        return type < 0 || type > 2 ? 0 : type;
    }

    /** Whether the user may found a family (not in one, level and gold enough). */
    private static Reply checkFounder(Store store, Row user) {
        Row rules = store.object("familyRules");
        if (membership(store, user.getLong("uid")) != null) {
            return Reply.error(Reply.REFUSED, "You are in a family already");
        }
        if (user.getInt("level") < rules.getInt("minLevel", 1)) {
            return Reply.error(Reply.REFUSED, "You need level " + rules.getInt("minLevel", 1) + " to found a family");
        }
        if (user.getLong(GiftLedger.BEAN) < rules.getLong("createCost")) {
            return Reply.error(Reply.NOT_ENOUGH_COINS, "Not enough gold");
        }
        return null;
    }

    private static Reply checkManager(Store store, Row family, long uid) {
        if (family == null) {
            return Reply.error(Reply.NO_ITEM, "No such family");
        }
        Row mine = member(store, family.getLong("id"), uid);
        return mine != null && mine.getInt("position") != MEMBER ? null
                : Reply.error(Reply.REFUSED, "Only the family's leaders may do this");
    }

    private static Reply checkJoin(Store store, Row family, long uid) {
        Row membership = membership(store, uid);
        if (membership != null) {
            return Reply.error(Reply.REFUSED, membership.getLong("familyId") == family.getLong("id")
                    ? "Already a member of this family" : "Already in a family");
        }
        if (memberList(store, family.getLong("id")).size() >= family.getInt("limit", 20)) {
            return Reply.error(Reply.REFUSED, "This family is full");
        }
        return null;
    }

    /** The standing of a member: the leader above the managers above the members. */
    private static int rank(Row member) {
        int position = member.getInt("position");
        return position == LEADER ? 2 : position == MANAGER ? 1 : 0;
    }

    private static void join(Store store, Row family, long uid, int position) {
        members(store).insert(Row.of("familyId", family.getLong("id"), "uid", uid, "position", position,
                "contribution", 0, "joinTime", Users.now()));
        store.table("familyApplies").removeIf(a -> a.getLong("uid") == uid);
    }

    /** Binds a room the user manages to the family (0 unbinds). */
    private static void bindRoom(Store store, Row family, long roomId, long uid) {
        Row room = RoomCommands.rooms(store).get(roomId);
        if (roomId == 0 || room != null && (roomId == family.getLong("roomId") || RoomCommands.manages(room, uid))) {
            family.put("roomId", room == null ? 0 : roomId);
        }
    }

    private static void disband(Store store, Row family) {
        long id = family.getLong("id");
        members(store).removeIf(m -> m.getLong("familyId") == id);
        store.table("familyApplies").removeIf(a -> a.getLong("familyId") == id);
        families(store).remove(id);
    }
}
