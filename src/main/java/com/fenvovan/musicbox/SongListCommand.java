/*
 * Describes one song-list request: the server cmd, a title, paging and refresh flags, extra
 * parameters and an optional song id. createCommand picks the flags and extras for each cmd, and
 * applyParams writes them as URL params for one page. hashCode supplies the cache key that
 * FetchSongsTask uses, and toString writes a JSON form that fromJson reads back.
 */
package com.fenvovan.musicbox;

import android.text.TextUtils;

import com.fenvovan.model.MusicBoxItem;
import com.fenvovan.net.UrlParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SongListCommand {
    protected String cmd;
    /**
     * 0 means no "qty" is sent; any other value, -1 included, is sent.
     */
    protected int pageSize;
    protected boolean refreshable;
    protected boolean pageable;
    /**
     * Sent verbatim as request params and included in hashCode.
     */
    protected Map<String, String> extra;
    /**
     * Zero or less means no song; only a positive id is sent.
     */
    protected long songId;
    private String title;

    /**
     * Used only by fromJson, which fills the fields itself.
     */
    private SongListCommand() {

    }

    /**
     * For example, "musicbox.listMusicSheet" with params {"12"} gives extra {umsId=12}, pageable,
     * not refreshable, page size 400. The voice list puts params[0] under "type" with size -1. The
     * judge list is refreshable and not pageable, with size 0, so no qty is sent. Any other cmd is
     * pageable with size -1 and no extra. The first two cases read params[0], so they need at
     * least one param.
     */
    public static SongListCommand createCommand(String cmd, String title, String... params) {
        SongListCommand req;
        Map<String, String> extra;
        switch (cmd) {
            case "musicbox.listMusicSheet":
                extra = new HashMap<>();
                extra.put("umsId", params[0]);
                req = new SongListCommand(title, cmd, false, true, 400, extra);
                break;
            case "songeval._theVoiceList":
                extra = new HashMap<>();
                extra.put("type", params[0]);
                req = new SongListCommand(title, cmd, false, true, -1, extra);
                break;
            case "judge._getJudgeSongList":
                req = new SongListCommand(title, cmd, true, false, 0, null);
                break;
            default:
                req = new SongListCommand(title, cmd, false, true, -1, null);
                break;
        }
        return req;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRefreshable() {
        return refreshable;
    }

    @Override
    public int hashCode() {
        StringBuilder sb = new StringBuilder(cmd);
        sb.append('{');
        if (extra != null) {
            for (Map.Entry<String, String> e : extra.entrySet()) {
                sb.append('[').append(e.getKey()).append(':').append(e.getValue()).append(']');
            }
        }
        sb.append('}');
        return sb.toString().hashCode();
    }

    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("cmd", cmd);
            jo.put("title", title);
            jo.put("refreshable", refreshable);
            jo.put("pageable", pageable);
            jo.put("pageSize", pageSize);
            jo.put("songId", songId);
            if (extra != null && extra.size() > 0) {
                JSONObject extraJson = new JSONObject();
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    extraJson.put(entry.getKey(), entry.getValue());
                }
                jo.put("extra", extraJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * songId starts at 0, so no song id is sent until setSongId is called.
     */
    public SongListCommand(String title, String cmd, boolean refreshable, boolean pageable, int pageSize, Map<String, String> extra) {
        this.title = title;
        this.cmd = cmd;
        this.refreshable = refreshable;
        this.pageable = pageable;
        this.extra = extra;
        this.pageSize = pageSize;
    }

    /**
     * The item's cmd, title and param go straight to createCommand, which decides the flags and
     * extras.
     */
    public static SongListCommand createCommandFromSpec(MusicBoxItem lastCatalig) {
        return createCommand(lastCatalig.cmd, lastCatalig.title, lastCatalig.param);
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getSongId() {
        return songId;
    }

    public void applyParams(UrlParams params, int pageIndex) {
        // qty is sent for any nonzero page size, so -1 goes out as "-1".
        if (this.pageSize != 0) {
            params.put("qty", String.valueOf(this.pageSize));
        }

        // A pageable list sends its page index, counted from 0.
        if (this.pageable) {
            params.put("page", String.valueOf(pageIndex));
        }

        if (this.songId > 0) {
            params.put("songId", String.valueOf(this.songId));
        }
        // Extra entries are put after the fixed params.
        if (this.extra != null) {
            for (Map.Entry<String, String> entry : this.extra.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Returns null when "cmd" is missing, since getString throws and the exception is caught.
     * Other fields fall back to false or 0, empty extra keys are skipped, and extra stays null
     * when absent.
     */
    public static SongListCommand fromJson(JSONObject jo) {
        try {
            SongListCommand req = new SongListCommand();
            req.cmd = jo.getString("cmd");
            req.title = jo.optString("title");
            req.refreshable = jo.optBoolean("refreshable");
            req.pageable = jo.optBoolean("pageable");
            req.pageSize = jo.optInt("pageSize", 0);
            req.songId = jo.optLong("songId");
            JSONObject extraJson = jo.optJSONObject("extra");
            if (extraJson != null) {
                req.extra = new HashMap<>();
                Iterator<String> it = extraJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    if (!TextUtils.isEmpty(key)) {
                        req.extra.put(key, extraJson.optString(key));
                    }
                }
            }
            return req;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
