/*
 * Keeps a playback list screen in step with three sources: collect API responses arriving through
 * onData, playlist changes from the PlayListManager singleton, and track callbacks from the inner
 * TrackListener. start chooses one of three paths from the playlist and the engine: request a
 * refresh, build and start a fresh Playlist, or resync the index, progress and view with the
 * running player. Next and previous go out as EventBus EventMessage3 posts identified by numeric
 * type, and index, reload and mode changes come back in through onEventMainThread. currentIndex is
 * the shared cursor into musicBox's list; getCurrentSong turns it into a song, and the favorite,
 * download and detail-page actions act on that song. Follow-state events rewrite isFan on every
 * song of one uid in the shared list.
 */
package com.fenvovan.controller;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.google.android.exoplayer.util.PlayerControl;
import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.SongApi;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.audio.PlaybackListener;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.dialog.JudgeSongListDialog;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.PlayerController;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.musicbox.PlayListManager;
import com.fenvovan.musicbox.SongListCommand;
import com.fenvovan.player.PlayerListener;
import com.fenvovan.util.AppUtils;
import com.fenvovan.util.EventPoster;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.MediaControllerHelper;
import com.fenvovan.util.NetworkUtils;
import com.fenvovan.util.SongListHelper;
import com.fenvovan.util.SongPlayUtils;
import com.fenvovan.util.DurationFormatter;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Presenter for the playback list screen. It mirrors collect API responses, PlayListManager
 * changes and player track events onto PlaybackSongListView. Every listener the constructor registers is
 * removed again in destroy().
 */
public class PlaybackPresenter implements SongListPresenterBase, ApiClient.DataListener, PlayListManager.PlayListListener {

    /**
     * Handler message codes; only MSG_PROGRESS is ever removed in this class, while MSG_AUTO_NEXT
     * is only sent, with a delay.
     */
    private static final int MSG_PROGRESS = 1;
    private final String TAG = PlaybackPresenter.class.getName();
    private static final int MSG_AUTO_NEXT = 3;

    private void logMessage(String message) {
        AppLog.debug(TAG, message);
    }

    private int retryLimit = 2;

    private int retryDelay = 10;


    /**
     * Index into musicBox.getPlayList() of the song on screen; it may be out of range, in which
     * case getCurrentSong returns null and the song actions do nothing.
     */
    private int currentIndex;
    /**
     * Last position and duration in ms, cached by updateProgress; canPlay treats position ==
     * duration with duration > 0 as a track that ran to its end.
     */
    private long position, duration;

    /**
     * Playback state as last learned from start, startPlaylist or a track callback; isPlaying
     * returns it without asking the player.
     */
    private boolean playing;

    /**
     * reloadPending is set by event 2047 and makes the next onPlayListChanged swap the engine's
     * list without calling startPlaylist; paused holds the flag from the last onPaused and blocks
     * the repeat auto-next in canPlay.
     */
    private boolean reloadPending, paused;

    private PlaybackSongListView view;

    private PlayListManager musicBox;

    private PlayerEngine playlistPlayer;

    private ApiClient favoriteManager;

    private SongApi songDownloader;

    private PlaybackListener trackListener;

    /**
     * PlaybackHandler receives this presenter at construction; MSG_PROGRESS is sent to it and
     * removed again, MSG_AUTO_NEXT is only sent.
     */
    private Handler progressHandler = new PlaybackHandler(this);

    /**
     * With checkForeground true the toast appears only while view.isEditing() is true; with false
     * it always appears.
     */
    private void showMessage(int resid,boolean checkForeground)
    {
        if(checkForeground) {
            if (view.isEditing()) {
                ToastUtil.showShort(resid);
            }
        }else{
            ToastUtil.showShort(resid);
        }
    }

    public PlaybackPresenter(PlaybackSongListView view) {

        MediaControllerHelper.pausePlayback(false);

        this.view = view;

        favoriteManager = ApiClient.getInstance();

        // The tagged request registers this presenter for the three collect commands that
        // onData dispatches on.
        ApiRequest request = new ApiRequest("collect.add");

        request.addCommand("collect.status");
        request.addCommand("collect.del");

        favoriteManager.registerListener(this, request);

        songDownloader = SongApi.getInstance();

        // The engine is taken once, from the guest model; openWorkActivity instead works on the
        // host model's engine.
        playlistPlayer = getPlayerManager().getPlayerEngine();

        trackListener = new TrackListener();

        getPlayerManager().addListener(trackListener);

		EventBus.getDefault().register(this);

        musicBox = PlayListManager.getInstance();

        musicBox.addListener(this);

        SongListCommand command = musicBox.getRequest();

        updateTitle(command);

        // A null request leaves the title unset and enables search instead.
        if(command == null)
        {
            view.setSearchEnabled(true);
        }

    }

    private void updateTitle(SongListCommand command) {
        if(view== null){
            return;
        }
        if(command != null){

            this.view.setTitle(command.getTitle());

        }
    }

    /**
     * Passes true so the player's real position and duration are cached for the repeat check in
     * canPlay; seek previews pass false.
     */
    final void updateProgress() {

        PlayerControl mediaPlayerControl = getPlayerControl();

        // Without a PlayerControl nothing is cached and the view is not updated.
        if (mediaPlayerControl != null) {
            updatePlaybackProgress(true, mediaPlayerControl.getCurrentPosition(), mediaPlayerControl
                    .getBufferPercentage(), mediaPlayerControl.getDuration());
        }
    }

    @Override
    public void start() {

        view.setRefreshable(true);

        // An empty list only requests a refresh, whose result arrives in onPlayListChanged; an
        // engine without a playlist gets a new one via startPlaylist; otherwise the view is
        // resynced to the engine that already holds a list.
        List<SongSummary> playlist = musicBox.getPlayList();

        if (AppUtils.isEmpty(playlist)) {

            musicBox.refresh(true);

            return;
        }

        if (playlistPlayer == null || playlistPlayer.getPlaylist() == null) {

            startPlaylist();

            return;
        }

        // Takes the index the engine's own playlist has selected instead of keeping the stored
        // one.
        currentIndex = playlistPlayer.getPlaylist().getSelectedIndex();

        updateProgress();

        showSong(getCurrentSong());

        playing = playlistPlayer.isActive();

        PlayerListener mediaController = getMediaController();

        if (mediaController != null) {

            // The state is compared as a raw number: 2 and 3 stop the progress ticks, 4 starts or
            // stops them depending on isPlaying, and any other state leaves the view as it is.
            int PlayerState = mediaController.getPlaybackState();

            if (PlayerState == 2 || PlayerState == 3) {

                progressHandler.removeMessages(MSG_PROGRESS);

                view.setRefreshable(true);
                view.setMenuVisible(false);
                view.clearSongs();
                view.setEmptyVisible(false);

            } else if (PlayerState == 4) {

                if (mediaController.isPlaying()) {

                    progressHandler.sendEmptyMessage(MSG_PROGRESS);

                    view.setRefreshable(false);
                    view.setMenuVisible(true);
                    view.clearSongs();
                    view.setEmptyVisible(true);

                } else {

                    progressHandler.removeMessages(MSG_PROGRESS);

                    view.setRefreshable(false);
                    view.setMenuVisible(false);
                    view.clearSongs();
                    view.setEmptyVisible(true);
                }

            }

        } else {

            // With no media controller, playing is forced to false whatever isActive reported
            // above.
            view.setRefreshable(false);

            playing = false;
        }

    }

    private void updatePlaybackProgress(boolean updateCache, long currentPosition, long bufferPosition, long duration) {

        int bufferPercent = 0;

        int currentPercent = 0;

        String positionText = DurationFormatter.formatMillis((int) currentPosition);

        String durationText = DurationFormatter.formatMillis((int) duration);

        // Seek previews pass false, so dragging the bar never overwrites the cached real position
        // that canPlay compares against duration.
        if (updateCache) {
            this.position = currentPosition;
            this.duration = duration;
        }

        // A zero or negative duration leaves both percentages at 0, which avoids dividing by zero
        // before the media length is known.
        if (duration > 0) {

            bufferPercent = (int) ((float) (bufferPosition / duration) * 1.0f * 100);

            // Example: position 30000 ms of duration 120000 ms gives 30000 / 120000.0 * 100 = 25.
            currentPercent = (int) (currentPosition / ((float) duration * 1.0f) * 100);
        }

        view.showSongDetail(currentPercent, bufferPercent, positionText, durationText, currentPosition);
    }

    @Override
    public void destroy() {

        // Also cancels pending MSG_PROGRESS ticks; after this, onData, onPlayListChanged, the
        // track callbacks and onEventMainThread stop reaching this presenter.
        musicBox.removeListener(this);

        favoriteManager.unregisterListener(this);

        getPlayerManager().removeListener(trackListener);

        progressHandler.removeMessages(MSG_PROGRESS);

        EventBus.getDefault().unregister(this);

    }

    public void playNext() {

        logMessage("Next");

        // Only posts event 2050; currentIndex is not changed here but by later index events such
        // as 2049 or 2045.
        EventBus.getDefault().post(new EventMessage3(2050, null));
    }

    final PlayerControl getPlayerControl() {
        // Returns null when there is no PlayerController or it has no listener; callers check for
        // null before use.
        PlayerControl mediaPlayerControl = null;
        PlayerListener mediaController = getMediaController();
        if (mediaController != null) {
            mediaPlayerControl = mediaController.getPlayerControl();
        }
        return mediaPlayerControl;
    }

    public void stopProgressUpdates() {
        progressHandler.removeMessages(MSG_PROGRESS);
    }

    public void play() {

        logMessage("Play : " + playing);

        PlayerListener mediaController = getMediaController();

        // Prefers the listener's PlayerControl; the playlist engine is played only when no
        // listener exists.
        if (mediaController != null) {
            mediaController.getPlayerControl().start();
        } else {
            playlistPlayer.play();
        }
    }

    private PlayerListener getMediaController() {

        // The guest model is looked up from AppApplication on each call, never cached.
        PlayerController model = getPlayerManager();

        if (model != null) {

            return model.getPlayerListener();
        }
        return null;

    }


    public boolean isPlaying() {
        return playing;
    }

    private PlayerController getPlayerManager() {
        return AppApplication.getInstance().getGuestModel();
    }

    public void playPrevious() {

        logMessage("previous");

        EventBus.getDefault().post(new EventMessage3(2051, null));

    }

    public boolean isCurrentSongFavorite() {

        SongSummary currentSong = getCurrentSong();

        // isFan is the per-song flag that setSongFavoriteFlag writes for every song of a uid, not
        // the collect state shown through setBackVisible.
        if (currentSong == null) {
            return false;
        }

        return currentSong.isFan;
    }

    public void downloadCurrentSong() {
        // When checkLogin(true) returns true nothing happens; the same guard opens
        // setCurrentSongFavorite.
        if (LoginController.getInstance().checkLogin(true)) {
            return;
        }

        // Songs with isFan set are skipped, and a song owned by the logged-in uid only gets the
        // server_error_205012 toast.
        if (isCurrentSongFavorite()) {
            return;
        }

        SongSummary currentSong = getCurrentSong();

        if (currentSong != null) {
            if (currentSong.uid == AppConfig.getInstance().tokenInfo.uid) {
                showMessage(R.string.server_error_205012, false);
            } else {
                // The request carries the song's owner uid, not the song id.
                songDownloader.deleteSong(currentSong.uid);
            }
        }
    }

    public void openWorkActivity() {

        // The wifi check runs against the top activity of the stack, not the view's context.
        if (!NetworkUtils.checkWifiForPlay(ActivityStackManager.getInstance().getTopActivity())) {
            return;
        }

        SongSummary currentSong = getCurrentSong();

        if (currentSong == null) {
            return;
        }

        Context context = view.getViewContext();
        Intent intent = new Intent(context, WorkActivity.class);
        intent.putExtra("HasMoreData", false);
        SongListHelper.putFromType(intent, 8);

        // If SongPlayUtils already treats this song as the current one, the detail page opens
        // without touching any player and without the info extra.
        if (SongPlayUtils.isCurrentSong(currentSong.id, currentSong)) {
            context.startActivity(intent);
            return;
        }

        // Otherwise a one-song Playlist replaces the host engine's list, and that engine becomes
        // the application's player before the activity starts.
        Playlist playlist = new Playlist();
        playlist.addSongSummary(currentSong);

        AppApplication application = AppApplication.getInstance();
        PlayerEngine player = application.getHostModel().getPlayerEngine();
        player.setPlaylist(playlist);
        application.setPlayerEngine(player);

        intent.putExtra("info", currentSong);

        // A video plays in the detail page: the player is stopped and the activity is told to play via "play".
        // Otherwise playback starts here.
        if (currentSong.isVideo) {
            player.stop();
            intent.putExtra("play", true);
        } else {
            player.play();
        }

        context.startActivity(intent);
    }

    public void showJudgeSongListDialog(FragmentManager manager) {
        // Passes type 7, the shared list, currentIndex, the current playback mode and whether the
        // request can refresh.
        JudgeSongListDialog
                .newInstance(7, musicBox.getPlayList(), currentIndex,
                        getPlaybackMode(), false, musicBox.isRequestRefreshable())
                .show(manager, null);
    }

    public void showAudioControls() {
        EventPoster.postPlayerEnabled(true, false);
    }

    public void setCurrentSongFavorite(boolean isAdd) {

        if (LoginController.getInstance().checkLogin(true)) {
            return;
        }

        SongSummary song = getCurrentSong();

        if (song != null) {

            // Both requests carry the song id; onData handles the collect.add and collect.del
            // responses.
            if (isAdd) {
                favoriteManager.addCollect(song.id);
            } else {
                favoriteManager.delCollect(song.id);
            }
        }

}
    @Override
    public void onData(String action, Object object) {

        // parseParams turns the action into a map: cmd picks the handler, id is parsed as a long,
        // and commands other than the three registered ones are dropped.
        Map<String,String> dic = favoriteManager.parseParams(action);

        if(dic == null) return;

        String cmd = dic.get("cmd");

        if(TextUtils.isEmpty(cmd)) return;

        logMessage(" Cmd : " + cmd +" Response : " + object.toString());

        if(cmd.equals("collect.status"))
        {
            onFavoriteStatusLoaded(Long.parseLong(dic.get("id")),(JSONObject) object);
        }
        else if(cmd.equals("collect.add"))
        {
            onFavoriteAdded(Long.parseLong(dic.get("id")),(JSONObject) object);

        }
        else if(cmd.equals("collect.del"))
        {
            onFavoriteRemoved(Long.parseLong(dic.get("id")),(JSONObject) object);
        }
    }

    @Override
    public void onError(String action, HttpError error) {

        // Errors are only logged and no view state changes, so the back button keeps the hidden
        // state showSong gave it.
        Map<String,String> dic = favoriteManager.parseParams(action);

        if(dic == null) return;

        String cmd = dic.get("cmd");
        if(TextUtils.isEmpty(cmd)) return;

        logMessage("Cmd : " + cmd + "  Error : "+ error.getMessage() + "  Code : " + error.getCode());
    }

    private void setFavoriteAndRefresh(int uid,int type)
    {
        // Maps type to flag: 1 gives 1, 0 gives 2, anything else 0; e.g. type 0 writes flag 2, so
        // isFan becomes false for every song of that uid.
        setSongFavoriteFlag(uid, type != 1 ? (type == 0 ? 2 : 0) : 1);
        view.hideLoading();
    }

    private void setSongFavoriteFlag(int uid, int favoriteFlag) {
        // only flag 1 marks the songs of this user as followed
        List<SongSummary> currentLists = musicBox.getPlayList();

        // Every song in the shared list with a matching uid is updated, so one change covers all
        // of that user's songs; an empty list changes nothing.
        for (SongSummary song : currentLists) {
            if (song.uid != uid) {
                continue;
            }

            song.isFan = favoriteFlag == 1;

        }

    }

    private void onFavoriteStatusLoaded(long id, JSONObject result) {


        Response response = new Response(result);

        if (response.isSuccess()) {

            // A missing status field counts as not collected.
            boolean status = response.getData().optBoolean("status",false);

            view.setBackVisible(status);

        }
    }

    private void onFavoriteAdded(long id, JSONObject result) {

        if (new Response(result).isSuccess()) {

            // On success the back button shows the collected state, on failure it is reset; the
            // toasts appear only while the view is editing.
            view.setBackVisible(true);

            showMessage(R.string.add_favorite_success,true);

        } else {

            view.setBackVisible(false);

            showMessage(R.string.add_favorite_failed,true);

        }
    }

    private void onFavoriteRemoved(long id, JSONObject result) {

        // Mirror of onFavoriteAdded: success hides the back button, failure shows it again.
        if (new Response(result).isSuccess()) {

            view.setBackVisible(false);

            showMessage(R.string.del_favorite_success,true);

        } else {

            view.setBackVisible(true);

            showMessage(R.string.del_favorite_failed,true);

        }
    }

    private SongSummary getCurrentSong() {

        List<SongSummary> currentSongs = musicBox.getPlayList();

        int size = currentSongs.size();

        // Any out-of-range index, including every index on an empty list, yields null instead of
        // throwing.
        if (currentIndex < 0 || currentIndex >= size) {
            return null;
        }

        return currentSongs.get(currentIndex);
    }

    public void seekToFraction(int progress, int width) {

        PlayerControl mediaController = getPlayerControl();

        // width > 0 guards the division; e.g. progress 50 of width 200 on a 240000 ms track seeks
        // to 0.25 * 240000 = 60000 ms.
        if (mediaController != null && width > 0) {
            mediaController.seekTo((int) ((progress / (1.0f * width)) * mediaController.getDuration()));
        }

    }

    private void startPlaylist() {

        view.setRefreshable(true);

        getPlayerManager().setPlayerListener(null);

        SongListCommand command = musicBox.getRequest();

        List<SongSummary> songs = musicBox.getPlayList();

        Playlist playlist = buildPlaylist(songs);

        // A null or empty list gives a null Playlist, and then nothing changes, neither playing
        // nor the view.
        if (playlistPlayer != null && playlist != null) {

            playlistPlayer.release();
            playlistPlayer.setPlaylist(playlist);

            // A positive song id from the request selects that song via selectBySongId; otherwise
            // playback starts at index 0.
            long id = command.getSongId();

            if (id > 0 ) {
                currentIndex = playlist.selectBySongId(id);
            } else {
                currentIndex = 0;
            }

            playlistPlayer.play();
            showSong(getCurrentSong());

            // playing is set at once, without waiting for a track callback.
            playing = true;

            view.clearSongs();

        }

    }

    private Playlist buildPlaylist(List<SongSummary> songs) {

        // Null and empty input both return null, which the callers treat as nothing to play.
        int size = (songs == null) ? 0 : songs.size();

        if (size == 0) {
            return null;
        }

        Playlist playlist = new Playlist();

        for (int i = 0; i < size; i++) {
            playlist.addSongSummary(songs.get(i));
        }

        // The engine's current mode is read before startPlaylist releases it, so rebuilding the
        // list keeps REPEAT instead of falling back to NORMAL.
        playlist.setPlaylistPlaybackMode(getPlaybackMode());

        return playlist;
    }

    private void showSong(SongSummary selectedSong) {

        if (selectedSong == null) {
            return;
        }

        if(this.view == null) return;

        // The back button stays hidden until the collectStatus response reaches
        // onFavoriteStatusLoaded, which sets it from the status field.
        this.view.setBackVisible(false);

        favoriteManager.collectStatus(selectedSong.id);

        view.hideLoading();

        this.view.showSong(selectedSong);

    }

    private Playlist.PlaylistPlaybackMode getPlaybackMode() {
        // NORMAL is the fallback when there is no engine or the engine holds no playlist.
        return (playlistPlayer != null && playlistPlayer.getPlaylist() != null) ? playlistPlayer.getPlaybackMode() : Playlist.PlaylistPlaybackMode.NORMAL;
    }

    @Override
    public void onPlayListChanged(List<SongSummary> playlist) {

        view.setRefreshable(false);

        // A reload requested by event 2047 swaps the engine's list and resets the index to 0
        // without calling play, announcing this through events 2048 and 2052; any other non-null
        // change restarts playback via startPlaylist.
        if (reloadPending) {

            EventBus.getDefault().post(new EventMessage3(2048,playlist));

            if (playlist != null) {

				// The list is rebuilt from musicBox, not from the argument.
				Playlist currentList = buildPlaylist(musicBox.getPlayList());
				playlistPlayer.setPlaylist(currentList);
				currentIndex = 0;
                postIndexChanged();

			}

        } else if(playlist != null) {

            startPlaylist();

        }

        // Cleared on every call, so only the first change after event 2047 takes the reload path.
        reloadPending = false;
    }

    private void postIndexChanged() {
        EventBus.getDefault().post(new EventMessage3(2052,currentIndex));
    }

    private void onFavoriteCancelEvent(Object object) {
        ContentValues values = (ContentValues) object;
        if (values != null) {
            if(!values.containsKey("uid")) return;
            // A missing uid key means the event is ignored; isCancel true writes flag 2 and clears
            // isFan, false writes flag 1, and only a cancel hides the loading view.
            boolean isCancel = values.getAsBoolean("isCancel");
            int uid = values.getAsInteger("uid");
            int favoriteType = isCancel ? 2 : 1;
            setSongFavoriteFlag(uid, favoriteType);
            if(isCancel){
                view.hideLoading();
            }
        }
    }

    public void updateSeekPreview(int progress, int width) {
        PlayerControl mediaController = getPlayerControl();
        if (mediaController != null && width > 0) {
            // Shows the time at the drag point without seeking and with updateCache false; e.g.
            // 100 of 400 on a 200000 ms track previews 50000 ms.
            long duration = mediaController.getDuration();
            updatePlaybackProgress(false, (long) (progress / (1.0f * width) * duration), 0, duration);
        }
    }


    public void onEventMainThread(EventMessage3 item) {

        switch (item.type) {

            case 2049:
            {
                // Event 2049 carries the new index as an Integer; the song is shown and the index
                // is re-posted as event 2044.
                currentIndex = (int) item.data;
                showSong(getCurrentSong());

                EventBus.getDefault().post(new EventMessage3(2044,currentIndex));
            }
            break;

            case 2047: {

                // Marks the next onPlayListChanged as a reload, then asks for a refresh with
                // false.
                reloadPending = true;

                musicBox.refresh(false);
            }

            break;

            case 2059:
            {
                if(item.data == null) return;
                // The data is the text "uid,flag"; e.g. "42,true" writes flag 1 on the songs of
                // uid 42, and "42,false" writes flag 2.
                String[] sparseArrays = item.data.toString().split(",");

                int uid = Integer.parseInt(sparseArrays[0]);

                boolean isCollect = Boolean.parseBoolean(sparseArrays[1]);

                setSongFavoriteFlag(uid, isCollect ? 1 : 2);

                view.hideLoading();
            }
            break;

            case 2045:
            {
                // Index changes apply only while view.isEditing() is true, and an unchanged index
                // posts nothing.
                if (!view.isEditing()) {
                    logMessage("Activity Not Visible ON_SONG_CHANGE_HANDLE Not Execute ");
                    return;
                }

                int index = (int) item.data;

                if (index == currentIndex) {
                    return;
                }

                currentIndex = index;

                postIndexChanged();
            }
            break;

            case 2046:
                if (view.isEditing()) {
                    // The new mode is written straight into the engine's playlist, and only while
                    // editing.
                    Playlist.PlaylistPlaybackMode mode = (Playlist.PlaylistPlaybackMode) item.data;
                    playlistPlayer.getPlaylist().setPlaylistPlaybackMode(mode);
                }
                break;

            default:
                break;
        }
    }

    public void onEventMainThread(EventMessage item) {

        switch (item.type) {

            // 1039 and 1040 carry ContentValues; 1041 carries a type in data and the uid in extra,
            // mapped to a flag by setFavoriteAndRefresh.
            case 1039:
                onUserFocusResult(item.data);
                break;

            case 1040:
                onFavoriteCancelEvent(item.data);
                break;

            case 1041:
            {
                int type = (int) item.data;

                setFavoriteAndRefresh(((Integer) item.extra).intValue(), type);
                break;
            }

            default:
                break;
        }
    }


    private void onUserFocusResult(Object object) {

        if(object == null) return;

        ContentValues values = (ContentValues) object;

        if (values != null) {

            // A success code updates the song flags and the cached UserInfo for uid; any other
            // code goes to ErrorMessages.showError.
            int errorCode = values.getAsInteger("code");

            if (ErrorMessages.isSuccess(errorCode)) {
                boolean isFocus = values.getAsBoolean("focus");
                int uid = values.getAsInteger("uid");
                int favoriteType = isFocus ? 1 : 2;

                setSongFavoriteFlag(uid, favoriteType);

                // The cached UserInfo is updated as well, when one exists for this uid.
                UserInfo currentUser = UserInfoManager.getInstance().getCachedUserInfo(uid);
                if (currentUser != null) {
                    currentUser.setFan(isFocus);
                }

                // A follow shows focus_success and hides loading; an unfollow shows the
                // focus_failed string and leaves loading as it is.
                if(isFocus)
                {
                    showMessage(R.string.focus_success,true);

                    view.hideLoading();
                }
                else
                {
                    showMessage(R.string.focus_failed,true);
                }

            }
            else
            {
                ErrorMessages.showError(errorCode);
            }
        }
        else
        {
            showMessage(R.string.focus_failed,true);
        }
    }


    /**
     * Turns player track callbacks into view state and flags; buffering, preparing, pause, stop
     * and error cancel pending MSG_PROGRESS ticks, and within this listener only canPlay sends
     * one.
     */
    private class TrackListener implements PlaybackListener {

        @Override
        public void onTrackSelected(TrackInfo trackInfo) {

            logMessage("onTrackChanged : " + currentIndex);

            // A newly selected track counts as playing at once, before canPlay runs.
            playing = true;

            view.clearSongs();
            view.setEmptyVisible(false);
            view.setRefreshable(true);
            view.setLoadingVisible(false);
            view.setMenuVisible(false);

            view.refreshList();

        }

        @Override
        public boolean canPlay(TrackInfo trackInfo, boolean b) {

            logMessage("onTrackStart ");

            PlayerListener mediaController = getMediaController();

            if (mediaController != null) {

                // Ticks start only when the controller reports isPlaying; otherwise the method
                // just returns true.
                if (mediaController.isPlaying()) {

                    playing = true;

                    progressHandler.sendEmptyMessage(MSG_PROGRESS);

                    view.setRefreshable(false);
                    view.setMenuVisible(true);
                    view.clearSongs();
                    view.setEmptyVisible(true);

                    // in repeat mode, a track that ran to its end schedules MSG_AUTO_NEXT after a delay
                    if (getPlaybackMode() == Playlist.PlaylistPlaybackMode.REPEAT && !paused && (position == duration && duration > 0)) {

                        AppLog.info("DEV_TEST", "这里是自动切");

                        // Example: cached position 180000 and duration 180000, not paused, in
                        // REPEAT mode, schedules MSG_AUTO_NEXT 1500 ms later.
                        progressHandler.sendEmptyMessageDelayed(MSG_AUTO_NEXT, 1500);

                    } else {
                        AppLog.info("DEV_TEST", "这里不是自动切");
                    }
                }
            }

            // Always returns true; nothing here refuses a track.
            return true;
        }

        @Override
        public void onPaused(TrackInfo trackInfo, boolean paused) {

            // Stored for canPlay's repeat check; playing and the song list change only when paused
            // is true.
            PlaybackPresenter.this.paused = paused;

            progressHandler.removeMessages(MSG_PROGRESS);

            updateProgress();

            view.setEmptyVisible(true);
            view.setRefreshable(false);
            view.setMenuVisible(false);

            if (paused) {
                playing = false;
                view.clearSongs();
            }

            logMessage("onTrackPause : " + paused);
        }

        @Override
        public void onStopped(TrackInfo trackInfo) {

            progressHandler.removeMessages(MSG_PROGRESS);

            updateProgress();

            view.setEmptyVisible(true);
            view.setMenuVisible(false);
            view.setRefreshable(false);

            playing = false;

            view.clearSongs();

        }

        @Override
        public void onBuffering(TrackInfo trackInfo) {

            logMessage("onTrackBuffering");

            progressHandler.removeMessages(MSG_PROGRESS);

            view.setEmptyVisible(false);
            view.setRefreshable(true);
            view.setMenuVisible(false);
        }

        @Override
        public void onPreparing(TrackInfo trackInfo) {

            logMessage("onTrackPrepare");

            progressHandler.removeMessages(MSG_PROGRESS);
            view.setEmptyVisible(false);
            view.setRefreshable(true);
            view.setMenuVisible(false);

        }

        @Override
        public void onError(TrackInfo trackInfo) {

            progressHandler.removeMessages(MSG_PROGRESS);

            updateProgress();

            view.setEmptyVisible(false);
            view.setMenuVisible(false);
            view.setRefreshable(false);

            // An error sets playing false but, unlike onStopped, keeps the song list and hides the
            // empty view.
            playing = false;

            logMessage("onTrackStreamError");
        }
    }

}
