// Stand-in for the app's server: the reply envelope {"code","message","msg",...,"data"} and its codes.
package server;

/**
 * code 0 is success. data is an object unless set to an array or other value; top-level fields
 * (read by the callers that look at the top of the reply) are added with top(), fields of data
 * with data(), fields read in either place with both().
 */
public final class Reply {
    // Codes the app knows (com.http.HttpRequester lists them).
    public static final int OK = 0;
    /** Token missing, unknown or expired: the server's own choice; AccountApi turns 4004 into -200002. */
    public static final int BAD_TOKEN = 4004;
    /** Wrong password or verification code ("password check failed", text "Wrong password"). */
    public static final int WRONG_PASSWORD = 205040;
    public static final int ILLEGAL_ACCOUNT = 205041;
    public static final int BAD_PASSWORD_LENGTH = 205042;
    public static final int ACCOUNT_EXISTS = 205043;
    public static final int ACCOUNT_BANNED = 205048;
    public static final int OWN_SONG = 205012;
    /** No such user (the app's "unknown user"). */
    public static final int NO_USER = 211001;
    /** The judge and recommend checks (the app's text: "You cannot recommend this song"). */
    public static final int NOT_ALLOWED = 211003;
    public static final int ALREADY_DONE = 207002;
    public static final int WORK_DELETED = 204008;
    public static final int MELODY_DELETED = 204036;
    public static final int NOT_ENOUGH_COINS = 215002;
    // The server's own codes (the app shows "Unknown server error (<code>)" or the message).
    public static final int BAD_PARAM = 400;
    /** A missing item that has no code of its own in the app (room, family, photo ...). */
    public static final int NO_ITEM = 404;
    /** Any other refusal (not in this family, not the room's owner, a gift to yourself ...). */
    public static final int REFUSED = 403;
    public static final int SERVER_ERROR = 500;
    public static final int UNKNOWN_COMMAND = 501;

    public final int code;
    public String message;
    private Object data = new Row();
    private final Row top = new Row();

    private Reply(int code, String message) {
        this.code = code;
        this.message = message == null ? "" : message;
    }

    public static Reply ok() {
        return new Reply(OK, "");
    }

    /** Success with data set to value (an object, an array, or any JSON value). */
    public static Reply ok(Object data) {
        return ok().setData(data);
    }

    public static Reply error(int code, String message) {
        return new Reply(code, message);
    }

    /** Sets the message (shown by some screens on success too). */
    public Reply message(String text) {
        this.message = text == null ? "" : text;
        return this;
    }

    public Reply setData(Object value) {
        this.data = value;
        return this;
    }

    /** Sets key inside data (data becomes an object if it is not one). */
    public Reply data(String key, Object value) {
        if (!(data instanceof Row)) {
            data = new Row();
        }
        ((Row) data).put(key, value);
        return this;
    }

    /** Sets key at the top level of the reply. */
    public Reply top(String key, Object value) {
        top.put(key, value);
        return this;
    }

    /** Sets key at the top level and inside data. */
    public Reply both(String key, Object value) {
        return top(key, value).data(key, value);
    }

    public Row toRow() {
        Row row = Row.of("code", code, "message", message, "msg", message);
        row.putAll(top);
        if (!row.containsKey("data")) {
            row.put("data", data);
        }
        return row;
    }

    public String toJson() {
        return Json.write(toRow());
    }
}
