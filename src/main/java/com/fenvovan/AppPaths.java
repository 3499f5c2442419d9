package com.fenvovan;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's files, under its external files folder (internal when there is none).
 * Each folder is made on first use and returned with a trailing separator, so callers append a
 * file name.
 */
public class AppPaths {

    private static String dir(String name) {
        Context context = AppApplication.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public static String getAvatarDir() {
        return dir("avatar");
    }

    public static String getBackupDir() {
        return dir("backup");
    }

    public static String getBigAnimationDir() {
        return dir("animation");
    }

    public static String getChatImageDir() {
        return dir("chat/image");
    }

    public static String getChatVoiceDir() {
        return dir("chat/voice");
    }

    /** Native crash dumps; name picks a sub folder, null the folder itself. */
    public static String getDumpDir(String name) {
        return name == null ? dir("dump") : dir("dump/" + name);
    }

    public static String getGiftImageDir() {
        return dir("gift");
    }

    /** Cached lists and infos. */
    public static String getInfoDir() {
        return dir("info");
    }

    public static String getLyricCutDir() {
        return dir("lyric");
    }

    public static String getMelodyClipsDir() {
        return dir("clips");
    }

    public static String getPicDir() {
        return dir("pic");
    }

    /** Recording in progress. */
    public static String getRecordDir() {
        return dir("record");
    }

    /** Recording folder of one user. */
    public static String getNamedDir(int uid) {
        return dir("record/" + uid);
    }

    public static String getStickerDir() {
        return dir("sticker");
    }

    public static String getTempDir() {
        return dir("temp");
    }

    /** Saved recordings. */
    public static String getLocalPath(String fileName) {
        return dir("local") + fileName;
    }

    /** Decoded media of the recording screens. */
    public static String getMediaPath(String fileName) {
        return dir("media") + fileName;
    }

    public static String getUserFile(String uid) {
        return dir("user") + uid;
    }

    /** The app's cache folder. */
    public static String getCachePath() {
        return AppApplication.getInstance().getCacheDir().getPath();
    }

    /** Folders that clearing the cache empties. */
    public static String[] getCacheDirs() {
        return new String[]{getInfoDir(), getTempDir(), getGiftImageDir(), getStickerDir(), getMelodyClipsDir()};
    }
}
