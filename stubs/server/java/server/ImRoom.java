// Stand-in for the app's KTV room server: one room's live state (people, singing queue, turns, presenter) and its rules.
package server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * What happens inside one KTV room, as the kara:: callbacks of KtvQueueController report it. The
 * queue is served in order: its first entry sings (a turn of the entry's seconds), the others wait;
 * a turn ends when its time is up, when the singer leaves the queue or skips it (jump), or leaves
 * the room, and the next entry's turn starts. A queue entry goes out as KtvRoundInfo reads it:
 * {"number", "uids", "time", "data"} with the song JSON as an object. Managers (owner, admins; the
 * caller decides) may lock the queue to themselves, mute the singer, add time, reorder the waiting
 * entries and seat a presenter. Voice of the singer (level = its queue number) or of the presenter
 * (level 0) goes to the other members. Every output goes through the Sink as one wire line; times
 * are passed in (ms), so a test may run the clock.
 */
public final class ImRoom {

    /** Where the room's lines go: to the connections of uid. */
    public interface Sink {
        void send(long uid, String line);
    }

    static final class Entry {
        final int number;
        final long uid;
        long seconds;
        final String data;

        Entry(int number, long uid, long seconds, String data) {
            this.number = number;
            this.uid = uid;
            this.seconds = seconds;
            this.data = data;
        }

        String json() {
            Object song = Json.parseObject(data);
            return Json.write(Row.of("number", number, "uids", uid, "time", seconds, "data", song != null ? song : data));
        }
    }

    public final long id;
    private final Sink sink;
    private final Set<Long> members = new LinkedHashSet<Long>();
    /** The singing entry first (while a turn runs), then the waiting ones. */
    private final List<Entry> queue = new ArrayList<Entry>();
    private boolean singing;
    private long turnEnd;
    private boolean muted;
    private boolean locked;
    private long presenter;
    private int nextNumber = 1;

    public ImRoom(long id, Sink sink) {
        this.id = id;
        this.sink = sink;
    }

    public Set<Long> members() {
        return members;
    }

    /** The uid singing now, 0 for none. */
    public long singer() {
        return singing ? queue.get(0).uid : 0;
    }

    /** uid is in (the join was allowed): it gets the room's state, the others hear of it. */
    public void join(long uid, long now) {
        boolean back = !members.add(uid);
        List<Long> people = new ArrayList<Long>(members);
        StringBuilder list = new StringBuilder();
        for (long member : people) {
            list.append(list.length() > 0 ? "," : "").append(member);
        }
        send(uid, "kara::onJoinRoomRes", 0);
        send(uid, "kara::onUserData", people.size(), list.toString());
        send(uid, "kara::onQueueData", queueData());
        if (singing) {
            send(uid, "kara::onCurrentQueueData", queue.get(0).json(), secondsLeft(now));
        }
        send(uid, "kara::OnPresenterInfo", (int) presenter);
        send(uid, "kara::OnQueueStatus", String.valueOf(locked), 0);
        if (!back) {
            toOthers(uid, invoke("kara::OnUserJoinRoom", (int) uid));
        }
    }

    /** uid leaves (or is put out): its queue entries and its presenter seat go with it. */
    public void leave(long uid, long now) {
        if (!members.remove(uid)) {
            return;
        }
        for (Entry entry : new ArrayList<Entry>(queue)) {
            if (entry.uid == uid) {
                remove(entry, now);
            }
        }
        if (presenter == uid) {
            presenter = 0;
            all("kara::OnPresenterDown", (int) uid);
        }
        all("kara::OnUserLeaveRoom", (int) uid);
    }

    /** A song for the queue (one entry a user); while the queue is locked, managers only. */
    public void joinQueue(long uid, long seconds, String song, boolean manager, long now) {
        int error = locked && !manager ? 2 : find(uid) != null ? 1 : seconds <= 0 ? 3 : 0;
        if (error != 0) {
            send(uid, "kara::OnJoinQueueRes", 0, error);
            return;
        }
        Entry entry = new Entry(nextNumber++, uid, seconds, song);
        queue.add(entry);
        send(uid, "kara::OnJoinQueueRes", entry.number, 0);
        all("kara::onUpdateQueueAdd", entry.json());
        if (!singing) {
            startTurn(now);
        }
    }

    /** The entry number leaves the queue: its owner's or, for a manager, anyone's. */
    public void leaveQueue(long uid, int number, boolean manager, long now) {
        Entry entry = null;
        for (Entry e : queue) {
            if (e.number == number) {
                entry = e;
            }
        }
        int error = entry == null ? 1 : entry.uid != uid && !manager ? 2 : 0;
        if (error == 0) {
            remove(entry, now);
        }
        send(uid, "kara::onLeaveQueue", number, error);
    }

    /** The caller gives up its place (its turn, when it sings now). */
    public void jumpQueue(long uid, long now) {
        Entry entry = find(uid);
        if (entry != null) {
            remove(entry, now);
        }
        send(uid, "kara::onJumpQueue", entry == null ? 1 : 0);
    }

    /** Seconds more for the turn running now (its singer or a manager). */
    public void addTime(long uid, long seconds, int number, boolean manager, long now) {
        Entry current = singing ? queue.get(0) : null;
        int error = current == null || current.number != number || seconds <= 0 ? 1
                : current.uid != uid && !manager ? 2 : 0;
        if (error == 0) {
            current.seconds += seconds;
            turnEnd += seconds * 1000;
        }
        send(uid, "kara::onAddTime", error);
        if (error == 0) {
            all("kara::onCurrentQueueData", current.json(), secondsLeft(now));
        }
    }

    /** A manager moves the waiting entry number to place index among the waiting ones. */
    public void changeQueue(long uid, int index, int number, boolean manager) {
        int first = singing ? 1 : 0;
        Entry entry = null;
        for (int i = first; i < queue.size(); i++) {
            if (queue.get(i).number == number) {
                entry = queue.get(i);
            }
        }
        int error = !manager ? 2 : entry == null || index < 0 ? 1 : 0;
        send(uid, "kara::OnChangeQueue", error);
        if (error != 0) {
            return;
        }
        queue.remove(entry);
        queue.add(Math.min(first + index, queue.size()), entry);
        all("kara::onQueueData", queueData());
    }

    /** The arguments of kara::onQueueData: the count, then each entry. */
    private Object[] queueData() {
        Object[] entries = new Object[queue.size() + 1];
        entries[0] = queue.size();
        for (int i = 0; i < queue.size(); i++) {
            entries[i + 1] = queue.get(i).json();
        }
        return entries;
    }

    /** A manager mutes (freeze) or unmutes (melt) the singer of turn number. */
    public void mute(long uid, int number, boolean mute, boolean manager) {
        String cmd = mute ? "kara::OnFreezeQueue" : "kara::OnMeltQueue";
        int error = !manager ? 2 : !singing || queue.get(0).number != number ? 1 : 0;
        if (error != 0) {
            send(uid, cmd, number, error);
            return;
        }
        muted = mute;
        all(cmd, number, 0);
    }

    /** A manager locks the queue to the managers (sleep) or opens it again (wake). */
    public void lock(long uid, boolean lock, boolean manager) {
        if (!manager) {
            send(uid, "kara::OnQueueStatus", String.valueOf(locked), 2);
            return;
        }
        locked = lock;
        all("kara::OnQueueStatus", String.valueOf(locked), 0);
    }

    /** A manager seats a member as presenter (the one before steps down). */
    public void invitePresenter(long uid, long target, boolean manager) {
        int error = !manager ? 2 : !members.contains(target) ? 1 : 0;
        send(uid, "kara::OnInvitePresenterResult", error);
        if (error == 0 && presenter != target) {
            if (presenter > 0) {
                all("kara::OnPresenterDown", (int) presenter);
            }
            presenter = target;
            all("kara::OnPresenterUp", (int) target);
        }
    }

    /** A manager takes the seat from the presenter target. */
    public void kickPresenter(long uid, long target, boolean manager) {
        int error = !manager ? 2 : presenter == 0 || presenter != target ? 1 : 0;
        send(uid, "kara::OnKickPresenterResult", error);
        if (error == 0) {
            presenter = 0;
            all("kara::OnPresenterDown", (int) target);
        }
    }

    public void giveUpPresenter(long uid) {
        int error = presenter != uid ? 1 : 0;
        send(uid, "kara::OnGiveUpPresenterResult", error);
        if (error == 0) {
            presenter = 0;
            all("kara::OnPresenterDown", (int) uid);
        }
    }

    /** A room message (chat, hearts, gifts, red packets, notice ...) to every member, the sender too. */
    public void message(long uid, int type, String content, long timeMs) {
        toAll(messageLine(uid, type, content, timeMs));
    }

    /** The wire line of a room message: "M", type, sender, time (s), base64 text. */
    static String messageLine(long uid, int type, String content, long timeMs) {
        return "M\t" + type + "\t" + uid + "\t" + timeMs / 1000 + "\t" + base64(content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Voice of the singer (level: its queue number) or of the presenter (level 0) to the others. */
    public void voice(long uid, int level, int count, String data) {
        String line;
        if (level > 0 && singing && !muted && queue.get(0).uid == uid && queue.get(0).number == level) {
            line = "K\t0\t" + uid + "\t" + level + "\t" + count + "\t" + data;
        } else if (level == 0 && presenter == uid && uid > 0) {
            line = "P\t" + uid + "\t" + count + "\t" + data;
        } else {
            return;
        }
        toOthers(uid, line);
    }

    /** The clock: a turn whose time is up ends, and the next starts. */
    public void tick(long now) {
        if (singing && now >= turnEnd) {
            remove(queue.get(0), now);
        }
    }

    private Entry find(long uid) {
        for (Entry entry : queue) {
            if (entry.uid == uid) {
                return entry;
            }
        }
        return null;
    }

    private void remove(Entry entry, long now) {
        boolean current = singing && queue.get(0) == entry;
        queue.remove(entry);
        if (current) {
            singing = false;
            muted = false;
            all("kara::onTurnOver", entry.number);
            startTurn(now);
        } else {
            all("kara::onUpdateQueueDel", entry.number);
        }
    }

    private void startTurn(long now) {
        if (queue.isEmpty()) {
            return;
        }
        Entry next = queue.get(0);
        singing = true;
        turnEnd = now + next.seconds * 1000;
        all("kara::onTurnStart", next.number);
    }

    private int secondsLeft(long now) {
        return (int) Math.max(0, (turnEnd - now + 999) / 1000);
    }

    private void send(long uid, String cmd, Object... args) {
        sink.send(uid, invoke(cmd, args));
    }

    private void all(String cmd, Object... args) {
        toAll(invoke(cmd, args));
    }

    private void toAll(String line) {
        for (long member : new ArrayList<Long>(members)) {
            sink.send(member, line);
        }
    }

    private void toOthers(long uid, String line) {
        for (long member : members) {
            if (member != uid) {
                sink.send(member, line);
            }
        }
    }

    /**
     * An invoke line as IMProtoControler.InvokeParser reads it: "I", a tab, base64(cmd), then ":"
     * and the arguments "type)base64(value)" joined by commas (int for Integer, longlong for Long,
     * string otherwise).
     */
    public static String invoke(String cmd, Object... args) {
        StringBuilder line = new StringBuilder("I\t").append(base64(cmd.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            String type = arg instanceof Integer ? "int" : arg instanceof Long ? "longlong" : "string";
            line.append(i == 0 ? ":" : ",").append(type).append(')')
                    .append(base64(String.valueOf(arg).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        }
        return line.toString();
    }

    static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
