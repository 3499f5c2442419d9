/*
 * Runs the screen where a finished recording is described and published, from reading the passed
 * SingRecordData to showing the upload's outcome. The create step wires a coin-balance listener,
 * registers for EventBus events, starts location updates and builds the form; the chooser screens
 * send their picks back through onActivityResult. Pressing commit runs onUpload's checks. It
 * either hands an MV recording to the upload service and closes, or builds a parameter set in
 * doUpload and runs it on an UploadTask, whose end callback reaches onUploadResult. The flags
 * uploadDone, cancelled and destroyed, together with requestId, keep a late or cancelled result
 * from being handled twice or after release.
 */
package com.fenvovan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.database.SongDbManager;
import com.database.model.LocalSongInfo;
import com.database.table.LocalSongTable;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.http.HttpJsonResponse;
import com.http.HttpManager;
import com.http.UploadRequest;
import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.AnalyticsTracker;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.MaxLinearLayout;
import com.fenvovan.component.ProgressWheel;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.controller.LoginController;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.dialog.NumberInputDialog;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.fragments.DoubleSimpleDialogFragment;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.im.utils.MsgIdGenerator;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.UploadDesc;
import com.fenvovan.model.UserInfo;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.LocationHelper;
import com.fenvovan.util.LyricHelper;
import com.fenvovan.util.PermissionHelper;
import com.fenvovan.util.ResultCallback;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.util.UploadServiceHelper;
import com.fenvovan.util.UrlUtils;
import com.fenvovan.widget.PairConsumer;
import com.utils.AppLog;
import com.utils.FileUtils;
import com.utils.WorkerThread;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SongCommitActivity extends BaseActivity implements PairConsumer<Long, Long>, View.OnClickListener, ResultCallback {
    private SongInfo songInfo;
    private LinearLayout rewardLayout;
    /**
     * Diamond reward chosen for listeners, in coins; 0 means no reward, and any value above 0
     * makes commit check the balance first.
     */
    private int rewardCoin;
    AlertDialog tipDialog;

    /**
     * ApiClient and dispatcher that carry "tool.getUserCoin" responses back to onResultObject and
     * onResult; both are set to null in releaseResources.
     */
    private ApiClient uploader;
    private CommandDispatcher uploadCallback;
    private AlertLoadingDialog loadingDialog;

    TextView limitText;
    /**
     * Visibility setting sent as showType: 1 is private, 2 is friends, anything else shows the
     * public label.
     */
    int limitCode;

    View familyLayout;
    AlertDialog cancelDialog;
    private CheckBox fbCheckBox;

    CheckBox familyCheckBox;
    private TextView invitePeopleNum;
    /**
     * User ids picked in the friend chooser; after a successful upload each of them gets a chat
     * message about the new song.
     */
    private ArrayList<Integer> invitePeople;

    /**
     * Last location fix; doUpload sends it as "longitude,latitude" and the location chooser gets
     * it as an extra.
     */
    BDLocation location;

    private MaxLinearLayout praiseLayout;

    /**
     * Length cap applied to the description box through an InputFilter.
     */
    public static int MAX_DESC_LENGTH = 140;

    /**
     * Opens this screen for a stored recording: its settings are copied into a SingRecordData,
     * which is passed under the key "SingRecordData". The result returns with requestCode.
     */
    public static void startForResult(Activity activity, LocalSongInfo info, int requestCode) {
        Intent intent = new Intent(activity, SongCommitActivity.class);
        SingRecordData pendingRecord = new SingRecordData();
        pendingRecord.finalMp3Path = info.path;
        pendingRecord.musicID = info.id;
        pendingRecord.musicName = info.name;
        pendingRecord.recordScore = info.recordScore;
        pendingRecord.headsetOn = info.headsetOn;
        pendingRecord.reverbType = info.reverbType;
        pendingRecord.recordDuration = info.duration;
        pendingRecord.recordVolume = info.recordVolume;
        pendingRecord.musicVolume = info.musicVolume;
        pendingRecord.musicPitch = info.musicPitch;
        pendingRecord.recordModel = info.recordModel;
        pendingRecord.lyricCutPath = info.lyricCutPath;
        pendingRecord.isCreateChorus = info.createLyric;
        pendingRecord.startTime = info.startTime;
        intent.putExtra("SingRecordData", pendingRecord);
        activity.startActivityForResult(intent, requestCode);
    }

    private LinearLayout songNameLayout = null;
    private LinearLayout songNameLineLayout = null;
    private EditText songNameEdit = null;
    private LinearLayout uploadingLayout = null;
    EditText descEdit = null;
    private ImageView logoView = null;
    TextView limitTipsText = null;
    private TextView progressText = null;
    TextView locationText = null;
    private ProgressWheel progressWheel = null;
    private UploadTask uploadTask = null;
    AlertDialog dialog = null;
    /**
     * uploadDone stops onUploadResult from running twice, cancelled marks a user or teardown
     * abort, and destroyed blocks any result that arrives after releaseResources.
     */
    private boolean uploadDone = false;
    private boolean cancelled = false;
    private boolean destroyed = false;
    SingRecordData recordData = null;
    /**
     * Set from bit 1 of recordModel each time uploadOrSave or doUpload runs; it picks the command
     * name and the analytics label.
     */
    private boolean isMv = false;

    /**
     * Bounds and step of the diamond input dialog; its hint is formatted from the step and the
     * maximum.
     */
    private int minDiamond = 3;
    private int maxDiamond = 500;
    private int diamondStep = 10;

    private BDLocationListener locationListener = new SongCommitLocationListener(this);

    UserInfo userInfo = null;

    /**
     * Parameters of the last startHttpUpload call, which checkUserState rebuilds into a query.
     */
    UrlParams lastParams = null;
    String pendingToken = "";
    /**
     * Id of the running HttpManager upload, or -1 when none is active; it is needed to cancel that
     * upload.
     */
    private int requestId = -1;

    /**
     * Looks up the form views and sets their first state from recordData, so recordData must be
     * loaded before this runs.
     */
    private void initViews() {
        songNameLayout = findLinearLayout(R.id.ll_song_name);
        songNameLineLayout = findLinearLayout(R.id.ll_song_name_line);

        // A musicID of 0 means the recording has no catalog song, so the user has to type a name,
        // which onUpload checks.
        if (recordData.musicID == 0) {
            songNameLayout.setVisibility(View.VISIBLE);
            songNameLineLayout.setVisibility(View.VISIBLE);
        }
        songNameEdit = findEditText(R.id.et_song_name);

        fbCheckBox = findCheckBox(R.id.publish_to_fb_cb);

        familyCheckBox = findCheckBox(R.id.publish_to_family_cb);
        // Sharing to family starts checked; doUpload sends its state as shareToFamily "1" or "0".
        familyCheckBox.setChecked(true);

        findTextView(R.id.action_title).setText(R.string.song_commit);
        TextView actionRight = findTextView(R.id.action_right);
        actionRight.setText(R.string.commit);
        actionRight.setOnClickListener(this);
        actionRight.setVisibility(View.VISIBLE);
        descEdit = findEditText(R.id.et_desc);
        uploadingLayout = findLinearLayout(R.id.ll_uploading);
        limitTipsText = findTextView(R.id.tv_limit_tips);
        progressText = findTextView(R.id.tv_progress);
        progressWheel = (ProgressWheel) findViewById(R.id.mProgressWheel);
        logoView = findImageView(R.id.iv_logo);

        findViewById(R.id.publish_to_fb_layout).setOnClickListener(this);
        findViewById(R.id.invite_people_to_join).setOnClickListener(this);
        findViewById(R.id.location_layout).setOnClickListener(this);

        LoginController.getInstance().isThirdPartyLogin();

        familyLayout = findViewById(R.id.publish_to_family_layout);
        familyLayout.setVisibility(View.VISIBLE);
        familyLayout.setOnClickListener(this);

        locationText = findTextView(R.id.tv_location);

        descEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DESC_LENGTH)});
        descEdit.addTextChangedListener(new SongCommitTextWatcher(this));

        if (recordData.isCreateChorus) {
            descEdit.setHint(R.string.commit_song_chorus_tips);
        } else {
            descEdit.setHint(R.string.commit_song_tips);
        }

        // The listener is removed again in releaseResources; the delayed task runs 100 ms later,
        // once the text box is laid out.
        LocationHelper.getInstance().addListener(locationListener);
        LocationHelper.getInstance().start();
        descEdit.postDelayed(new SongCommitSelectionTask(this), 100);

        // 专辑图
        songInfo = SongDbManager.getInstance().getSongById(recordData.musicID);
        // Album art is loaded only for a catalog song with an icon address that is not empty;
        // otherwise the layout's default image stays.
        if(songInfo != null && songInfo.icon != null && songInfo.icon.length() > 0) {
            ImageLoader.getInstance().displayImage(songInfo.icon, logoView);
        }
        praiseLayout = (MaxLinearLayout) findViewById(R.id.invite_info_praise_peoples);

        rewardLayout = (LinearLayout) findViewTyped(R.id.ll_setting_listen_reward);
        rewardLayout.setOnClickListener(this);
        View limitLayout = findViewTyped(R.id.ll_setting_listen_limit);
        limitLayout.setOnClickListener(this);
        limitText = findTextView(R.id.img_limit_text);

        // Starts with no reward, which shows the first-time hint or the plain arrow.
        updateRewardView(0);
        findViewById(R.id.chorus_invite_people);
        // The invite row appears only for a chorus being created whose recordModel has bit 2 set;
        // otherwise invitePeopleNum stays unset.
        if ((recordData.recordModel & 2) > 0 && recordData.isCreateChorus) {
            setInviteVisibility(View.VISIBLE);
            invitePeopleNum = findTextView(R.id.invite_people_num);
            invitePeopleNum.setText(getString(R.string.invite_many_people, 0));
        } else {
            setInviteVisibility(View.GONE);
        }
    }

    /**
     * Opens the number dialog starting at 0 within minDiamond..maxDiamond in steps of diamondStep;
     * the picked amount returns as an EventMessage3 of type 2083.
     */
    final void showDiamondInput() {
        String info = String.format(getString(R.string.input_diamond_hint), diamondStep, maxDiamond);
        NumberInputDialog dialog = NumberInputDialog.newInstance(info, 0, minDiamond, maxDiamond, diamondStep);
        dialog.show(getSupportFragmentManager(), null);
    }

    private void addInvitedAvatar(int uid) {
        addAvatarView(uid, true);
    }

    /**
     * Stores the reward and redraws its row: with 0, the "what is this" text shows only while the
     * first-send setting is on, otherwise just the arrow. A value above 0 shows a toast and the
     * formatted count. The click listener is replaced on every call.
     */
    private void updateRewardView(int num) {
        this.rewardCoin = num;
        TextView textView = (TextView) findViewTyped(R.id.tv_reward_detail);
        ImageView arrow = (ImageView) findViewTyped(R.id.img_reward_arrow);

        if (num == 0) {
            if (AppSettings.getInstance().isFirstSendRedWallet()) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(getString(R.string.what_is_this));
                arrow.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtil.showShort(R.string.set_red_wallet_reward);
            String des = String.format(getString(R.string.reward_count_hint), String.valueOf(num));
            textView.setText(des);
            textView.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.VISIBLE);
        }
        textView.setOnClickListener(new SongCommitRewardClickListener(this, textView, arrow));
    }

    private void setInviteVisibility(int visibility) {
        findViewById(R.id.ll_peoples).setVisibility(visibility);
        findViewById(R.id.invite_people_to_join).setVisibility(visibility);
    }

    /**
     * A recordModel of 2 or 3 is sent as isChorus=1 for uploads that do not create a chorus.
     */
    boolean isDuetMode() {
        return recordData.recordModel == 2 || recordData.recordModel == 3;
    }

    /**
     * A recordModel of 4 or 5 skips the 30-second minimum and is sent as isShort=1.
     */
    boolean isShortVideo() {
        return (recordData.recordModel == 4 || recordData.recordModel == 5);
    }

    /**
     * The visible progress panel is the in-progress marker that onUpload, onCancelUpload and
     * onUploadResult test.
     */
    public boolean isUploadingShown() {
        return (uploadingLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Handles the end of an UploadTask: it takes the task's result, hides the panel and drops any
     * HttpManager request. It then reports success or failure in a dialog.
     */
    public void onUploadResult() {
        if (uploadDone || destroyed) return;

        String result = "";
        if (uploadTask != null) {
            result = uploadTask.result;
            uploadTask = null;
        }

        if (isUploadingShown()) {
            uploadingLayout.setVisibility(View.GONE);
        }

        HttpManager.getInstance().cancelUpload(requestId);
        requestId = -1;

        // A cancelled upload with no body returns without setting uploadDone, so a later retry is
        // still handled.
        if (cancelled && (result == null || result.length() == 0)) return;

        uploadDone = true;

        AppLog.error("Chat", "Result:" + result);
        HttpJsonResponse response = new HttpJsonResponse(result);
        if (response.isSuccess()) {
            ContentValues values = new ContentValues();
            int songId = response.getInt("songId", 0);
            values.put("publish", 1);
            values.put("song_id", songId);

            // Each invited user gets a type-11 chat message carrying the same JSON (song id,
            // description or hint, artist, cover, name); a user missing from the cache gets an
            // empty name.
            if(invitePeople != null && invitePeople.size() > 0) {
                JSONObject object = new JSONObject();
                try {
                    object.put("songID", String.valueOf(songId));

                    String msg = descEdit.getText().toString();
                    if (msg == null || msg.length() <= 0) {
                        msg = descEdit.getHint().toString();
                    }
                    object.put("desc", msg);
                    if (songInfo != null) {
                        object.put("oriArtist", songInfo.artist);
                        object.put("imageUrl", songInfo.icon);
                    }
                    object.put("songName",  recordData.musicName);
                } catch (JSONException e) {
                    // A JSON failure returns here, before the local table update, file removal and
                    // success dialog.
                    e.printStackTrace();
                    return;
                }
                String songString = object.toString();
                for (int uid : invitePeople) {
                    ChatInfo send = new ChatInfo();
                    send.type = 11;
                    UserInfo user = UserInfoManager.getInstance().getCachedUserInfo(uid);
                    send.uid = uid;
                    send.name = user != null ? user.getNickname() : "";
                    send.content = songString;
                    send.msgId = MsgIdGenerator.nextId();
                    AppLog.error("Chat", "Content :  " + send.content);
                    ChatMessageManager.peekInstance().sendMessage(send);
                }
            }
            // Marks the local row published (publish=1) with the server's songId, matched by
            // melody id and file path.
            LocalSongTable.update(values, recordData.musicID, recordData.finalMp3Path);

            // 删除原始录音文件
            String name = recordData.finalMp3Path;
            if (!TextUtils.isEmpty(name)) {
                // Swaps the last four characters of the path for "_raw.m4a", so "/x/song.mp3"
                // becomes "/x/song_raw.m4a", and removes that file.
                name = name.substring(0, name.length() - 4) + "_raw.m4a";
                FileUtils.deletePath(name);
            }
            if (fbCheckBox.isChecked()) {
                String registerUrl = "http://songshare.example/song/" + songId;
                shareToFacebook(registerUrl);
            }

            AnalyticsTracker.getInstance().sendEventWithLabel("錄音信息", isMv ? "發佈MV" : "發佈歌曲", String.valueOf(recordData.musicID));
            dialog = DialogUtils.showUpdateDialogOneButton(this, getString(R.string.title_tip), getString(R.string.commit_success), getString(R.string.ok), new SongCommitExitClickListener(this));
        } else {

            // These two codes get their own messages, one for lacking coins and one for a melody
            // limit, with an OK button. Any other failure offers a retry, labelled a network error
            // for a negative code and a server error otherwise.
            if (response.code == 215002 || response.code == 204053) {
                requestId = -1;
                uploadingLayout.setVisibility(View.GONE);
                String returnTips = getString(R.string.upload_faild) + "(";
                String returnReason = "";
                if (response.code == 215002) {
                    returnReason = getString(R.string.upload_faiture_with_lack_coin);
                } else {
                    returnReason = getString(R.string.upload_faiture_with_melody_limit);
                }
                returnTips += returnReason + ")";

                dialog = DialogUtils.showUpdateDialogWithActivity("", returnTips, getString(R.string.ok), new SongCommitDismissListener(this));
                AnalyticsTracker.getInstance().sendEvent("上传作品", "上传失败");
            } else {
                AppLog.error("Chat", "Result : " + response.code);
                String error = getString(R.string.upload_faild) + "(";
                String errorReason = "";
                // UploadTask.prepare seeds the result with code -1, so a task that ends without a
                // server reply falls into the network-error text.
                if (response.code < 0) {
                    errorReason = getString(R.string.net_error);
                } else {
                    errorReason = getString(R.string.server_error);
                }
                error += errorReason + ")";
                dialog = DialogUtils.showUpdateDialogOneButton(this, "", error, getString(R.string.retry_now), new UploadClickListener(this));
                AnalyticsTracker.getInstance().sendEvent("上传作品", "上传失败");
            }
        }
    }

    /**
     * Called for an MV file error: it clears the request id and panel and shows a dialog whose
     * listener handles dismissal.
     */
    public void onUploadMvError() {
        requestId = -1;
        uploadingLayout.setVisibility(View.GONE);
        dialog = DialogUtils.showUpdateDialogWithActivity(getString(R.string.title_tip), getString(R.string.upload_mv_file_error), getString(R.string.ok), new SongCommitDismissClickListener(this));
    }

    /**
     * Request 17 returns the chosen friends, 18 the place text and 19 the visibility code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    // The avatar row is cleared and rebuilt in the order returned, and the list
                    // replaces invitePeople.
                    ArrayList<Integer> users = data.getIntegerArrayListExtra("data");
                    invitePeopleNum.setText(getString(R.string.invite_many_people, users.size()));
                    praiseLayout.removeAllViews();
                    for (int uid : users) {
                        addInvitedAvatar(uid);
                    }
                    invitePeople = users;
                }
                break;

            case 18:
                if (resultCode == Activity.RESULT_OK) {
                    String text = data.getStringExtra("result");
                    locationText.setText(text);
                }
                break;

            case 19:
                if (resultCode == Activity.RESULT_OK) {
                    int code = data.getIntExtra("result", 0);
                    limitCode = code;
                    String limit = getString(R.string.limit_public);
                    // Codes other than 1 and 2 keep the public label.
                    switch (limitCode) {
                        case 1:
                            limit = getString(R.string.limit_private);
                            break;
                        case 2:
                            limit = getString(R.string.limit_friend);
                            break;
                    }
                    limitText.setText(limit);
                }
                break;
        }
    }

    /**
     * Does nothing unless the panel is showing. It sets cancelled before stopping the task so a
     * result arriving after the stop is dropped in onUploadResult.
     */
    public void onCancelUpload(View view) {
        if(!isUploadingShown()) {
            return;
        }

        cancelled = true;
        if (uploadTask != null) {
            uploadTask.requestStop();
        }
        if (requestId >= 0) {
            HttpManager.getInstance().cancelUpload(requestId);
            requestId = -1;
        }
        uploadingLayout.setVisibility(View.GONE);
    }

    /**
     * Commit with a reward asks the server for the coin balance first and uploads from
     * onCoinResult; without a reward it uploads at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_right:
                if (rewardCoin > 0) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = DialogUtils.showLoadingIcon(this, getString(R.string.uploading), null);
                    uploader.getUserCoin();
                } else {
                    NewUserStats.trackEventWithLabel("演唱流程相关", "发布的次数");
                    onUpload(findViewById(R.id.action_right));
                }
                break;
            case R.id.publish_to_fb_layout:
                fbCheckBox.setChecked(!fbCheckBox.isChecked());
                break;
            case R.id.invite_people_to_join:
                //邀请合唱
                Intent intent = new Intent(ActivityStackManager.getInstance().getTopActivity(), ChooseFriends.class);
                intent.putExtra("data", invitePeople);
                ActivityStackManager.startTopActivityForResult(intent, 17);
                break;
            case R.id.location_layout:
                Intent locationIntent = new Intent(this, ChooseLocationActivity.class);
                locationIntent.putExtra("location", location);
                locationIntent.putExtra("text", locationText.getText().toString());
                startActivityForResult(locationIntent, 18);
                break;
            case R.id.ll_setting_listen_limit:
                String[] titles = this.getActivityContext().getResources().getStringArray(R.array.authority_titles);
                String[] descs = this.getActivityContext().getResources().getStringArray(R.array.authority_descs);
                int index;
                // The dialog lists its options in another order than the codes: code 2 is entry 1,
                // code 1 is entry 2, everything else is entry 0.
                if (limitCode == 2) {
                    index = 1;
                } else if (limitCode == 1) {
                    index = 2;
                } else {
                    index = 0;
                }
                DoubleSimpleDialogFragment dialogFragment = DoubleSimpleDialogFragment.newInstance(titles, descs, index);
                dialogFragment.setListener(new LimitSelectCallback(this));

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(dialogFragment, "AuthorityDialog");
                // commitAllowingStateLoss lets the dialog open even after the state has been
                // saved.
                ft.commitAllowingStateLoss();
                break;
            case R.id.publish_to_family_layout:
                familyCheckBox.setChecked(!familyCheckBox.isChecked());
                break;
            case R.id.ll_setting_listen_reward:
                showDiamondInput();
                break;
        }
    }

    public void onEventMainThread(EventMessage event) {
        switch (event.type) {
            // Type 1060 re-runs onUpload with a null view, so doUpload skips hiding the keyboard;
            // type 1061 returns RESULT_OK and closes.
            case 1060:
                AppLog.debug("upload retry");
                onUpload(null);
                break;
            case 1061:
                AppLog.debug("upload Success");
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Back is always consumed here and passed to interceptBack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            interceptBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs its checks in order and stops at the first that fails: network, login, avatar, a length
     * of at least 30 for anything but short video, an upload already showing, the file path, then
     * the song name when musicID is 0.
     */
    public void onUpload(View v) {
        if (!NetworkChecker.isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.network_unavailable);
            return;
        }
        // A true result from checkLogin(true) stops the upload.
        if (LoginController.getInstance().checkLogin(true)) {
            return;
        }
        userInfo = UserInfoManager.getInstance().getMyInfo();
        String userIcon = userInfo != null ? userInfo.getHead() : "";
        if(CommonUtils.isNullOrEmpty(userIcon)) {
            String msg = getString(R.string.must_have_avatar_to_commit_song);
            DialogUtils.showUpdateDialogWithActivity(
                    getString(R.string.title_tip),
                    msg,
                    getString(R.string.to_upload_avatar),
                    new SongCommitUserInfoClickListener(this));
            return;
        }

        if (recordData.recordDuration < 30 && !isShortVideo()) {
            String msg = getString(R.string.record_time_too_little);
            dialog = DialogUtils.showUpdateDialogOneButton(getActivityContext(), "", msg, getString(R.string.i_know), new SongCommitDialogDismissListener(this));
            return;
        }
        if (isUploadingShown()) return;
        final String fileFullName = recordData.finalMp3Path;
        if (fileFullName == null || fileFullName.length() == 0) {
            ToastUtil.showShort(R.string.uri_error, Gravity.CENTER);
            return;
        }

        String songName = recordData.musicName;
        if (recordData.musicID == 0) {
            songName = songNameEdit.getText().toString().trim();
            if (CommonUtils.isNullOrEmpty(songName)) {
                ToastUtil.showShort(R.string.pls_input_song_name, Gravity.CENTER);
                return;
            }
            // A name equal to the cantata-mode label asks for confirmation first;
            // SongCommitConfirmClick receives the name and view to carry on.
            if(songName.equals(getResources().getString(R.string.cantata_mode_record))) {
                AlertDialog dialog = AlertDialog.newInstance(getString(R.string.title_tip), getString(R.string.no_song_name_skip), getString(R.string.skip), getString(R.string.cancel));
                dialog.setConfirmListener(new SongCommitConfirmClick(this, songName, v));
                dialog.setCancelListener(new SongCommitDismissClick(this));
                dialog.show(((FragmentActivity) ActivityStackManager.getInstance().getTopActivity()).getSupportFragmentManager(), "cancelDialog");
                cancelDialog = dialog;
                return;
            }
        }
        uploadOrSave(v, fileFullName, songName);
    }

    /**
     * Setting cancelled and destroyed here makes any later onUploadResult return at once;
     * unregistering the dispatcher stops coin replies from reaching this activity.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        cancelled = true;
        destroyed = true;
        EventBus.getDefault().unregister(this);
        LocationHelper.getInstance().removeListener(locationListener);
        if (uploader != null) {
            uploader.unregisterListener(uploadCallback);
            uploadCallback.clear();
            uploadCallback = null;
            uploader = null;
        }
    }

    /**
     * Starts a fresh UploadTask with an empty key, posting the query rebuilt from lastParams
     * (empty if no HTTP upload has run).
     */
    public void checkUserState() {
        String localParam = "";
        if(lastParams != null) {
            localParam = lastParams.build(true, true);
        }

        // Each run builds a new task, because its FutureTask can run only once.
        uploadTask = new UploadTask();
        uploadTask.prepare("http://api.songshare.example/?param=", "", localParam);
        uploadTask.setEndCallback(new SongCommitCallback(this));
        uploadTask.setProgressCallback(this);
        uploadTask.start();
    }

    /**
     * Opens the share dialog with a link post titled with the app name.
     */
    public void shareToFacebook(String link) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(getString(R.string.app_name))
                .setContentUrl(Uri.parse(link))
                .build();
        AppLog.errorf("ShareToFB", "url:%s, aaaaa", link);
        ShareDialog.show(this, content);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_song_commit);
        destroyed = false;
        recordData = (SingRecordData) getIntent().getParcelableExtra("SingRecordData");

        AppLog.debug("Chat", "---------------S-------->" + recordData.startTime);
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String msg = PermissionHelper.getRejectMessage(this, R.string.permission_location);
            String tips = PermissionHelper.getRejectForeverMessage(this, R.string.permission_location);
            PermissionHelper.requestLocation(this, msg, tips, null);
        }
        EventBus.getDefault().register(this);

        uploader = ApiClient.getInstance();
        ApiRequest request = new ApiRequest();
        request.addCommand("tool.getUserCoin");
        // The dispatcher forwards replies for the registered "tool.getUserCoin" command to this
        // activity's ResultCallback methods.
        uploadCallback = new CommandDispatcher(uploader, this);
        uploader.registerListener(uploadCallback, request);

        initViews();

        NewUserStats.trackEventWithLabel("演唱流程相关", "到发布页面的次数");
    }

    // ========================
    // 下面是EventBus
    // ========================

    public void onEventMainThread(EventMessage3 msg) {
        // Type 2083 carries the picked diamond amount; negative values clamp to 0 and are stored
        // in both recordData.coin and the reward view.
        switch (msg.type) {
            case 2083:
                int num = (Integer)msg.data;
                num = Math.max(0, num);
                recordData.coin = num;
                updateRewardView(num);
                AppLog.error("Chat", "Number : " + num);
                break;
        }
    }

    // ========================
    // 下面函数是网络部分逻辑
    // ========================
    public void startUpload(UrlParams param, String key) {
        // Builds the query from the parameters and runs it on a new UploadTask, with key as the
        // task's param; doUpload passes the recording's path as the key.
        String localParam = param.build(true, true);
        uploadTask = new UploadTask();
        uploadTask.prepare("http://api.songshare.example/?param=", key, localParam);
        uploadTask.setEndCallback(new SongCommitTimerListener(this));
        uploadTask.setProgressCallback(this);
        uploadTask.start();
    }

    /**
     * Turns two byte counts into a percentage for the text and wheel. When total is not below
     * actual, it shows 99, so a finished transfer waits at 99% for the server's answer. For
     * example, total=30 and actual=120 give 25%.
     */
    @Override
    public void accept(Long total, Long actual) {
        if (total >= actual) {
            total = 99l;
            actual = 100l;
        }
        int progress = (int) (total * 100 / actual);
        String show = String.format("%d", progress) + "%";
        progressText.setText(show);
        progressWheel.setProgress(progress);
    }

    /**
     * Adds a 30dp avatar with a 10dp right margin to the invite row, at the end or at the front.
     * The row learns the child size before the view is added.
     */
    private void addAvatarView(int uid, boolean append) {
        AvatarView img = new AvatarView(this);
        img.setUid(uid);
        img.setImageResource(R.drawable.default_avatar);
        img.loadUserDelayed(uid, false, 0);
        int size = CommonUtils.dpToPx(this, 30);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = CommonUtils.dpToPx(this, 10);
        praiseLayout.setChildSize(size, lp.rightMargin);
        praiseLayout.requestLayout();
        if (append) {
            praiseLayout.addView(img, lp);
        } else {
            praiseLayout.addView(img, 0, lp);
        }
    }

    /**
     * Shows the progress panel, then builds the request for a recording that is not MV. Chorus
     * creation versus plain upload, and MV versus song, pick one of four command names.
     */
    private void doUpload(View v, String key, String songTitle) {
        uploadDone = false;
        cancelled = false;
        progressText.setText("0%");
        uploadingLayout.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        isMv = (recordData.recordModel & 1) > 0;

        UrlParams param = new UrlParams();

        boolean isChorus = recordData.isCreateChorus;
        String cmd;
        if (isChorus) {
            cmd = isMv ? "song.createMvChorus" : "song.createChorus";
        } else {
            cmd = isMv ? "song.uploadMv" : "song.uploadSong";
        }

        param.put("cmd", cmd);


        param.put("melodyId", String.valueOf(recordData.musicID));
        // URL-encoding to "utf-8" never throws in practice, since every Java platform supports
        // that charset, so the raw title is not kept here.
        try {
            songTitle = URLEncoder.encode(songTitle, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        param.put("title", songTitle);
        param.put("haveNew", songInfo != null ? songInfo.type : 0);

        if ((recordData.recordModel & 8) > 0) {
            param.put("isKtv", "1");
        }

        // An empty description falls back to the hint text, which initViews sets for chorus or
        // plain songs.
        String desc = this.descEdit.getText().toString();
        if (desc == null || desc.length() <= 0) {
            desc = descEdit.getHint().toString();
        }

        try {
            desc = URLEncoder.encode(desc, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        param.put("desc", desc);
        param.put("singWithMic", recordData.headsetOn);
        param.put("singScore", recordData.recordScore);
        if (rewardCoin > 0) {
            param.put("coin", rewardCoin);
        }

        // A negative reverb type is sent as index 3.
        int reverbType = recordData.reverbType;
        if (reverbType < 0) {
            reverbType = 0x3;
        }
        param.put("eqIndex", reverbType);
        // Volumes are halved on the way out, so a recordVolume of 80 is sent as micVol 40.0.
        param.put("micVol", recordData.recordVolume * 50.0f / 100);
        param.put("musicVol", recordData.musicVolume * 50.0f / 100);
        param.put("musicPitch", recordData.musicPitch);
        param.put("length", recordData.recordDuration);
        //权限
        param.put("showType", limitCode);

        param.put("shareToFamily", familyCheckBox.isChecked() ? "1" : "0");

        // 传授点击开始和结束播放的时间
        param.put("startTime", recordData.startTime);
        param.put("endTime", recordData.endTime);
        param.put("isShort", isShortVideo() ? 1 : 0);

        AppLog.error("Chat", "Update : " + param.buildQuery(true, true));

        // A chorus needs the lyric text; without it the panel is hidden and the upload ends with
        // no message.
        if (isChorus) {
            String info = LyricHelper.getLyricText(recordData.musicID);
            if (info == null) {
                uploadingLayout.setVisibility(View.GONE);
                return;
            }
            param.put("chorusInfo", info);
        } else {
            int value = isDuetMode() ? 1 : 0;
            param.put("isChorus", value);
        }

        if (location != null) {
            String local = location.getLongitude() + "," + location.getLatitude();
            param.put("location", local);
        }

        // The place is sent only when it is set and differs from the "don't show location" label.
        CharSequence place = locationText.getText();
        String nope = getResources().getString(R.string.not_show_location);
        if (place != null && place.length() > 0 && !place.toString().equals(nope)) {
            param.put("place", place.toString());
        }

        // Builds a device label from the maker and the part of the model after the first "_" (or
        // failing that "-"). With maker "Maker" and model "Maker-Z1" it sends "Maker Z1"; if the
        // part after the separator already contains the maker, it is sent alone.
        StringBuilder device = new StringBuilder(Build.MANUFACTURER);
        if (Build.MODEL != null) {
            int index = Build.MODEL.indexOf("_");
            if (index < 0) index = Build.MODEL.indexOf("-");
            String sin = Build.MODEL;
            if (index >= 0 && Build.MODEL.length() > index + 1) {
                sin = Build.MODEL.substring(index + 1);
            }
            if (sin.contains(device.toString())) {
                device = new StringBuilder(sin);
            } else {
                device.append(' ').append(sin);
            }
        }
        param.put("device", device.toString());

        AppLog.error("Chat", " ----------> " + param.buildQuery(true, true));
        // Songs go through UploadTask; the MV branch uses checkUserState when pendingToken is set
        // and HttpManager otherwise.
        if (!isMv) {
            startUpload(param, key);
        } else {
            if (!CommonUtils.isNullOrEmpty(pendingToken)) {
                checkUserState();
            } else {
                startHttpUpload(param, key);
            }
        }
    }

    /**
     * Any reply with a command name goes to onCoinResult, which looks only at "tool.getUserCoin".
     */
    @Override
    public void onResultObject(String cmd, Object result, Map<String, String> headers) {
        if (!TextUtils.isEmpty(cmd)) {
            onCoinResult(cmd, result, false);
        }
    }

    @Override
    public void onResult(String cmd, HttpError error, Map<String, String> headers) {
        if (!TextUtils.isEmpty(cmd)) {
            onCoinError(cmd, error, false);
        }
    }

    /**
     * MV recordings go to the background upload service with their description, reopen the works
     * list and close this screen. Everything else is uploaded here through doUpload.
     */
    void uploadOrSave(View v, String fileFullName, String songName) {
        if (recordData == null) return;
        isMv = (recordData.recordModel & 1) > 0;

        if (isMv) {
            UploadDesc desc = new UploadDesc();
            desc.title = songName;
            String des = this.descEdit.getText().toString();

            if (des.length() <= 0) {
                des = this.descEdit.getHint().toString();
            }

            desc.desc = des;
            desc.place = locationText.getText().toString();
            desc.shareToFb = fbCheckBox.isChecked();
            desc.shareToFamily = familyCheckBox.isChecked();
            desc.invitePeople = invitePeople;
            recordData.limitCode = limitCode;

            UploadServiceHelper.stopUpload(this);
            UploadServiceHelper.startUpload(this, recordData, desc);
            ActivityStackManager.getInstance().finishActivitiesOfClass(LocalSongNewActivity.class);
            // The works list opens on tab 1 for a short-video MV and on tab 0 otherwise; the same
            // index files the song in settings.
            ActivityStackManager.startTopActivity(MyWorksNewActivity.launch(getActivityContext(), (isShortVideo() && isMv) ? 1 : 0));

            recordData.uploadStatus = 1;
            AppSettings.getInstance().addUploadSong(((isShortVideo() && isMv) ? 1 : 0), recordData);
            ContentValues values = new ContentValues();
            // publish=2 marks the local row as handed to the service, unlike the 1 set after a
            // finished in-screen upload.
            values.put("publish", 2);
            LocalSongTable.update(values, recordData.musicID, recordData.finalMp3Path);
            finish();
        } else {
            doUpload(v, fileFullName, songName);
        }
    }

    /**
     * On a good balance reply it stores the points in the cached profile and uploads only if they
     * cover rewardCoin. For example, 30 points against a 50-coin reward only shows the
     * lack-of-diamond toast.
     */
    void onCoinResult(String cmd, Object result, boolean loadFromCache) {
        AppLog.error("Chat", "Cmd : " + cmd + "  Result : " + result.toString() + "  LoadFromCache : " + loadFromCache);
        if (cmd.equals("tool.getUserCoin")) {
            if (loadingDialog != null) loadingDialog.dismiss();
            Response response = new Response(result.toString());
            if (response.isSuccess()) {
                // A missing "points" field reads as -1 and shows the upload error.
                int num = response.getData().optInt("points", -1);
                if (num >= 0) {
                    UserInfoManager.getInstance().getMyInfo().point = num;
                    UserInfoManager.getInstance().refreshMyInfo();
                    if (num >= rewardCoin) {
                        NewUserStats.trackEventWithLabel("演唱流程相关", "发布的次数");
                        onUpload(findViewById(R.id.action_right));
                    } else {
                        ToastUtil.showShort(R.string.lack_of_diamond);
                    }
                } else {
                    ToastUtil.showShort(R.string.upload_error);
                }
            } else {
                ToastUtil.showShort(R.string.upload_error);
            }
        }
    }

    /**
     * A failed balance request closes the loading dialog and shows the upload error; the upload
     * does not start.
     */
    void onCoinError(String cmd, HttpError error, boolean fromCache) {
        AppLog.error("Chat", "Cmd : " + cmd + " Error : " + error.getMessage());
        if (TextUtils.isEmpty(cmd)) return;
        if (cmd.equals("tool.getUserCoin")) {
            if (loadingDialog != null) loadingDialog.dismiss();
            ToastUtil.showShort(R.string.upload_error);
        }
    }

    /**
     * Stores the parameters for a later checkUserState and keeps the request id so onCancelUpload
     * and onUploadResult can cancel it.
     */
    public void startHttpUpload(UrlParams params, String key) {
        this.lastParams = params;
        requestId = HttpManager.getInstance().uploadFile(this, key, new SongCommitUploadListener(this));
    }

    public void transferBackground(View view) {}

    // ========================
    // 上传线程
    // ========================

    class UploadTask extends WorkerThread {
        /**
         * WorkerThread that runs the upload through a FutureTask built once per instance. result
         * holds the reply that onUploadResult reads; activity points back to the enclosing screen.
         */
        final SongCommitActivity activity = SongCommitActivity.this;
        UploadRequest httpRequest = null;
        Runnable cancelTask;
        String url;
        String param;
        String content;
        public String result = "";

        long startTime;
        private final int timeoutSeconds = 300;
        private int state;
        Callable<String> callable;
        FutureTask<String> futureTask;

        UploadTask() {
            cancelTask = new SongCommitProgressRunnable(this);
            callable = new UploadCallable(this);
            futureTask = new FutureTask<>(callable);
        }

        @Override
        public void requestStop() {
            cancelTask(cancelTask);
            if (futureTask != null) futureTask.cancel(true);
            if (httpRequest != null) httpRequest.cancel();
            super.requestStop();
        }

        /**
         * Stores the address, key and body, resets state and start time, and seeds result with a
         * code -1 body that stays if no reply is written; must run before start so the future is
         * the thread's task.
         */
        public void prepare(String url, String param, String content) {
            this.url = url;
            this.param = param;
            this.content = content;
            result = "{\"code\":-1}";
            state = 0;
            startTime = 0;
            setTask(futureTask);
        }
    }

    // Posts the prepared content to the upload address and keeps the response.
    class LocalUploadRequest implements UploadRequest {
        /**
         * prepare keeps only the body and ignores the address, headers and progress callback; if
         * the post throws, execute prints the trace and returns the earlier result, which starts
         * empty.
         */
        private String content;
        public String result = "";

        @Override
        public boolean prepare(String url, Map<String, String> headers, String content, PairConsumer<Long, Long> progressCallback) {
            this.content = content;
            return true;
        }

        @Override
        public String execute() {
            try {
                result = UrlUtils.post("http://api.songshare.example/?param=", content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void cancel() {}
    }

}
