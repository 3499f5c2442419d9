/*
 * Reads and applies lyric section timings and fetches song-related files. A timing file sits in
 * the lyric cut directory, named by Base64 of "<songId>.lc", and holds JSON with "creator" and
 * "chorus" arrays of "{start,end}" points. applyTimingJson merges both point lists by start time
 * through pickNextPoint and sets each LyricSentence's sectionType from the range it ends in.
 * fetchSongFile returns an existing local file at once, otherwise queues a download whose result
 * arrives through DownloadCallbackAdapter.
 */
package com.fenvovan.util;

import android.graphics.Point;
import android.text.TextUtils;

import com.fenvovan.AppPaths;
import com.fenvovan.api.MusicStorage;
import com.fenvovan.model.SongSummary;
import com.fenvovan.songlyric.LyricSentence;
import com.fenvovan.task.HttpFileDownloadTask;
import com.utils.FileUtils;

import app.codec.Base64Codec;
import app.task.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LyricHelper {

    public static String getLyricText(int songId) {
        return readLyricFile(songId);
    }

    public static String getLyricPath(int songId) {
        return AppPaths.getLyricCutDir()
                + Base64Codec.encode(songId + ".lc");
    }

    public static String readLyricFile(int songId) {
        File file = new File(getLyricPath(songId));
        if (!file.exists())
            return null;

        return FileUtils.readFileToString(file);
    }

    public static void loadLyric(List<LyricSentence> sentences, int songId) {
        File file = new File(getLyricPath(songId));
        if (!file.exists())
            return;

        applyTimingJson(sentences, FileUtils.readFileToString(file), false);
    }

    public static void applyTimingJson(List<LyricSentence> sentences,
                                       String lyricText, boolean creatorFirst) {

        // Empty text, bad JSON or no point arrays all return with sentences untouched.
        if (lyricText == null || lyricText.length() == 0 || sentences == null)
            return;

        List<Point> creatorPoints = null;
        List<Point> chorusPoints = null;
        try {
            JSONObject jo = new JSONObject(lyricText);
            JSONArray creatorPointsJson = jo.optJSONArray("creator");
            JSONArray chorusPointsJson = jo.optJSONArray("chorus");
            creatorPoints = parsePoints(creatorPointsJson);
            chorusPoints = parsePoints(chorusPointsJson);
            if (creatorPoints == null && chorusPoints == null)
                return;
        } catch (JSONException e) {
            return;
        }

        int nsCount = sentences.size();
        // One-slot array so pickNextPoint can hand back the type for the point it chose:
        // creatorFirst ? 2 : 1 for a creator point, 0 for a chorus point.
        int[] nextMirrorType = new int[1];
        int i = 0;
        // Example with creatorFirst false, creator {1000,5000}, chorus {6000,9000} and sentences
        // 0-800, 1200-4800, 5200-8500, 9500-10000: the creator point comes first, the first
        // sentence ends before 1000 and gets 2, the second ends inside and gets 1, the third ends
        // past 5000 and waits; the chorus point gives it 0, and the last keeps its type once the
        // points run out.
        while (i < nsCount) {
            Point point = pickNextPoint(creatorPoints,
                    chorusPoints, nextMirrorType, creatorFirst);
            if (point == null)
                return;

            // assign every following sentence that ends inside this point's range
            while (i < nsCount) {
                LyricSentence ls = sentences.get(i);
                ++i;
                // Type 3 sentences are never reassigned and are passed over without ending the
                // current point.
                if (ls.sectionType == 3) {
                    continue;
                }

                if (ls.startTime < point.y
                        && ls.endTime <= point.y) {
                    if (ls.endTime > point.x) {
                        ls.sectionType = nextMirrorType[0];
                    } else {
                        ls.sectionType = (creatorFirst ? 1 : 2);
                    }
                    continue;
                }
                // The sentence ends after this point's range, so it is put back to be checked
                // against the next point.
                --i;
                break;
            }
        }

    }

    public static List<Point> parsePoints(JSONArray ja) {
        // null only for a missing or empty array; malformed entries are skipped, so the list may
        // come back empty, which pickNextPoint treats like null.
        if (ja == null || ja.length() == 0)
            return null;

        int jaLen = ja.length();
        List<Point> points = new ArrayList<Point>();
        for (int i = 0; i < jaLen; ++i) {
            String ps = ja.optString(i);
            // Only braced entries count: "{1000, 5000}" gives Point(1000, 5000), while "1000,5000"
            // or "{1000}" is skipped.
            if (ps.startsWith("{") && ps.endsWith("}"))
                ps = ps.substring(1, ps.length() - 1);
            else
                continue;

            String[] psplit = ps.split(",");
            if (psplit == null || psplit.length < 2)
                continue;

            try {
                int x = Integer.parseInt(psplit[0].trim());
                int y = Integer.parseInt(psplit[1].trim());
                points.add(new Point(x, y));
            } catch (Exception ex) {
            }
        }

        return points;
    }

    /**
     * Removes the head of the chosen list, so each call consumes one point; equal start times pick
     * chorus, since creator must start strictly earlier.
     */
    private static Point pickNextPoint(List<Point> creatorPoints,
                                       List<Point> chorusPoints, int[] nextMirrorType,
                                       boolean creatorFirst) {
        boolean cpEmpty = isEmpty(creatorPoints);
        boolean chEmpty = isEmpty(chorusPoints);
        if (cpEmpty && chEmpty)
            return null;

        Point p = null;
        Point chorusPoint = null;
        if (!cpEmpty)
            p = creatorPoints.get(0);

        if (!chEmpty)
            chorusPoint = chorusPoints.get(0);

        boolean pickCreator = false;
        if (p != null && (chorusPoint == null || p.x < chorusPoint.x))
            pickCreator = true;

        if (pickCreator) {
            creatorPoints.remove(0);
            if (nextMirrorType != null) {
                nextMirrorType[0] = (creatorFirst ? 2 : 1);
            }
        } else {
            chorusPoints.remove(0);
            if (nextMirrorType != null) {
                nextMirrorType[0] = 0;
            }
            p = chorusPoint;
        }
        return p;
    }

    private static boolean isEmpty(List<?> list) {
        if (list == null || list.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public interface FileCallback {
        void onFileReady(File file);
    }

    public static void fetchSongFile(SongSummary ss, boolean retry, FileCallback callback) {
        // Without lyric
        if (ss == null || TextUtils.isEmpty(ss.lyric)
                || "null".equals(ss.lyric)) {
            // A missing lyric URL, including the literal string "null", reports null at once.
            callback.onFileReady(null);
            return;
        }

        // Get local path
        String path = MusicStorage.getDefaultInstance()
                .getPlayMusicPathOrCreate(ss.lyric);
        if (TextUtils.isEmpty(path) || path.trim().length() == 0) {
            callback.onFileReady(null);
            return;
        }

        // Check exist
        File file = new File(path);
        // An existing file is reported synchronously on the caller's thread; only the download
        // path reports later, from the task.
        if (file.exists()) {
            callback.onFileReady(file);
            return;
        }

        // Init task
        HttpFileDownloadTask task = new HttpFileDownloadTask(
                ss.lyric, path, true, (int) ss.id);
        // The adapter reports only a finished code 200, so on other results this callback is not
        // called.
        task.addListener(new DownloadCallbackAdapter(callback));

        // Start task
        TaskManager.getInstance().addTask(task);
    }

}
