/*
 * Presenter for a song's gift list. start shows the song's name, singer avatar, singer label and
 * formatted total, and installs a rank adapter over the list in the given info. loadNextPage then
 * asks the ApiClient for more. Replies to tool._getSongGainData come back through the
 * CommandDispatcher to handleSuccess or handleFailure, which sort and append the gifts and turn
 * off loading once a page is short. Gift events of type 2081 for the same song add their amount to
 * the adapter. destroy undoes the constructor's EventBus and ApiClient registrations.
 */
package com.fenvovan.controller;

import android.text.TextUtils;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.adapter.GiftRankAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.model.gson.GiftPeopleDataInfo;
import com.fenvovan.util.BitmapUtil;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ResultCallback;
import com.utils.AppLog;
import com.utils.GsonHelper;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A default implementation of {@link GiftPeopleListPresenter}.
 */
public class GiftPeopleListPresenterImpl implements GiftPeopleListPresenter, ResultCallback {
    private GiftPeopleView view;
    private ApiClient requestManager;
    private GiftPeopleDataInfo giftPeopleData;
    private GiftPeopleDataInfo.GiftPeopleDataInfo_ giftInfo;
    private CommandDispatcher requestSubscriber;
    /**
     * Page 1 is taken as the list given in the constructor's info. loadNextPage increments first,
     * so its first request asks for page 2.
     */
    private int page = 1;
    private final String originalSingerLabel;
    private long songId;
    private int pageSize;
    private String singerName;
    private final String tag = GiftPeopleListPresenterImpl.class.getName();
    private GiftRankAdapter adapter;

    public GiftPeopleListPresenterImpl(GiftPeopleView view, GiftPeopleDataInfo.GiftPeopleDataInfo_ info,
                                       long songId, int pageSize, String singerName) {
        this.view = view;
        giftInfo = info;
        this.songId = songId;
        this.pageSize = pageSize;
        this.singerName = singerName;
        // This is a format string. start fills it with the singer name.
        originalSingerLabel = view.getContext().getString(R.string.original_singer);
        EventBus.getDefault().register(this);
        requestManager = ApiClient.getInstance();
        ApiRequest request = new ApiRequest();
        request.addCommand("tool._getSongGainData");
        requestSubscriber = new CommandDispatcher(requestManager, this);
        // Registers the dispatcher for this one command, so its replies reach onResultObject and
        // onResult.
        requestManager.registerListener(requestSubscriber, request);
    }

    private void log(String message) {
        AppLog.debug(tag, message);
    }

    @Override
    public void destroy() {
        log("Recycle");
        EventBus.getDefault().unregister(this);
        requestManager.unregisterListener(requestSubscriber);
    }

    public void onEventMainThread(EventMessage3 msg) {
        // The data is a comma-separated string: "42,10.5" gives song 42 and money 10.5, which is
        // truncated to 10 for addCost. Events for other songs are ignored, as are events that
        // arrive before start has built the adapter.
        if (msg.type == 2081) {
            // [0] is the song id, [1] is the money amount.
            String[] info = msg.data.toString().split(",");
            long songId = Long.parseLong(info[0]);
            double money = Double.parseDouble(info[1]);
            log("OnRefreshGiftGivingPeopleList :   SongId : " + songId + "   Match :" + (this.songId == songId) + "  Money : " + money);
            if (this.songId == songId && adapter != null) {
                adapter.addCost((int) money);
            }
        }
    }

    @Override
    public void start() {
        // Without info nothing is shown and the adapter stays null, so gift events are dropped.
        if (giftInfo == null) {
            return;
        }
        String songName = giftInfo.song.name;
        String singerAvatar = BitmapUtil.getAvatarUrl((int) giftInfo.singer.id, false);
        // A non-null singer name passed to the constructor is used in place of the one in the
        // info.
        String singer = String.format(originalSingerLabel, this.singerName == null ? giftInfo.singer.name : this.singerName);
        view.showSongInfo(songName, singerAvatar, singer, CommonUtils.formatCount(giftInfo.total));
        adapter = new GiftRankAdapter(view.getContext(), giftInfo.list);
        view.setAdapter(adapter);
    }

    @Override
    public void onResultObject(String command, Object obj, Map<String, String> paramsMap) {
        // Results without a command name are dropped. The false flag marks the data as coming from
        // the network.
        if (!TextUtils.isEmpty(command)) {
            handleSuccess(command, obj.toString(), false);
        }
    }

    @Override
    public void onResult(String command, HttpError errorResult, Map<String, String> paramsMap) {
        if (!TextUtils.isEmpty(command)) {
            handleFailure(command, errorResult);
        }
    }

    private void handleSuccess(String command, String data, boolean isLocalData) {
        if (command.equals("tool._getSongGainData")) {
            AppLog.error("Chat", "Handle Success : " + data + "   " + isLocalData);
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Response response = new Response(data);
            if (response.isSuccess()) {
                giftPeopleData = GsonHelper.fromJson(data, GiftPeopleDataInfo.class);
                if (giftPeopleData == null) {
                    return;
                }
                List gifts = giftPeopleData.data.list;
                int giftCount = gifts == null ? 0 : gifts.size();
                // Gifts are sorted by their natural order before they are appended. A page shorter
                // than pageSize (7 items with pageSize 20, say) means no further pages, and an
                // empty or missing list disables loading too.
                if (gifts != null && giftCount > 0) {
                    Collections.sort(gifts);
                    adapter.appendGifts(gifts);
                    if (giftCount < pageSize) {
                        view.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    AppLog.error("Chat", "List : " + giftCount + "  " + pageSize);
                } else {
                    view.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            } else {
                ErrorMessages.showError(response.code);
            }
            // Reached after a parsed list or a server error code. An empty or unparsable reply
            // returns earlier and leaves the indicator showing.
            view.hideLoading();
        }
    }

    private void handleFailure(String command, HttpError errorResult) {
        if (command.equals("tool._getSongGainData")) {
            view.hideLoading();
            ErrorMessages.showError(errorResult.getCode());
        }
    }

    /**
     * Each call advances the page and sends a request. The reply is handled in handleSuccess.
     */
    public void loadNextPage() {
        page++;
        requestManager.getSongGainData(songId, page, pageSize);
    }
}
