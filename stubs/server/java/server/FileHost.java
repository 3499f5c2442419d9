// Stand-in for the app's server: stores uploaded files and hands out stored and generated files (Range -> 206).
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths served (any host, http and https):
 *   /files/<folder>/<name>        a kept upload (keep() gives the path, url() its address)
 *   /gen/png/<name>.png           a 64x64 PNG in the colour of name
 *   /gen/mp3/<seed>-<seconds>.mp3 a tune (Generator.mp3)
 *   /gen/lyric/<table>/<id>.lrc   the lyric of a row: its "lyricLines" (array of text lines),
 *   /gen/mel/<table>/<id>.mel     "lyricStart" and "lineMs" (ms; defaults 2000 and 4000), the tune
 *                                 seed "tune" (default the id); 404 when the row has no lines
 *   /image/tool/<name>            a gift icon: PNG in the colour of name
 *   /userimg.php?uid=<uid>        the user's uploaded head, else a generated avatar
 * Other groups add their own with route(prefix, source). GET and HEAD; "Range: bytes=a-b" gives
 * 206 with Content-Range, an unsatisfiable one 416.
 */
public final class FileHost {

    /** Bytes or a file, with a content type. */
    public static final class Content {
        final byte[] bytes;
        final File file;
        final String type;

        public Content(byte[] bytes, String type) {
            this.bytes = bytes;
            this.file = null;
            this.type = type;
        }

        public Content(File file, String type) {
            this.bytes = null;
            this.file = file;
            this.type = type;
        }

        long length() {
            return bytes != null ? bytes.length : file.length();
        }
    }

    /** Makes the content of a path below its prefix; null when there is none (404). */
    public interface Source {
        Content get(String rest, Map<String, String> query) throws IOException;
    }

    private final Store store;
    private final File filesDir;
    private final String base;
    private final Map<String, Source> routes = new LinkedHashMap<String, Source>();

    /**
     * base: the address files are handed out under, e.g. "http://media.example".
     */
    FileHost(Store store, File filesDir, String base) {
        this.store = store;
        this.filesDir = filesDir;
        this.base = base;
        route("/files/", (rest, q) -> {
            File file = stored(rest);
            return file == null ? null : new Content(file, typeOf(rest));
        });
        route("/gen/png/", (rest, q) -> new Content(Generator.png(64, 64, Generator.colorOf(rest)), "image/png"));
        route("/image/tool/", (rest, q) -> new Content(Generator.png(64, 64, Generator.colorOf(rest)), "image/png"));
        route("/gen/mp3/", (rest, q) -> {
            String[] parts = rest.replace(".mp3", "").split("-");
            long seed = parts.length > 0 ? Row.toLong(parts[0], 0) : 0;
            double seconds = parts.length > 1 ? Math.min(600, Math.max(1, Row.toLong(parts[1], 30))) : 30;
            return new Content(Generator.mp3(seconds, seed), "audio/mpeg");
        });
        route("/gen/lyric/", (rest, q) -> lyricFile(rest, false));
        route("/gen/mel/", (rest, q) -> lyricFile(rest, true));
        route("/userimg.php", (rest, q) -> {
            long uid = Row.toLong(q.get("uid"), 0);
            String head;
            synchronized (store) {
                Row user = Tokens.users(store).get(uid);
                head = user == null ? "" : user.getString("headFile");
            }
            File file = head.isEmpty() ? null : stored(head);
            return file != null ? new Content(file, typeOf(head))
                    : new Content(Generator.png(64, 64, Generator.colorOf("avatar-" + uid)), "image/png");
        });
    }

    public void route(String prefix, Source source) {
        routes.put(prefix, source);
    }

    /** The address of a kept file (a path relative to the files folder). */
    public String url(String relPath) {
        return base + "/files/" + relPath;
    }

    /** The address of any path served here, e.g. address("/gen/png/cover-3.png"). */
    public String address(String path) {
        return base + path;
    }

    /** The address of a generated PNG in the colour of name. */
    public String imageUrl(String name) {
        return base + "/gen/png/" + Multipart.safeName(name) + ".png";
    }

    /**
     * Moves an upload into folder below the files folder; returns its relative path.
     */
    public String keep(Request.Upload upload, String folder) throws IOException {
        File dir = new File(filesDir, folder);
        dir.mkdirs();
        String name = System.currentTimeMillis() % 100000000 + "_" + Multipart.safeName(upload.fileName);
        File target = new File(dir, name);
        java.nio.file.Files.move(upload.file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return folder + "/" + name;
    }

    /** The kept file at relPath, or null (also for paths leaving the files folder). */
    public File stored(String relPath) throws IOException {
        File file = new File(filesDir, relPath);
        if (!file.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator) || !file.isFile()) {
            return null;
        }
        return file;
    }

    public void delete(String relPath) throws IOException {
        File file = stored(relPath);
        if (file != null) {
            file.delete();
        }
    }

    private Content lyricFile(String rest, boolean mel) {
        String[] parts = rest.replaceAll("\\.(lrc|mel)$", "").split("/");
        if (parts.length != 2) {
            return null;
        }
        List<String> lines = new ArrayList<String>();
        long seed;
        int start;
        int lineMs;
        synchronized (store) {
            Row row = store.table(parts[0]).get(Row.toLong(parts[1], -1));
            if (row == null) {
                return null;
            }
            for (Object line : row.list("lyricLines")) {
                lines.add(String.valueOf(line));
            }
            seed = row.getLong("tune", row.getLong(store.table(parts[0]).key()));
            start = row.getInt("lyricStart", 2000);
            lineMs = row.getInt("lineMs", 4000);
        }
        if (lines.isEmpty()) {
            return null;
        }
        return mel ? new Content(Generator.mel(lines, start, lineMs, seed), "application/octet-stream")
                : new Content(Generator.lyric(lines, start, lineMs).getBytes(java.nio.charset.StandardCharsets.UTF_8),
                "text/plain; charset=utf-8");
    }

    static String typeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".m4a") || n.endsWith(".aac")) return "audio/mp4";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".lrc") || n.endsWith(".txt") || n.endsWith(".mel")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    /** True when the path is one of the served prefixes. */
    boolean serves(String path) {
        for (String prefix : routes.keySet()) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Content content = null;
        for (Map.Entry<String, Source> route : routes.entrySet()) {
            if (path.startsWith(route.getKey())) {
                content = route.getValue().get(path.substring(route.getKey().length()),
                        Request.splitQuery(exchange.getRequestURI().getQuery()));
                break;
            }
        }
        if (content == null) {
            Main.log("no file at " + path);
            send(exchange, 404, "text/plain", "Not found".getBytes(), null);
            return;
        }
        long total = content.length();
        long from = 0;
        long to = total - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] ends = range.substring(6).trim().split("-", -1);
            long a = ends[0].isEmpty() ? -1 : Row.toLong(ends[0], -1);
            long b = ends.length > 1 && !ends[1].isEmpty() ? Row.toLong(ends[1], -1) : -1;
            if (a < 0 && b > 0) {          // the last b bytes
                a = Math.max(0, total - b);
                b = total - 1;
            }
            if (a < 0 || a >= total) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + total);
                send(exchange, 416, "text/plain", new byte[0], null);
                return;
            }
            from = a;
            to = b < 0 || b >= total ? total - 1 : b;
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(exchange, status, content.type, null, new long[]{from, to + 1});
        if (!"HEAD".equals(exchange.getRequestMethod())) {
            try (OutputStream out = exchange.getResponseBody()) {
                if (content.bytes != null) {
                    out.write(content.bytes, (int) from, (int) (to + 1 - from));
                } else {
                    try (RandomAccessFile file = new RandomAccessFile(content.file, "r")) {
                        file.seek(from);
                        byte[] buffer = new byte[65536];
                        long left = to + 1 - from;
                        while (left > 0) {
                            int n = file.read(buffer, 0, (int) Math.min(buffer.length, left));
                            if (n < 0) {
                                break;
                            }
                            out.write(buffer, 0, n);
                            left -= n;
                        }
                    }
                }
            }
        }
        exchange.close();
    }

    /** Sends the status and headers, and body when given (span: the byte range to follow). */
    private static void send(HttpExchange exchange, int status, String type, byte[] body, long[] span) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        long length = body != null ? body.length : span[1] - span[0];
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
        }
        exchange.sendResponseHeaders(status, head ? -1 : length == 0 ? -1 : length);
        if (body != null) {
            if (!head && body.length > 0) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        }
    }
}
