/*
 * Static entry points that open the app's screens. Each builds an Intent for its target activity
 * using the top activity from ActivityStackManager, fills its extras, and starts it either on that
 * activity or through ActivityStackManager.startTopActivity. Many methods are overloads that
 * supply defaults and delegate down a chain, such as openWorkById to openWorkFrom,
 * openWorkWithMode and openWorkWithComment, or the local-song variants to openLocalSongNew. The
 * singing entry points funnel into startSingSong, which resolves local paths for a song and packs
 * them into a SingRecordData. Some methods return without doing anything when there is no top
 * activity; others use it unchecked.
 */
package com.fenvovan.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.activity.BaseGridActivity;
import com.fenvovan.activity.EvaluateSongActivity;
import com.fenvovan.activity.EventMelodyActivity;
import com.fenvovan.activity.GiftRankActivity;
import com.fenvovan.activity.LocalSongNewActivity;
import com.fenvovan.activity.MainActivity;
import com.fenvovan.activity.NearbyPersonActivity;
import com.fenvovan.activity.PopularPeopleRankActivity;
import com.fenvovan.activity.RcFragmentActivity;
import com.fenvovan.activity.RechargeActivity;
import com.fenvovan.activity.SearchActivity;
import com.fenvovan.activity.SingSongActivity;
import com.fenvovan.activity.SongInfoActivity;
import com.fenvovan.activity.SongRecommendActivity;
import com.fenvovan.activity.UserInfoActivity;
import com.fenvovan.activity.WebViewActivity;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.activity.WorkNewActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.MusicStorage;
import com.fenvovan.api.SongApi;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.family.activity.FamilyActivity;
import com.fenvovan.im.ChatActivity;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.lyric.LyricMarketActivity;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.singer.SearchSongByArtistFragment;
import com.utils.AppLog;

public class Navigator {
    /**
     * Set when the user asks to sing the finished song again (SingOverDialog).
     */
    static boolean replay;

    public static void setReplay(boolean value) {
        replay = value;
    }

    public static void openChat(int uid, String name) {
        // Chatting with the current user's own uid is refused with a toast before any activity
        // lookup.
        if (uid == UserInfoManager.getInstance().getMyUidValue()) {
            ToastUtil.showShort(R.string.forbid_chat_yourself);
            return;
        }
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        Intent chat = new Intent(activity, ChatActivity.class);
        chat.putExtra("uid", uid);
        chat.putExtra("name", name);
        ActivityStackManager.startTopActivity(chat);
    }

    public static void openLevelWebView() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        Intent webView = new Intent(activity, WebViewActivity.class);
        // The level page address carries the platform name, the current token value and the
        // encoded device info as query parameters.
        webView.putExtra("ACTION_WEBVIEW_URL", String.format("https://level.example/app/level/index.php?os=%s&token=%s&uuid=%s",
                "android", AppConfig.getInstance().tokenInfo.tokenValue, AppApplication.getInstance().getEncodedDeviceInfo()));
        webView.putExtra("ACTION_WEBVIEW_TITLE", activity.getString(R.string.experience_desc));
        activity.startActivity(webView);
    }

    public static void openLocalSongsDefault() {
        // Defaults: not a chorus, and item 0 selected.
        openLocalSongNew(false, 0);
    }

    public static void openSongRecommend() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        // Does nothing when no activity is on the stack, as in the other methods with this check.
        if (activity != null) {
            Intent intent = new Intent(activity, SongRecommendActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void openNearbyPeople() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, NearbyPersonActivity.class);
            ActivityStackManager.startTopActivity(intent);
        }
    }

    public static void openPopularRank() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, PopularPeopleRankActivity.class);
            ActivityStackManager.startTopActivity(intent);
        }
    }

    public static void openRecharge() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, RechargeActivity.class);
            ActivityStackManager.startTopActivity(intent);
        }
    }

    /**
     * Picks WorkNewActivity when the player engine's current track has a short-video summary, and
     * WorkActivity in every other case, including no engine, no track or no summary.
     */
    public static void openWork() {
        PlayerEngine engine = AppApplication.getInstance().getAccountModel().getPlayerEngine();
        if (null!=engine&&engine.getCurrentTrack() != null){
            TrackInfo info= engine.getCurrentTrack();
            SongSummary songSummary=info==null?null:info.getSongSummary();
            if (null!=songSummary&&songSummary.isShortVideo()){
                ActivityStackManager.startTopActivityOfClass(WorkNewActivity.class);
                return;
            }
        }
        ActivityStackManager.startTopActivityOfClass(WorkActivity.class);
    }

    public static void openMainPage() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("position", 2);
        activity.startActivity(intent);
    }

    public static void openSearch(int fromType) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            // fromType travels under key_from_type.
            Intent intent = new Intent(activity, SearchActivity.class);
            intent.putExtra("key_from_type", fromType);
            activity.startActivity(intent);
        }
    }

    public static void openUserInfo(int uidValue, String userName){
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        // Asks the stack manager to finish UserInfoActivity instances before the new profile page
        // starts.
        ActivityStackManager.getInstance().finishActivitiesOfClass(UserInfoActivity.class);
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra("uid", uidValue);
        intent.putExtra("name", userName);
        ActivityStackManager.startTopActivity(intent);
    }

    public static void openWebView(String title, String url) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("ACTION_WEBVIEW_TITLE", title);
            intent.putExtra("ACTION_WEBVIEW_URL", url);
            activity.startActivity(intent);
        }
    }

    /**
     * The result returns to whichever activity is on top at call time, with requestCode passed
     * unchanged.
     */
    public static void openWebViewForResult(String title, String url, int requestCode) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("ACTION_WEBVIEW_TITLE", title);
            intent.putExtra("ACTION_WEBVIEW_URL", url);
            activity.startActivityForResult(intent,requestCode);
        }
    }

    /**
     * Marks the song page as opened from a KTV room via isFromKtv; isOpusDemo travels under
     * isChorus, the same key openSongInfoDetailed uses.
     */
    public static void openSongInfoFromKtv(int songId,boolean isOpusDemo){
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        Intent intent = new Intent(activity, SongInfoActivity.class);
        intent.putExtra("songId", songId);
        intent.putExtra("isFromKtv",true);
        intent.putExtra("isChorus",isOpusDemo);
        ActivityStackManager.startTopActivity(intent);
    }

    public static void openSongInfo(int songId,boolean isOpusDemo) {
        // Defaults: not from an event and issue 1.
        openSongInfoDetailed(songId, false, 1,isOpusDemo);
    }

    public static void openSongInfoDetailed(int songId, boolean fromEvent, int issue,boolean isOpusDemo) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        Intent intent = new Intent(activity, SongInfoActivity.class);
        intent.putExtra("songId", songId);
        // Besides songId and isChorus, this opener adds fromEvent and issue.
        intent.putExtra("fromEvent", fromEvent);
        intent.putExtra("issue", issue);
        intent.putExtra("isChorus",isOpusDemo);
        ActivityStackManager.startTopActivity(intent);
    }

    public static void openLocalSongsAt(int currentItem) {
        openLocalSongNew(false, currentItem);
    }

    public static void openWorkById(long songId) {
        // An empty from string, and through openWorkFrom a source of 6.
        openWorkFrom(songId, "");
    }

    public static void openEventMelody(long id) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        Intent intent = new Intent(activity, EventMelodyActivity.class);
        // The event id goes under eventId as a long.
        intent.putExtra("eventId", id);
        ActivityStackManager.startTopActivity(intent);
    }

    public static void openLocalSongs(boolean isChorus) {
        openLocalSongNew(isChorus, 0);
    }

    public static void openLocalSongNew(boolean isChorus, int currentItem) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        // Intent construction is left to LocalSongNewActivity.createIntent, which gets the item
        // index and chorus flag.
        activity.startActivity(LocalSongNewActivity.createIntent(activity, currentItem, isChorus));
    }

    public static void openKtvRoom(int roomId, KtvRoomInfo roomInfo){
        ActivityStackManager manager =ActivityStackManager.getInstance();
        manager.getTopActivity();
        // Room info is resolved in order: the argument, then a lookup by id in KtvRoomManager if
        // its instance exists, then a new KtvRoomInfo holding only the id.
        if(roomInfo==null){
            KtvRoomManager roomManager = KtvRoomManager.getInstanceIfCreated();
            roomInfo = roomManager == null ? null : roomManager.findRoomById(roomId);
        }
        if(roomInfo==null){
            roomInfo = new KtvRoomInfo();
            roomInfo.setId(roomId);
        }
        // Launched with the application context rather than an activity.
        RoomUtils.startKtvRoomInfo(AppApplication.getInstance(), roomInfo);
    }

    public static void openEvaluateSong(int sourceType, int sourceId) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        Intent intent = new Intent(activity, EvaluateSongActivity.class);
        // sourceType goes under type and sourceId under mode.
        intent.putExtra("type", sourceType);
        intent.putExtra("mode", sourceId);
        ActivityStackManager.startTopActivity(intent);
    }

    public static void openSingSongDefault(SongInfo songInfo, int recordModel) {
        // Plain recording: no chorus creation, no lyric cut path, and start and end times of 0.
        openSingSong(songInfo, recordModel, false, null);
    }

    public static void openSingSong(SongInfo songInfo, int recordModel, boolean isCreateChorus, String lyricCutPath) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        startSingSong(new Intent(activity, SingSongActivity.class), songInfo,
                recordModel, isCreateChorus, lyricCutPath, 0, 0);
    }

    private static void startSingSong(Intent intent, SongInfo songInfo, int recordModel, boolean isCreateChorus, String lyricCutPath, int startTime, int endTime) {
        // Each of the song's music, lyric, original and ktvMv references is mapped to a local path
        // through the default MusicStorage.
        String musicFilePath = MusicStorage.getDefaultInstance().getLocalPath(songInfo.music);
        String musicLyricPath = MusicStorage.getDefaultInstance().getLocalPath(songInfo.lyric);
        String originaPath = MusicStorage.getDefaultInstance().getLocalPath(songInfo.original);
        String mtvFilePath = MusicStorage.getDefaultInstance().getLocalPath(songInfo.ktvMv);
        SingRecordData sRecordData = new SingRecordData();
        sRecordData.musicID = songInfo.id;
        sRecordData.musicName = songInfo.name;
        sRecordData.musicFilePath = musicFilePath;
        sRecordData.originaPath = originaPath;
        sRecordData.musicLyricPath = musicLyricPath;
        sRecordData.recordModel = recordModel;
        sRecordData.isCreateChorus = isCreateChorus;
        sRecordData.startTime = startTime;
        sRecordData.endTime = endTime;
        sRecordData.mtvFilePath = mtvFilePath;
        // Record models of 2 and above carry lyric-cut data, where a supplied cut path wins over
        // the song's chorusInfo; below 2 neither field is set.
        if (recordModel >= 2) {
            if (lyricCutPath != null) {
                sRecordData.lyricCutPath = lyricCutPath;
            } else {
                sRecordData.lyricCutInfo = songInfo.chorusInfo;
            }
        }
        // The record model reaches the intent twice, inside SingRecordData and again under the
        // mode key, next to the full SongInfo.
        intent.putExtra("SingRecordData", sRecordData);
        intent.putExtra("mode", recordModel);
        intent.putExtra("SongInfo", songInfo);
        AppLog.error("Chat","  "+sRecordData.startTime);
        // Calls SongApi's getSongSingCount for the song id before the screen launches.
        SongApi.getInstance().getSongSingCount(songInfo.id);
        ActivityStackManager.startTopActivity(intent);
    }

    /**
     * Like openSingSong, but with an explicit start and end time, and it never creates a chorus.
     */
    public static void openSingSongRange(SongInfo songInfo, int recordModel, int startTime, int endTime) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        startSingSong(new Intent(activity, SingSongActivity.class), songInfo, recordModel,
                false, null, startTime, endTime);
    }

    /**
     * An MV chorus recording of the range: a new chorus with its lyric cut, or joining one.
     */
    public static void openMvRecord(SongInfo songInfo, boolean isCreateChorus, String lyricCutPath, int startTime, int endTime) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        // Always uses RECORD_MODEL_CHORUS_MV, so the lyric-cut branch in startSingSong depends on
        // that constant's value being 2 or more.
        startSingSong(new Intent(activity, SingSongActivity.class), songInfo,
                SingRecordData.RECORD_MODEL_CHORUS_MV, isCreateChorus, lyricCutPath, startTime, endTime);
    }

    public static void openLyricMarket(SongInfo songInfo, boolean isCut, boolean isMv) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        Intent intent = new Intent(activity, LyricMarketActivity.class);
        intent.putExtra("songInfo", songInfo);
        // isCut is passed under the isChorusCreator key.
        intent.putExtra("isChorusCreator", isCut);
        intent.putExtra("isMv", isMv);
        ActivityStackManager.startTopActivity(intent);
    }

    public static void openLyricMarketWithCut(SongInfo songInfo, boolean isCut) {
        openLyricMarket(songInfo, isCut, false);
    }

    public static void openLyricMarketDefault(SongInfo songInfo) {
        // Default: cut enabled, not MV.
        openLyricMarketWithCut(songInfo, true);
    }

    public static void openWorkFrom(long songId, String from) {
        // Source 6 is used when the caller gives none.
        openWorkWithMode(songId, 6, from);
    }

    public static void openWorkWithMode(long songId, int source, String from) {
        // The comment id defaults to 0.
        openWorkWithComment(songId, source, from, 0);
    }

    public static void openWorkWithComment(long songId, int source, String from,long cmtId) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WorkActivity.class);
            // SongListHelper writes the source type into the intent under its own key.
            SongListHelper.putFromType(intent, source);
            intent.putExtra("songId", songId);
            intent.putExtra("from", from);
            intent.putExtra("commentId",cmtId);
            ActivityStackManager.startTopActivity(intent);
        }
    }

    public static void openGridList(String cmd) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, BaseGridActivity.class);
            intent.putExtra("cmd", cmd);
            ActivityStackManager.startTopActivity(intent);
        }
    }

    public static void openGiftRank() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, GiftRankActivity.class);
            ActivityStackManager.startTopActivity(intent);
        }
    }

    public static void openArtistSongs(String artist, int fromType) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            // Opens SearchSongByArtistFragment inside RcFragmentActivity with page 0, the artist
            // name and the source type, under a title string resource.
            Bundle bundle = new Bundle();
            bundle.putInt("page", 0);
            bundle.putString("artist", artist);
            bundle.putInt("fromType", fromType);
            RcFragmentActivity.startFragment(activity, R.string.title_singer_songs_list, SearchSongByArtistFragment.class, bundle);
        }
    }

    public static void openFamily(int familyId) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity!=null){
            // FamilyActivity.newIntent builds the intent from the family id.
            activity.startActivity(FamilyActivity.newIntent(activity,familyId));
        }
    }

    public static void startActivity(Intent intent) {
        // Lets callers send an already prepared intent through the same top-activity launch path.
        ActivityStackManager.startTopActivity(intent);
    }
}
