/*
 * Shows the pending requests to join a family as a paged, pull-to-refresh list in which each
 * request can be accepted or rejected. loadData reads the family id and list type from the intent,
 * then requests the first page, and only TYPE_REQUEST ever loads. Both list and review requests go
 * through FamilyApi with an ActiveGuardListener wrapping this activity. onSuccess and onFailure
 * route the replies by their "cmd" parameter to handleApplyListResponse or handleReviewResponse.
 * pageIndex, isLoading and fromRefresh are shared between the request and response sides to track
 * the page, block overlapping list loads, and choose between pull-gesture and full-screen
 * handling.
 */
package com.fenvovan.family.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.http.Response;
import com.fenvovan.R;
import com.fenvovan.activity.LoadingListActivity;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.component.pulltorefresh.PullToRefreshRecyclerView;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.family.adapter.FamilyApplyAdapter;
import com.fenvovan.family.api.FamilyApi;
import com.fenvovan.family.model.FamilyApplyInfo;
import com.fenvovan.family.model.UserItem;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.family.utils.ActiveGuardListener;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ToastUtil;
import com.utils.RecyclerHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyApplyActivity extends LoadingListActivity
        implements PullToRefreshBase.OnRefreshListener, FamilyApplyAdapter.ApplyActionListener,
        ResponseListener {

    private PullToRefreshRecyclerView refreshView;

    private RecyclerView recyclerView;

    /**
     * Created in loadData and passed to every FamilyApi call; replies come back to onSuccess and
     * onFailure.
     */
    private ActiveGuardListener requestCallback;

    private FamilyApplyAdapter adapter;

    private AlertLoadingDialog loadingDialog;

    /**
     * A reply with fewer items than this means it was the last page.
     */
    private final int PAGE_SIZE = 20;

    private final int TYPE_REQUEST = 0;
    private final int TYPE_INVITE = 1;

    /**
     * This page number is sent as the offset; it is reset to 0 for a first-page load and increased
     * by one for each next page.
     */
    private int pageIndex = 0;
    private int applyType;

    private int familyId;
    /**
     * Set when a list request starts and cleared when its reply is handled, so repeated pulls are
     * ignored while one is pending.
     */
    private boolean isLoading;
    /**
     * True for pull gestures and false for the initial load and tip retry; it decides between
     * adjusting the pull mode and showing content or the empty state.
     */
    private boolean fromRefresh;
    private boolean isResumed;

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * True when there is no adapter yet or it holds nothing.
     */
    private boolean hasNoItems() {
        return adapter == null || adapter.getDataCount() == 0 || adapter.getItemCount() == 0;
    }

    private void showLoadingDialog() {
        dismissLoadingDialog();
        loadingDialog = AlertLoadingDialog.newInstance(getString(R.string.managering), true);
        loadingDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Example: after the first page, a pull-up sets pageIndex to 1 and requests familyId, offset
     * 1, 20 items.
     */
    private void loadApplyList(int direction) {
        if (isLoading) {
            return;
        }

        isLoading = true;

        if (direction == 0) {
            pageIndex = 0;
        } else {
            ++pageIndex;
        }

        int offset = pageIndex;
        FamilyApi.getInstance().getApplyJoinList(familyId, offset, PAGE_SIZE, requestCallback);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.family_apply_action_title);
    }

    /**
     * For any type other than TYPE_REQUEST nothing is requested, so the screen stays in its
     * loading state.
     */
    private void requestApplyList(int direction) {
        if (applyType == TYPE_REQUEST) {
            loadApplyList(direction);
        }
    }

    @Override
    protected String getNoMoreText() {
        return getString(R.string.family_not_people_apply_join);
    }

    /**
     * Both pull directions start enabled; handleApplyListResponse narrows this once a short page
     * arrives.
     */
    @Override
    protected View createHeaderView() {
        refreshView = new PullToRefreshRecyclerView(getActivityContext());
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();
        RecyclerHelper.setupWrapLinear(recyclerView, false);
        return refreshView;
    }

    /**
     * Missing extras leave the family id at 0 and the type at TYPE_REQUEST.
     */
    @Override
    protected void loadData() {
        try {
            familyId = getIntent().getIntExtra("family_id", 0);
            applyType = getIntent().getIntExtra("type_apply", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestCallback = new ActiveGuardListener(this, this);
        showLoading();
        requestApplyList(0);
    }

    /**
     * A retry from the tip view reloads the first page with the full-screen loading state.
     */
    @Override
    protected void onTipButtonClicked(View view) {
        fromRefresh = false;
        showLoading();
        requestApplyList(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        fromRefresh = true;
        requestApplyList(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        isLoading = false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        fromRefresh = true;
        requestApplyList(0);
    }

    @Override
    public void onItemAccept(int position, View view) {
        if (applyType == TYPE_REQUEST) {
            UserItem userItem = adapter.getItem(position);
            if (userItem != null) {
                reviewApply(userItem.getId(), 1);
            }
        }
    }

    public static Intent newIntent(Context context, int type, int familyId) {
        final Intent intent = new Intent(context, FamilyApplyActivity.class);
        intent.putExtra("type_apply", type);
        intent.putExtra("family_id", familyId);
        return intent;
    }

    /**
     * Parses the "list" array into FamilyApplyInfo items, skipping entries that are not objects.
     * Page 0 replaces the data, while later pages are appended after copies of the current items.
     * The refresh ends and isLoading is cleared on every path.
     */
    private void handleApplyListResponse(boolean response, Object data, boolean composedResponse) {
        JSONObject jResp;
        if (response) {
            Response r = new Response(data.toString());
            if (r.isSuccess()) {
                jResp = r.getJson();
                JSONArray jArray = jResp.optJSONArray("list");
                final int itemCount = jArray == null ? 0 : jArray.length();
                JSONObject jData;
                FamilyApplyInfo applyInfo;
                List<UserItem> itemList = new ArrayList<>();

                for (int index = 0; index < itemCount; ++index) {
                    jData = jArray.optJSONObject(index);
                    if (jData == null) {
                        continue;
                    }

                    applyInfo = new FamilyApplyInfo();
                    applyInfo.jsonToObject(jData);
                    itemList.add(applyInfo);
                }

                // The adapter is created on the first successful reply, so the list is empty until
                // then.
                if (adapter == null) {
                    adapter = new FamilyApplyAdapter();
                    adapter.setActionListener(this);
                    recyclerView.setAdapter(adapter);
                }

                if (pageIndex > 0) {
                    List<UserItem> allItems = new ArrayList<>();
                    for (int index = 0; index < adapter.getDataCount(); ++index) {
                        allItems.add(adapter.getItem(index));
                    }
                    allItems.addAll(itemList);
                    itemList = allItems;
                }

                adapter.setData(itemList);

                // After a pull gesture only the pull mode changes: a short page, for example 7 of
                // 20, allows only pull-down, while a full page of 20 keeps pull-up enabled.
                if (fromRefresh) {
                    if (adapter == null || adapter.getDataCount() == 0) {
                        empty();
                    } else {
                        if (itemCount < PAGE_SIZE) {
                            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                } else {
                    if (adapter == null || adapter.getDataCount() == 0) {
                        empty();
                    } else {
                        showContent();
                    }
                }
            } else {
                if (fromRefresh) {
                    // Undoes the page increase of a failed pull: 1 goes back to 0, and 0 stays 0
                    // because the result is clamped.
                    pageIndex = Math.max(0, --pageIndex);
                } else {
                    checkUserState();
                }
                ErrorMessages.showError(r.code);
            }
        } else if (data instanceof ResponseInfo) {
            ResponseInfo responseInfo = (ResponseInfo) data;
            if (fromRefresh) {
                pageIndex = Math.max(0, --pageIndex);
            } else {
                checkUserState();
            }
            ErrorMessages.showError(responseInfo.getCode());
        }

        refreshView.onRefreshComplete();
        isLoading = false;
    }

    @Override
    public void onItemReject(int position, View view) {
        if (applyType == TYPE_REQUEST) {
            UserItem userItem = adapter.getItem(position);
            if (userItem != null) {
                reviewApply(userItem.getId(), 0);
            }
        }
    }

    /**
     * Shows a blocking progress dialog until handleReviewResponse dismisses it.
     */
    private void reviewApply(int applicant, int type) {
        showLoadingDialog();
        FamilyApi.getInstance().reviewApplyJoin(familyId, applicant, type, requestCallback);
    }

    /**
     * The applicant comes from the request's "applyId" parameter and is removed from the adapter
     * only when positive; the empty state shows once the last item is gone.
     */
    private void handleReviewResponse(boolean response, Object data, int applicant) {
        Response r;
        dismissLoadingDialog();
        if (response) {
            r = new Response(data.toString());
            if (r.isSuccess()) {
                r.getJson().optBoolean("agree");
                if (applicant > 0 && adapter != null) {
                    adapter.removeItem(applicant);
                }

                if (hasNoItems()) {
                    empty();
                }

                ToastUtil.showShort(R.string.family_manage_join_check_success);
            } else {
                ErrorMessages.showError(r.code);
            }
        } else {
            ErrorMessages.showError(((ResponseInfo) data).getCode());
        }
    }

    /**
     * The request parameters carry "cmd", which tells a list reply from a review reply; replies
     * with any other command are ignored.
     */
    @Override
    public void onSuccess(ApiResponse response) {
        ParamReader reader = new ParamReader(response.getParams());
        final String cmdKey = reader.getString("cmd");
        if (!TextUtils.isEmpty(cmdKey)) {
            if (cmdKey.equals("family.reviewApplyJoin")) {
                int applicant = reader.getInt("applyId");
                handleReviewResponse(true, response.getBody(), applicant);
            } else if (cmdKey.equals("family.applyJoinList")) {
                handleApplyListResponse(true, response.getBody(), false);
            }
        }
    }

    /**
     * Failures are routed the same way, using the request data kept in the ResponseInfo.
     */
    @Override
    public void onFailure(ResponseInfo info) {
        ParamReader reader = new ParamReader(info.getData());
        final String cmdKey = reader.getString("cmd");
        if (!TextUtils.isEmpty(cmdKey)) {
            if (cmdKey.equals("family.reviewApplyJoin")) {
                handleReviewResponse(false, info, reader.getInt("applyId"));
            } else if (cmdKey.equals("family.applyJoinList")) {
                handleApplyListResponse(false, info, false);
            }
        }
    }
}
