/*
 * Connects the app to the native IMProto layer: outgoing requests are packed by CommandBuilder
 * into a command name plus comma-joined "type)encodedValue" arguments and passed to
 * IMProto.process. Incoming invokes arrive as one encoded string, which InvokeParser splits and
 * onInvokeMessage routes to the login, connection, chat, IQ and send-result handlers, handing
 * everything else to the KTV queue controller. The flags bInited, bLogined and isConnected are
 * shared state: init must succeed before login, and most sends need both init and login. Incoming
 * photo and voice messages are downloaded to local files through per-sender download queues.
 */
package com.obtalin.im;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.fenvovan.AppApplication;
import com.fenvovan.AppPaths;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.CrashActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.NoticeManager;
import com.fenvovan.api.PreferenceStore;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.model.ItemInfo;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.im.utils.DownloadQueue;
import com.fenvovan.im.utils.FriendListManager;
import com.fenvovan.im.utils.UrlHelper;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.ktv.live.LiveStatus;
import com.fenvovan.ktv.beans.gson.JoinKtvCmdInfo;
import com.fenvovan.ktv.utils.PrivilegeChecker;
import com.fenvovan.model.StatusTracker;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.EventPoster;
import com.fenvovan.util.TaskQueueRegistry;
import com.utils.AppLog;
import com.utils.GsonHelper;

import de.greenrobot.event.EventBus;

import app.codec.Base64Codec;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ImListener so the connection and chat callbacks can be called directly;
 * onInvokeMessage also reaches the same methods from parsed invoke strings.
 */
public class IMProtoControler implements ImListener {
    /**
     * Command names handed to IMProto.process through CommandBuilder; IM_CMD_UNKOWN is also
     * CommandBuilder's default name.
     */
    public static final String IM_CMD_UNKOWN = "unkown";
    public static final String IM_CMD_INIT = "init";
    public static final String IM_CMD_SETDEVICETOKEN = "setDeviceToken";
    public static final String IM_CMD_SETNICK = "setNick";
    public static final String IM_CMD_THREADLOOP = "threadLoop";
    public static final String IM_CMD_LOGIN = "login";
    public static final String IM_CMD_LOGINBYTOKEN = "loginByToken";
    public static final String IM_CMD_SENDMESSAGE = "sendMessage";
    public static final String IM_CMD_SENDHALOMESSAGE = "sendHaloMessage";
    public static final String IM_CMD_SENDIQS = "sendIQUserIds";
    public static final String IM_CMD_LOGOUT = "logout";
    public static final String IM_CMD_DUMP = "setDumpDir";
    public static final String IM_CMD_TEST = "test";

    /**
     * Message type codes read from onChatMessage's type and passed to sendMessage. onChatMessage
     * drops 250, decodes 7 to 9 as room commands, ignores 20 to 34 and 100 to 101, and stores or
     * downloads the rest.
     */
    public static final int TYPE_NO_PUSH = 250;
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_URL = 1;
    public static final int TYPE_SONG = 2;
    public static final int TYPE_CHORUS = 3;
    public static final int TYPE_PHOTO = 4;
    public static final int TYPE_VOICE = 5;
    public static final int TYPE_KTV_ROOM = 6;
    public static final int TYPE_KTV_OFFLINE_CMD = 7;
    public static final int TYPE_KTV_QUIT_ROOM_CMD = 8;
    public static final int TYPE_KTV_BANNED = 9;
    public static final int TYPE_KTV_DEFAULT = 20;

    public static final int TYPE_GIFT = 21;
    public static final int TYPE_HEART = 22;
    public static final int TYPE_SHARTE_TO_FRIEND_WITH_KTV = 23;
    public static final int TYPE_SYS_MSG = 24;
    public static final int TYPE_ATTENTION = 25;
    public static final int TYPE_KTV_OTHER_SOUND = 26;
    public static final int TYPE_KTV_SEND_STATISTICS = 27;
    public static final int TYPE_KTV_SEND_RED_ENVELOPES = 28; //发红包
    public static final int TYPE_KTV_OPEN_RED_ENVELOPES = 29; //打开红包
    public static final int TYPE_KTV_ANNOUNCEMENT_UPDATE = 30; //房间公告
    public static final int TYPE_KTV_PLUGIN_START = 31;//开启播放外置音频
    public static final int TYPE_KTV_PLUGIN_STOP = 32;//停止播放外置音频
    public static final int TYPE_KTV_ADD_TIME = 33;//有人加时
    public static final int TYPE_KTV_CHANGE_QUEUE = 34; //切换上麦队列
    //新协议
    public static final int TYPE_KTV_NEW_HEART = 100; //新赞
    public static final int TYPE_KTV_NEW_OPEN_RED_ENVELOPES = 101; //新开红包


    /**
     * Same value as the -65555 default that onInvokeMessage passes when an argument is missing or
     * not all digits.
     */
    public static final int INT_INVALUE = -65555;
    private static final String TAG = IMProtoControler.class.getName();


    /**
     * The only IQ type onInvokeMessage acts on; its body is parsed as JoinKtvCmdInfo.
     */
    public static final int IQ_TYPE_KTV = 1;  // 房間IQ
    private static final int MAX_SPACE_NUM = 20;
    private static final String PATTERN_MSG_IMAGE = "^(http://|https://)+(fs.chatfiles.example/)+(\\w|.|/|-)+.(jpg|jpeg|JPEG|JPG|gif|png|bmp)$";
    private static final String PATTERN_MSG_VOICE = "^(http://|https://)+(fs.chatfiles.example/)+(\\w|.|/|-)+.(aac)$";
    static final int HD_INVOKE_MESSAGE = 1001;
    static final int HD_INVOKE_KARA_MESSAGE = 1002;
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static IMProtoControler instance = null;
    /**
     * Set only by onLogined and cleared by logout and onDisconnect; the send methods return early
     * while it is false.
     */
    protected boolean bLogined = false;
    /**
     * Bound to the application's main looper, so the relogin runnables posted here run on the main
     * thread.
     */
    protected Handler mHandler = new IMMessageHandler(this, AppApplication.getInstance().getMainLooper());
    ImInvokeListener invokeListener = new InvokeListenerAdapter(this);
    /**
     * Stored by login(int, String) so that relogin can tell whether credentials exist; relogin
     * needs uid > 0 and a non-empty token.
     */
    int mUID = 0;
    String mToken = "";
    /**
     * Set before IMProto.start and reset if the native library fails to load or on logout, so init
     * can run again.
     */
    private boolean bInited = false;
    /**
     * Reassigned from TaskQueueRegistry for the sender's uid just before each media message is
     * handled, so they always point at the current sender's queues.
     */
    private DownloadQueue mVoiceQueueTask;
    private DownloadQueue mImgQueueTask;
    /**
     * onLoginFailed compares this with 5 and resets it to 0 once that limit is reached.
     */
    int mReloginCount = 0;
    protected Runnable reloginRunnable = new ReloginTask(this);
    private KtvQueueController mKtvProto;
    /**
     * True after onLogined or a reconnect with code 1; cleared on disconnect.
     */
    private boolean isConnected;
    /**
     * Volatile so that a flag written by setHasMainPulseStart on one thread is seen by
     * hasMainPulseStart on another.
     */
    private volatile boolean mHasMainPulseStart;
    private String oldVersionHint = AppApplication.getInstance().getString(R.string.im_old_version_hint);

    private IMProtoControler() {
        // Field initializers run before this body, so mHandler is already built when the KTV
        // controller receives it.
        mKtvProto = KtvQueueController.getInstance(mHandler);
        // the room state its callbacks and the room lists fill
        KtvRoomManager.getInstance();
        AppLog.error("IMProtoControler", " IMProtoControler GetInstance ");
    }

    private void debugMsg(String message) {
        AppLog.error("IMProtoControler", message);
    }

    private void logMsg(String message) {
        AppLog.error(TAG, message);
    }

    /**
     * Text-type messages whose content has a space may wrap media: the first space-separated token
     * is decoded, and if the decoded text also has a space its parts go to doReceiveMessage. A
     * parse failure or a non-media type falls through to storing the original content as plain
     * text.
     */
    private void doNormalMessage(int uid, String nick, long timeStamp,
                                 int type, String content) {
        if (content != null && content.indexOf(" ") != -1) {
            try {
                String[] contents = content.split(" ");
                if (contents != null && contents.length > 0) {
                    String text = Base64Codec.decode(contents[0]);

                    if (text.indexOf(" ") != -1) {
                        String[] vals = text.split(" ");

                        if (vals.length > 0) {
                            // True means the content was a photo or voice and was handed to the
                            // download path, so it must not also be stored as text.
                            if (doReceiveMessage(uid, nick, timeStamp, vals)) {
                                return;
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for content without spaces, for decode or parse errors, and for wrapped types
        // other than photo and voice.
        ItemInfo info = new ItemInfo(uid, nick, timeStamp, type, content);
        ChatMessageManager.getInstance().onMessageReceived(info);

    }

    /**
     * vals[0] is the type. A non-numeric value throws NumberFormatException, which doNormalMessage
     * catches.
     */
    private boolean doReceiveMessage(int uid, String nick, long timeStamp,
                                     String[] vals) {
        int type = Integer.parseInt(vals[0]);
        String content = null;
        if (type == TYPE_VOICE) {
            // Voice parts are rejoined as "<url> <duration>" because handleVoiceMessage splits
            // that pair again.
            content = vals[1] + " " + vals[2];
        } else if (type == TYPE_PHOTO) {
            content = vals[1];
        } else {
            return false;
        }
        ItemInfo info = new ItemInfo(uid, nick, timeStamp, type, content);
        // Queues are fetched before handleVoiceMessage because it enqueues through these fields.
        mImgQueueTask = TaskQueueRegistry.firstGroup(uid);
        mVoiceQueueTask = TaskQueueRegistry.secondGroup(uid);
        handleVoiceMessage(info);
        return true;
    }

    /**
     * 引用唯一实例入口
     */
    public static IMProtoControler getInstance() {
        if (instance == null) {
            instance = new IMProtoControler();
        }
        return instance;
    }

    /**
     * ItemInfo's count holds the message type here and summary holds the content. The URL is kept
     * in remark, and for voice the duration goes into status.
     */
    private void handleVoiceMessage(final ItemInfo info) {
        String url = info.summary;
        info.remark = url;
        String localPath = null;
        if (info.count == TYPE_PHOTO) {
            String imageDir = AppPaths.getChatImageDir();
            localPath = imageDir + getNameWithUrl(url);
            // The file name comes straight from the URL, so its canonical path is checked to stay
            // inside the image directory; if it does not, the message is dropped.
            if (!isUnderDir(imageDir, new File(localPath))) {
                AppLog.error(TAG, "ignore image path outside chat image dir");
                return;
            }
        } else if (info.count == TYPE_VOICE) {

            // voice content is "<url> <duration>"
            String[] ss = url.split(" ");
            url = ss[0];
            // The duration is parsed as a double and truncated, e.g. "3.7" becomes 3.
            info.status = (int) Double.parseDouble(ss[1]);
            localPath = UrlHelper.getInstance().resolveUrl(url);
        }
        // Nothing is downloaded when no local path was found or when the resolved path is the URL
        // itself.
        if (localPath != null && !localPath.equals(url)) {

            File localFile = new File(localPath);
            if (!localFile.exists()) {
                try {
                    // An empty file is created before the download is enqueued; a creation failure
                    // is only printed and the enqueue still happens.
                    localFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Photos complete through MediaScanCallback and voices through DownloadCallback; both
            // receive the same ItemInfo and target file.
            if (info.count == TYPE_PHOTO) {
                mImgQueueTask.enqueue(url, localFile, new MediaScanCallback(this, info, localFile));
            } else {
                mVoiceQueueTask.enqueue(url, localFile, new DownloadCallback(this, localFile, info));
            }
        }
    }


    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test; any IOException counts as outside.
     */
    private static boolean isUnderDir(String dir, File file) {
        try {
            String base = new File(dir).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 根据URL解析名字
     */
    public String getNameWithUrl(String url) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String name = null;
        int pos = url.lastIndexOf("/");
        // Takes the text after the last slash, e.g. "a/b/c.jpg" gives "c.jpg".
        if (pos != -1) {
            name = url.substring(pos + 1, url.length());
        }
        // A URL ending in a slash, or one without any slash, is returned whole: "a/b/" gives
        // "a/b/".
        if (TextUtils.isEmpty(name)) {
            return url;
        }
        return name;
    }


    public boolean hasMainPulseStart() {
        return mHasMainPulseStart;
    }

    /**
     * Idempotent: later calls return at once until logout or a failed library load clears bInited.
     */
    public void init() {
        if (bInited)
            return;
        AppLog.error("IMProtoControler", "init()");
        bInited = true;
        try {
            // A LinkageError here means IMProto's native code could not be loaded.
            IMProto.start(invokeListener);
        } catch (LinkageError e) {
            // Without the native library IM stays off, so pulse, login and sends do nothing.
            bInited = false;
            AppLog.error("IMProtoControler", "improto not loaded: " + e);
            return;
        }
        // The room is set up before the init command, which carries the server address from
        // AppSettings and the integer 82.
        mKtvProto.initRoom();
        CommandBuilder imCmd = new CommandBuilder(IM_CMD_INIT);
        imCmd.addString(AppSettings.getInstance().getIpAddress());
        imCmd.addInt(82);
        IMProto.process(imCmd.getCmd(), imCmd.getArgs());
        AppLog.error("IMProtoControler", "init Send Compelete");
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isInited() {
        return bInited;
    }

    public boolean isLogined() {
        return bLogined;
    }

    /**
     * 連接房间
     *
     * @param roomInfo 连接相关参数
     */
    public void karaCreateRoom(String roomInfo) {

        // Unlike the chat sends, the kara commands are passed to IMProto without checking bInited
        // or bLogined.
        debugMsg("karaCreateRoom : " + roomInfo);

        CommandBuilder ktvCmd = new CommandBuilder("kara::createRoom");
        ktvCmd.addString(roomInfo);
        IMProto.process(ktvCmd.getCmd(), ktvCmd.getArgs());
    }

    /**
     * 观众进入kara房間
     */
    public void karaInit() {

        debugMsg("karaInit...");

        CommandBuilder ktvCmd = new CommandBuilder("kara::init");
        IMProto.process(ktvCmd.getCmd(), ktvCmd.getArgs());
    }

    public void login(int uid, String token) {
        // Ignored before init, while already logged in, or with a non-positive uid or empty token;
        // bLogined itself only turns true in the onLogined callback.
        if (!bInited || bLogined || uid <= 0 || CommonUtils.isNullOrEmpty(token))
            return;

        AppLog.error("IMProtoControler", "login(" + uid + ",***)");

        // Credentials are saved before sending so that a relogin after a failure can reuse them.
        mUID = uid;
        mToken = token;

        CommandBuilder imCmd = new CommandBuilder(
                IM_CMD_LOGINBYTOKEN);
        imCmd.addInt(uid);
        imCmd.addString(mToken);
        IMProto.process(imCmd.getCmd(), imCmd.getArgs());

        AppLog.error("IMProtoControler", "login( over");

    }

    /**
     * 注销登陆
     */
    public void logout() {
        if (!bInited || !bLogined)
            return;
        // Clearing both flags means init must run again before the next login.
        bLogined = false;
        bInited = false;
        // The KTV controller is reset before the logout command is sent.
        KtvQueueController.peekInstance().reset(); //直接在这里调用ktv退出
        CommandBuilder imCmd = new CommandBuilder(IM_CMD_LOGOUT);
        imCmd.addInt(0);
        IMProto.process(imCmd.getCmd(), imCmd.getArgs());
    }


    @Override
    public void onChatMessage(int uid, String nick, long timeStamp, int type,
                              String content) {

        AppLog.debug("IMProtoControler", "onChatMessage(" + uid + "," + nick + "," + timeStamp + "," + content + ",type:" + type);
        UserInfoManager.getInstance().getMyInfo();
        // Types not listed in any case below, such as 10 to 19, fall out of the switch with no
        // action.
        switch (type) {
            case TYPE_NO_PUSH:
                break;//直接屏蔽不再处理

            case TYPE_KTV_OFFLINE_CMD:
            case TYPE_KTV_QUIT_ROOM_CMD:
            case TYPE_KTV_BANNED:
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                try {
                    // Room commands carry content decoded as UTF-8 JSON; only its roomId field is
                    // read here.
                    String complete = Base64Codec.decode(content, "UTF-8");
                    JSONObject jsonObject = new JSONObject(complete);
                    int tmpRoomId = jsonObject.optInt("roomId");
                    boolean b = PrivilegeChecker.isPrivilegedInRoom(UserInfoManager.getInstance().getMyUidValue(), tmpRoomId);
                    if (!b) {
                        // The event code depends on the type: 7 posts 2094, 8 posts 2095 and 9
                        // posts 2096. It is posted only when the current user has no privilege in
                        // that room.
                        EventPoster.post(type + 2094 - TYPE_KTV_OFFLINE_CMD, complete);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // These room event types need no handling in this method.
            case TYPE_SYS_MSG:
            case TYPE_GIFT:
            case TYPE_HEART:
            case TYPE_ATTENTION:
            case TYPE_SHARTE_TO_FRIEND_WITH_KTV:
            case TYPE_KTV_DEFAULT:
            case TYPE_KTV_OTHER_SOUND:
            case TYPE_KTV_SEND_STATISTICS:
            case TYPE_KTV_SEND_RED_ENVELOPES:
            case TYPE_KTV_OPEN_RED_ENVELOPES:
            case TYPE_KTV_ANNOUNCEMENT_UPDATE:
            case TYPE_KTV_PLUGIN_START:
            case TYPE_KTV_PLUGIN_STOP:
            case TYPE_KTV_ADD_TIME:
            case TYPE_KTV_CHANGE_QUEUE:
            case TYPE_KTV_NEW_HEART:
            case TYPE_KTV_NEW_OPEN_RED_ENVELOPES:
                break;

            case TYPE_DEFAULT:
            case TYPE_URL:
            case TYPE_SONG:
            case TYPE_CHORUS:
            case TYPE_KTV_ROOM:
                // Blacklist checks apply only to positive uids and consult both the friend list
                // and the cached user info; a hit drops the message.
                if (uid > 0) {
                    if (FriendListManager.getInstance().isInBlacklist(uid)) {
                        AppLog.debug("Chat", "BackListManager:用戶在黑名單內,不接受消息");
                        break;
                    }
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(uid);
                    if (null != userInfo && userInfo.isInBlackList()) {
                        AppLog.error("Chat", "用戶在黑名單內,不接受消息");
                        break;
                    }
                }


                doNormalMessage(uid, nick, timeStamp, type, content);
                break;
            case TYPE_PHOTO:
            case TYPE_VOICE:
                if (uid > 0) {
                    if (FriendListManager.getInstance().isInBlacklist(uid)) {
                        AppLog.debug("Chat", "BackListManager:用戶在黑名單內,不接受消息");
                        break;
                    }
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(uid);
                    if (null != userInfo && userInfo.isInBlackList()) {
                        AppLog.debug("Chat", "用戶在黑名單內,不接受消息");
                        break;
                    }
                }
                // Photo and voice content is used as sent, with no decoding step, unlike the text
                // types, which go through doNormalMessage.
                ItemInfo info = new ItemInfo(uid, nick, timeStamp, type, content);
                mImgQueueTask = TaskQueueRegistry.firstGroup(uid);
                mVoiceQueueTask = TaskQueueRegistry.secondGroup(uid);
                handleVoiceMessage(info);
                break;
        }


    }

    @Override
    public void onDisconnect(int code) {
        debugMsg("onDisconnect(" + code);
        // bInited stays true, so pulse keeps driving IMProto after a disconnect.
        bLogined = false;
        isConnected = false;
        EventBus.getDefault().post(new EventMessage2(2024, code));
        // Every message still in the sending state is marked failed, because its result will not
        // arrive.
        ChatMessageManager.peekInstance().setAllSendingFailed();
    }

    @Override
    public void onHaloMessage(int domain, int code, String data) {
        AppLog.debug("IMProtoControler", "onHaloMessage(" + domain + "," + code + "," + data);
        NoticeManager.getInstance().dispatchNotice(domain, code, data);
    }

    public void onInvokeMessage(int action, int downloadId, int mosaicType,
                                Object extra) {
        // extra must be a String; the command name is matched ignoring case.
        InvokeParser parser = new InvokeParser((String) extra);
        String cmd = parser.getCmd();

        if (cmd.equalsIgnoreCase("onLogined")) {
            onLogined();
        } else if (cmd.equalsIgnoreCase("onLoginFailed")) {
            // Argument positions are fixed per command; a missing or non-numeric number becomes
            // -65555.
            onLoginFailed(parser.getIntArg(0, -65555));
        } else if (cmd.equalsIgnoreCase("onReconnecting")) {
            onReconnecting(parser.getIntArg(0, -65555));
        } else if (cmd.equalsIgnoreCase("onDisconnect")) {
            onDisconnect(parser.getIntArg(0, -65555));
        } else if (cmd.equalsIgnoreCase("onChatMessage")) {
            onChatMessage(parser.getIntArg(0, -65555),
                    parser.getStringArg(1), parser.getLongArg(2, -65555),
                    parser.getIntArg(3, -65555), parser.getStringArg(4));
        } else if (cmd.equalsIgnoreCase("onHaloMessage")) {
            onHaloMessage(parser.getIntArg(0, -65555),
                    parser.getIntArg(1, -65555), parser.getStringArg(2));
        } else if (cmd.equalsIgnoreCase("onNativeCrashed")) {
            onNativeCrashed();
        } else if (cmd.equalsIgnoreCase("onSendMessageResult")) {
            // A missing msgId becomes 0. A result of 0 means success; any other value, including
            // the default -1 for a missing result, marks the send failed.
            long msgId = parser.getLongArg(0, 0);
            int result = parser.getIntArg(1, -1);
            ChatMessageManager.peekInstance().onSendResult(msgId,
                    result == 0 ? ChatInfo.SEND_STATE_SUCCESS : ChatInfo.SEND_STATE_FAILED);
            AppLog.error("IMProtoControler", "onSendMessageResult msgId : " + msgId + ":::"
                    + result);
            logMsg("SendMsg :  Result : " + msgId + "  Code : " + result);
        } else if (cmd.equalsIgnoreCase("onIQ")) {
            int uid = parser.getIntArg(0, -65555);
            // The second IQ argument is read and discarded.
            parser.getStringArg(1);
            int type = parser.getIntArg(2, -65555);
            String body = parser.getStringArg(3);

            switch (type) {
                case IQ_TYPE_KTV:

                    logMsg("onIQ :  Result : " + uid + "  body : " + body);

                    StatusTracker iqTracker = FriendListManager.getInstance().findFriend(uid);
                    // The IQ body is JSON; its operation, roomID and msgId fields update the
                    // friend's tracker and the chat record's tracker, each only when present.
                    JoinKtvCmdInfo cmdInfo = GsonHelper.fromJson(body, JoinKtvCmdInfo.class);

                    if (iqTracker != null) {
                        iqTracker.update(type, cmdInfo.operation, cmdInfo.roomID, cmdInfo.msgId);
                    }
                    StatusTracker chatTracker = ChatMessageManager.peekInstance().getRecord(uid);
                    if (chatTracker != null) {
                        chatTracker.update(type, cmdInfo.operation, cmdInfo.roomID, cmdInfo.msgId);
                    }
                    break;

                default:
                    break;
            }
        }

        // ktv ->
        else {

            // Any command not matched above, including an empty one, is passed with its full
            // parser to the KTV controller.
            mKtvProto.handleIMMessage(action, downloadId, mosaicType, parser);
        }
    }

    final void onInvokeKaraMessage(LiveStatus status) {
        mKtvProto.dispatchEvent(status);
    }

    @Override
    public void onLoginFailed(int code) {
        AppLog.debug("IMProtoControler", "onLoginFailed(" + code);

        // After the count reaches 5 it is reset and event 2022 reports the failure; below that,
        // another login attempt is scheduled 3 seconds later.
        if (mReloginCount >= 5) {
            mReloginCount = 0;
            EventBus.getDefault().post(new EventMessage2(2022, code));
        } else {
            mHandler.postDelayed(reloginRunnable, 3000);
        }
    }

    @Override
    public void onLogined() {
        AppLog.debug("IMProtoControler", "onLogined");
        // Flags are set first because setNick and setDeviceToken below both return early unless
        // bLogined is true.
        bLogined = true;
        isConnected = true;
        AppSettings appSettings = AppSettings.getInstance();
        // A stored last room id greater than 0 lowers that room's unread count once and is then
        // cleared to 0.
        if (appSettings.getKtvLastRoom() > 0) {
            ChatMessageManager.peekInstance().decreaseUnreadCount(AppSettings.getInstance().getKtvLastRoom());
            appSettings.setKtvLastRoom(0);

        }

        UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
        if (myInfo != null && !CommonUtils.isNullOrEmpty(myInfo.getNickname())) {
            setNick(myInfo.getNickname());
        }
        AppLog.debug("GcmRegistrationService", "GcmManager.inst().checkGooglePlayServicesEnabled() "
                + PreferenceStore.getInstance().checkGooglePlayServicesEnabled());
        // Any exception while fetching the push token is swallowed, so login still posts its
        // event.
        try {
            if (PreferenceStore.getInstance().checkGooglePlayServicesEnabled()) {
                String token = FirebaseInstanceId.getInstance().getToken();
                if (token != null) {
                    Log.e("IMproto", "FirebaseInstanceId token received");
                    setDeviceToken(token);
                }
            }
        } catch (Exception e) {
        }

        // Event 2021 is also posted by onReconnecting when the code is 1.
        EventBus.getDefault().post(new EventMessage2(2021));
        AppLog.debug("IMProtoControler", "send Event");
    }

    public void onNativeCrashed() {
        // The exception is created only to print a Java stack trace; it is not thrown.
        RuntimeException e = new RuntimeException("crashed here (native trace should follow after the Java trace)");
        e.printStackTrace();
        // Closes the open instances of CrashActivity.
        ActivityStackManager.getInstance().finishActivitiesOfClass(CrashActivity.class);
    }

    @Override
    public void onReconnecting(int code) {
        AppLog.debug("IMProtoControler", "onReconnecting(" + code + ")" + "   " + isLogined());
        // Only code 1 counts as connected; it posts 2021, and every other code posts 2023.
        isConnected = (code == 1);
        if (code == 1) {
            EventBus.getDefault().post(new EventMessage2(2021, code));
        } else {
            EventBus.getDefault().post(new EventMessage2(2023, code));
        }
    }

    public void pulse() {
        // A no-op until init has succeeded.
        if (bInited)
            IMProto.pulse();
    }

    public void relogin() {
        // Runs only after login(int, String) has stored credentials; this delay is 100 ms, while
        // onLoginFailed waits 3000 ms.
        if (mUID > 0 && mToken.length() > 0) {
            mHandler.postDelayed(reloginRunnable, 100);
        }
    }

    public void sendHaloMessage(int toUid, String msg, long timeStamp) {
        if (!bInited || !bLogined)
            return;

        // Arguments go in the order target uid, message, timestamp.
        CommandBuilder imCmd = new CommandBuilder(IM_CMD_SENDHALOMESSAGE);
        imCmd.addInt(toUid);
        imCmd.addString(msg);
        imCmd.addLong(timeStamp);

        IMProto.process(imCmd.getCmd(), imCmd.getArgs());
        logMsg("SendMsgToHalo : " + msg);
    }

    /**
     * 发送chat消息
     *
     * @param uid     对应uid发送给
     * @param type    消息类型
     * @param message 消息内容
     */
    public void sendMessage(int uid, int type, String message, long msgID) {
        if (!bInited || !bLogined)
            return;
        logMsg("SendMsg :  toUid :" + uid + "  Type : " + type + "  Msg : " + message + "  Id : " + msgID);


        CommandBuilder imCmd = new CommandBuilder(IM_CMD_SENDMESSAGE);
        imCmd.addInt(uid);
        imCmd.addInt(type);
        imCmd.addString(message);
        imCmd.addLong(msgID);

        // Room command types and non-positive uids skip the blacklist check.
        if (type != TYPE_KTV_QUIT_ROOM_CMD && type != TYPE_KTV_OFFLINE_CMD && type != TYPE_KTV_BANNED && uid > 0) {
            if (FriendListManager.getInstance().isInBlacklist(uid)) {
                AppLog.error("Chat", "BackListManager:該用戶已被拉黑,無法發送消息!");
                // For a blacklisted target the message is marked as sent in ChatMessageManager and
                // the command is not passed to IMProto.
                ChatMessageManager.peekInstance().onSendResult(msgID, ChatInfo.SEND_STATE_SUCCESS);
                return;
            }

            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(uid);
            if (null != userInfo && userInfo.isInBlackList()) {
                ChatMessageManager.peekInstance().onSendResult(msgID, ChatInfo.SEND_STATE_SUCCESS);
                AppLog.error("Chat", "該用戶已被拉黑,無法發送消息!");
                return;
            }
        }

        AppLog.errorf(TAG, "cmd.build: %s", imCmd.getArgs());
        IMProto.process(imCmd.getCmd(), imCmd.getArgs());
    }

    /**
     * 发送至服务器 帮助推送信息
     */
    public void setDeviceToken(String token) {
        // Needs both init and login; onLogined calls this once login is confirmed.
        if (!bInited || !bLogined)
            return;
        CommandBuilder imCmd = new CommandBuilder(IM_CMD_SETDEVICETOKEN);
        imCmd.addString(token);
        IMProto.process(imCmd.getCmd(), imCmd.getArgs());
    }

    public void setHasMainPulseStart(boolean hasMainPulseStart) {
        mHasMainPulseStart = hasMainPulseStart;
    }

    /**
     * The state is logged before the check, so calls made before login still show up in the log.
     */
    public void setNick(String nick) {
        debugMsg("SetNickName : " + nick + "   " + bInited + "   " + bLogined);
        if (!bInited || !bLogined)
            return;
        CommandBuilder imCmd = new CommandBuilder(
                IM_CMD_SETNICK);
        imCmd.addString(nick);
        IMProto.process(imCmd.getCmd(), imCmd.getArgs());
    }

    /**
     * Sends recipients, an empty string, the IQ type and the body, in that order, with no check of
     * init or login state.
     */
    public void sendIQ(String tousers, String msg, int ktv) {
        CommandBuilder imCmd = new CommandBuilder(
                IM_CMD_SENDIQS);
        imCmd.addString(tousers);
        imCmd.addString("");
        imCmd.addInt(ktv);
        imCmd.addString(msg);
        IMProto.process(imCmd.getCmd(), imCmd.getArgs());
    }

    /**
     * Sends the account as a string argument under the same command as login(int, String), but
     * checks no state and stores nothing for relogin.
     */
    public void login(String account, String token) {
        CommandBuilder imCmd = new CommandBuilder(
                IM_CMD_LOGINBYTOKEN);
        imCmd.addString(account);
        imCmd.addString(token);
        IMProto.process(imCmd.getCmd(), imCmd.getArgs());
    }

    /**
     * Builds one command, e.g. new CommandBuilder("setNick") followed by addString(n) and
     * addInt(5) gives args "string)<encoded n>,int)<encoded 5>".
     */
    public static class CommandBuilder {
        private String cmd = IM_CMD_UNKOWN;
        private String args = "";

        public CommandBuilder(String cmd) {
            this.cmd = cmd;
        }

        private static String encodeValue(String in) {
            return Base64Codec.encode(in);
        }

        public String getArgs() {
            return args;
        }

        public String getCmd() {
            return cmd;
        }

        // arguments are joined as "type)encodedValue", separated by commas
        private void appendArg(String argType, String argVal) {
            // A comma goes before every argument except the first.
            if (args.length() > 0)
                args += ",";
            args += argType + ")" + encodeValue(argVal);
        }

        public void addString(String s) {
            appendArg("string", s);
        }

        public void addInt(int i) {
            // Numbers are converted to decimal text and then encoded like strings, so only the
            // type prefix tells them apart.
            appendArg("int", "" + (i));
        }

        public void addLong(long l) {
            appendArg("longlong", "" + (l));
        }
    }

    /**
     * Parses "cmd:arg1,arg2,..." where cmd and each argument value are encoded; arguments stay raw
     * until they are read.
     */
    public static class InvokeParser {
        private static Pattern NUMBER_PATTERN = Pattern.compile("[0-9]*");
        ArrayList<String> args = new ArrayList<>();
        private String rawInput = "";
        private String cmd = "";

        public InvokeParser(String msg) {
            rawInput = msg;
            cmd = "";
            // An empty message leaves cmd as "", which onInvokeMessage passes on to the KTV
            // controller.
            if (msg.length() > 0) {
                int pos = msg.indexOf(":");
                // With no colon, the whole message is the command and there are no arguments.
                if (pos < 0) {
                    cmd = msg;
                } else {
                    cmd = msg.substring(0, pos);
                    String argsPart = msg.substring(pos + 1);
                    if (argsPart.length() > 0) {
                        args.clear();
                        for (String p : argsPart.split(",")) {
                            args.add(p);
                        }
                    }
                }
                // Only the command is decoded here, after the split, so its encoded form must
                // contain no colon.
                cmd = decodeValue(cmd);
            }
        }

        private static String decodeValue(String in) {
            return Base64Codec.decode(in);
        }

        public String getCmd() {
            return cmd;
        }

        // for 'string' type
        String getStringArg(int idx) {
            // An out-of-range index gives an empty string.
            ArgPair arg = getArgPair(idx);
            if (arg != null)
                return arg.value;
            return "";
        }

        // for 'int' type
        public int getIntArg(int idx, int def) {
            ArgPair arg = getArgPair(idx);
            if (arg != null) {
                // Negative values fail this check, e.g. "-3" returns def. Digit strings beyond the
                // int range make Integer.valueOf throw NumberFormatException.
                if (isNumeric(arg.value))
                    return Integer.valueOf(arg.value);
            }


            return def;
        }

        // for 'longlong' type
        long getLongArg(int idx, long def) {
            ArgPair arg = getArgPair(idx);
            if (arg != null) {
                if (isNumeric(arg.value))
                    return Long.valueOf(arg.value);
            }


            return def;
        }

        /**
         * Accepts only non-empty runs of the digits 0 to 9, with no sign or decimal point.
         */
        public static boolean isNumeric(String str) {
            if (str == null || str.length() == 0) {
                return false;
            }
            Matcher isNum = NUMBER_PATTERN.matcher(str);
            if (!isNum.matches()) {
                return false;
            }
            return true;
        }

        public ArgPair getArgPair(int idx) {
            // Returns null for an index out of range or an empty argument, which makes the typed
            // getters fall back to their defaults.
            if (args.size() == 0 || idx < 0 || idx >= args.size())
                return null;
            String arg = args.get(idx);
            if (arg != null && arg.length() > 0) {
                // The text before ")" is the type and the decoded text after it is the value;
                // "int)" with nothing after it gives the value "". The getters do not check the
                // type.
                String[] pairs = arg.split("\\)");

                if (pairs.length >= 1) {
                    String type = pairs[0];
                    String val = pairs.length >= 2 ? decodeValue(pairs[1]) : "";

                    return new ArgPair(type, val);
                }
            }
            return null;
        }

        public static class ArgPair {
            public String key = "";
            public String value = "";

            public ArgPair(String k, String v) {
                key = k;
                value = v;
            }
        }
    }

}
