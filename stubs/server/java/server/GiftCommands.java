// Stand-in for the app's server: gift, coin, wallet, recharge and red packet commands.
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue is "gifts" {id, name, icon (a name under /image/tool/), price, type 0 gold / 1
 * diamonds, isBig, description, fileResource}; what a user holds of a gift is "giftStock" {uid,
 * giftId, qty}. A gift sent ("giftRecords" {uid, toUid, giftId, qty, cost, type, songId, roomId,
 * time}) is paid from the stock first, then from the wallet; its value goes to the receiver as
 * gold, to the receiver's popularity and to the sender's wealth (GiftLedger). A gift sent on a work
 * goes to the work's singer and counts in the work's giftCount.
 *
 * Recharge: "rechargeProducts" {id (the store SKU), currency, amount, coins, type, profitBack} and
 * "orders" {uid, productId, coinType, purchaseToken, status, time}. An order starts "unpaid"; coins
 * are credited only for an order whose payment was confirmed ("paid"), which no payment service
 * of this stand-in does, so commodity.verifyOrder credits nothing for an unpaid order.
 *
 * Room red packets "redPackets" {roomId, owner, type 1 to all / 2 to the singer / 3 a treasure box, mess, totalQty,
 * totalCoin, qty, coinLeft, toUid, createTime} are paid in diamonds (a box in gold) and opened over the room's live
 * channel. A work's red packet is the diamonds its singer put on it when publishing (the work's
 * "coin", shown as its packetNum): redpacket.openRedpacket gives one of them to each other user
 * once ("redPacketGrabs" {songId, uid, coin, time}).
 */
public final class GiftCommands {
    /** Payment of an order not confirmed (the server's own code). */
    public static final int NOT_PAID = 402;
    /** redpacket.openRedpacket: the packet is used up (the app then shows the count as 0). */
    public static final int PACKET_EMPTY = 5;
    private static final SecureRandom RANDOM = new SecureRandom();

    private GiftCommands() {
    }

    public static void register(Registry r) {
        Store store = r.store();
        FileHost files = r.files();

        r.add("tool.getGiftList", req -> {
            List<Row> list = new ArrayList<Row>();
            for (Row gift : store.table("gifts").all()) {
                Row item = gift.pick("id", "name", "icon", "price", "type", "isBig", "description", "fileResource");
                String zip = gift.getString("fileResource");
                item.put("fileResource", zip.startsWith("/") ? files.address(zip) : zip);
                item.put("qty", stock(store, req.uid(), gift.getLong("id")));
                list.add(item);
            }
            return Reply.ok(list);
        });
        r.addUser("tool.getUserCoin", req -> {
            GiftLedger.designation(store, files, req.user);
            return Reply.ok().both("beans", req.user.getLong(GiftLedger.BEAN))
                    .both("points", req.user.getLong(GiftLedger.POINT));
        });
        r.addUser("tool.buyGift", req -> {
            Row gift = store.table("gifts").get(req.longParam("giftId", 0));
            int qty = req.intParam("qty", 1);
            if (gift == null) {
                return Reply.error(Reply.NO_ITEM, "No such gift");
            }
            if (qty <= 0) {
                return Reply.error(Reply.BAD_PARAM, "Nothing to buy");
            }
            String wallet = GiftLedger.wallet(gift.getInt("type"));
            if (!GiftLedger.change(store, req.user, wallet, -(long) qty * gift.getLong("price"),
                    GiftLedger.EXCHANGE, "Bought " + qty + " x " + gift.getString("name"), 0)) {
                return Reply.error(Reply.NOT_ENOUGH_COINS, "Not enough coins");
            }
            Row held = stockRow(store, req.uid(), gift.getLong("id"));
            held.put("qty", held.getLong("qty") + qty);
            return Reply.ok().data("gift", gift.getLong("id")).data("qty", held.getLong("qty"))
                    .data("bean", req.user.getLong(GiftLedger.BEAN)).data("point", req.user.getLong(GiftLedger.POINT));
        });
        r.addUser("tool.sendGift", req -> sendGift(store, files, req));
        r.add("tool._getSongGainData", req -> {
            Row work = store.table(Users.WORKS).get(req.longParam("songId", req.longParam("id", 0)));
            if (work == null) {
                return Reply.error(Reply.WORK_DELETED, "This song was deleted");
            }
            List<Row> records = store.table("giftRecords").where("songId", work.getLong("id"));
            List<Row> givers = totals(store, records, "uid");
            long beans = 0;
            long points = 0;
            long total = 0;
            for (Row record : records) {
                total += record.getLong("cost");
                if (record.getInt("type") == 0) {
                    beans += record.getLong("cost");
                } else {
                    points += record.getLong("cost");
                }
            }
            Row singer = Users.get(store, work.getLong("uid"));
            return Reply.ok().data("list", GiftLedger.page(req, givers, 1, 20)).data("total", total)
                    .data("beanTotal", beans).data("pointTotal", points)
                    .data("song", Row.of("id", work.getLong("id"), "name", work.getString("name")))
                    .data("singer", Row.of("id", work.getLong("uid"),
                            "name", singer == null ? "" : Users.nickname(singer)));
        });
        r.add("tool._gainGiftTopList", req ->
                Reply.ok().data("list", top(totals(store, store.table("giftRecords").all(), "toUid"), 20)));
        r.add("tool._sendGiftTopList", req ->
                Reply.ok().data("list", top(totals(store, store.table("giftRecords").all(), "uid"), 20)));
        r.add("tool._userWealthList", req -> userRank(store, files, req, "wealth", "uid", "toUid"));
        r.add("tool._userPopularityList", req -> userRank(store, files, req, "popularity", "toUid", "uid"));
        r.addUser("coin.myWallet", req -> {
            String wallet = req.intParam("type", 2) == 3 ? GiftLedger.POINT : GiftLedger.BEAN;
            List<Row> list = new ArrayList<Row>();
            for (Row record : store.table("walletRecords").find(w -> w.getLong("uid") == req.uid()
                    && wallet.equals(w.getString("wallet")))) {
                Row item = Row.of("type", record.getInt("type"), "text", record.getString("text"),
                        "time", record.getLong("time"),
                        "item", Row.of("value", String.valueOf(record.getLong("value")), "unit", GiftLedger.unit(wallet)));
                Row work = record.getLong("songId") > 0 ? store.table(Users.WORKS).get(record.getLong("songId")) : null;
                if (work != null) {
                    item.put("extend", Row.of("song", WorkRows.summary(store, files, work, req.uid())));
                }
                list.add(0, item);
            }
            return Reply.ok().data("beans", req.user.getLong(GiftLedger.BEAN))
                    .data("points", req.user.getLong(GiftLedger.POINT)).data("list", GiftLedger.page(req, list, 1, 20));
        });
        r.addUser("commodity.getPayUrl", req -> Reply.ok().data("uid", req.uid())
                .data("payUrl", files.address("/app/pay/index.v2.php?type=" + req.intParam("type", 3)
                        + "&token=" + req.token())));
        r.add("commodity._getProductList", req -> {
            List<Row> beans = new ArrayList<Row>();
            List<Row> points = new ArrayList<Row>();
            for (Row product : store.table("rechargeProducts").all()) {
                Row item = product.pick("id", "currency", "amount", "coins", "type", "profitBack");
                (GiftLedger.BEAN.equals(product.getString("type")) ? beans : points).add(item);
            }
            return Reply.ok().data("pointList", points).data("beanList", beans);
        });
        r.addUser("commodity.createOrder", req -> {
            Row product = store.table("rechargeProducts").first("id", req.param("productId", ""));
            if (product == null) {
                return Reply.error(Reply.NO_ITEM, "No such product");
            }
            StringBuilder token = new StringBuilder("order-");
            for (int i = 0; i < 12; i++) {
                token.append(String.format("%02x", RANDOM.nextInt(256)));
            }
            Row order = store.table("orders").insert(Row.of("uid", req.uid(), "productId", product.getString("id"),
                    "coinType", req.param("coinType", product.getString("type")), "payPlatform", req.intParam("payPlatform", 1),
                    "purchaseToken", token.toString(), "status", "unpaid", "time", Users.now()));
            return Reply.ok().both("purchaseToken", token.toString()).data("orderId", order.getLong("id"));
        });
        r.addUser("commodity.verifyOrder", req -> {
            Row purchase = purchaseJson(req.param("purchaseData", ""));
            String token = purchase.getString("developerPayload");
            Row order = store.table("orders").first(o -> o.getLong("uid") == req.uid()
                    && !o.getString("purchaseToken").isEmpty()
                    && (o.getString("purchaseToken").equals(token) || o.getString("purchaseToken").equals(purchase.getString("purchaseToken"))));
            if (order == null) {
                return Reply.error(Reply.NO_ITEM, "No such order");
            }
            if ("paid".equals(order.getString("status"))) {
                Row product = store.table("rechargeProducts").first("id", order.getString("productId"));
                String wallet = product != null && GiftLedger.BEAN.equals(product.getString("type")) ? GiftLedger.BEAN : GiftLedger.POINT;
                long coins = product == null ? 0 : Row.toLong(product.get("coins"), 0);
                GiftLedger.change(store, req.user, wallet, coins, GiftLedger.RECEIVED, "Recharge", 0);
                order.put("status", "credited");
            }
            if (!"credited".equals(order.getString("status"))) {
                return Reply.error(NOT_PAID, "The payment of this order is not confirmed");
            }
            return Reply.ok().data("totalPoint", req.user.getLong(GiftLedger.POINT))
                    .data("totalBean", req.user.getLong(GiftLedger.BEAN));
        });
        r.addUser("redpacket.setRoomRedpacket", req -> {
            Row room = RoomCommands.rooms(store).get(req.longParam("roomId", req.longParam("id", 0)));
            long amount = req.longParam("amount", 0);
            int type = req.intParam("type", 1);
            int count = type == 2 ? 1 : req.intParam("count", 1);
            if (room == null) {
                return Reply.error(Reply.NO_ITEM, "This room is closed");
            }
            if (amount <= 0 || count <= 0 || amount < count) {
                return Reply.error(Reply.BAD_PARAM, "Each share needs at least one coin");
            }
            if (!GiftLedger.change(store, req.user, type == 3 ? GiftLedger.BEAN : GiftLedger.POINT, -amount, GiftLedger.RED_PACKET,
                    "Red envelope in " + room.getString("name"), 0)) {
                return Reply.error(Reply.NOT_ENOUGH_COINS, "Not enough coins");
            }
            Row packet = store.table("redPackets").insert(Row.of("roomId", room.getLong("id"),
                    "owner", req.uid(), "type", type, "mess", req.text("msg"), "totalQty", count, "totalCoin", amount,
                    "qty", count, "coinLeft", amount, "toUid", type == 2 ? room.getLong("singer") : 0,
                    "chatId", req.longParam("chatId", 0), "createTime", Users.now()));
            return Reply.ok(packetInfo(store, packet));
        });
        r.addUser("redpacket.openRedpacket", req -> {
            Row work = WorkRows.get(store, req.longParam("songId", req.longParam("id", 0)));
            if (work == null) {
                return Reply.error(Reply.WORK_DELETED, "This song was deleted");
            }
            long songId = work.getLong("id");
            if (work.getLong("coin") <= 0) {
                return Reply.error(PACKET_EMPTY, "No red envelope left").top("qty", 0).top("hasCoin", false);
            }
            Table grabs = store.table("redPacketGrabs");
            long coin = 0;
            if (work.getLong("uid") != req.uid()
                    && grabs.first(g -> g.getLong("songId") == songId && g.getLong("uid") == req.uid()) == null) {
                coin = 1;
                work.put("coin", work.getLong("coin") - coin);
                grabs.insert(Row.of("songId", songId, "uid", req.uid(), "coin", coin, "time", Users.now()));
                Row owner = Users.get(store, work.getLong("uid"));
                GiftLedger.change(store, req.user, GiftLedger.POINT, coin, GiftLedger.RECEIVED,
                        "Red envelope of " + (owner == null ? "a singer" : Users.nickname(owner)), songId);
            }
            return Reply.ok().both("hasCoin", coin > 0).both("coin", coin).both("qty", work.getLong("coin"));
        });
    }

    private static Reply sendGift(Store store, FileHost files, Request req) {
        Row gift = store.table("gifts").get(req.longParam("giftId", 0));
        int count = req.intParam("qty", req.intParam("count", 1));
        if (gift == null) {
            return Reply.error(Reply.NO_ITEM, "No such gift");
        }
        if (count <= 0) {
            return Reply.error(Reply.BAD_PARAM, "Nothing to send");
        }
        long roomId = 0;
        Row work = null;
        Row receiver;
        if (req.intParam("type", 0) == 1) {
            // in a KTV room: roomId, and the singer's uid under songId
            roomId = req.longParam("roomId", 0);
            receiver = Users.get(store, req.longParam("songId", 0));
        } else {
            // toUid is a user, or (from a work's page) the work's id
            long to = req.longParam("toUid", 0);
            receiver = Users.get(store, to);
            if (receiver == null) {
                work = store.table(Users.WORKS).get(to);
            }
            if (req.longParam("songId", 0) > 0) {
                work = store.table(Users.WORKS).get(req.longParam("songId", 0));
            }
            if (work != null && (receiver == null || receiver.getLong("uid") == work.getLong("uid"))) {
                if (work.getBool("isDel")) {
                    return Reply.error(Reply.WORK_DELETED, "This song was deleted");
                }
                receiver = Users.get(store, work.getLong("uid"));
            } else {
                work = null;
            }
        }
        if (receiver == null) {
            return Reply.error(Reply.NO_USER, "No such user");
        }
        if (receiver.getLong("uid") == req.uid()) {
            return Reply.error(Reply.REFUSED, "You cannot send a gift to yourself");
        }
        if (Users.blacklisted(store, receiver.getLong("uid"), req.uid())) {
            return Reply.error(Reply.REFUSED, "This user does not take your gifts");
        }
        long giftId = gift.getLong("id");
        long price = gift.getLong("price");
        Row held = stockRow(store, req.uid(), giftId);
        long fromStock = Math.min(held.getLong("qty"), count);
        String wallet = GiftLedger.wallet(gift.getInt("type"));
        long songId = work == null ? 0 : work.getLong("id");
        String receiverName = Users.nickname(receiver);
        if (!GiftLedger.change(store, req.user, wallet, -(count - fromStock) * price, GiftLedger.GIFT,
                count + " x " + gift.getString("name") + " to " + receiverName, songId)) {
            return Reply.error(Reply.NOT_ENOUGH_COINS, "Not enough coins");
        }
        held.put("qty", held.getLong("qty") - fromStock);
        long value = count * price;
        store.table("giftRecords").insert(Row.of("uid", req.uid(), "toUid", receiver.getLong("uid"), "giftId", giftId,
                "qty", count, "cost", value, "type", gift.getInt("type"), "songId", songId, "roomId", roomId,
                "time", Users.now()));
        GiftLedger.change(store, receiver, GiftLedger.BEAN, value, GiftLedger.RECEIVED,
                count + " x " + gift.getString("name") + " from " + Users.nickname(req.user), songId);
        GiftLedger.addScore(store, files, req.user, "wealth", value);
        GiftLedger.addScore(store, files, receiver, "popularity", value);
        if (work != null) {
            work.put("giftCount", work.getLong("giftCount") + count);
        }
        return Reply.ok().data("gift", giftId).data("remain", held.getLong("qty"))
                .data("bean", req.user.getLong(GiftLedger.BEAN)).data("point", req.user.getLong(GiftLedger.POINT))
                .data("beans", req.user.getLong(GiftLedger.BEAN)).data("points", req.user.getLong(GiftLedger.POINT))
                .data("cost", value).data("toUid", receiver.getLong("uid")).data("songId", songId);
    }

    private static long stock(Store store, long uid, long giftId) {
        Row held = store.table("giftStock").first(s -> s.getLong("uid") == uid && s.getLong("giftId") == giftId);
        return held == null ? 0 : held.getLong("qty");
    }

    private static Row stockRow(Store store, long uid, long giftId) {
        Table stock = store.table("giftStock");
        Row held = stock.first(s -> s.getLong("uid") == uid && s.getLong("giftId") == giftId);
        return held != null ? held : stock.insert(Row.of("uid", uid, "giftId", giftId, "qty", 0));
    }

    /** GiftPeopleInfo rows {uid, name, cost} of the records summed by field, largest first. */
    static List<Row> totals(Store store, List<Row> records, String field) {
        Map<Long, Long> sums = new LinkedHashMap<Long, Long>();
        for (Row record : records) {
            sums.merge(record.getLong(field), record.getLong("cost"), Long::sum);
        }
        List<Row> list = new ArrayList<Row>();
        for (Map.Entry<Long, Long> e : sums.entrySet()) {
            list.add(GiftLedger.who(Users.get(store, e.getKey()), e.getKey()).set("cost", e.getValue()));
        }
        list.sort((a, b) -> Long.compare(b.getLong("cost"), a.getLong("cost")));
        return list;
    }

    private static List<Row> top(List<Row> list, int n) {
        return new ArrayList<Row>(list.subList(0, Math.min(n, list.size())));
    }

    /**
     * The wealth list of a user (the people the user gave gifts to) or the popularity list (the
     * people who gave the user gifts), each with their own level, and the user's standing.
     */
    private static Reply userRank(Store store, FileHost files, Request req, String field, String mine, String theirs) {
        Row user = Users.get(store, req.longParam("singer", req.uid()));
        if (user == null) {
            return Reply.error(Reply.NO_USER, "No such user");
        }
        GiftLedger.designation(store, files, user);
        long uid = user.getLong("uid");
        List<Row> list = new ArrayList<Row>();
        for (Row total : totals(store, store.table("giftRecords").where(mine, uid), theirs)) {
            Row other = Users.get(store, total.getLong("uid"));
            Row item = Row.of("uid", total.getLong("uid"), "nick", total.getString("nick"), "value", total.getLong("cost"));
            if (other != null) {
                Row standing = GiftLedger.standing(store, files, other, field);
                item.put(field + "Level", standing.get(field + "Level"));
                item.put(field + "Title", standing.get(field + "Title"));
            }
            list.add(item);
        }
        Row userData = GiftLedger.standing(store, files, user, field);
        userData.put("uid", uid);
        userData.put("nick", Users.nickname(user));
        Reply reply = Reply.ok().data("userData", userData).data("list", GiftLedger.page(req, list, 0, 10));
        Row next = GiftLedger.nextDesignation(store, user, field);
        if (next != null) {
            reply.data("nextDesignation", next);
        }
        return reply;
    }

    /** The packet as the room's chat messages carry it (RedEnvelopesPacketInfo / OpenBoxResult). */
    static Row packetInfo(Store store, Row packet) {
        Row owner = Users.get(store, packet.getLong("owner"));
        List<Row> opened = new ArrayList<Row>();
        long top = 0;
        for (Row grab : store.table("redPacketGrabs").where("packetId", packet.getLong("id"))) {
            top = Math.max(top, grab.getLong("coin"));
            opened.add(GiftLedger.who(Users.get(store, grab.getLong("uid")), grab.getLong("uid"))
                    .set("coin", grab.getLong("coin")).set("time", grab.getLong("time")));
        }
        return Row.of("id", String.valueOf(packet.getLong("id")), "type", packet.getInt("type"),
                "mess", packet.getString("mess"), "roomId", packet.getLong("roomId"), "toUid", packet.getLong("toUid"),
                "totalQty", packet.getLong("totalQty"), "totalCoin", packet.getLong("totalCoin"),
                "qty", packet.getLong("qty"), "topCoin", top, "createTime", packet.getLong("createTime"),
                "owner", Row.of("userId", packet.getLong("owner"), "nickname", owner == null ? "" : Users.nickname(owner)),
                "openRecord", opened);
    }

    /** The purchase JSON inside purchaseData ("PurchaseInfo(type:inapp):{...}"), or an empty row. */
    private static Row purchaseJson(String purchaseData) {
        String text = purchaseData;
        int start = text.indexOf('{');
        Row json = start < 0 ? null : Json.parseObject(text.substring(start));
        return json == null ? new Row() : json;
    }
}
