/*
 * Helps song list screens in three ways: it stores and reads an integer source type on an Intent
 * under the key FromType, builds a list title from a source code and an item count, and maps
 * source indexes to numeric codes. buildSongListTitle picks a string resource and a title style in
 * one switch. A second switch then either formats the resource text joined with one of two suffix
 * strings, or keeps the caller's title.
 */
package com.fenvovan.util;

import android.content.Context;
import android.content.Intent;

import com.fenvovan.R;

public class SongListHelper {

    /**
     * The title style chosen by the latest buildSongListTitle call: 0 uses the song_list_from_type
     * suffix, 1 uses song_list_from_type2, and 2 keeps the given title. Being static, it is shared
     * by all callers.
     */
    private static int sourceKind;

    public static void putFromType(Intent intent, int fromType) {
        intent.putExtra("FromType", fromType);
    }

    /**
     * A null intent, or one without the extra, gives 0.
     */
    public static int getFromType(Intent intent) {
        if (intent != null && intent.hasExtra("FromType")) {
            return intent.getIntExtra("FromType", 0);
        }
        return 0;
    }

    // 根据列表的数据来源，生成列表的标题
    // 标题的字符串资源需要对应适配（song_list_from_type/song_list_from_type2）
    public static String buildSongListTitle(Context context, int SourceCode, int totalnum, String totext) {
        int stringId = 0;
        // Reset on each call, so cases that do not set the style use the first suffix.
        sourceKind = 0;
        switch(SourceCode){
            case 1:
                stringId = R.string.personal_song;
                break;
            case 2:
                stringId = R.string.mv_song;
                break;
            case 3:
                stringId = R.string.week_song;
                break;
            case 4:
                stringId = R.string.hot_song;
                break;
            case 5:
                stringId = R.string.new_song; //最新上传
                break;
            case 6:
                stringId = R.string.share_song;
                break;
            case 7:
                stringId = R.string.judge_song;
                break;
            case 8:
                // Source 8 has no string resource; stringId stays 0, and style 2 returns totext
                // unchanged.
                sourceKind = 2;
                stringId = 0;
                break;
            case 9://我的收藏
                stringId = R.string.collection_song;
                break;
            case 10:
            // Codes 10 and 16 share this title but map to different codes in getSourceCode.
            case 16:
                stringId = R.string.home_song;
                break;
            case 11:
                stringId = R.string.all_tw_rank;
                break;
            case 12:
                stringId = R.string.chorus_song_rank;
                break;
            case 13:
                sourceKind = 1;
                stringId = R.string.my_upload;
                break;
            case 14:
                sourceKind = 1;
                stringId = R.string.title_my_chorus; //我的合唱
                break;
            case 15: //我的短视频
                sourceKind = 1;
                stringId = R.string.short_video;
                break;
            // Any code not listed, including 0 and negative values, is titled as history with the
            // second suffix.
            default:
                sourceKind = 1;
                stringId = R.string.history;
                break;
        }
        switch(sourceKind){
            case 0:
                // The resource text and the suffix are joined before formatting, so totalnum fills
                // whichever format specifier the joined string holds.
                totext = String.format(context.getResources().getString(stringId) +
                        context.getResources().getString(R.string.song_list_from_type), totalnum);
                break;
            case 1:
                totext = String.format(context.getResources().getString(stringId) +
                        context.getResources().getString(R.string.song_list_from_type2), totalnum);
                break;
            case 2:
                // 保留传入的标题
                break;
            default:
                totext = null;
                break;
        }
        return totext;
    }

    // 根据列表的数据来源返回对应的来源编码，未知来源返回 -1
    public static int getSourceCode(int sourceIndex) {
        // Only indexes 1 to 5, 9, 10 and 16 have codes; the rest, including 6 to 8 and 11 to 15
        // that buildSongListTitle handles, return -1.
        int sourceCode = -1;
        switch(sourceIndex){
            case 1:
                sourceCode = 2066;
                break;
            case 2:
                sourceCode = 2069;
                break;
            case 3:
                sourceCode = 2067;
                break;
            case 4:
                sourceCode = 2071;
                break;
            case 5:
                sourceCode = 2073;
                break;
            case 9:
                sourceCode = 2075;
                break;
            case 10:
                sourceCode = 2063;
                break;
            case 16:
                sourceCode = 2117;
                break;
        }
        return sourceCode;
    }

    // 同上，返回备选的来源编码
    public static int getAltSourceCode(int sourceIndex) {
        // Covers the same indexes as getSourceCode and returns -1 for the rest; e.g. index 16
        // gives 2118 here and 2117 there.
        int sourceCode = -1;
        switch (sourceIndex) {
            case 1:
                sourceCode = 2065;
                break;
            case 2:
                sourceCode = 2070;
                break;
            case 3:
                sourceCode = 2068;
                break;
            case 4:
                sourceCode = 2072;
                break;
            case 5:
                sourceCode = 2074;
                break;
            case 9:
                sourceCode = 2076;
                break;
            case 10:
                sourceCode = 2062;
                break;
            case 16:
                sourceCode = 2118;
                break;
        }
        return sourceCode;
    }
}
