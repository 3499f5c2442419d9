package com.fenvovan.im;

import android.app.Activity;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.activity.MainActivity;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * The second user of a two-user job: a raw socket client speaking the IM and room server's line
 * protocol (server.ImServer), logged in with a token the HTTP server issued. It keeps every line
 * it receives; invokes come back with their command and argument values decoded.
 */
public final class ImPeer implements Closeable {
    private final long uid;
    private final Socket socket;
    private final OutputStream out;
    private final Thread reader;
    private final List<String[]> received = Collections.synchronizedList(new ArrayList<String[]>());

    public ImPeer(long uid) throws IOException {
        this.uid = uid;
        socket = new Socket(JobRun.HOST, Integer.getInteger("server.imPort", 82));
        out = socket.getOutputStream();
        reader = new Thread(this::read, "im-peer");
        reader.setDaemon(true);
        reader.start();
        String token;
        synchronized (server.Main.current().store) {
            token = server.Tokens.issue(server.Main.current().store, uid, "peer");
        }
        send("loginByToken", (int) uid, token);
    }

    /** Once the app's user is logged in to the IM server: a peer logged in as uid, in the room. */
    public static ImPeer inRoom(long uid, long room) throws IOException {
        JobRun.waitFor(() -> com.obtalin.im.IMProtoControler.getInstance().isLogined());
        ImPeer peer = new ImPeer(uid);
        peer.send("kara::joinRoom", room);
        JobRun.waitFor(() -> !peer.invokes("kara::onJoinRoomRes").isEmpty());
        return peer;
    }

    private void read() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split("\t", -1);
                if (f[0].equals("I")) {
                    String[] parts = f[1].split(":", 2);
                    List<String> values = new ArrayList<String>();
                    values.add(decode(parts[0]));
                    if (parts.length > 1) {
                        for (String item : parts[1].split(",")) {
                            values.add(decode(item.substring(item.indexOf(')') + 1)));
                        }
                    }
                    f = values.toArray(new String[0]);
                }
                received.add(f);
            }
        } catch (IOException e) {
            // closed
        }
    }

    private static String decode(String b64) {
        return new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A command as CommandBuilder sends it: Integer as int, Long as longlong, the rest as string. */
    public void send(String topic, Object... args) throws IOException {
        StringBuilder payload = new StringBuilder();
        for (Object arg : args) {
            String type = arg instanceof Integer ? "int" : arg instanceof Long ? "longlong" : "string";
            payload.append(payload.length() > 0 ? "," : "").append(type).append(')').append(encode(String.valueOf(arg)));
        }
        write("C\t" + topic + "\t" + payload + "\n");
    }

    private synchronized void write(String line) throws IOException {
        out.write(line.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** The received invokes named cmd: each its argument values. */
    public List<List<String>> invokes(String cmd) {
        List<List<String>> found = new ArrayList<List<String>>();
        synchronized (received) {
            for (String[] f : received) {
                if (f.length > 0 && f[0].equals(cmd)) {
                    found.add(Arrays.asList(f).subList(1, f.length));
                }
            }
        }
        return found;
    }

    /** The received room messages (M lines): type, sender uid, text. */
    public List<String[]> roomMessages() {
        List<String[]> found = new ArrayList<String[]>();
        synchronized (received) {
            for (String[] f : received) {
                if (f[0].equals("M") && f.length >= 5) {
                    found.add(new String[]{f[1], f[2], decode(f[4])});
                }
            }
        }
        return found;
    }

    /** The voice frames received (K lines): each frame's bytes. */
    public List<byte[]> voiceFrames() {
        List<byte[]> frames = new ArrayList<byte[]>();
        synchronized (received) {
            for (String[] f : received) {
                if (f[0].equals("K") && f.length >= 6) {
                    frames.add(Base64.getDecoder().decode(f[5]));
                }
            }
        }
        return frames;
    }

    /** Queues this peer's song (Yesterday, for the given seconds) in the room it joined. */
    public void queues(long seconds) throws IOException {
        send("kara::joinQueue", seconds, String.valueOf(uid), "{\"id\":7,\"name\":\"Yesterday\",\"lyric\":\"\",\"isChorus\":0}");
    }

    /**
     * The app's user, on the main screen, enters the room named from the K-room tab once this peer is told
     * of it, and closes the room's first tip: the room's activity.
     */
    public Activity seesEnter(MainActivity main, String name) {
        main.findViewById(R.id.radio_k_room).performClick();
        JobRun.waitFor(() -> JobRun.texts(main).contains(name));
        JobRun.tap(main, name);
        Activity room = JobRun.next(main);
        JobRun.waitFor(() -> invokes("kara::OnUserJoinRoom").size() == 1);
        JobRun.tap(room, room.getString(R.string.get_it));
        return room;
    }

    /** Leaves: returns once the server has seen the connection end and logged this peer out (10 s at most). */
    @Override
    public void close() throws IOException {
        socket.shutdownOutput();
        try {
            reader.join(10_000);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        socket.close();
    }
}
