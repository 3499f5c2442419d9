/*
 * Shows the newest short videos in a two-column grid built on ShortAudioActivity, loading pages
 * through ShortVideoApi. Responses for the "song._getNewShortVideo" command come back through
 * onSuccess and onFailure, which read the page from the request params and pass it to
 * handleResult. handleResult parses "newList" into VideoClipsInfo items and fills or extends the
 * adapter. It then chooses the empty, content or failure state and whether pulling for more stays
 * enabled.
 */
package com.fenvovan.videoclips.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.http.Response;
import com.fenvovan.activity.ShortAudioActivity;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.model.SongSummary;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.list.adapter.VideoClipsAdapter;
import com.fenvovan.songapi.ShortVideoApi;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.videoclips.model.VideoClipsInfo;
import com.utils.RecyclerHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最新短视频列表
 */
public class VideoClipsListActivity extends ShortAudioActivity {

    /**
     * Created on the first successful response and attached to listView only then.
     */
    protected VideoClipsAdapter adapter2;

    @Override
    protected void initViews() {
        super.initViews();
        // Only pulling from the end is offered, to load the next page; there is no pull-down
        // refresh.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    protected String checkUserState() {
        return "最新短視頻";
    }

    @Override
    protected void requestList(int pageIndex, int pageSize) {
        ShortVideoApi.getInstance().getNewShortVideos(pageIndex, pageSize, this.listHelper);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
    }

    @Override
    protected void setupList(RecyclerView recyclerView) {
        // Two columns with 8dp spacing, converted to pixels for the current context.
        RecyclerHelper.setupGridWithSpacing(recyclerView, 2, CommonUtils.dpToPx(getActivityContext(), 8.0F));
    }


    @Override
    public void onSuccess(ApiResponse apiResult) {
        // Responses for other commands are ignored, so only this list's requests change the
        // screen.
        ParamReader params = new ParamReader(apiResult.getParams());
        String action = params.getString("cmd");
        if (action.equals("song._getNewShortVideo")) {
            int page = params.getInt("page");
            handleResult(true, apiResult.getBody(), false, page);
        }
    }

    @Override
    public void onFailure(ResponseInfo responseInfo) {
        ParamReader params = new ParamReader(responseInfo.getData());
        String action = params.getString("cmd");
        if (action.equals("song._getNewShortVideo")) {
            int page = params.getInt("page");
            handleResult(false, responseInfo, false, page);
        }
    }

    /**
     * isRefresh is passed as false by both callers; pageIndex decides between replacing and
     * appending.
     */
    private void handleResult(boolean success, Object result, boolean isRefresh, int pageIndex) {
        if (success) {
            Response masterResponse = new Response(result.toString());
            if (masterResponse.isSuccess()) {
                JSONObject dResponse = masterResponse.getData();
                // A missing data object or missing "newList" array counts as zero items, which on
                // the first page shows the empty state.
                JSONArray array = dResponse == null ? null : dResponse.optJSONArray("newList");
                int itemSize = array != null ? array.length() : 0;
                List<VideoClipsInfo> clipsInfoList = new ArrayList<>();
                JSONObject itemJsonObj;
                VideoClipsInfo clipsInfo;
                for (int i = 0; i < itemSize; i++) {
                    itemJsonObj = array.optJSONObject(i);
                    // Non-object entries are skipped, so the list can hold fewer clips than
                    // itemSize.
                    if (itemJsonObj != null) {
                        clipsInfo = new VideoClipsInfo();
                        clipsInfo.type = 0;
                        SongSummary songSummary = new SongSummary();
                        songSummary.toObject(itemJsonObj);
                        clipsInfo.song = songSummary;
                        clipsInfoList.add(clipsInfo);
                    }
                }
                if (adapter2 == null) {
                    adapter2 = new VideoClipsAdapter();
                    listView.setAdapter(adapter2);
                }
                // Page 0 replaces the list and later pages append, so reloading the first page
                // drops earlier pages.
                if (pageIndex == 0) {
                    adapter2.setClips(clipsInfoList);
                } else {
                    adapter2.appendClips(clipsInfoList);
                }
                if (pageIndex == 0 && itemSize == 0) {
                    loadingLayout.showEmpty();
                } else {
                    // A short page means there is nothing more to load: 8 items with a page size
                    // of 15 disables pulling, while a full page keeps pull-from-end on.
                    if (itemSize < pageSize) {
                        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                        loadingLayout.showContent();
                    } else {
                        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        loadingLayout.showContent();
                    }
                }

            } else {
                if (pageIndex == 0) {
                    loadingLayout.showFailure();
                } else {
                    // A failed later page steps page back by one, floored at 0 (3 becomes
                    // 2), and keeps the loaded content.
                    page = Math.max(0, page -1);
                }
                // Server-level errors show their code whatever the page index.
                ErrorMessages.showError(masterResponse.code);
            }
        } else {
            // On the failure path the result is the ResponseInfo that onFailure passed in.
            ResponseInfo info = (ResponseInfo) result;
            if (pageIndex == 0) {
                loadingLayout.showFailure();
            } else {
                page = Math.max(0, page -1);
            }
            ErrorMessages.showError(info.getCode());
        }
        // Runs on every path so the pull indicator always stops.
        refreshView.onRefreshComplete();
    }

}
