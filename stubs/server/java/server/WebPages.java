// Stand-in for the app's server: the web pages the app opens in its WebView (plain HTML made from the state).
package server;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The fixed addresses of the app's web views, on any host: /privacy.html, /agreement.html,
 * /app/... and the share page /song/<id>. The WebView appends token, uuid, os and ver, so a page
 * knows its reader. Titles and texts come from "webPages" {path: {title, text[]}} of the state;
 * the pages about the reader or the catalogue add what the state holds (levels, titles, coins,
 * events, rankings, a work, a room). The feedback pages keep what is sent ("feedback" {uid, kind,
 * melodyId, title, text, vendor, model, time}). Links into the app use its own scheme
 * (songbox://songbox.example/<page>?id=<id>).
 */
public final class WebPages {
    private static final String APP_LINK = "songbox://songbox.example/";

    private final Store store;
    private final FileHost files;

    private WebPages(Store store, FileHost files) {
        this.store = store;
        this.files = files;
    }

    public static void register(Registry r) {
        WebPages pages = new WebPages(r.store(), r.files());
        r.files().route("/privacy.html", (rest, q) -> pages.html("/privacy.html", q));
        r.files().route("/agreement.html", (rest, q) -> pages.html("/agreement.html", q));
        r.files().route("/app/", (rest, q) -> pages.html("/app/" + rest, q));
        r.files().route("/song/", (rest, q) -> pages.html("/song/" + rest, q));
    }

    private FileHost.Content html(String path, Map<String, String> query) {
        String page;
        synchronized (store) {
            page = page(path.replaceAll("/+$", "/"), query);
        }
        return page == null ? null : new FileHost.Content(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** The page at path (trailing "index.php"/"Index.html" and "/" ignored), or null. */
    private String page(String path, Map<String, String> q) {
        String p = path.replaceAll("/(index\\.php|index\\.v2\\.php|Index\\.html)$", "/").replaceAll("/$", "");
        Row reader = Tokens.user(store, q.get("token"));
        StringBuilder body = new StringBuilder();
        String key = p;
        switch (p) {
            case "/app/feedBack":
                melodyFeedback(body, q, reader);
                break;
            case "/app/feedBack/send":
                key = "/app/feedBack";
                body.append(keep("melody", q, reader));
                break;
            case "/app/searchFeedback":
                searchFeedback(body, q, reader);
                break;
            case "/app/searchFeedback/send":
                key = "/app/searchFeedback";
                body.append(keep("search", q, reader));
                break;
            case "/app/level":
                level(body, reader);
                break;
            case "/app/titleChenHao":
                titles(body, reader);
                break;
            case "/app/normal_webviews2/views/level.html":
                table(body, "familyLevels", "Level", "Honour from");
                break;
            case "/app/normal_webviews2/views/porpularity.html":
                table(body, "popularityLevels", "Title", "Popularity from");
                mine(body, reader, "popularity", "Your popularity");
                break;
            case "/app/normal_webviews2/views/wealth.html":
                table(body, "wealthLevels", "Title", "Wealth from");
                mine(body, reader, "wealth", "Your wealth");
                break;
            case "/app/normal_webviews2/views/popularPeopleDesc.html":
                ranking(body, "popularity", "Popular now");
                break;
            case "/app/GiftRank":
                ranking(body, "wealth", "Most generous");
                ranking(body, "popularity", "Most gifted");
                break;
            case "/app/events/album":
                events(body);
                break;
            case "/app/bundle2":
                coins(body, reader);
                break;
            case "/app/pay":
                coins(body, reader);
                body.append("<p><a href=\"javascript:invoke.goToPrepaid()\">Pay with Google Play</a></p>\n");
                break;
            case "/app/follow":
                follow(body, reader);
                break;
            case "/app/ktvshare":
                room(body, q);
                break;
            default:
                if (p.startsWith("/app/events/")) {          // one event, e.g. /app/events/newYear2016/?issue=5
                    key = "/app/events";
                    event(body, Row.toLong(q.get("issue"), 0));
                } else if (p.startsWith("/song/")) {
                    key = "/song";
                    work(body, Row.toLong(p.substring("/song/".length()), 0), reader);
                } else if (text(p) == null) {
                    return null;
                }
        }
        Row text = text(key) == null ? new Row() : text(key);
        String title = text.getString("title").isEmpty() ? "Karaoke" : text.getString("title");
        StringBuilder intro = new StringBuilder();
        for (Object line : text.list("text")) {
            intro.append("<p>").append(esc(String.valueOf(line))).append("</p>\n");
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:16px;color:#222}"
                + "table{border-collapse:collapse}td,th{border:1px solid #ccc;padding:4px 8px}"
                + "a{color:#c0392b}textarea,input{width:100%;box-sizing:border-box}</style></head>\n<body>\n"
                + "<h1>" + esc(title) + "</h1>\n" + intro + body + "</body></html>\n";
    }

    // ---- the pages ----

    private void melodyFeedback(StringBuilder body, Map<String, String> q, Row reader) {
        long melodyId = Row.toLong(q.get("melodyId"), 0);
        Row melody = melodyId > 0 ? row(SongCatalog.MELODIES, melodyId) : null;
        if (melody != null) {
            body.append("<p>Song: <b>").append(esc(melody.getString("name"))).append("</b> ")
                    .append(esc(melody.getString("artist"))).append("</p>\n");
        }
        form(body, "/app/feedBack/send", q, reader, "melodyId", String.valueOf(melodyId), false);
    }

    private void searchFeedback(StringBuilder body, Map<String, String> q, Row reader) {
        form(body, "/app/searchFeedback/send", q, reader, "vendor", q.getOrDefault("vendor", ""), true);
    }

    private void form(StringBuilder body, String action, Map<String, String> q, Row reader, String hiddenKey,
                      String hiddenValue, boolean askTitle) {
        if (reader == null) {
            body.append("<p>Please log in to the app first.</p>\n");
            return;
        }
        body.append("<form method=\"get\" action=\"").append(action).append("\">\n")
                .append(hidden("token", q.get("token"))).append(hidden(hiddenKey, hiddenValue))
                .append(hidden("model", q.getOrDefault("model", "")));
        if (askTitle) {
            body.append("<p>Song and singer<br><input name=\"title\"></p>\n");
        }
        body.append("<p>What is wrong?<br><textarea name=\"text\" rows=\"5\"></textarea></p>\n")
                .append("<p><button type=\"submit\">Send</button></p></form>\n");
    }

    /** Keeps a sent feedback form; the text of the answer page. */
    private String keep(String kind, Map<String, String> q, Row reader) {
        // a GET form sends spaces as '+' (the query comes here already %-decoded)
        String text = q.getOrDefault("text", "").replace('+', ' ').trim();
        String title = q.getOrDefault("title", "").replace('+', ' ').trim();
        if (reader == null) {
            return "<p>Please log in to the app first.</p>\n";
        }
        if (text.isEmpty() && title.isEmpty()) {
            return "<p>Nothing was written. <a href=\"javascript:history.back()\">Back</a></p>\n";
        }
        store.table("feedback").insert(Row.of("uid", reader.getLong("uid"), "kind", kind,
                "melodyId", Row.toLong(q.get("melodyId"), 0), "title", title, "text", text,
                "vendor", q.getOrDefault("vendor", ""), "model", q.getOrDefault("model", ""), "time", Users.now()));
        return "<p>Thank you, your message was sent.</p>\n<p><a href=\"" + APP_LINK + "close\">Close</a></p>\n";
    }

    private void level(StringBuilder body, Row reader) {
        if (reader != null) {
            body.append("<p>").append(esc(Users.nickname(reader))).append(": level <b>")
                    .append(reader.getInt("level")).append("</b></p>\n");
        }
        table(body, "levels", "Level", "Experience from");
    }

    private void titles(StringBuilder body, Row reader) {
        if (reader == null) {
            return;
        }
        List<Row> owned = new ArrayList<Row>(Users.badges(files, reader));
        for (Object o : reader.list("userTitleList")) {
            if (o instanceof Row) {
                owned.add((Row) o);
            }
        }
        if (owned.isEmpty()) {
            body.append("<p>You have no titles yet.</p>\n");
        }
        for (Row t : owned) {
            body.append("<p><b>").append(esc(t.getString("name"))).append("</b> ")
                    .append(esc(t.getString("desc"))).append("</p>\n");
        }
    }

    /** A table of the state's level list key: {level, title, from}. */
    private void table(StringBuilder body, String key, String nameHeader, String fromHeader) {
        List<Row> levels = rows(key);
        if (levels.isEmpty()) {
            return;
        }
        body.append("<table><tr><th>").append(nameHeader).append("</th><th>").append(fromHeader).append("</th></tr>\n");
        for (Row level : levels) {
            String name = level.getString("title").isEmpty() ? level.getString("level")
                    : level.getString("level") + " " + level.getString("title");
            body.append("<tr><td>").append(esc(name)).append("</td><td>").append(level.getLong("from"))
                    .append("</td></tr>\n");
        }
        body.append("</table>\n");
    }

    private void mine(StringBuilder body, Row reader, String field, String label) {
        if (reader != null) {
            body.append("<p>").append(label).append(": <b>").append(reader.getLong(field)).append("</b></p>\n");
        }
    }

    private void ranking(StringBuilder body, String field, String heading) {
        List<Row> users = Users.table(store).find(u -> u.getLong(field) > 0);
        users.sort(Comparator.comparingLong((Row u) -> u.getLong(field)).reversed());
        body.append("<h2>").append(esc(heading)).append("</h2>\n").append(users.isEmpty() ? "<p>Nobody yet.</p>\n" : "")
                .append("<ol>\n");
        for (Row user : users.subList(0, Math.min(20, users.size()))) {
            body.append("<li>").append(userLink(user)).append(" ").append(user.getLong(field)).append("</li>\n");
        }
        body.append("</ol>\n");
    }

    private void events(StringBuilder body) {
        List<Row> events = rows("songEvents");
        events.sort(Comparator.comparingLong((Row e) -> e.getLong("issue")).reversed());
        for (Row event : events) {
            body.append("<h2><a href=\"/app/events/issue/?issue=").append(event.getLong("issue")).append("\">")
                    .append(esc(event.getString("title"))).append("</a></h2>\n");
        }
        if (events.isEmpty()) {
            body.append("<p>No events now.</p>\n");
        }
    }

    /** A rating event (songEvents, see WorkCommands): its songs and its best rated works. */
    private void event(StringBuilder body, long issue) {
        Row event = null;
        for (Row e : rows("songEvents")) {
            if (e.getLong("issue") == issue) {
                event = e;
            }
        }
        if (event == null) {
            body.append("<p>No such event.</p>\n");
            return;
        }
        body.append("<h2>").append(esc(event.getString("title"))).append("</h2>\n<p>");
        List<Object> melodyIds = event.list("melodyIds");
        if (melodyIds.isEmpty()) {
            body.append("Sing any song of the catalogue.");
        } else {
            body.append("Songs:");
            for (Object id : melodyIds) {
                Row melody = row(SongCatalog.MELODIES, Row.toLong(id, 0));
                if (melody != null) {
                    body.append(" <a href=\"").append(APP_LINK).append("sing?id=").append(melody.getLong("id")).append("\">")
                            .append(esc(melody.getString("name"))).append("</a>");
                }
            }
        }
        body.append("</p>\n<p>Level ").append(event.getInt("minLevel", 1)).append(" and up may rate; ")
                .append(event.getInt("votesPerDay")).append(" votes a day.</p>\n");
        java.util.Map<Long, Long> stars = new java.util.HashMap<Long, Long>();
        for (Row rating : rows("songEventRatings")) {
            if (rating.getLong("issue") == issue) {
                stars.merge(rating.getLong("songId"), rating.getLong("star"), Long::sum);
            }
        }
        List<Long> best = new ArrayList<Long>(stars.keySet());
        best.sort(Comparator.comparingLong((Long id) -> stars.get(id)).reversed());
        body.append("<ol>\n");
        for (long id : best.subList(0, Math.min(10, best.size()))) {
            Row work = WorkRows.get(store, id);
            if (work != null && WorkRows.isPublic(work)) {
                body.append("<li><a href=\"").append(APP_LINK).append("song?id=").append(id).append("\">")
                        .append(esc(work.getString("name"))).append("</a> ").append(stars.get(id)).append(" stars</li>\n");
            }
        }
        body.append("</ol>\n");
    }

    private void coins(StringBuilder body, Row reader) {
        if (reader != null) {
            body.append("<p>Coins: <b>").append(reader.getLong("bean")).append("</b>, points: <b>")
                    .append(reader.getLong("point")).append("</b></p>\n");
        }
    }

    private void follow(StringBuilder body, Row reader) {
        if (reader == null) {
            body.append("<p>Please log in to the app first.</p>\n");
            return;
        }
        long me = reader.getLong("uid");
        body.append("<ul>\n");
        for (Row user : Users.table(store).find(u -> u.getLong("uid") != me && !Users.follows(store, me, u.getLong("uid"))
                && u.getInt("status", 1) != 3)) {
            body.append("<li>").append(userLink(user)).append(" ").append(esc(user.getString("sign"))).append("</li>\n");
        }
        body.append("</ul>\n");
    }

    private void room(StringBuilder body, Map<String, String> q) {
        Row room = row("rooms", Row.toLong(q.get("id"), 0));
        if (room == null) {
            body.append("<p>This room is closed.</p>\n");
            return;
        }
        body.append("<h2>").append(esc(room.getString("name"))).append("</h2>\n<p>").append(esc(decoded(room.getString("desc"))))
                .append("</p>\n<p><a href=\"").append(APP_LINK).append("kroom?id=").append(room.getLong("id"))
                .append("\">Join the room</a></p>\n");
    }

    private void work(StringBuilder body, long id, Row reader) {
        Row work = row(Users.WORKS, id);
        if (work == null || work.getBool("isDel")) {
            body.append("<p>This song was deleted.</p>\n");
            return;
        }
        if (!WorkRows.visible(store, work, reader == null ? 0 : reader.getLong("uid"))) {
            body.append("<p>This song is not public.</p>\n");
            return;
        }
        Row singer = Users.get(store, work.getLong("uid"));
        body.append("<h2>").append(esc(work.getString("name"))).append("</h2>\n");
        if (singer != null) {
            body.append("<p>Sung by ").append(userLink(singer)).append("</p>\n");
        }
        String media = WorkRows.media(files, work);
        if (!media.isEmpty()) {
            body.append("<p><audio controls src=\"").append(esc(media))
                    .append("\"></audio></p>\n");
        }
        body.append("<p>").append(esc(decoded(work.getString("desc")))).append("</p>\n<p><a href=\"").append(APP_LINK)
                .append("song?id=").append(id).append("\">Open in the app</a></p>\n");
    }

    // ---- bits ----

    /** The title and text of a page in the state, or null. */
    private Row text(String path) {
        Object pages = store.root().get("webPages");
        Object page = pages instanceof Row ? ((Row) pages).get(path) : null;
        return page instanceof Row ? (Row) page : null;
    }

    /** The row of a table of the state by its key, or null (without making an empty table). */
    private Row row(String name, long id) {
        return store.root().get(name) instanceof List ? store.table(name).get(id) : null;
    }

    /** The rows of a table of the state, without making an empty one. */
    private List<Row> rows(String name) {
        return store.root().get(name) instanceof List ? store.table(name).all() : new ArrayList<Row>();
    }

    private String userLink(Row user) {
        return "<a href=\"" + APP_LINK + "user?id=" + user.getLong("uid") + "\">" + esc(Users.nickname(user)) + "</a>";
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value == null ? "" : value) + "\">\n";
    }

    private static String decoded(String text) {
        try {
            return java.net.URLDecoder.decode(text, "utf-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return text;
        }
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

}
