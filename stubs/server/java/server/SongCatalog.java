// Stand-in for the app's server: the song catalogue (melodies, singers) and the files a melody or work hands out.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Tables: "melodies" (songs to sing: id, name, artist, singerId, theme, language, style, seconds,
 * tune, lyricLines, lyricStart, lineMs, hasOriginal, hasMel, mv, icon, singCount, downloadCount,
 * searchCount, createTime, isDel) and "singers" (id, name, type 1 male / 2 female / 3 group,
 * updateTime). A melody's files are made from its row: the accompaniment and the original vocal
 * are the tune of "tune" (Generator.mp3), the lyric and pitch files the framework's /gen/lyric and
 * /gen/mel of the row, the MV an MP4 file holding that audio (no video track), the cover a PNG.
 * Stored addresses that start with "/" are paths of this server.
 *
 * Paths added: /gen/melody/<id>/music.mp3, /gen/melody/<id>/original.mp3, /gen/melody/<id>/mv.mp4,
 * /gen/work/<id>.mp3 (a seed work without an uploaded file: its melody's tune, its length) and
 * /gen/sticker/<name>.zip (meta.json and images/0.png, what the sticker dialog unpacks).
 */
public final class SongCatalog {
    public static final String MELODIES = "melodies";
    public static final String SINGERS = "singers";
    /** Bytes a second of the generated audio (64 kbit/s). */
    private static final int AUDIO_BYTES_PER_SECOND = 8000;

    private SongCatalog() {
    }

    public static Table melodies(Store store) {
        return store.table(MELODIES);
    }

    /** The melody, or null when it is missing or deleted. */
    public static Row melody(Store store, long id) {
        Row m = id <= 0 ? null : melodies(store).get(id);
        return m == null || m.getBool("isDel") ? null : m;
    }

    /** The melodies that are not deleted, in id order. */
    public static List<Row> all(Store store) {
        List<Row> list = melodies(store).find(m -> !m.getBool("isDel"));
        list.sort(Comparator.comparingLong(m -> m.getLong("id")));
        return list;
    }

    /** The address of a stored value: a path of this server ("/...") gets the server's address. */
    public static String address(FileHost files, String value) {
        return value != null && value.startsWith("/") ? files.address(value) : value == null ? "" : value;
    }

    /** Length in seconds: the row's "seconds", else long enough for its lyric. */
    public static int seconds(Row m) {
        int lyricMs = m.getInt("lyricStart", 2000) + m.list("lyricLines").size() * m.getInt("lineMs", 4000);
        return m.getInt("seconds", Math.max(30, lyricMs / 1000 + 2));
    }

    /** Megabytes as the app shows them ("1.23"). */
    public static String megabytes(long bytes) {
        return String.format(Locale.ROOT, "%.2f", bytes / 1048576.0);
    }

    public static long audioBytes(int seconds) {
        return (long) seconds * AUDIO_BYTES_PER_SECOND;
    }

    /** How much a melody is sung: its count plus the works made of it. */
    public static long popularity(Store store, Row m) {
        long id = m.getLong("id");
        return m.getLong("singCount") + m.getLong("downloadCount")
                + 5L * WorkRows.table(store).count(w -> w.getLong("melodyId") == id && !w.getBool("isDel"));
    }

    public static List<Row> byPopularity(Store store, List<Row> melodies) {
        List<Row> list = new ArrayList<Row>(melodies);
        list.sort((a, b) -> Long.compare(popularity(store, b), popularity(store, a)));
        return list;
    }

    public static String lyricUrl(FileHost files, Row m) {
        return m.list("lyricLines").isEmpty() ? "" : files.address("/gen/lyric/" + MELODIES + "/" + m.getLong("id") + ".lrc");
    }

    public static String melUrl(FileHost files, Row m) {
        return m.list("lyricLines").isEmpty() || !m.getBool("hasMel")
                ? "" : files.address("/gen/mel/" + MELODIES + "/" + m.getLong("id") + ".mel");
    }

    public static String musicUrl(FileHost files, Row m) {
        return files.address("/gen/melody/" + m.getLong("id") + "/music.mp3");
    }

    public static String iconUrl(FileHost files, Row m) {
        String icon = m.getString("icon");
        return icon.isEmpty() ? files.imageUrl("melody-" + m.getLong("id")) : address(files, icon);
    }

    /** The SongInfo object of a melody (the files to download and the list's labels). */
    public static Row songInfo(Store store, FileHost files, Row m) {
        long id = m.getLong("id");
        int seconds = seconds(m);
        long bytes = audioBytes(seconds) * (m.getBool("hasOriginal") ? 2 : 1);
        String icon = iconUrl(files, m);
        Row info = Row.of("id", id, "name", m.getString("name"), "artist", m.getString("artist"),
                "singerId", m.getLong("singerId"), "music", musicUrl(files, m), "mp3", musicUrl(files, m),
                "lyric", lyricUrl(files, m), "mel", melUrl(files, m), "icon", icon, "photo", icon,
                "isNew", false, "isChorus", 0, "uid", 0, "length", seconds,
                "singCount", String.valueOf(m.getLong("singCount")),
                "theme", m.getString("theme"), "language", m.getString("language"), "style", m.getString("style"),
                "haveChorus", WorkRows.table(store).count(w -> w.getLong("melodyId") == id && WorkRows.isChorusSource(w)
                        && WorkRows.isPublic(w)) > 0);
        String original = m.getBool("hasOriginal") ? files.address("/gen/melody/" + id + "/original.mp3") : "";
        info.set("original", original).set("originalMp3", original);
        if (m.getBool("mv")) {
            info.set("ktvMv", files.address("/gen/melody/" + id + "/mv.mp4"));
            info.set("ktvMvSize", megabytes(mvBytes(seconds)));
            bytes += mvBytes(seconds);
        }
        info.set("size", megabytes(bytes));
        int evals = m.getInt("totalEval");
        info.set("totalEval", evals).set("praiseEvalRate", m.getInt("praiseEvalRate")).set("EvalShow", evals > 0 ? 1 : 0);
        return info;
    }

    public static List<Row> songInfos(Store store, FileHost files, List<Row> melodies) {
        List<Row> list = new ArrayList<Row>();
        for (Row m : melodies) {
            list.add(songInfo(store, files, m));
        }
        return list;
    }

    /** Text matches: word contained in one of the fields, ignoring case. */
    public static boolean matches(String word, String... fields) {
        String w = word.trim().toLowerCase(Locale.ROOT);
        if (w.isEmpty()) {
            return false;
        }
        for (String field : fields) {
            if (field != null && field.toLowerCase(Locale.ROOT).contains(w)) {
                return true;
            }
        }
        return false;
    }

    // ---- files ----

    /** Adds the file paths of the catalogue to the file host. */
    static void routes(Store store, FileHost files) {
        files.route("/gen/melody/", (rest, q) -> {
            String[] parts = rest.split("/");
            int seconds;
            long tune;
            synchronized (store) {
                Row m = parts.length == 2 ? melody(store, Row.toLong(parts[0], 0)) : null;
                if (m == null) {
                    return null;
                }
                seconds = seconds(m);
                tune = m.getLong("tune", m.getLong("id"));
                if (parts[1].equals("original.mp3") && !m.getBool("hasOriginal")
                        || parts[1].equals("mv.mp4") && !m.getBool("mv")) {
                    return null;
                }
            }
            switch (parts[1]) {
                case "music.mp3":
                case "original.mp3":
                    return new FileHost.Content(Generator.mp3(seconds, tune), "audio/mpeg");
                case "mv.mp4":
                    return new FileHost.Content(mp4(Generator.mp3(seconds, tune), seconds), "video/mp4");
                default:
                    return null;
            }
        });
        files.route("/gen/work/", (rest, q) -> {
            int seconds;
            long tune;
            synchronized (store) {
                Row work = WorkRows.table(store).get(Row.toLong(rest.replace(".mp3", ""), -1));
                if (work == null) {
                    return null;
                }
                Row m = melody(store, work.getLong("melodyId"));
                seconds = Math.max(1, Math.min(600, work.getInt("length", m == null ? 30 : seconds(m))));
                tune = m == null ? work.getLong("id") : m.getLong("tune", m.getLong("id"));
            }
            return new FileHost.Content(Generator.mp3(seconds, tune), "audio/mpeg");
        });
        files.route("/gen/sticker/", (rest, q) -> new FileHost.Content(stickerZip(rest.replace(".zip", "")), "application/zip"));
    }

    private static long mvBytes(int seconds) {
        return audioBytes(seconds) + 148;
    }

    /**
     * An MP4 (ISO base media) file: ftyp, a movie header of the given length without tracks, and
     * the media data.
     */
    static byte[] mp4(byte[] media, int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", join("isom".getBytes(StandardCharsets.US_ASCII), int32(0),
                "isommp41".getBytes(StandardCharsets.US_ASCII)));
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        write(mvhd, int32(0), int32(0), int32(0), int32(1000), int32(seconds * 1000), int32(0x00010000));
        write(mvhd, new byte[]{1, 0}, new byte[10]);
        write(mvhd, int32(0x00010000), int32(0), int32(0), int32(0), int32(0x00010000), int32(0), int32(0), int32(0),
                int32(0x40000000), new byte[24], int32(1));
        ByteArrayOutputStream moov = new ByteArrayOutputStream();
        box(moov, "mvhd", mvhd.toByteArray());
        box(out, "moov", moov.toByteArray());
        box(out, "mdat", media);
        return out.toByteArray();
    }

    /** A sticker package: meta.json naming the frame folder, and one frame in the name's colour. */
    static byte[] stickerZip(String name) throws IOException {
        String safe = Multipart.safeName(name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("meta.json"));
            zip.write(Json.write(Row.of("name", safe, "folder", "images", "frames", 1, "fps", 1,
                    "width", 64, "height", 64)).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("images/0.png"));
            zip.write(Generator.png(64, 64, Generator.colorOf("sticker-" + safe)));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] body) {
        write(out, int32(8 + body.length), type.getBytes(StandardCharsets.US_ASCII), body);
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, parts);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, byte[]... parts) {
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
    }
}
