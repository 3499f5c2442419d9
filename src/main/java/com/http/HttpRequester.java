package com.http;

import com.utils.HttpClientHolder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/*
 * Sends one command API request and reads the reply (used by app.task.HttpJsonTask and
 * com.http.HttpRequest; ApiClient, AccountApi, network.event.BaseApi and HttpManager send the same
 * format through their own clients).
 *
 * WIRE FORMAT OF THE COMMAND API
 *
 * Endpoint: one URL per host, always "http(s)://<host>/?param=". The hosts are the literals in the
 * callers (api.songapp.example, api.karaoke.example, api.service.example, api.songs.example, ...;
 * ApiConfig.API_URL = "http://api.songapp.example/?param="): all of them are the same API.
 *
 * The request string (com.fenvovan.net.UrlParams): "cmd=<module>.<method>&<key>=<value>&...", the
 * values appended raw (callers URL-encode some values themselves, e.g. desc, title, nickname, sign,
 * comment, family name), the first value of a key wins (keys compared ignoring case).
 * build(needToken, needDevice) then appends, in this order and only when absent:
 *   token=<login token, "" when logged out>             (needToken)
 *   os=android_<Build.VERSION.RELEASE>&ver=275011010&uuid=<device id>&flavor=GooglePlay (needDevice)
 *   r=<Math.random()>                                   (always, a fresh value)
 * and encodes the whole string: P = Base64 of its UTF-8 bytes (standard alphabet with '+' and '/',
 * '=' padding, one line; app.codec.Base64Codec through UrlUtils.decodeUrl). Some values are already
 * Base64 text of their own before they are put (login "pwd", "password", "passwordCheck").
 *
 * How P travels:
 *   POST (this class with method "POST", com.http.HttpRequest, ApiClient, BaseApi.post): to the URL
 *     as written (its own query is the empty "param="), Content-Type
 *     "application/x-www-form-urlencoded; charset=utf-8", body "param=" + URLEncoder.encode(P).
 *   GET (this class with method "GET", BaseApi.get, AccountApi): the URL + URLEncoder.encode(P),
 *     i.e. ".../?param=<P percent-encoded>", no body.
 *   multipart/form-data POST (uploads: com.http.HttpRequest with files, HttpManager,
 *     RequestFactory.RequestBuilder with files): a text part "param" = P as is, then one part per
 *     file named by its field ("song", "voice", "file", "pic", ...), filename = the file's name,
 *     Content-Type application/octet-stream. AccountApi.uploadPhotoWall sends its P in the URL
 *     query instead (the GET form of the URL) and the file as part "wall" (image/jpeg).
 *     HttpManager uploads an MV video with cmd song.uploadMvFile, file part "file"; the reply's
 *     data.fileAuth goes with the following song.uploadMv / song.createMvChorus.
 *   Paged lists (model.source.PagedDataLoader) add a second field "mask" beside "param".
 * No header carries identity: the session is the token inside P.
 *
 * Reply: HTTP 200, a JSON object {"code": <int>, "message": "<text>", "data": <object or array>}.
 *   code 0 is success; any other code is a failure whose "message" may be shown. Where a caller
 *   reads a field (top level or inside data) is listed per command in the shared backend notes.
 *   AccountApi (OkHttp getAsync) also takes code 200 as success and hands the caller the "data"
 *   text, or "list" when data is empty; its code 4004 becomes -200002.
 * Codes the app itself reacts to:
 *   207002 already done (collect.add, praise): treated as success
 *   204008 the work (song) is deleted; 204036 the melody is deleted
 *   215002 not enough coins, 204053 melody upload limit (song.uploadSong / uploadMv / createChorus)
 *   211001 unknown user (judge.judgeSong); 211003 not allowed (judge / recommend checks)
 *   213003 coins already given for sharing (coin.shareAddCoin, no message shown)
 *   206005 evaluate error (event.judge)
 *   205040 password check failed, 205041 illegal account name, 205042 bad password length,
 *   205043 account already registered, 205044 register failed, try again (user._registerRcAccount)
 *   205048 account banned, 205012 own song cannot be favourited, 500 server error (texts in
 *   ErrorStringRes "server_error_<code>"; any other code shows "Unknown server error (<code>)").
 *   There is no dedicated code for a bad token or a wrong password: the server answers them with
 *   any non-zero code. Login (user._login*) shows only the ErrorStringRes text of the code (205048,
 *   500, else "Unknown server error (<code>)"); most other screens show "message".
 * Codes made on the client: -1 no reply or unreadable reply (this class: getResponseCode() is the
 *   HTTP status, or -1 when no reply came; ApiClient: a reply without the data its parser needs),
 *   -2 transport failure or a non-2xx status (ApiClient, HttpError code), 998 login reply without
 *   "user", -100000 / -100001 network / JSON failure (AccountApi).
 * A failed connection never throws out of here: request() then returns null.
 */
public class HttpRequester {
    public static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private volatile Call call;
    private volatile boolean aborted;
    private int responseCode = -1;

    /**
     * The form body that carries the encoded param string P.
     */
    public static String formBody(String param) {
        return "param=" + urlEncode(param);
    }

    /**
     * The GET form: the endpoint URL (ending in "?param=") followed by P.
     */
    public static String getUrl(String url, String param) {
        return url + urlEncode(param);
    }

    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Sends the request and returns the reply as JSON, or null when no reply came or it is not a
     * JSON object.
     */
    public JSONObject request(String url, String method, String body) {
        return HttpJsonResponse.parse(execute(url, method, body));
    }

    /**
     * Sends the request and returns the reply text, or null on failure. body is the encoded param
     * string P.
     */
    public String execute(String url, String method, String body) {
        responseCode = -1;
        if (aborted || url == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder();
        try {
            if ("GET".equalsIgnoreCase(method)) {
                builder.url(body == null ? url : getUrl(url, body)).get();
            } else {
                builder.url(url).post(RequestBody.create(FORM_TYPE, formBody(body)));
            }
        } catch (IllegalArgumentException e) {
            // not an http(s) URL
            return null;
        }
        Call current = HttpClientHolder.getClient().newCall(builder.build());
        call = current;
        if (aborted) {
            current.cancel();
        }
        okhttp3.Response response = null;
        try {
            response = current.execute();
            responseCode = response.code();
            ResponseBody responseBody = response.body();
            return responseBody == null ? null : responseBody.string();
        } catch (IOException e) {
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
            call = null;
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Cancels the request in flight; this requester then sends nothing more.
     */
    public void abort() {
        aborted = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }
}
