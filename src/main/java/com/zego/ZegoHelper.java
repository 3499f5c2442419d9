/*
 * Wraps the Zego Express engine as a process-wide singleton for karaoke rooms: it creates the
 * engine, joins and leaves rooms, publishes and plays audio streams, and plays the accompaniment
 * through a media player. While a song plays, a timer reads the player's progress, updates lyrics
 * locally and broadcasts the progress as SEI, which listeners turn back into lyric updates through
 * onPlayerSyncRecvSEI. Recording of the captured audio runs alongside, and its duration and file
 * path are kept here until the recording stops and is saved as a local song row. Stopping the
 * stream stops the media player, which in turn stops recording and saves it, so cleanup flows from
 * stopPublishingStream down through stopZegoMediaPlayer to saveToDb.
 */
package com.zego;

import android.text.TextUtils;
import android.util.Log;

import com.fenvovan.AppConfig;

import com.base.App;
import com.base.util.FileLogger;
import com.database.SongDbManager;
import com.database.model.LocalSongInfo;
import com.database.table.LocalSongTable;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.model.SongInfo;

import com.fenvovan.util.UserManager;

import im.zego.zegoexpress.ZegoAudioEffectPlayer;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoDataRecordEventHandler;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.constants.ZegoANSMode;
import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioCodecID;
import im.zego.zegoexpress.constants.ZegoAudioDataCallbackBitMask;
import im.zego.zegoexpress.constants.ZegoAudioSampleRate;
import im.zego.zegoexpress.constants.ZegoDataRecordState;
import im.zego.zegoexpress.constants.ZegoDataRecordType;
import im.zego.zegoexpress.constants.ZegoMediaPlayerAudioChannel;
import im.zego.zegoexpress.constants.ZegoMediaPlayerNetworkEvent;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVoiceChangerPreset;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoAudioEffectPlayConfig;
import im.zego.zegoexpress.entity.ZegoAudioFrameParam;
import im.zego.zegoexpress.entity.ZegoDataRecordConfig;
import im.zego.zegoexpress.entity.ZegoDataRecordProgress;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoReverbAdvancedParam;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVoiceChangerParam;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.fenvovan.util.RoomSession;

import org.json.JSONObject;

import com.utils.Logger;
import com.fenvovan.util.ToastUtil;

public class ZegoHelper {


    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ZegoHelper mZegoHelper;
    private ZegoExpressEngine mZegoExpressEngine;
    /**
     * Set by startPublishingStream and cleared by stopPublishingStream; saveToDb only writes a row
     * while it is still true.
     */
    private boolean isPublishingStream;
    /**
     * False when the published stream id equals the room id (listener), true otherwise;
     * stopPublishingStream uses it to ignore some stop reasons.
     */
    private boolean isPresenter;
    /**
     * Set by starZegoDataRecord and cleared after saveToDb inserts the row, so one recording is
     * saved at most once.
     */
    private String mRecordPath;

    /**
     * 底层SEI更新时间间隔
     */
    private final long SEI_UPDATE_INTERVAL = 50;
    /**
     * 上一次SEI更新时的歌曲播放进度
     */
    private volatile long SEILastUpdateTime = 00;

    /**
     * Reason codes passed to stopPublishingStream; they are logged, and only
     * STOP_STREAM_FROM_SING_OVER and STOP_STREAM_FROM_SING_QUEUE_UPDATE_TIMEOUT change its
     * behaviour.
     */
    public static final int STOP_STREAM_FROM_ON_PRESENTER_MIC_MUTE  = 1;
    public static final int STOP_STREAM_FROM_EXIT_ROOM = 2;
    public static final int STOP_STREAM_FROM_WS_DISCONNECT  = 3;
    public static final int STOP_STREAM_FROM_SINGER_MIC_OFF = 4;
    public static final int STOP_STREAM_FROM_SING_OVER  = 5;
    public static final int STOP_STREAM_FROM_ON_PRESENTER_MIC_OFF  = 6;
    public static final int STOP_STREAM_FROM_SING_QUEUE_UPDATE_TIMEOUT  = 7;
    public static final int STOP_STREAM_FROM_SINGER_MIC_OFF_SUCCESS = 9;
    public static final int STOP_STREAM_FROM_ON_TURN_OVER  = 11;
    public static final int STOP_STREAM_FROM_ON_PRESENTER_DOWN  = 12;
    public static final int STOP_STREAM_FROM_ON_FORCE_LEAVE_QUEUE  = 13;
    public static final int STOP_STREAM_FROM_ON_KICK_OUT  = 14;
    public static final int STOP_STREAM_FROM_ON_FORBID_TEXT  = 15;
    public static final int STOP_STREAM_FROM_ON_JOIN_ROOM_FAIL  = 16;

    /**
     * Song id of the accompaniment started last; saveToDb uses it to look up the song's name,
     * singer and cover.
     */
    private int mMusicId;
    /**
     * Recorded length in milliseconds, reset to 0 when recording starts and updated by the
     * data-record progress callback.
     */
    public long mRecordDuration;

    /**
     * 歌词播放进度的定时器
     */
    private ScheduledExecutorService scheduledExecutor;

    /**
     * Current accompaniment player; null when none is playing, which makes the pitch and volume
     * setters no-ops.
     */
    private ZegoMediaPlayer mZegoMediaPlayer;

    /**
     * Receiver of talking and lyric events, replaced on every loginRoom.
     */
    private ZegoHelperCallback mCallback;

    private ZegoAudioEffectPlayer mAudioEffectPlayer;
    /**
     * True between start and stop of the accompaniment; only then does stopZegoMediaPlayer stop
     * and save the recording.
     */
    private boolean isMediaPlayerPlaying;


    private ZegoHelper() {
        // The executor is created here and recreated in startZegoMediaplayer, because shutdownNow
        // in stopZegoMediaPlayer leaves it unusable.
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    }

    public static ZegoHelper getInstance() {
        if (mZegoHelper == null) {
            synchronized (ZegoHelper.class) {
                if (mZegoHelper == null) {
                    mZegoHelper = new ZegoHelper();
                }
            }
        }
        return mZegoHelper;
    }

    private static final String TAG = "ZegoHelper";

    private String mRoomId;

    /**
     * Sends each message to three sinks: the app logger, logcat and the file log.
     */
    private void log(String msg) {
        Logger.debug(TAG, msg);
        Log.d(TAG, msg);

        FileLogger.log(App.getInstance(), TAG, msg);
    }

    /**
     * 保存录音记录
     */
    private void saveToDb() {
        // Without a recording path or an active publish there is nothing to save; a second stop
        // returns here because the path is cleared below.
        if (mRecordPath == null || !isPublishingStream) {
            return;
        }
        LocalSongInfo recordSong = new LocalSongInfo();
        recordSong.id = mMusicId;
        recordSong.path = mRecordPath;
        // Milliseconds to whole seconds, truncating: 65432 ms is stored as 65.
        recordSong.duration = (int) (mRecordDuration / 1000);

        SongInfo songInfo = SongDbManager.getInstance().getSongById(mMusicId);
        if (songInfo != null) {
            // 根据MusicId查询得出的歌曲
            recordSong.name = songInfo.name;
            recordSong.artist = songInfo.artist;
            recordSong.icon = songInfo.icon;
            // Chorus songs are stored as type 2, all others as 0 (the song type goes in
            // recordModel, as SoundHandler stores it for room recordings).
            recordSong.recordModel = songInfo.chorus ? 2 : 0;
        } else {
            // 演唱模式
            recordSong.name = AppApplication.getInstance().getString(R.string.cantata_mode_record);
            if (UserManager.getInstance().getCurrentUser() != null) {
                recordSong.artist = UserManager.getInstance().getCurrentUser().getNickname();
            }
            recordSong.recordModel = 0;
        }
        recordSong.publish = 0;
        recordSong.fromWhere = 1;

        long millisecond = System.currentTimeMillis();
        Date recordDate = new Date();
        recordDate.setTime(millisecond);
        recordSong.recordDate = recordDate;
        recordSong.recordScore = 0;
        // The record mode goes in preludeSecond, where SoundHandler keeps the room's mode.
        recordSong.preludeSecond = AppConfig.getInstance().getRecordMode();

        recordSong.lyricCutPath = "";


        // 直接根据设置的音效来设置录音的音频记录标签
        if (ZegoReverbPreset.NONE.value() == ZegoUtil.getReverbPreset()) {
            recordSong.reverbType = 3;
        } else if (ZegoReverbPreset.POPULAR.value() == ZegoUtil.getReverbPreset()) {
            recordSong.reverbType = 5;
        } else if (ZegoReverbPreset.ROCK.value() == ZegoUtil.getReverbPreset()) {
            recordSong.reverbType = 6;
        } else if (ZegoReverbPreset.RECORDING_STUDIO.value() == ZegoUtil.getReverbPreset()) {
            recordSong.reverbType = 0;
        } else if (-1000 == ZegoUtil.getReverbPreset()) {
            recordSong.reverbType = 4;
        } else if (ZegoReverbPreset.KTV.value() == ZegoUtil.getReverbPreset()) {
            recordSong.reverbType = 1;
        } else if (ZegoReverbPreset.VOCAL_CONCERT.value() == ZegoUtil.getReverbPreset()) {
            recordSong.reverbType = 7;
        }

        // 将录歌的数据插入数据库
        LocalSongTable.insert(recordSong.toContentValues());
        // Clearing the path keeps a later stop from inserting a duplicate row.
        mRecordPath = null;
    }


    /**
     * Big-endian decode of the first four bytes: {0x00,0x00,0x01,0x02} gives 258. Each byte is
     * masked with 0xFF so negative bytes do not sign-extend; arrays shorter than four throw
     * ArrayIndexOutOfBoundsException.
     */
    public static int byteArrayToInt(byte[] b) {
        return b[3] & 0xFF |
                (b[2] & 0xFF) << 8 |
                (b[1] & 0xFF) << 16 |
                (b[0] & 0xFF) << 24;
    }


    /**
     * Big-endian encode, the inverse of byteArrayToInt: 258 gives {0,0,1,2} and -1 gives four 0xFF
     * bytes.
     */
    public static byte[] intToByteArray(int a) {
        return new byte[]{
                (byte) ((a >> 24) & 0xFF),
                (byte) ((a >> 16) & 0xFF),
                (byte) ((a >> 8) & 0xFF),
                (byte) (a & 0xFF)
        };
    }


    private final long APP_ID = 0L;
    private final String APP_SIGN = "YOUR_APP_SIGN";

    /**
     * 创建Zego引擎
     */
    public void createEngine() {
        // Calling again while an engine exists does nothing; destroyEngine nulls the field so the
        // next call builds a new one.
        if (mZegoExpressEngine != null) {
            return;
        }

        /**
         * 获取zego 对应的版本号
         */
        String zegoVersion = ZegoExpressEngine.getVersion();
        // Records the SDK version as a crash report key so crashes can be grouped by engine
        // version.
        FirebaseCrashlytics.getInstance().setCustomKey("zego_ver", zegoVersion);
        Logger.debug(TAG, "createEngine  zegoVersion " + zegoVersion);
        ZegoEngineConfig engineConfig = new ZegoEngineConfig();
        // 耳返使用前处理后的音频
        engineConfig.advancedConfig.put("audio_loopback_after_prep", "true");
        // Engine config is applied before createEngine so the loopback setting is in effect for
        // the new engine.
        ZegoExpressEngine.setEngineConfig(engineConfig, AppApplication.getInstance());

        ZegoEngineProfile profile = new ZegoEngineProfile();
        profile.appID = APP_ID;
        profile.appSign = APP_SIGN;
        profile.scenario = ZegoScenario.KARAOKE;
        profile.application = AppApplication.getInstance();
        mZegoExpressEngine = ZegoExpressEngine.createEngine(profile, new IZegoEventHandler() {

            /**
             * 本地采集的音量大小回调
             *
             * @param soundLevel 音量
             */
            @Override
            public void onCapturedSoundLevelUpdate(float soundLevel) {
                super.onCapturedSoundLevelUpdate(soundLevel);
                // The local stream is identified by the current user id, so callers can treat
                // local and remote levels alike.
                String streamId = String.valueOf(UserManager.getInstance().getUserId());
                // A level above 5 counts as speaking; the same threshold is used for remote
                // streams.
                boolean isSpeaking = soundLevel > 5;
                if (mCallback != null) {
                    mCallback.onPresenterTalking(streamId, isSpeaking);
                }
            }


            @Override
            public void onPlayerSyncRecvSEI(String streamID, byte[] data) {
                super.onPlayerSyncRecvSEI(streamID, data);

                try {
                    // The payload is the decimal millisecond string sent by the SEI timer in
                    // startZegoMediaplayer; non-numeric data throws and is only printed, so lyrics
                    // are not updated.
                    String dataStr = new String(data);
                    if (!TextUtils.isEmpty(dataStr)) {
                        long millisecond = Long.valueOf(dataStr);
                        Logger.info(TAG, "onPlayerSyncRecvSEI:" + streamID + "," + millisecond);
                        if (mCallback != null) {
                            mCallback.updateLyric(millisecond);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            /**
             * 远端流的音量大小回调
             *
             * @param soundLevels 音量
             */
            @Override
            public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevels) {
                for (Map.Entry<String, Float> entry : soundLevels.entrySet()) {
                    String streamId = entry.getKey();
                    boolean isSpeaking = entry.getValue() > 5;
                    if (mCallback != null) {
                        mCallback.onPresenterTalking(streamId, isSpeaking);
                    }
                }
            }

            /**
             * 流变化的回调
             */
            @Override
            public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
                super.onRoomStreamUpdate(roomID, updateType, streamList, extendedData);
                StringBuilder streamLog = new StringBuilder();
                if (streamList != null) {
                    for (ZegoStream stream : streamList) {
                        if (stream.user != null) {
                            streamLog.append("[user:").append(stream.user.userID).append("]");
                        }
                        streamLog.append("[stream:").append(stream.streamID).append("],");
                    }

                }
                log("createEngine onRoomStreamUpdate() roomId:" + roomID + " updateType : " + updateType
                        + "  streamList : " + streamLog + ", extendedData:" + extendedData.toString());

                // 只处理当前房间的流
                if (!TextUtils.isEmpty(roomID) && String.valueOf(RoomSession.getInstance().getRoomId()).equals(roomID)) {
                    switch (updateType) {
                        case ADD:

                            if (streamList != null && streamList.size() > 0) {
                                for (ZegoStream stream : streamList) {
                                    if (stream != null) {
                                        startPlayingStream(stream.streamID);
                                    }
                                }
                            }

                            break;
                        case DELETE:
                            if (streamList != null && streamList.size() > 0) {
                                for (ZegoStream stream : streamList) {
                                    if (stream != null) {
                                        stopPlayingStream(stream.streamID);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        });

        //开启日志
        ZegoExpressEngine.getEngine().enableDebugAssistant(true);
        mAudioEffectPlayer = mZegoExpressEngine.createAudioEffectPlayer();
        // Only the progress callback is used; it feeds mRecordDuration, which saveToDb converts to
        // seconds.
        mZegoExpressEngine.setDataRecordEventHandler(new IZegoDataRecordEventHandler() {
            @Override
            public void onCapturedDataRecordStateUpdate(ZegoDataRecordState zegoDataRecordState, int errorCode, ZegoDataRecordConfig zegoDataRecordConfig, ZegoPublishChannel zegoPublishChannel) {

            }

            @Override
            public void onCapturedDataRecordProgressUpdate(ZegoDataRecordProgress zegoDataRecordProgress, ZegoDataRecordConfig zegoDataRecordConfig, ZegoPublishChannel zegoPublishChannel) {
                mRecordDuration = zegoDataRecordProgress.duration;
            }


        });
        mZegoExpressEngine.startSoundLevelMonitor();
        mZegoExpressEngine.enableCamera(false);


        int zegoReverbPreset = ZegoUtil.getReverbPreset();
        // For custom reverb, the preset is set to NONE first and the saved advanced parameters are
        // then applied.
        if (zegoReverbPreset == -1000) { // 自定义混响参数
            setReverbPreset(ZegoReverbPreset.NONE);
            setReverbAdvancedParam(ZegoUtil.getReverbAdvancedParam());
        } else {
            //设置音效混响
            setReverbPreset(ZegoReverbPreset.getZegoReverbPreset(zegoReverbPreset));
        }

        // 设置音频配置（立体声）
        ZegoAudioConfig audioConfig = new ZegoAudioConfig();
        audioConfig.bitrate = 128;
        audioConfig.channel = ZegoAudioChannel.STEREO;
        audioConfig.codecID = ZegoAudioCodecID.DEFAULT;
        mZegoExpressEngine.setAudioConfig(audioConfig);


        //开启3A处理
        mZegoExpressEngine.enableAEC(true);
        mZegoExpressEngine.enableANS(true);
        mZegoExpressEngine.enableAGC(true);
    }

    public void destroyEngine() {
        // Also used by createEngine to decide whether to rebuild, since the field is nulled here.
        ZegoExpressEngine.destroyEngine(null);
        mZegoExpressEngine = null;
    }

    public String getRecordPath() {
        return mRecordPath;
    }

    /**
     * Reports false when no engine exists; isSpeakerMuted behaves the same way.
     */
    public boolean isMicrophoneMuted() {
        if (mZegoExpressEngine == null) {
            return false;
        }
        return mZegoExpressEngine.isMicrophoneMuted();
    }

    public boolean isPublishingStream() {
        return isPublishingStream;
    }

    public boolean isSpeakerMuted() {
        if (mZegoExpressEngine == null) {
            return false;
        }
        return mZegoExpressEngine.isSpeakerMuted();
    }


    /**
     * Creates the engine lazily; a creation failure is reported, logged, toasted and then rethrown
     * to the caller.
     */
    public void loginRoom(String roomId, int userId, ZegoHelperCallback zegoHelperCallback) {
        if (mZegoExpressEngine == null) {
            try {
                createEngine();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                FileLogger.logError(App.getInstance(), "createEngine error.", e);
                Log.e(TAG, "createEngine error.", e);
                ToastUtil.show(R.string.ktv_connect_failed);
                throw e;
            }
        }
        log("loginRoom roomID ： " + roomId + " uid ：" + userId);
        mCallback = zegoHelperCallback;
        if (mZegoExpressEngine != null) {
            // Leaving the same room first also stops any publish, accompaniment and recording
            // through logoutRoom.
            logoutRoom(roomId); // 先退出一次房间
            ZegoUser user = new ZegoUser(String.valueOf(userId));
            mZegoExpressEngine.loginRoom(roomId, user);
            mRoomId = roomId;
            //设置唱歌音量
            setCaptureVolume((int) (AppConfig.getInstance().getVoiceVolume() * 2));
            //设置耳返音量
            setHeadphoneMonitorVolume(Math.round(AppConfig.getInstance().getVoiceVolume()));
        }
    }

    /**
     * Always calls stopPublishingStream with the join-fail reason, even with no engine, so the
     * media player is stopped and any recording saved.
     */
    public void logoutRoom(String roomId) {
        log("logoutRoom()  roomID : " + roomId);
        if (mZegoExpressEngine != null) {
            mZegoExpressEngine.logoutRoom(roomId);
        }
        stopPublishingStream(STOP_STREAM_FROM_ON_JOIN_ROOM_FAIL);
    }

    public void muteMicrophone(boolean mute) {
        if (mZegoExpressEngine == null) {
            return;
        }

        mZegoExpressEngine.muteMicrophone(mute);
    }

    public void muteSpeaker(boolean mute) {
        if (mZegoExpressEngine == null) {
            return;
        }

        mZegoExpressEngine.muteSpeaker(mute);
    }

    /**
     * Plays the effect once and mixes it into the published stream so listeners hear it too; needs
     * createEngine to have run so the effect player exists.
     */
    public void playAudioEffect(int effectID, String path) {
        ZegoAudioEffectPlayConfig config = new ZegoAudioEffectPlayConfig();
        config.playCount = 1;
        config.isPublishOut = true;
        mAudioEffectPlayer.start(effectID, path, config);
    }

    public void setCaptureVolume(int volume) {
        if (mZegoExpressEngine == null) {
            return;
        }
        // 编码和推流音量
        mZegoExpressEngine.setCaptureVolume(volume);
    }

    /**
     * Enabling monitoring also turns on noise suppression, transient noise suppression and soft
     * suppression mode; disabling leaves those settings unchanged.
     */
    public void setHeadPhoneMonitor(boolean isHeadPhoneMonitor) {
        if (mZegoExpressEngine != null) {

            mZegoExpressEngine.enableHeadphoneMonitor(isHeadPhoneMonitor);
            if (isHeadPhoneMonitor) {
                //开启耳返降噪效果
                mZegoExpressEngine.enableANS(true);
                mZegoExpressEngine.enableTransientANS(true);
                mZegoExpressEngine.setANSMode(ZegoANSMode.SOFT);
            }
        }
    }

    public void setHeadphoneMonitorVolume(int volume) {
        if (mZegoExpressEngine != null) {
            mZegoExpressEngine.setHeadphoneMonitorVolume(volume);
        }
    }

    public void setReverbAdvancedParam(ZegoReverbAdvancedParam param) {
        if (mZegoExpressEngine == null) {
            return;
        }
        mZegoExpressEngine.setReverbAdvancedParam(param);
    }

    public void setReverbPreset(ZegoReverbPreset preset) {
        if (mZegoExpressEngine == null) {
            return;
        }
        mZegoExpressEngine.setReverbPreset(preset);
    }

    public void setVoiceChangePreset(ZegoVoiceChangerPreset preset) {
        if (mZegoExpressEngine == null) {
            return;
        }
        mZegoExpressEngine.setVoiceChangerPreset(preset);
    }

    /**
     * 设置变调
     *
     * @param pitch 音调
     */
    public void setVoiceChangerParam(float pitch) {
        if (mZegoMediaPlayer == null) {
            return;
        }
        ZegoVoiceChangerParam param = new ZegoVoiceChangerParam();
        param.pitch = pitch;
        mZegoMediaPlayer.setVoiceChangerParam(ZegoMediaPlayerAudioChannel.ALL, param);
    }

    /**
     * 设置伴奏音量
     *
     * @param volume 音量
     */
    public void setZegoMediaPlayerVolume(int volume) {
        if (mZegoMediaPlayer == null) {
            return;
        }

        mZegoMediaPlayer.setVolume(volume);
    }

    /**
     * Starts an audio observer for captured and playback audio, then records only the main
     * channel's captured audio to path; the path and reset duration are what saveToDb later
     * stores.
     */
    public void starZegoDataRecord(String path) {
        if (mZegoExpressEngine == null) {
            return;
        }
        ZegoAudioFrameParam audioFrameParam = new ZegoAudioFrameParam();
        audioFrameParam.channel = ZegoAudioChannel.STEREO;
        audioFrameParam.sampleRate = ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_8K;

        int bitMask = ZegoAudioDataCallbackBitMask.CAPTURED.value() | ZegoAudioDataCallbackBitMask.PLAYBACK.value();


        mZegoExpressEngine.startAudioDataObserver(bitMask, audioFrameParam);

        mRecordDuration = 0;
        mRecordPath = path;
        //录音 start
        ZegoDataRecordConfig zegoDataRecordConfig = new ZegoDataRecordConfig();
        zegoDataRecordConfig.filePath = path;
        zegoDataRecordConfig.recordType = ZegoDataRecordType.ONLY_AUDIO;
        //录制主推流通道的采集数据
        mZegoExpressEngine.startRecordingCapturedData(zegoDataRecordConfig, ZegoPublishChannel.MAIN);
    }


    public void startPlayingStream(String streamID) {
        if (mZegoExpressEngine != null) {
            log("startPlayingStream streamID ： " + streamID);
            mZegoExpressEngine.startPlayingStream(streamID);
        }
    }

    /**
     * Unmutes the mic before publishing so a mute from a previous session does not carry over.
     */
    public void startPublishingStream(String streamID) {
        log("startPublishingStream()  streamID : " + streamID);
        if (mZegoExpressEngine != null) {
            //重置静音
            mZegoExpressEngine.muteMicrophone(false);
            mZegoExpressEngine.setPlayStreamBufferIntervalRange(streamID, 0, 500);
            mZegoExpressEngine.startPublishingStream(streamID);

            isPublishingStream = true;
            // A stream id equal to the room id marks a listener who is not on the mic.
            if (streamID.equals(mRoomId)) {
                //我是听唱，并没有上麦
                isPresenter = false;
            } else {

                isPresenter = true;
            }
        }
    }

    /**
     * Creates a new player for each song; stopZegoMediaPlayer is what releases it. Aux is enabled
     * so the accompaniment is mixed into the published audio.
     */
    public void startZegoMediaplayer(String resourcePath, final int musicId, final ZegoHelperCallback callback) {
        if (mZegoExpressEngine == null) {
            return;
        }

        mMusicId = musicId;
        mZegoMediaPlayer = mZegoExpressEngine.createMediaPlayer();
        if (mZegoMediaPlayer != null) {
            log("startZegoMediaplayer createMediaPlayer create success musicId:" + musicId);
            mZegoMediaPlayer.enableAux(true);

            // Accompaniment volume is twice the stored music volume, as with the capture volume in
            // loginRoom.
            setZegoMediaPlayerVolume((int) (AppConfig.getInstance().getMusicVolume() * 2));

            mZegoMediaPlayer.setEventHandler(new IZegoMediaPlayerEventHandler() {
                @Override
                public void onMediaPlayerStateUpdate(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerState state, int errorCode) {
                }

                @Override
                public void onMediaPlayerPlayingProgress(ZegoMediaPlayer mediaPlayer, long millisecond) {
                }

                @Override
                public void onMediaPlayerNetworkEvent(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerNetworkEvent networkEvent) {
                    // Buffering resets the last SEI position so the next timer tick sends SEI
                    // right away.
                    if (networkEvent == ZegoMediaPlayerNetworkEvent.BUFFER_BEGIN) {
                        //开始缓冲，重置SEI进度
                        SEILastUpdateTime = 0 ;
                    }
                }
            });


            mZegoMediaPlayer.loadResource(resourcePath, new IZegoMediaPlayerLoadResourceCallback() {
                @Override
                public void onLoadResourceCallback(int errorCode) {
                }
            });
            mZegoMediaPlayer.enableRepeat(false);
            mZegoMediaPlayer.start();
            isMediaPlayerPlaying = true;
            // Reset so the first tick of the new song always sends SEI.
            SEILastUpdateTime = 0 ;
            if (scheduledExecutor.isShutdown()) {
                scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
            }
            // Starts after 100 ms and runs every 50 ms; each tick reads progress, posts a lyric
            // update to the UI thread, and sends SEI when progress has moved at least 50 ms since
            // the last send. With a last send at 1000, progress 1040 is skipped and 1050 is sent
            // as "1050".
            scheduledExecutor.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    synchronized (ZegoHelper.this) {
                    if (mZegoMediaPlayer == null) {
                        return;
                    }
                    long millisecond = mZegoMediaPlayer.getCurrentProgress();
                    //直接更新播放器的歌词
                    if (callback != null) {
                        App.getInstance().runOnUiThread(() -> callback.updateLyric(millisecond));
                    }
                    Logger.debug(TAG, "scheduleAtFixedRate: mZegoMediaPlayer.getCurrentProgress = " + millisecond +" , SEILastUpdateTime = "+ SEILastUpdateTime);
                    //隔0.05s发送一次SEI,最多20次每秒
                    if (millisecond - SEILastUpdateTime >= SEI_UPDATE_INTERVAL) {
                        SEILastUpdateTime = millisecond;
                        mZegoExpressEngine.sendSEI(String.valueOf(millisecond).getBytes());
                        Logger.debug(TAG, "scheduleAtFixedRate: mZegoExpressEngine.sendSEI millisecond = " + millisecond);
                    }
                    }
                }
            }, 100, SEI_UPDATE_INTERVAL, TimeUnit.MILLISECONDS);
        } else {
            log("startZegoMediaplayer createMediaplayer create fail. musicId:" + musicId);
        }
    }

    /**
     * 结束拉流
     *
     * @param streamID 流ID
     */
    public void stopPlayingStream(String streamID) {
        if (mZegoExpressEngine != null) {
            log("stopPlayingStream streamID ： " + streamID);
            mZegoExpressEngine.stopPlayingStream(streamID);
        }
    }

    /**
     * As presenter, sing-over and queue-timeout stops are ignored, so those events never end the
     * presenter's stream.
     */
    public void stopPublishingStream(final int from) {
        log("stopPublishingStream()  from : " + from + "  isPresenter : " + isPresenter);
        if (isPresenter && (from == STOP_STREAM_FROM_SING_OVER || from == STOP_STREAM_FROM_SING_QUEUE_UPDATE_TIMEOUT)) {
            return;
        }
        if (mZegoExpressEngine != null) {
            // The stop call is issued three times in a row.
            for (int i = 0; i < 3; i++) {
                mZegoExpressEngine.stopPublishingStream();
            }
        }
        // Runs before isPublishingStream is cleared, because the recording save inside it only
        // writes while publishing is still true.
        stopZegoMediaPlayer();
        isPublishingStream = false;
    }

    public void stopRecordingCapturedData() {
        log("stopRecordingCapturedData()");
        if (mZegoExpressEngine == null) {
            return;
        }

        mZegoExpressEngine.stopRecordingCapturedData(ZegoPublishChannel.MAIN);
        mZegoExpressEngine.stopAudioDataObserver();
        saveToDb();
    }

    public synchronized void stopZegoMediaPlayer() {
        log("stopZegoMediaPlayer()");
        if (mZegoMediaPlayer == null) {
            return;
        }

        // The timer is stopped first so no tick reads progress from a player that is about to be
        // destroyed.
        if (!scheduledExecutor.isShutdown()) {
            scheduledExecutor.shutdownNow();
        }
        // Only a playing accompaniment has a recording to stop and save.
        if (isMediaPlayerPlaying) {
            stopRecordingCapturedData();
        }
        mZegoMediaPlayer.stop();
        isMediaPlayerPlaying = false;
        if (mZegoExpressEngine != null) {
            mZegoExpressEngine.destroyMediaPlayer(mZegoMediaPlayer);
        }
        mZegoMediaPlayer = null;
    }

    /**
     * Implemented by the room screen; updateLyric is called on the UI thread by the local timer
     * but on the engine's callback thread for SEI received from others.
     */
    public interface ZegoHelperCallback {
        void onPresenterTalking(String streamId, boolean state);

        void updateLyric(long milliSecond);
    }
}
