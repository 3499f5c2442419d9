/*
 * Uploads one recorded song or MV as a started service driven by the intent actions "start",
 * "stop" and "check_uploading". Start reads a SingRecordData and an UploadDesc from the intent and
 * caches or restores the desc in the upload_cache preferences. It uploads a cover first for short
 * records, then startUpload builds the request parameters and sends them through an UploadTask or
 * an HttpManager upload. Progress comes in through accept and is posted as "key,percent".
 * onUploadCompletion parses the JSON reply and then either marks the song as published or shows a
 * failure dialog. Fields hold a single upload at a time, and stop resets them.
 */
package com.fenvovan.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.database.SongDbManager;
import com.database.table.LocalSongTable;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.http.HttpJsonResponse;
import com.http.HttpManager;
import com.http.UploadRequest;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.event.EventMessage;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.im.utils.MsgIdGenerator;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.UploadDesc;
import com.fenvovan.model.UserInfo;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.EventPoster;
import com.fenvovan.util.LocationHelper;
import com.fenvovan.util.LyricHelper;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.util.UrlUtils;
import com.fenvovan.widget.PairConsumer;
import com.utils.AppLog;
import com.utils.FileUtils;
import com.utils.GsonHelper;
import com.utils.Md5Helper;
import com.utils.WorkerThread;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends Service implements PairConsumer<Long, Long> {

    private UploadBinder binder = new UploadBinder();

    private boolean isMv = false;
    private SingRecordData recordData = null;
    /**
     * When this is non-empty, an MV upload goes to uploadSongMvData, which sends parameters only,
     * instead of uploadMvFile; stop clears it to "".
     */
    String chorusPath = "";
    private UploadTask uploadTask = null;
    /**
     * Keeps onUploadCompletion from handling a reply twice; only the stop action resets it.
     */
    private boolean uploadFinished = false;
    /**
     * When true, onUploadCompletion returns after its cleanup without reading the reply; stop
     * resets it.
     */
    private boolean cancelled = false;
    /**
     * Handle of the HttpManager upload in flight, or -1 when there is none; stop cancels the
     * upload only when this is 0 or more.
     */
    private int uploadId = -1;
    AlertDialog dialog = null;
    BDLocation location;
    /**
     * Parameters kept by uploadMvFile for a later uploadSongMvData call, which sends an empty
     * string when this is null.
     */
    UrlParams requestParams = null;
    private int uploadProgress;
    private UploadDesc uploadDesc = null;
    /**
     * Set by startUpload; while true, a repeated "start" action is ignored.
     */
    private boolean uploading = false;
    private int retryLimit = 3;

    /**
     * Marks the record with status 2 and writes it back to the upload list: list 1 for short MV
     * records, list 0 otherwise. It then posts the upload key and clears uploading and uploadId so
     * that a new start is accepted.
     */
    final void resetUploadState() {
        recordData.uploadStatus = 2;
        AppSettings.getInstance().updateUploadSong(isShortRecord() && isMv ? 1 : 0, recordData);
        if (recordData != null) {
            EventPoster.postImTextMessageSent(getUploadKey());
        }
        uploading = false;
        uploadId = -1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class UploadBinder extends Binder {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a restart after the process was killed, does nothing beyond the
        // default handling.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        AppLog.debug("action : " + action);
        if (action.equals("start")) {
            if (uploading)         {
                AppLog.debug("uploading");
                return super.onStartCommand(intent,flags,startId);
            }
            AppLog.debug("start Upload");
            // Location updates start here; startUpload sends coordinates only if location has been
            // set by the time it runs.
            LocationHelper.getInstance().addListener(locationListener);
            LocationHelper.getInstance().start();
            uploadDesc = (UploadDesc) intent.getSerializableExtra("uploadDesc");
            recordData = intent.getParcelableExtra("singRecordData");
            // With both extras present, the desc is stored as JSON under "sing_desc_" plus the
            // upload key. A later start that carries only the record can then restore it in the
            // next branch. commit writes synchronously.
            if(uploadDesc!=null&&recordData!=null){
                SharedPreferences preferences = getSharedPreferences("upload_cache", Context.MODE_PRIVATE);
                preferences.edit().putString("sing_desc_" + getUploadKey(), GsonHelper.toJson(uploadDesc)).commit();
            }else if(uploadDesc==null&&recordData!=null){
                SharedPreferences preferences = getSharedPreferences("upload_cache", Context.MODE_PRIVATE);
                String desc = preferences.getString("sing_desc_" + getUploadKey(), null);
                if(desc!=null)
                    uploadDesc = GsonHelper.fromJson(desc,UploadDesc.class);
            }
            // Status 1 is set while the upload runs. Short records (recordModel 4 or 5) get a
            // cover prepared first, and that step ends in startUpload.
            if (uploadDesc!=null&&recordData != null) {
                recordData.uploadStatus = 1;
                if (isShortRecord()) {
                    prepareCoverAndUpload(uploadDesc);
                } else {
                    startUpload(uploadDesc);
                }
            } else {
                ToastUtil.showLong(R.string.error);
            }
        } else if (action.equals("stop")) {
            // Stop asks a running UploadTask to end. Status 3 and event 1063 are posted only when
            // an HttpManager upload handle exists. After that, every per-upload field goes back to
            // its initial value.
            AppLog.info("Action_Stop");
            if (uploadTask != null) {
                uploadTask.requestStop();
            }
            AppLog.error("UploadId : " + uploadId);
            if (uploadId >= 0) {
                HttpManager.getInstance().cancelUpload(uploadId);
                uploadId = -1;
                recordData.uploadStatus = 3;
                AppSettings.getInstance().updateUploadSong(isShortRecord() && isMv ? 1 : 0, recordData);
                EventBus.getDefault().post(new EventMessage(1063, getUploadKey()));
            }
            isMv = false;
            recordData = null;
            location = null;
            chorusPath = "";
            uploadTask = null;
            uploadFinished = false;
            cancelled = false;
            uploadId = -1;
            uploadProgress = 0;
            requestParams = null;
            uploadDesc = null;
            uploading = false;
        } else if (action.equals("check_uploading")) {
            // Lets a caller resynchronise by posting "key,status" for the current record; nothing
            // is posted when no record is held.
            if (recordData != null) {
                EventPoster.postSingFlowerUpdated(getUploadKey() + "," + recordData.uploadStatus);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private String getUploadKey() {
        // Needs a non-null recordData. The same music ID and mp3 path always give the same key,
        // which is used for the desc cache, the events, and the progress messages.
        return Md5Helper.joinMd5(recordData.musicID, recordData.finalMp3Path);
    }

    void startUpload(UploadDesc desc) {
        uploading = true;
        String songPath = recordData.finalMp3Path;
        // Bit 0 of recordModel marks an MV. For example, 5 & 1 = 1 makes model 5 a short MV, while
        // 4 & 1 = 0 makes model 4 a short audio record.
        isMv = (recordData.recordModel & 1) > 0;
        UrlParams urlParams = new UrlParams();
        boolean isCreateChorus = recordData.isCreateChorus;
        // The command depends on two flags: creating a chorus or not, and MV or audio. That gives
        // four possible commands.
        String cmd = isCreateChorus ?
                (isMv ? "song.createMvChorus" : "song.createChorus")
                : (isMv ? "song.uploadMv" : "song.uploadSong");
        urlParams.put("cmd", cmd);
        urlParams.put("melodyId", String.valueOf(recordData.musicID)); //歌曲ID
        urlParams.put("title", desc.title); //歌曲唱段标题
        urlParams.put("coin", recordData.coin);
        urlParams.put("isShort", isShortRecord() ? 1 : 0);
        try {
            // UTF-8 is always supported, so the catch does not fire in practice; if it did, "desc"
            // would be left out of the request.
            urlParams.put("desc", URLEncoder.encode(desc.desc, "utf-8")); //歌曲唱段描述
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        urlParams.put("singWithMic", recordData.headsetOn);
        urlParams.put("singScore", recordData.recordScore); //录制分数
        // For example, a recordVolume of 80 is sent as 40.0.
        urlParams.put("micVol", recordData.recordVolume * 50f / 100);//从100降为50
        urlParams.put("eqIndex", recordData.reverbType);
        urlParams.put("musicVol", recordData.musicVolume * 50f / 100);//从100降为50
        urlParams.put("musicPitch", recordData.musicPitch); //升降调
        urlParams.put("length", recordData.recordDuration);
        urlParams.put("shareToRC", desc.shareToRc ? "1" : "0");
        urlParams.put("shareToFamily", desc.shareToFamily ? "1" : "0");
        urlParams.put("showType", recordData.limitCode);
        urlParams.put("startTime", recordData.startTime);
        urlParams.put("endTime", recordData.endTime);
        if (desc.cover != null && desc.cover.length() > 0) {
            urlParams.put("cover", desc.cover);
        }

        if (isCreateChorus) {
            String chorusInfo = LyricHelper.getLyricText(recordData.musicID);
            // Creating a chorus requires lyric text. Without it the method clears uploading and
            // returns: nothing is sent, no event is posted, and the record keeps status 1.
            if (chorusInfo == null) {
                uploading = false;
                return;
            }
            urlParams.put("chorusInfo", chorusInfo);
        } else {
            urlParams.put("isChorus", isChorusRecord() ? 1 : 0); //是否合唱
        }
        if (location != null) {
            // Sent as "longitude,latitude", with longitude first.
            urlParams.put("location", location.getLongitude() + "," + location.getLatitude());

        }

        String notShowLocation = getResources().getString(R.string.not_show_location);
        // The place is left out when it is empty or equals the localized "not show location" text.
        if (!TextUtils.isEmpty(desc.place) && !desc.place.equals(notShowLocation)) {
            urlParams.put("place", desc.place);//地点
        }

        // Builds the device name from the manufacturer and the model text after the first "_" (or
        // "-" if there is none). For example, manufacturer Foo and model Foo_X10 give X10, and
        // since X10 does not contain Foo the result is "Foo X10". A model such as Foo Z with no
        // separator already contains Foo, so it is used alone.
        StringBuilder deviceType = new StringBuilder(Build.MANUFACTURER);
        if (Build.MODEL != null) {
            String model = Build.MODEL;
            int index = model.indexOf("_");
            if (index < 0) {
                index = model.indexOf("-");
            }
            // A suffix is kept only when something follows the separator, so a model ending in "_"
            // is used whole.
            if (index >= 0 && model.length() > (index + 1)) {
                model = model.substring(index + 1);
            }
            if (model.contains(deviceType)) {
                deviceType = new StringBuilder(model);
            } else {
                deviceType.append(' ').append(model);
            }
        }
        urlParams.put("device", deviceType.toString());

        // Audio records send the file together with the parameters. MV records either send
        // parameters only (when chorusPath is set) or upload the file through HttpManager and keep
        // the parameters in requestParams.
        if (!isMv) {
            uploadSongFile(urlParams, songPath);
        } else {
            if (!CommonUtils.isNullOrEmpty(chorusPath)) {
                uploadSongMvData();
            } else {
                uploadMvFile(urlParams, songPath);
            }
        }
    }

    private void uploadMvFile(UrlParams params, String songPath) {
        AppLog.error("doUploadSongMvFile");
        requestParams = params;
        // uploadId holds the returned handle so that stop and onUploadCompletion can cancel this
        // upload.
        uploadId = HttpManager.getInstance().uploadFile(UploadService.this, songPath, new UploadStateListener(this));
    }

    final void uploadSongMvData() {
        AppLog.error("doUploadSongMvData");
        String param = requestParams != null ? requestParams.build(true, true) : "";
        uploadTask = new UploadTask();
        // An empty query makes UploadTask post the body alone. The end of the task calls
        // UploadCompleteCallback, and progress goes to accept.
        uploadTask.prepare("http://api.songapp.example/?param=", "", param);
        uploadTask.setEndCallback(new UploadCompleteCallback(this));
        uploadTask.setProgressCallback(this);
        uploadTask.start();
    }

    private void uploadSongFile(UrlParams params, String songPath) {
        String param = params.build(true, true);
        uploadTask = new UploadTask();
        uploadTask.prepare("http://api.songapp.example/?param=", songPath, param);
        // Here the query is the mp3 path, so the file is posted along with the parameters. The end
        // of the task calls UploadRestartCallback.
        uploadTask.setEndCallback(new UploadRestartCallback(this));
        uploadTask.setProgressCallback(this);
        uploadTask.start();
    }

    static final String logTag = "UploadService";

    @Override
    public void accept(Long cur, Long all) {
        // Progress is clamped at 99 so that 100 is posted only through event 1061 after a
        // successful reply. For example, cur 512 of 2048 gives 25, and cur 0 of 0 becomes 99
        // instead of a division by zero.
        if (cur >= all) {
            cur = 99L;
            all = 100L;
        }
        uploadProgress = (int) (cur * 100 / all);
        if (recordData != null) {
            EventPoster.postDownloadMessage(getUploadKey() + ',' + (uploadProgress));
        }
        AppLog.error(logTag, "cur:" + cur + ": all " + all);
    }

    /**
     * Ends the current upload attempt. It takes the task result (preset to {"code":-1}, or "" with
     * no task) and cancels any HttpManager handle. It returns early if already finished or
     * cancelled; otherwise it records the reply as final and handles success or failure.
     */
    final void onUploadCompletion() {
        AppLog.error("onUploadCompletion");
        if (uploadFinished) return;
        String response = "";
        if (uploadTask != null) {
            response = uploadTask.result;
            uploadTask = null;
        }
        HttpManager.getInstance().cancelUpload(uploadId);
        uploadId = -1;
        if (cancelled) {
            return;
        }
        uploadFinished = true;
        AppLog.error("Chat", "Result 上传---------->" + response + "  ");

        HttpJsonResponse jsonResponse = new HttpJsonResponse(response);
        if (jsonResponse.isSuccess()) {
            ContentValues values = new ContentValues();
            int songId = jsonResponse.getInt("songId", 0);
            values.put("publish", 1);
            values.put("song_id", songId);
            // For each invited user, a type 11 chat message is sent with the same JSON text. The
            // name comes from the user cache, or is empty when the user is not cached. A
            // JSONException returns before the local record is marked published.
            if (uploadDesc.invitePeople != null && uploadDesc.invitePeople.size() > 0) {
                //组装消息体
                JSONObject duetMsgObj = new JSONObject();
                try {
                    SongInfo info = SongDbManager.getInstance().getSongById(recordData.musicID);
                    duetMsgObj.put("songID", String.valueOf(songId));
                    duetMsgObj.put("desc", uploadDesc.desc);
                    duetMsgObj.put("oriArtist", info.artist);
                    duetMsgObj.put("imageUrl", info.icon);
                    duetMsgObj.put("songName", recordData.musicName);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                String msgText = duetMsgObj.toString();
                for (int uid : uploadDesc.invitePeople) {
                    ChatInfo msgInfo = new ChatInfo();
                    msgInfo.type = 11;
                    msgInfo.uid = uid;
                    UserInfo toUserInfo = UserInfoManager.getInstance().getCachedUserInfo(uid);
                    msgInfo.name = toUserInfo != null ? toUserInfo.getNickname() : "";
                    msgInfo.content = msgText;
                    msgInfo.msgId = MsgIdGenerator.nextId();
                    ChatMessageManager.peekInstance().sendMessage(msgInfo);
                }
            }

            // The local row matched by music ID and mp3 path gets publish 1 and the server's
            // songId.
            LocalSongTable.update(values, recordData.musicID, recordData.finalMp3Path);
            if (uploadDesc.shareToFb) {
                String url = "http://songapp.example/song/" + songId;
                AppLog.errorf("ShareToFB", "url:%s ",url);

                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle(getString(R.string.app_name))
                        .setContentUrl(Uri.parse(url)).build();
                ShareDialog.show(ActivityStackManager.getInstance().getTopActivity(), linkContent);
            }
            if (recordData != null) {
                // Removes the matching entry (same music ID and mp3 path) from the pending upload
                // list; the list is saved only if an entry was found.
                List<SingRecordData> list = AppSettings.getInstance().getUploadSongList(isShortRecord() && isMv ? 1 : 0);
                if (list != null && list.size() > 0) {
                    int index = -1;
                    for (int i = 0, count = list.size(); i < count; i++) {
                        SingRecordData recordData = list.get(i);
                        if (recordData.musicID == this.recordData.musicID && recordData.finalMp3Path.equals(this.recordData.finalMp3Path)) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        list.remove(index);
                        AppSettings.getInstance().saveUploadSongList(isShortRecord() && isMv ? 1 : 0, list);
                    }
                }
                ContentValues publishedValues = new ContentValues();
                publishedValues.put("publish", 1);
                LocalSongTable.updateBySongId(publishedValues, recordData.musicID);
            }
            // The service stops itself before posting event 1061 with "key,100". The key is still
            // read from the retained recordData.
            stopSelf();
            EventBus.getDefault().post(new EventMessage(1061,
                    recordData != null ? (getUploadKey() + ",100") : null));

        } else {
            final int BALANCE_LACK = 215002;
            final int UID_LIMIT = 204053;
            // These two error codes reset the upload state, stop the service, and show a dialog
            // with only an OK button. Its text reads like upload_faild followed by the reason in
            // parentheses.
            if (jsonResponse.errorCode == BALANCE_LACK || jsonResponse.errorCode == UID_LIMIT) {
                String content = getString(R.string.upload_faild)
                        + "("
                        + getString(jsonResponse.errorCode == BALANCE_LACK ? R.string.upload_faiture_with_lack_coin : R.string.upload_faiture_with_melody_limit)
                        + ")";
                resetUploadState();
                stopSelf();
                dialog = DialogUtils.showUpdateDialogWithActivity("",
                        content
                        , getString(R.string.ok), new DialogDismissListener(this));
            } else {
                StringBuilder content = new StringBuilder(getString(R.string.upload_faild) + "(");
                // A negative error code is shown as a network error, and any other code as a
                // server error. This branch shows a retry dialog and keeps the service and its
                // upload state as they are.
                if (jsonResponse.errorCode < 0) {
                    content.append(getString(R.string.net_error));
                } else {
                    content.append(getString(R.string.server_error));
                }
                content.append(')');
                dialog = DialogUtils.showUpdateDialogWithActivity("",
                        content.toString()
                        , getString(R.string.retry_now), new CancelUploadClickListener(this));
            }
        }
    }

    String parseCoverUrl(String json) {
        try {
            JSONObject result = new JSONObject(json);
            int code = result.optInt("code", -1);
            if (code != 0)
                return null;
            JSONObject data = result.optJSONObject("data");
            if (data != null) {
                String url = data.optString("cover");
                if (url != null && url.startsWith("http")) {
                    return url;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void prepareCoverAndUpload(UploadDesc desc) {
        final String songPath = recordData.finalMp3Path;
        // A cover result saved next to the mp3 as "<mp3 path>.result" is reused when it parses to
        // a URL. Otherwise CoverUploadTask runs on a new thread.
        final String iconPath = songPath + ".result";
        File result = new File(iconPath);
        if (result.exists()) {
            String resultStr = FileUtils.readFileToString(result);
            String iconUrl = parseCoverUrl(resultStr);
            if (iconUrl != null) {
                AppLog.error(logTag, "exist iconpath:" + iconUrl);
                desc.cover = iconUrl;
                startUpload(desc);
                return;
            }
        }
        new Thread(new CoverUploadTask(this, songPath, iconPath, desc)).start();
    }

    private com.baidu.location.BDLocationListener locationListener = new UploadLocationListener(this);

    @Override
    public void onDestroy() {
        AppLog.debug("onDestroy");
        // The location listener is removed here so that LocationHelper no longer calls back into a
        // destroyed service.
        LocationHelper.getInstance().removeListener(locationListener);
        super.onDestroy();

    }

    boolean isShortRecord() {
        // Record models 4 and 5 are short records. The caller must make sure recordData is not
        // null.
        return recordData.recordModel == 4 || recordData.recordModel == 5;
    }

    boolean isChorusRecord() {
        // Record models 2 and 3 count as joining a chorus; startUpload sends this flag only when
        // it is not creating one.
        return recordData.recordModel == 2 || recordData.recordModel == 3;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * WorkerThread that runs one FutureTask: an UploadCallable that sends the file named by query
     * with body, or body alone when query is empty. prepare presets result to a code -1 JSON.
     */
    class UploadTask extends WorkerThread {
        final UploadService service = UploadService.this;
        public String result = "";
        UploadRequest request = null;
        String url;
        String query;
        String body;
        /**
         * The callable and the FutureTask are built once for each UploadTask, so every upload
         * creates a new UploadTask instead of reusing one.
         */
        Callable<String> callable = new UploadCallable(this);
        FutureTask<String> futureTask = new FutureTask<>(callable);

        @Override
        public void requestStop() {
            if (futureTask != null) {
                futureTask.cancel(true);
            }
            if (request != null) {
                request.cancel();
            }
            super.requestStop();
        }

        public void prepare(String url, String query, String body) {
            this.url = url;
            this.query = query;
            this.body = body;
            // The result is preset so that onUploadCompletion sees a code -1 reply unless the
            // callable replaces it.
            result = "{\"code\":-1}";
            setTask(futureTask);
        }
    }

    class SongUploadRequest implements UploadRequest {
        private String requestBody;
        public String response = "";

        /**
         * prepare keeps only the body and ignores the URL, the headers, and the progress callback.
         * execute posts that body as a form to the fixed API address; an exception leaves response
         * at its previous value, "" at first.
         */
        @Override
        public boolean prepare(String url, Map<String, String> header, String body, PairConsumer<Long, Long> progressCallback) {
            requestBody = body;
            return true;
        }

        @Override
        public String execute() {
            try {
                response = UrlUtils.postForm("http://api.songapp.example/?param=", requestBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void cancel() {
        }
    }
}
