// Stand-in for the app's IM and KTV room server: the line protocol of the improto stand-in (stubs/native/improto) over TCP.
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Listens beside the HTTP server (Main.start; port from server.imPort, default 82) and shares its
 * Store: users, the login tokens of "sessions", the "rooms" with their password and admins, the
 * "roomBlacklist". A client line is "C", topic, payload (CommandBuilder's "type)base64" items) or
 * "V", room, level, base64 request id, base64 voice; the answers are the lines the improto
 * stand-in turns into callbacks (see ImRoom.invoke). loginByToken must name a token the HTTP
 * server issued to that uid. One-to-one messages go to every connection of the receiver, or wait
 * in "imMessages" {fromUid, toUid, nick, time, type, content} until its next login; the sender gets
 * onSendMessageResult (0 sent, 1 not logged in, 2 no such user, 3 the receiver blocked the sender).
 * IQ (a friend's room status) and notices (sendHaloMessage) reach the receivers online. Each room's
 * live state is an ImRoom; its people count and singer are written back to its row. Gifts given in
 * a room ("giftRecords") are shown to its members, and its red packets ("redPackets") are opened
 * here ("redPacketGrabs").
 */
public final class ImServer {
    private static ImServer current;

    private final Store store;
    private final ServerSocket socket;
    private final Map<Long, List<Connection>> online = new HashMap<Long, List<Connection>>();
    private final Map<Long, ImRoom> rooms = new HashMap<Long, ImRoom>();
    private long giftsSeen = -1;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "im-clock"));

    private final class Connection {
        final Socket socket;
        final BlockingQueue<String> out = new LinkedBlockingQueue<String>();
        long uid;
        String nick = "";
        long room;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void send(String line) {
            if (out.size() > 20000) {
                close();   // a client that stopped reading
            } else {
                out.add(line);
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    private ImServer(Store store, ServerSocket socket) {
        this.store = store;
        this.socket = socket;
    }

    /** Starts listening on port (a server started before in this JVM is stopped first). */
    public static synchronized ImServer start(Store store, int port) throws IOException {
        if (current != null) {
            current.stop();
        }
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(System.getProperty("server.bind", "127.0.0.1"), port));
        current = new ImServer(store, socket);
        daemon(current::accept, "im-accept").start();
        current.clock.scheduleAtFixedRate(current::tick, 200, 200, TimeUnit.MILLISECONDS);
        Main.log("IM and rooms on port " + port);
        return current;
    }

    public void stop() {
        clock.shutdownNow();
        try {
            socket.close();
        } catch (IOException ignored) {
            // closed already
        }
        synchronized (store) {
            for (List<Connection> connections : online.values()) {
                for (Connection c : connections) {
                    c.close();
                }
            }
        }
    }

    /** The live state of room id (created empty when first asked for). */
    public ImRoom room(long id) {
        synchronized (store) {
            return rooms.computeIfAbsent(id, key -> new ImRoom(key, this::sendTo));
        }
    }

    private static Thread daemon(Runnable task, String name) {
        Thread t = new Thread(task, name);
        t.setDaemon(true);
        return t;
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Connection c = new Connection(socket.accept());
                daemon(() -> read(c), "im-read").start();
                daemon(() -> write(c), "im-write").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void write(Connection c) {
        try {
            OutputStream out = c.socket.getOutputStream();
            while (!c.socket.isClosed()) {
                String line = c.out.poll(1, TimeUnit.SECONDS);
                if (line != null) {
                    out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                    if (c.out.isEmpty()) {
                        out.flush();
                    }
                }
            }
        } catch (IOException | InterruptedException e) {
            c.close();
        }
    }

    private void read(Connection c) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split("\t", -1);
                synchronized (store) {
                    try {
                        if (f[0].equals("C") && f.length >= 3) {
                            command(c, f[1], args(f[2]));
                        } else if (f[0].equals("V") && f.length >= 5) {
                            voice(c, Integer.parseInt(f[2]), text(f[3]), f[4]);
                        }
                    } catch (RuntimeException e) {
                        Main.log("IM line failed (" + (f.length > 1 ? f[1] : f[0]) + "): " + e);
                    }
                }
            }
        } catch (IOException e) {
            // the connection is gone
        } finally {
            synchronized (store) {
                logout(c);
            }
            c.close();
        }
    }

    /** The values of CommandBuilder's "type)base64" items, decoded. */
    static List<String> args(String payload) {
        List<String> values = new ArrayList<String>();
        for (String item : payload.split(",")) {
            int mark = item.indexOf(')');
            if (mark >= 0) {
                values.add(text(item.substring(mark + 1)));
            }
        }
        return values;
    }

    /** The UTF-8 text whose base64 is b64. */
    private static String text(String b64) {
        return new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
    }

    private static String arg(List<String> a, int i) {
        return i < a.size() ? a.get(i) : "";
    }

    private static long number(List<String> a, int i) {
        return Row.toLong(arg(a, i), 0);
    }

    private void command(Connection c, String topic, List<String> a) {
        long now = System.currentTimeMillis();
        if (topic.equals("loginByToken")) {
            login(c, number(a, 0), arg(a, 1));
            return;
        }
        if (c.uid <= 0) {
            if (topic.equals("sendMessage")) {
                c.send(ImRoom.invoke("onSendMessageResult", number(a, 3), 1));
            } else if (topic.equals("kara::connect")) {
                c.send(ImRoom.invoke("kara::onDisconnect"));
            }
            return;
        }
        Row roomRow = c.room == 0 ? null : RoomCommands.rooms(store).get(c.room);
        boolean manager = RoomCommands.manages(roomRow, c.uid);
        ImRoom room = c.room == 0 ? null : room(c.room);
        switch (topic) {
            case "logout":
                logout(c);
                break;
            case "setNick":
                c.nick = arg(a, 0);
                break;
            case "sendMessage":
                chat(c, number(a, 0), (int) number(a, 1), arg(a, 2), number(a, 3), now);
                break;
            case "sendHaloMessage":
                for (Connection to : connections(number(a, 0))) {
                    to.send(ImRoom.invoke("onHaloMessage", (int) c.uid, 0, arg(a, 1)));
                }
                break;
            case "sendIQUserIds":
                for (String uid : arg(a, 0).split(",")) {
                    for (Connection to : connections(Row.toLong(uid.trim(), 0))) {
                        to.send(ImRoom.invoke("onIQ", (int) c.uid, arg(a, 1), (int) number(a, 2), arg(a, 3)));
                    }
                }
                break;
            case "kara::connect":
                c.send(ImRoom.invoke("kara::onConnected"));
                break;
            case "kara::joinRoom":
                joinRoom(c, number(a, 0), a.size() > 1 ? arg(a, 1) : null, now);
                break;
            case "kara::leaveRoom":
                if (room != null) {
                    room.leave(c.uid, now);
                    c.send(ImRoom.invoke("kara::onLeaveRoomRes", (int) c.room, 0));
                    c.room = 0;
                }
                break;
            case "kara::kickUser":
                long target = number(a, 0);
                if (room != null && manager && !RoomCommands.manages(roomRow, target)) {
                    room.leave(target, now);
                    for (Connection t : connections(target)) {
                        if (t.room == room.id) {
                            t.room = 0;
                            t.send(ImRoom.invoke("kara::onLeaveRoomRes", (int) room.id, 0));
                        }
                    }
                }
                break;
            default:
                if (room != null) {
                    roomCommand(c, room, topic, a, manager, now);
                }
                break;
        }
        if (roomRow != null) {
            sync(roomRow, room);
        }
    }

    private void roomCommand(Connection c, ImRoom room, String topic, List<String> a, boolean manager, long now) {
        switch (topic) {
            case "kara::joinQueue":
                room.joinQueue(c.uid, number(a, 0), arg(a, 2), manager, now);
                break;
            case "kara::leaveQueue":
                room.leaveQueue(c.uid, (int) number(a, 0), manager, now);
                break;
            case "kara::jumpQueue":
                room.jumpQueue(c.uid, now);
                break;
            case "kara::addTime":
                room.addTime(c.uid, number(a, 0), (int) number(a, 1), manager, now);
                break;
            case "kara::changeQueue":
                room.changeQueue(c.uid, (int) number(a, 0), (int) number(a, 1), manager);
                break;
            case "kara::freezeQueue":
            case "kara::meltQueue":
                room.mute(c.uid, (int) number(a, 0), topic.equals("kara::freezeQueue"), manager);
                break;
            case "kara::sleepQueue":
            case "kara::wakeQueue":
                room.lock(c.uid, topic.equals("kara::sleepQueue"), manager);
                break;
            case "kara::invitePresenter":
                room.invitePresenter(c.uid, number(a, 0), manager);
                break;
            case "kara::kickPresenter":
                room.kickPresenter(c.uid, number(a, 0), manager);
                break;
            case "kara::giveUpPresenter":
                room.giveUpPresenter(c.uid);
                break;
            case "kara::sendMessage":
                if (number(a, 0) == 29) {
                    openPacket(c, room, arg(a, 1), number(a, 2));
                } else {
                    room.message(c.uid, (int) number(a, 0), arg(a, 1), number(a, 2));
                }
                break;
            default:
                break;
        }
    }

    private void login(Connection c, long uid, String token) {
        Row user = Tokens.user(store, token);
        if (user == null || user.getLong("uid") != uid || uid <= 0) {
            c.send(ImRoom.invoke("onLoginFailed", 1));
            return;
        }
        if (c.uid != uid) {
            logout(c);
            c.uid = uid;
            c.nick = Users.nickname(user);
            online.computeIfAbsent(uid, k -> new ArrayList<Connection>()).add(c);
        }
        c.send(ImRoom.invoke("onLogined"));
        Table waiting = store.table("imMessages");
        for (Row m : waiting.where("toUid", uid)) {
            c.send(ImRoom.invoke("onChatMessage", (int) m.getLong("fromUid"), m.getString("nick"), m.getLong("time"),
                    m.getInt("type"), m.getString("content")));
        }
        waiting.removeIf(m -> m.getLong("toUid") == uid);
    }

    private void logout(Connection c) {
        if (c.room != 0) {
            ImRoom room = room(c.room);
            room.leave(c.uid, System.currentTimeMillis());
            Row row = RoomCommands.rooms(store).get(c.room);
            if (row != null) {
                sync(row, room);
            }
            c.room = 0;
        }
        List<Connection> mine = online.get(c.uid);
        if (mine != null) {
            mine.remove(c);
            if (mine.isEmpty()) {
                online.remove(c.uid);
            }
        }
        c.uid = 0;
    }

    private void chat(Connection c, long to, int type, String content, long msgId, long now) {
        int result = Users.get(store, to) == null ? 2 : Users.blacklisted(store, to, c.uid) ? 3 : 0;
        if (result == 0) {
            List<Connection> receivers = connections(to);
            if (receivers.isEmpty()) {
                store.table("imMessages").insert(Row.of("fromUid", c.uid, "toUid", to, "nick", c.nick, "time", now,
                        "type", type, "content", content));
            }
            for (Connection r : receivers) {
                r.send(ImRoom.invoke("onChatMessage", (int) c.uid, c.nick, now, type, content));
            }
        }
        c.send(ImRoom.invoke("onSendMessageResult", msgId, result));
    }

    /**
     * Codes of kara::onJoinRoomRes: 0 in, 1 no such room, 2 full, 5 wrong or missing password,
     * 6 on the room's blacklist. The owner and the admins need no password and find room when full.
     */
    private void joinRoom(Connection c, long id, String password, long now) {
        Row row = RoomCommands.rooms(store).get(id);
        boolean manager = RoomCommands.manages(row, c.uid);
        int code = row == null ? 1 : RoomCommands.blacklisted(store, id, c.uid) ? 6
                : !manager && !row.getString("pwd").isEmpty() && !row.getString("pwd").equals(password) ? 5
                : !manager && !room(id).members().contains(c.uid) && room(id).members().size() >= row.getInt("users", 50) ? 2 : 0;
        if (code != 0) {
            c.send(ImRoom.invoke("kara::onJoinRoomRes", code));
            return;
        }
        if (c.room != 0 && c.room != id) {
            command(c, "kara::leaveRoom", new ArrayList<String>());
        }
        c.room = id;
        room(id).join(c.uid, now);
        sync(row, room(id));
    }

    /**
     * A member opens a red packet of the room (type 29 with {packetInfo: {id}}): a share of what is
     * left (the last share takes the rest) goes to the member's gold, once a member and, for a
     * packet to the singer, only to that singer. The room hears who got how much (RedPacketGetMessage:
     * sender, packetInfo with its open record, itemQty; openRecordFinish once the packet is empty);
     * a member who gets nothing hears it alone.
     */
    private void openPacket(Connection c, ImRoom room, String content, long timeMs) {
        String text = content.trim().startsWith("{") ? content : text(content.trim());
        Row asked = Json.parseObject(text);
        Row info = asked == null ? null : asked.row("packetInfo");
        Row packet = info == null ? null : store.table("redPackets").get(Row.toLong(info.get("id"), 0));
        if (packet == null || packet.getLong("roomId") != room.id) {
            return;
        }
        long id = packet.getLong("id");
        Table grabs = store.table("redPacketGrabs");
        long coin = 0;
        long left = packet.getLong("qty");
        if (left > 0 && grabs.first(g -> g.getLong("packetId") == id && g.getLong("uid") == c.uid) == null
                && (packet.getLong("toUid") == 0 || packet.getLong("toUid") == c.uid)) {
            coin = left == 1 ? packet.getLong("coinLeft") : packet.getLong("coinLeft") / left;
            packet.put("qty", left - 1);
            packet.put("coinLeft", packet.getLong("coinLeft") - coin);
            grabs.insert(Row.of("packetId", id, "uid", c.uid, "coin", coin, "time", Users.now()));
            GiftLedger.change(store, Users.get(store, c.uid), GiftLedger.BEAN, coin, GiftLedger.RECEIVED,
                    "Red envelope in " + RoomCommands.rooms(store).get(room.id).getString("name"), 0);
        }
        String result = Json.write(Row.of("uid", c.uid, "sender", Row.of("uid", c.uid, "nick", c.nick),
                "packetInfo", GiftCommands.packetInfo(store, packet), "itemId", 0, "itemQty", coin, "itemName", "gold",
                "openRecordFinish", packet.getLong("qty") == 0));
        if (coin > 0) {
            room.message(c.uid, 29, result, timeMs);
        } else {
            c.send(ImRoom.messageLine(c.uid, 29, result, timeMs));
        }
    }

    /** A gift sent in a room (HTTP tool.sendGift) is shown to its members as KtvGiftInfo (type 21). */
    private void announceGifts(long now) {
        Table records = store.table("giftRecords");
        long top = 0;
        for (Row record : records.all()) {
            top = Math.max(top, record.getLong("id"));
        }
        if (giftsSeen < 0 || top < giftsSeen) {
            giftsSeen = top;   // the start, or the state was put back
        }
        for (Row record : records.find(r -> r.getLong("id") > giftsSeen && r.getLong("roomId") > 0)) {
            ImRoom room = rooms.get(record.getLong("roomId"));
            Row gift = store.table("gifts").get(record.getLong("giftId"));
            if (room != null && gift != null) {
                room.message(record.getLong("uid"), 21, Json.write(Row.of("uid", record.getLong("uid"),
                        "name", gift.getString("name"), "icon", gift.getString("icon"), "giftId", gift.getLong("id"),
                        "count", record.getLong("qty"), "isBig", gift.getInt("isBig"),
                        "fileResource", gift.getString("fileResource"))), now);
            }
        }
        giftsSeen = top;
    }

    private void voice(Connection c, int level, String request, String data) {
        if (c.uid <= 0 || c.room == 0) {
            return;
        }
        Row extra = Json.parseObject(request);
        room(c.room).voice(c.uid, level, extra == null ? 0 : extra.getInt("count"), data);
    }

    private void tick() {
        long now = System.currentTimeMillis();
        synchronized (store) {
            announceGifts(now);
            for (ImRoom room : rooms.values()) {
                room.tick(now);
                Row row = RoomCommands.rooms(store).get(room.id);
                if (row != null) {
                    sync(row, room);
                }
            }
        }
    }

    /** What the HTTP room list shows of the live room. */
    private static void sync(Row row, ImRoom room) {
        if (room != null) {
            row.put("onlineUsers", room.members().size());
            row.put("singer", room.singer());
        }
    }

    private List<Connection> connections(long uid) {
        List<Connection> list = online.get(uid);
        return list == null ? new ArrayList<Connection>() : new ArrayList<Connection>(list);
    }

    private void sendTo(long uid, String line) {
        for (Connection c : connections(uid)) {
            c.send(line);
        }
    }
}
