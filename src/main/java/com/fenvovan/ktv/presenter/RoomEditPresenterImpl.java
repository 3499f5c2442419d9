/*
 * Drives the KTV room edit screen and reports progress to a RoomEditView: it loads a room, sends
 * description and capacity edits, and creates family rooms. Loads and edits go through a
 * CommandDispatcher registered on the shared ApiClient for room.editRoomInfo and room._getRoom,
 * which calls back onResultObject or onResult. Room creation goes through FamilyApi with an
 * ActiveGuardListener, which calls back onSuccess or onFailure. The room field holds the last room
 * loaded or submitted, and edit results are checked against it. A successful description edit also
 * broadcasts an announcement over the KTV message queue, limited per user and room by a CacheStore
 * entry.
 */
package com.fenvovan.ktv.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.family.utils.ActiveGuardListener;
import com.fenvovan.family.utils.ActivityStateChecker;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.ktv.utils.UserDisplayUtils;
import com.fenvovan.model.UserInfo;
import com.fenvovan.family.api.FamilyApi;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.util.CacheStore;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.EventPoster;
import com.fenvovan.util.ResultCallback;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;
import com.obtalin.im.IMProtoControler;

/**
 * 编辑直播间(ktv)
 */
public class RoomEditPresenterImpl implements RoomEditPresenter, ResultCallback, ResponseListener,ActivityStateChecker {
    private final String tag = RoomEditPresenterImpl.class.getName();
    private KtvRoomInfo room;
    private RoomEditView view;
    private ApiClient requestManager;
    /**
     * Routes ApiClient results for the two registered commands to onResultObject and onResult;
     * destroy clears it and sets it to null.
     */
    private CommandDispatcher requestListener;
    /**
     * Only the value 0 makes start fetch the room from the server; any other value skips the
     * fetch.
     */
    private int loadMode;
    private int roomId;
    /**
     * Stores announcement timestamps keyed per user and room, so that repeated description edits
     * do not announce again.
     */
    private CacheStore sessionHelper;
    private final String prefix = "UpdateAnnouncementTime_";
    private final int maxRetry = 3;
    /**
     * Must be an Activity, because a successful room creation casts it and finishes it.
     */
    private Context context;

    /**
     * Hands this presenter to FamilyApi calls as both the result listener and the state checker.
     */
    private ActiveGuardListener  familyListener;

    /**
     * roomId is used only by the fetch in start; edits use the id of the room object passed in.
     */
    public RoomEditPresenterImpl(Context context, RoomEditView view, int roomId, int loadMode) {
        this.view = view;
        this.loadMode = loadMode;

        this.context = context;
        requestManager = ApiClient.getInstance();
        requestListener = new CommandDispatcher(requestManager, this);
        ApiRequest request = new ApiRequest();
        request.addCommand("room.editRoomInfo");
        request.addCommand("room._getRoom");
        requestManager.registerListener(requestListener, request);

        sessionHelper = CacheStore.getInstance(context);

        this.roomId = roomId;

        familyListener=new ActiveGuardListener(this,this);
    }

    /**
     * Stores the edited room first, so the later result can be matched by id and shown. The
     * description is URL-encoded as UTF-8 before sending. Exceptions from encoding or sending are
     * swallowed. A null room or view does nothing.
     */
    public void updateDesc(KtvRoomInfo roomInfo) {
        if (roomInfo != null && view != null) {
            room = roomInfo;
            view.setLoading(true);

            try {
                requestManager.editRoomDesc(roomInfo.getId(), URLEncoder.encode(roomInfo.getDescription(), "utf-8"));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Follows the same flow as updateDesc but sends the room's max people count. The result
     * handler treats responses whose params contain users as capacity edits.
     */
    public void updateMaxPeople(KtvRoomInfo roomInfo) {
        if (roomInfo != null && view != null) {
            room = roomInfo;
            view.setLoading(true);
            try {
                requestManager.editRoomUsers(roomInfo.getId(), roomInfo.getMaxPeopleCount());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Unregisters and clears the dispatcher so late responses stop reaching this presenter, then
     * drops the room. The view reference is kept. After this call the request methods must not be
     * used, because requestManager is null.
     */
    @Override
    public void destroy() {
        if (requestManager != null) {
            requestManager.unregisterListener(requestListener);
            requestListener.clear();

            requestListener = null;
            requestManager = null;
        }

        room = null;
    }

    /**
     * Reports the view's state; this object is passed to ActiveGuardListener as its
     * ActivityStateChecker.
     */
    @Override
    public boolean isActive() {
        return view.isActive();
    }

    @Override
    public void start() {
        // The fetched room arrives in onResultObject under room._getRoom.
        if (loadMode == 0) {
            requestManager.getRoom(roomId);
        }
    }

    /**
     * Sends the admin removal for the given room and uid without changing the loading state.
     */
    public void deleteAdmin(int roomId, int uid) {
        requestManager.delRoomAdminer(roomId, uid);
    }


    @Override
    public void onResultObject(String url,Object obj, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) return;
        // Every command other than room._getRoom, including room.editRoomInfo, is handled as an
        // edit result.
        if (url.equals("room._getRoom")) {
            handleRoomInfo(true, obj);
        } else {
            handleUpdateResult(true, obj, params);
        }
    }

    /**
     * Only a successful Response that has a data object replaces room and shows it. Any other
     * reply is ignored without feedback.
     */
    private void handleRoomInfo(boolean success, Object obj) {
        if (!success) return;

        String result = obj == null ? null : obj.toString();
        if (TextUtils.isEmpty(result)) return;

        log("RoomInfo: " + result);

        Response response = new Response(result);
        if (response.isSuccess()) {
            JSONObject jsonObject = response.getData();
            if (jsonObject != null) {
                room = new KtvRoomInfo();
                room.toObject(jsonObject);
                view.showRoom(room);
            }
        }
    }

    /**
     * Failures of any command go to handleUpdateResult, which shows the message for the error
     * code.
     */
    @Override
    public void onResult(String url,HttpError error, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) return;
        handleUpdateResult(false, error, params);
    }

    /**
     * Hides loading first. On success it requires getValue().user with a positive roomId equal to
     * the held room's id; for example, a result for room 7 while room 8 is held is dropped. On a
     * true result flag it shows the saved room, posts it through EventPoster and picks the toast
     * by the parameter that was sent.
     */
    private void handleUpdateResult(boolean success, Object obj, Map<String, String> params) {
        view.setLoading(false);

        if (success) {
            String result = obj.toString();
            log("Result : " + result);
            if (TextUtils.isEmpty(result)) return;

            Response response = new Response(result);
            if (response.isSuccess()) {
                JSONObject jsonData = response.getValue();
                if (jsonData == null) return;

                JSONObject jsonUser = jsonData.optJSONObject("user");
                if (jsonUser == null) return;

                int roomId = jsonUser.optInt("roomId");
                boolean editResult = jsonUser.optBoolean("result");
                if (roomId <= 0) return;
                if (room == null || room.getId() != roomId) return;
                if (editResult) {
                    view.setSaving(false);
                    view.showRoom(room);
                    EventPoster.postKtvRoomCached(room);

                    // A capacity edit gets its own toast and refreshes the capacity field; every
                    // other successful edit gets the generic success toast.
                    if (params.containsKey("users")) {
                        ToastUtil.showShort(R.string.tip_set_room_max_people_count);
                        view.setMaxPeople(room.getMaxPeopleCount());
                    } else {
                        ToastUtil.showShort(R.string.modify_success);
                    }

                    if (params.containsKey("desc")) {
                        view.showMessage(room.getDescription());
                        try {
                            String key = getAnnouncementKey();
                            // When no room is held there is no key, and this return skips the
                            // announcement; the toast has already been shown by then.
                            if (TextUtils.isEmpty(key)) return;

                            // announce the new description only once while the cached key is alive
                            if (sessionHelper.get(key) == null) {
                                // The sender name falls back to the uid as text when the profile
                                // or its nickname is missing.
                                int uid = AppConfig.getInstance().tokenInfo.uid;
                                String nickName = String.valueOf(uid);
                                UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
                                if (myInfo != null && !TextUtils.isEmpty(myInfo.getNickname())) {
                                    nickName = myInfo.getNickname();
                                }

                                JSONObject jsonObject = new JSONObject();
                                JSONObject jsonRoom = room.toJson();
                                if (jsonRoom != null) {
                                    jsonObject.put("roomInfo", jsonRoom);
                                }
                                JSONObject jsonSender = new JSONObject();
                                jsonSender.put("uid", uid);
                                jsonSender.put("name", nickName);
                                UserDisplayUtils.putTileIcons(jsonSender, uid);
                                jsonObject.put("sender", jsonSender);


                                // Removes every backslash from the serialized JSON before sending;
                                // for example, an escaped slash \/ becomes /.
                                String msg = jsonObject.toString().replace("\\", "");
                                log("更新:  " + msg);
                                KtvQueueController.peekInstance().sendMessage(IMProtoControler.TYPE_KTV_ANNOUNCEMENT_UPDATE, System.currentTimeMillis(), msg);
                                // Records the send time under the key, so later description edits
                                // skip the announcement while this entry stays in the cache.
                                sessionHelper.put(key, "" + System.currentTimeMillis(), 3, 3);
                                log("更新: 3分鐘內第一次修改");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A false result flag only clears the saving state; loading was already
                    // cleared above.
                    view.setSaving(false);
                }
            }
        } else if (obj instanceof HttpError) {
            HttpError error = (HttpError) obj;
            ErrorMessages.showError(error.getCode());
        }
    }

    private void log(String msg) {
        AppLog.debug(tag, msg);
    }


    /**
     * Example: uid 42 editing room 7 yields UpdateAnnouncementTime_42_7. Returns null when no room
     * is held.
     */
    private String getAnnouncementKey() {
        return room == null ? null : (prefix + AppConfig.getInstance().tokenInfo.uid + "_" + room.getId());
    }



    /**
     * Shows loading and asks FamilyApi to create a family room. The outcome arrives through
     * familyListener in onSuccess or onFailure.
     */
    public void uploadFile(int mPhotoOrientation, File mPhotoFile, String name, String desc,
                           String isPublic, int mMaxPeopleCount){
        view.setLoading(true);
        FamilyApi.getInstance().createFamilyRoom(familyListener,name,isPublic,mPhotoOrientation,desc,
                mPhotoFile,mMaxPeopleCount);
    }



    /**
     * Only family.createFamilyRoom results are handled; other commands through the same listener
     * are ignored.
     */
    @Override
    public void onSuccess(ApiResponse apiResponse) {
        ParamReader paramReader=new ParamReader(apiResponse.getParams());
        String cmd=paramReader.getString("cmd");
        if(cmd.equals("family.createFamilyRoom")){
            handleCreateResult(true,apiResponse.getBody(),false);
        }
    }

    /**
     * Failures are filtered by the same cmd parameter, read from the ResponseInfo data.
     */
    @Override
    public void onFailure(ResponseInfo info) {
        ParamReader paramReader=new ParamReader(info.getData());
        String cmd=paramReader.getString("cmd");
        if(cmd.equals("family.createFamilyRoom")){
            handleCreateResult(false,info,false);
        }
    }

    /**
     * On success, a failure code in the Response still shows an error; only a successful Response
     * shows the toast and closes the hosting Activity. On the failure path, obj must be the
     * ResponseInfo passed from onFailure.
     */
    private void handleCreateResult(boolean success, Object obj, boolean isFromUpload) {
        view.setLoading(false);
        if (success) {
            Response response = new Response(obj.toString());
            if (response.isSuccess()) {
                ToastUtil.showLongText("創建成功");
                ((Activity)context).finish();
            } else {
                ErrorMessages.showError(response.code);
            }
        } else {
            ErrorMessages.showError(((ResponseInfo) obj).getCode());

        }
    }
}
