/*
 * Holds one song's metadata and the remote references of its files (accompaniment, original,
 * lyric, mel, KTV video), built from JSON, a FeedInfo, another SongInfo, a melody-table cursor or
 * a Parcel. The JSON, FeedInfo and copy constructors end in updateDownloadState, so building one
 * reads the database and may delete a row. updateDownloadState looks up the song's id in the
 * melody table and keeps the row only when isDownloaded(false) confirms the files through
 * MusicStorage. The table's type column packs type and chorus into one integer, which
 * toContentValues writes and readFrom splits. getPlayablePath and getProgressScore turn the same
 * file references into the next missing file and a 0–100 progress score.
 */
package com.fenvovan.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.database.SongDbManager;
import com.database.table.MelodyTable;
import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.api.MusicStorage;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.widget.JsonBindable;
import com.utils.AppLog;

import java.io.File;

import org.json.JSONObject;

/**
 * Besides being the row model for the melody table, it is passed through Parcels and filled from
 * server JSON via JsonBindable.toObject.
 */
public class SongInfo implements SongDbManager.CursorReader, Parcelable, JsonBindable {

    /**
     * Also the _id key of the melody table, used by updateDownloadState for both the lookup and
     * the delete.
     */
    public int id;         // 歌曲id
    public String name;     // 歌名
    public String artist;   // 演唱者
    /**
     * Kept as text and parsed to float by getTotalSize and getProgressScore, with 0 passed as the
     * fallback for text that does not parse.
     */
    public String size;     // 歌曲总大小
    public String singCount; // 唱过的人数
    public String original;	// 歌曲原唱文件
    public String music;    // 歌曲伴奏MP3文件
    public String lyric;    // 歌曲lrc文件
    public String mel;      // 歌曲Mel番茄谱文件
    public String ktvMv;    // ktv视频文件
    public String ktvMvSize; // ktv视频文件大小
    public String icon;     // 歌曲封面
    /**
     * Its state is set to 103 when the song has a melody row and to 100 when it does not, by
     * readFrom and updateDownloadState.
     */
    public DownloadInfo downloadInfo;   // 下载进度
    public boolean chorus;  // 是否是合唱
    public boolean newPitch;// 是否有快速打分文件
    public String chorusInfo; // 合唱人数信息
    public int uid;
    /**
     * From JSON it is 1 only when both isNew and newOriginal are true, and it is stored in the
     * database as type * 10 plus the chorus flag.
     */
    public int type;
    /**
     * A value of 1 makes isDownloaded and getPlayablePath ignore the original file; only the
     * two-argument JSON constructor sets it.
     */
    public int downloadFrom = 0;
    public int totalEval;       //评分人数
    public int praiseEvalRate;  //评分好感度比例
    public boolean evalShow;      //评分是否显示
    public boolean haveChorus;
    /**
     * Not copied by the copy constructor and not written to the Parcel, so it is null after
     * either.
     */
    public TabSongListAdapter.SongViewHolder sourceInfo;

    /**
     * Allocates downloadInfo only, without touching the database.
     */
    public SongInfo() {
        downloadInfo = new DownloadInfo();
    }

    public SongInfo(JSONObject object, int type) {
        // Must be set before toObject, because toObject ends in updateDownloadState, whose
        // isDownloaded check depends on downloadFrom.
        this.downloadFrom = type;
        toObject(object);
    }

    public SongInfo(JSONObject obj) {
        toObject(obj);
    }

    /**
     * Maps a feed entry onto song fields: the listen count becomes singCount, the feed's mp3
     * becomes original and the nickname becomes artist, then the melody table is consulted.
     */
    public SongInfo(FeedInfo item) {
        id = item.feedId;
        name = item.name;
        size = item.size;
        singCount = String.valueOf(item.listen);
        original = item.mp3;
        lyric = item.lyric;
        mel = item.mel;
        icon = item.photo;
        chorusInfo = item.chorusInfo;
        artist = item.nickname;
        chorus = item.isChorus;
        downloadInfo = new DownloadInfo();
        updateDownloadState();
    }

    /**
     * Copies the song fields but not uid, downloadFrom or sourceInfo; source.downloadInfo must be
     * non-null when source is.
     */
    public SongInfo(SongInfo source) {
        // Allocated before the null check so that a null source still yields an object with a
        // usable downloadInfo.
        downloadInfo = new DownloadInfo();
        if (source == null) return;

        id = source.id;
        name = source.name;
        artist = source.artist;
        size = source.size;
        singCount = source.singCount;
        original = source.original;
        music = source.music;
        lyric = source.lyric;
        mel = source.mel;
        ktvMv = source.ktvMv;
        ktvMvSize = source.ktvMvSize;
        newPitch = source.newPitch;
        totalEval = source.totalEval;
        praiseEvalRate = source.praiseEvalRate;
        evalShow = source.evalShow;
        icon = source.icon;
        chorus = source.chorus;
        chorusInfo = source.chorusInfo;
        type = source.type;
        haveChorus = source.haveChorus;

        // Only the flags are carried over; the state is recomputed from the database by
        // updateDownloadState.
        downloadInfo = new DownloadInfo();
        downloadInfo.flags = source.downloadInfo.flags;
        updateDownloadState();
    }

    @Override
    public void readFrom(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex("_id"));
        this.name = cursor.getString(cursor.getColumnIndex("name"));
        this.artist = cursor.getString(cursor.getColumnIndex("artist"));
        this.size = cursor.getString(cursor.getColumnIndex("size"));
        this.singCount = cursor.getString(cursor.getColumnIndex("sing_count"));
        this.original = cursor.getString(cursor.getColumnIndex("original"));
        this.music = cursor.getString(cursor.getColumnIndex("music"));
        this.lyric = cursor.getString(cursor.getColumnIndex("lyric"));
        this.mel = cursor.getString(cursor.getColumnIndex("mel"));
        this.icon = cursor.getString(cursor.getColumnIndex("icon"));
        this.ktvMv = cursor.getString(cursor.getColumnIndex("ktv_mv"));
        this.ktvMvSize = cursor.getString(cursor.getColumnIndex("ktv_mv_size"));
        int typeEx = cursor.getInt(cursor.getColumnIndex("type"));
        // Splits the packed column: 11 gives type 1 with chorus true, 10 gives type 1 with chorus
        // false.
        this.type = typeEx / 10;
        this.chorus = typeEx % 10 != 0;
        this.chorusInfo = cursor.getString(cursor.getColumnIndex("chorus_info"));
        this.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        this.newPitch = cursor.getInt(cursor.getColumnIndex("new_pitch")) != 0;
        // A row was found, so the state is the in-table value without checking files.
        downloadInfo.state = 103;
    }

    /**
     * Produces a row for the melody table; downloadInfo and the evaluation fields are not stored.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("name", name);
        values.put("artist", artist);
        values.put("size", size);
        values.put("sing_count", singCount);
        values.put("original", original);
        values.put("music", music);
        values.put("lyric", lyric);
        values.put("mel", mel);
        values.put("icon", icon);
        // Stamped with the current time on every call, not taken from any field.
        values.put("date", System.currentTimeMillis());
        // Packs two values into one column, for example type 1 with chorus gives 11, which
        // readFrom splits back.
        values.put("type", type * 10 + (chorus ? 1 : 0));
        values.put("chorus_info", chorusInfo);
        values.put("uid", uid);
        values.put("new_pitch", newPitch ? 1 : 0);
        values.put("ktv_mv", ktvMv);
        values.put("ktv_mv_size", ktvMvSize);
        return values;
    }

    public void updateDownloadState() {
        // Runs a query on the calling thread; if no database is available, it returns and leaves
        // the state unchanged.
        SQLiteDatabase db = SongDbManager.getInstance().getReadableDb();
        if (db == null) return;

        boolean inList = false;
        Cursor cursor = db.rawQuery("select * from melody where _id = ?", new String[] { String.valueOf(id) });
        if (cursor != null && cursor.getCount() > 0) {
            inList = true;
        }
        // The cursor is closed before any delete, whether or not a row matched.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // A row whose files are no longer all on disk is removed, so the table and the local files
        // agree; the original file is not required here.
        if (inList && !isDownloaded(false)) {
            MelodyTable.delete("_id=?", new String[] { String.valueOf(id) });
            inList = false;
        }

        downloadInfo.state = inList ? 103 : 100;
    }

    /**
     * Each non-empty file reference must exist locally, while music has no emptiness fallback, so
     * the result always depends on hasLocalFile(music).
     */
    public boolean isDownloaded(boolean mustCheckKtv) {
        boolean result = false;
        boolean melEmpty = TextUtils.isEmpty(mel);
        boolean originalEmpty = TextUtils.isEmpty(original);
        boolean lyricEmpty = TextUtils.isEmpty(lyric);
        boolean ktvEmpty = TextUtils.isEmpty(ktvMv);

        //只判断伴奏、歌词、mel
        if (downloadFrom == 1) {
            // Accompaniment, lyric and mel only; original and ktvMv are not checked.
            result = MusicStorage.getDefaultInstance().hasLocalFile(music) &&
                    (MusicStorage.getDefaultInstance().hasLocalFile(lyric) || lyricEmpty) &&
                    (MusicStorage.getDefaultInstance().hasLocalFile(mel) || melEmpty);
        } else {
            if (mustCheckKtv) {
                // The flag adds the original file to the check; ktvMv is checked in both branches.
                result = MusicStorage.getDefaultInstance().hasLocalFile(music) &&
                        (MusicStorage.getDefaultInstance().hasLocalFile(lyric) || lyricEmpty) &&
                        (MusicStorage.getDefaultInstance().hasLocalFile(mel) || melEmpty) &&
                        (MusicStorage.getDefaultInstance().hasLocalFile(original) || originalEmpty) &&
                        (MusicStorage.getDefaultInstance().hasLocalFile(ktvMv) || ktvEmpty);
            } else {
                result = MusicStorage.getDefaultInstance().hasLocalFile(music) &&
                        (MusicStorage.getDefaultInstance().hasLocalFile(lyric) || lyricEmpty) &&
                        (MusicStorage.getDefaultInstance().hasLocalFile(mel) || melEmpty) &&
                        (MusicStorage.getDefaultInstance().hasLocalFile(ktvMv) || ktvEmpty);
            }
        }

        logInfo("Icon : " + icon + "   DownloadFromType : " + downloadFrom + "   IsDownloaded : " + result);
        return result;
    }

    private void logInfo(String msg) {
        AppLog.debug(SongInfo.class.getName(), msg);
    }

    /**
     * Resolves all five file references to local paths and deletes them; the melody row and
     * downloadInfo are left unchanged.
     */
    public void deleteAllFiles() {
        String[] paths = new String[5];
        MusicStorage storage = MusicStorage.getDefaultInstance();
        paths[0] = storage.getLocalPath(music);
        paths[1] = storage.getLocalPath(original);
        paths[2] = storage.getLocalPath(lyric);
        paths[3] = storage.getLocalPath(mel);
        paths[4] = storage.getLocalPath(ktvMv);

        for (String path : paths) {
            deleteFileAt(path);
        }
    }

    /**
     * Null or empty paths, which references without a local path may produce, are skipped, and the
     * delete result is ignored.
     */
    private void deleteFileAt(String path) {
        if ((path == null) || (path.length() == 0))
            return;
        File file = new File(path);
        if (file.exists())
            file.delete();
    }

    @Override
    public void toObject(JSONObject object) {
        if (object == null) return;

        id = object.optInt("id");
        name = object.optString("name");
        artist = object.optString("artist");
        type = object.optBoolean("isNew", false) ? 1 : 0;
        if (type == 1) {
            size = object.optString("newSize");
            music = object.optString("newMusic");
            lyric = object.optString("newLyric");
            mel = object.optString("newMel");
            // Only ever set to true here, never reset, so a reused object keeps an earlier true.
            if (mel != null && mel.length() > 0) newPitch = true;
            if (!object.optBoolean("newOriginal", false)) {
                // The new-version files stay in place, but type drops to 0 when the original is
                // not flagged new.
                type = 0;
            }
        }
        // The older size key is used when the new size is missing, empty or the literal "0".
        if (size == null || size.length() == 0 || size.equals("0")) {
            size = object.optString("size");
        }
        // The null fallback keeps a missing key as null rather than empty text; hasKtvMv checks
        // for both.
        ktvMv = object.optString("ktvMv", null);
        ktvMvSize = object.optString("ktvMvSize", null);
        original = object.optString("originalMp3");
        if (original == null || original.length() == 0) {
            original = object.optString("original");
        }
        // Blank-after-trim counts as empty; the "music" key wins over "mp3" only when it is
        // present.
        if (music == null || music.trim().length() == 0) {
            if (object.has("music")) music = object.optString("music");
            else music = object.optString("mp3");
        }
        if (lyric == null || lyric.trim().length() == 0) {
            lyric = object.optString("lyric");
        }
        if (mel == null || mel.trim().length() == 0) {
            mel = object.optString("mel");
        }
        icon = object.optString("icon", null);
        if (icon == null) icon = object.optString("photo", null);

        // Chorus entries take their artist and count from nick and chorusNumber, which overwrites
        // the artist read above.
        chorus = object.optInt("isChorus") == 1;
        if (chorus) {
            artist = object.optString("nick");
            singCount = object.optString("chorusNumber");
        } else {
            singCount = object.optString("singCount");
            artist = object.optString("artist");
        }

        chorusInfo = object.optString("chorusInfo");
        uid = object.optInt("uid");
        totalEval = object.optInt("totalEval");
        praiseEvalRate = object.optInt("praiseEvalRate");
        evalShow = object.optInt("EvalShow") == 1;
        haveChorus = object.optBoolean("haveChorus", false);

        // A fresh DownloadInfo replaces any previous one before its state is read from the melody
        // table.
        downloadInfo = new DownloadInfo();
        updateDownloadState();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(this.name);
        dest.writeString(this.artist);
        dest.writeString(this.size);
        dest.writeString(this.singCount);
        dest.writeString(this.original);
        dest.writeString(this.music);
        dest.writeString(this.lyric);
        dest.writeString(this.mel);
        dest.writeString(this.icon);
        dest.writeParcelable(this.downloadInfo, 1);
        dest.writeByte(chorus ? (byte) 1 : (byte) 0);
        dest.writeString(this.chorusInfo);
        dest.writeInt(this.uid);
        dest.writeInt(this.type);
        dest.writeInt(this.downloadFrom);
        dest.writeInt(this.newPitch ? 1 : 0);
        dest.writeInt(this.totalEval);
        dest.writeInt(this.praiseEvalRate);
        dest.writeByte(this.evalShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.haveChorus ? (byte) 1 : (byte) 0);
        dest.writeString(this.ktvMv);
        dest.writeString(this.ktvMvSize);
    }

    /**
     * Reads fields in the order used by writeToParcel; any change to one must be mirrored in the
     * other.
     */
    protected SongInfo(Parcel in) {
        id = in.readInt();
        this.name = in.readString();
        this.artist = in.readString();
        this.size = in.readString();
        this.singCount = in.readString();
        this.original = in.readString();
        this.music = in.readString();
        this.lyric = in.readString();
        this.mel = in.readString();
        this.icon = in.readString();
        this.downloadInfo = in.readParcelable(DownloadInfo.class.getClassLoader());
        this.chorus = in.readByte() != 0;
        this.chorusInfo = in.readString();
        this.uid = in.readInt();
        this.type = in.readInt();
        this.downloadFrom = in.readInt();
        this.newPitch = in.readInt() != 0;
        this.totalEval = in.readInt();
        this.praiseEvalRate = in.readInt();
        this.evalShow = in.readByte() == 1;
        this.haveChorus = in.readByte() == 1;
        this.ktvMv = in.readString();
        this.ktvMvSize = in.readString();
    }

    /**
     * Parcelable requires this public static field; it is a SongInfoCreator instance.
     */
    public static final Creator<SongInfo> CREATOR = new SongInfoCreator();

    /**
     * Maps the progress of the file being fetched into one overall score: mel covers 0–10, lyric
     * 10–20 and the remaining files 20–100; key must be non-null. With size "3", ktvMvSize "7" and
     * key ktvMv at 0.5, currentSize is 3.5, giving 3.5 / 10 * 80 + 20 = 48; another key at 0.5
     * gives (7 + 1.5) / 10 * 80 + 20 = 88.
     */
    public int getProgressScore(String key, float progress) {
        if (key.equals(mel)) {
            return (int) (10 * progress) + 0;
        }
        if (key.equals(lyric)) {
            return (int) (10 * progress) + 10;
        }
        if (!TextUtils.isEmpty(ktvMv)) {
            float musicSize = CommonUtils.parseFloatOr(size, 0);
            float ktvMvSize = CommonUtils.parseFloatOr(this.ktvMvSize, 0);
            float totalSize = musicSize + ktvMvSize;
            if (totalSize > 0) {
                float currentSize;
                if (key.equals(ktvMv)) {
                    currentSize = ktvMvSize * progress;
                } else {
                    // An exact 1.0 returns 100 directly, without the size arithmetic.
                    if (progress == 1.0f) {
                        return 100;
                    }
                    currentSize = ktvMvSize + progress * musicSize;
                }
                return (int) (currentSize / totalSize * 80) + 20;
            }
            // When neither size parses, the score is linear, for example a progress of 0.5 gives
            // 60.
            return (int) (progress * 80) + 20;
        } else {
            return (int) (progress * 80) + 20;
        }
    }

    /**
     * Returns the first non-empty file reference that is not yet stored locally, in a fixed order
     * (original unless downloadFrom is 1, then mel, lyric, ktvMv, music), or null when every one
     * is present.
     */
    public String getPlayablePath() {
        MusicStorage storage = MusicStorage.getDefaultInstance();
        if (downloadFrom == 1) {
            if (mel != null && mel.length() > 0 && !storage.hasLocalFile(mel)) return mel;
            if (lyric != null && lyric.length() > 0 && !storage.hasLocalFile(lyric)) return lyric;
            if(ktvMv != null && ktvMv.length() > 0 && !storage.hasLocalFile(ktvMv)) return ktvMv;
            if (music != null && music.length() > 0 && !storage.hasLocalFile(music)) return music;
        } else {
            if (original != null && original.length() > 0 && !storage.hasLocalFile(original)) {
                return original;
            }
            if (mel != null && mel.length() > 0 && !storage.hasLocalFile(mel)) return mel;
            if (lyric != null && lyric.length() > 0 && !storage.hasLocalFile(lyric)) return lyric;
            if(ktvMv != null && ktvMv.length() > 0 && !storage.hasLocalFile(ktvMv)) return ktvMv;
            if (music != null && music.length() > 0 && !storage.hasLocalFile(music)) return music;
        }
        return null;
    }

    public float getTotalSize() {
        // The two sizes are added with 0 as the parse fallback, so a missing KTV size adds
        // nothing.
        return CommonUtils.parseFloatOr(size, 0) + CommonUtils.parseFloatOr(ktvMvSize, 0);
    }

    public boolean hasKtvMv() {
        return !TextUtils.isEmpty(ktvMv);
    }

}
