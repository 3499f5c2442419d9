/*
 * Shows a user's short audio works in a three-column grid with pull-to-refresh paging. The uid
 * comes from the intent built by createIntent; loadFirstPage and loadNextPage set the page counter
 * and call requestList, whose answers return through listHelper to onSuccess or onFailure. Those
 * filter by command name and pass the echoed page number to handleResult, which fills or clears
 * the adapter, switches between the empty, content and failure views, and turns pull-up loading
 * off once a page comes back short. Title, JSON key, grid setup and the request are protected
 * methods a subclass can replace.
 */
package com.fenvovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.http.Response;
import com.fenvovan.R;
import com.fenvovan.adapter.ProductionAdapter;
import com.fenvovan.component.LoadingLayout;
import com.fenvovan.component.pulltorefresh.PullToRefreshRecyclerLayout;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase.Mode;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.fenvovan.family.utils.ActiveGuardListener;
import com.fenvovan.model.WorkInfo;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.songapi.ShortVideoApi;
import com.fenvovan.util.ErrorMessages;
import com.utils.RecyclerHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortAudioActivity extends BaseActivity implements View.OnClickListener, ResponseListener,
        OnRefreshListener2, LoadingLayout.ReloadCallBack {
    protected PullToRefreshRecyclerLayout refreshView;
    protected RecyclerView listView;
    private TextView titleView;
    protected int uid;
    private ProductionAdapter adapter;
    /**
     * Page numbers are zero-based; handleResult compares against this to decide whether a result
     * replaces or extends the list.
     */
    protected final int startPage = 0;
    /**
     * A page with at least this many items keeps pull-up enabled; fewer means no more pages.
     */
    protected int pageSize = 20;
    protected int page = startPage;
    protected LoadingLayout loadingLayout;
    protected ActiveGuardListener listHelper;

    public static Intent createIntent(Context context, int uid) {
        Intent intent = new Intent(context, ShortAudioActivity.class);
        intent.putExtra("uid", uid);
        return intent;
    }

    protected void initViews() {
        refreshView = (PullToRefreshRecyclerLayout) findViewById(R.id.refresh_view);
        listView = (RecyclerView) findViewById(R.id.list);
        titleView = (TextView) findViewById(R.id.action_title);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        loadingLayout.setOnReloadCallBack(this);
        refreshView.setMode(Mode.BOTH);
        refreshView.setOnRefreshListener(this);
        setupList(listView);
        // Passed as the callback to getUserShortAudios in requestList.
        listHelper = new ActiveGuardListener(this, this);
        String titleText = checkUserState();
        setTitleText(titleText);
        // The loading view stays until handleResult switches to content, empty or failure.
        loadingLayout.showLoading();
    }

    protected String checkUserState() {
        return "音樂片段";
    }

    protected String getJsonKey(){
        return "shortAudioList";
    }
    protected void loadNextPage() {

        // The counter advances before the request is sent. handleResult uses the page echoed in
        // the response, not this field, and steps the counter back when that page fails.
        page++;

        requestList(page, pageSize);
    }

    protected void loadFirstPage() {

        // Resetting to startPage makes handleResult clear the existing rows when this page
        // arrives.
        page = startPage;

        requestList(page, pageSize);
    }

    @Override
    public void onReload() {
        loadFirstPage();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.act_short_audio, null));
        Intent intent = getIntent();
        if(intent != null) {
            // A missing extra leaves uid at 0, and that uid is then used in every request.
            uid = intent.getIntExtra("uid", 0);
        }
        initViews();
        loadFirstPage();
    }

    @Override
    public void onClick(View view) {


    }

    @Override
    public void onSuccess(ApiResponse response) {
        ParamReader reader = new ParamReader(response.getParams());
        String cmd = reader.getString("cmd");
        // Both the short audio and short video commands are accepted, so a request for either
        // reaches the same handler.
        if (cmd.equals("song._userShortAudio") || cmd.equals("song._userShortVideo")) {
            // The page comes from the request parameters echoed in the response, so a late answer
            // is matched to the page it asked for.
            int pageNo = reader.getInt("page");
            handleResult(true, response.getBody(), pageNo, false);
        }

    }

    @Override
    public void onFailure(ResponseInfo responseInfo) {
        ParamReader reader = new ParamReader(responseInfo.getData());
        String cmd = reader.getString("cmd");
        if (cmd.equals("song._userShortAudio") || cmd.equals("song._userShortVideo")) {
            handleResult(false, responseInfo, reader.getInt("page"), false);
        }
    }

    protected void setupList(RecyclerView listView) {
        RecyclerHelper.setupVerticalGrid(listView, 3);
    }

    protected void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadNextPage();
    }

    private void handleResult(boolean success, Object data, int page, boolean forceReload) {
        if (success) {
            Response r = new Response(data.toString());
            // onSuccess means a body came back; r.isSuccess then picks between the data branch and
            // the error branch, which also steps the page back.
            if (r.isSuccess()) {
                JSONArray array = r.getData().optJSONArray(getJsonKey());
                if (array != null && array.length() > 0) {
                    List<WorkInfo> workList = parseWorkList(array);
                    if (adapter == null) {
                        // Created on the first non-empty result only; an empty first page leaves
                        // adapter null.
                        adapter = new ProductionAdapter(listView, 2 , uid,false);
                        listView.setAdapter(adapter);
                    }


                    // Rows are cleared before appending only for page 0, so a pull-down refresh
                    // replaces the list while later pages extend it.
                    if (page == startPage) {
                        List<WorkInfo> list = adapter.getWorks();
                        if(list != null){
                            list.clear();
                        }
                    }
                    adapter.appendWorks(workList);
                    if(adapter.getItemCount() <= 0){
                        loadingLayout.showEmpty();
                    }else {
                        loadingLayout.showContent();
                        // Example: with pageSize 20, a page of 20 items keeps both directions,
                        // while a page of 7 switches to pull-from-start only, so pull-up stops
                        // asking for more.
                        if (workList != null && workList.size() >= pageSize) {
                            refreshView.setMode(Mode.BOTH);
                        } else {
                            refreshView.setMode(Mode.PULL_FROM_START);
                        }
                    }
                } else {
                    // An empty or missing array ends paging; on the first page it clears the rows
                    // and shows the empty view.
                    if (page == startPage) {
                        if (adapter != null && adapter.getWorks() != null) {
                            adapter.getWorks().clear();
                            adapter.notifyDataSetChanged();
                        }
                        loadingLayout.showEmpty();
                    }
                    refreshView.setMode(Mode.PULL_FROM_START);
                }
            } else {
                ErrorMessages.showError(r.code);
                loadingLayout.showFailure();
                // Steps the counter back so the next pull-up retries the failed page: a failure on
                // page 3 sets page to 2, and on page 0 max keeps it at 0.
                this.page = Math.max(startPage, page - 1);
            }
        } else {
            // On this path data is the ResponseInfo passed in by onFailure.
            ResponseInfo info = (ResponseInfo) data;
            ErrorMessages.showError(info.getCode());
            loadingLayout.showFailure();
            this.page = Math.max(startPage, page - 1);
        }
        // Runs on every path so the pull indicator always stops.
        refreshView.onRefreshComplete();
    }

    protected void requestList(int page, int pageSize){
        ShortVideoApi.getInstance().getUserShortAudios(listHelper, uid, page, pageSize);
    }

    private List<WorkInfo> parseWorkList(JSONArray jsonArray) {
        List<WorkInfo> workList = new ArrayList<WorkInfo>();
        // optJSONObject returns null for a non-object entry, and that null goes to toObject as is.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            WorkInfo thisWorkInfo = new WorkInfo();
            thisWorkInfo.toObject(obj);
            workList.add(thisWorkInfo);
        }
        return workList;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadFirstPage();
    }

}
