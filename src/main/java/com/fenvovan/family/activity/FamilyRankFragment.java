/*
 * Fetches one family ranking, chosen by the "category_type" argument, and shows it in the grid
 * that RankFragment sets up. The base class calls loadData once the view exists. loadData sends
 * the family._familyRankList request, and the reply comes back through onSuccess or onFailure to
 * handleRankResponse. That handler fills the adapter and switches the loading layout. A requesting
 * flag keeps a second request from starting before the first reply is handled.
 */
package com.fenvovan.family.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.http.Response;
import com.fenvovan.family.api.FamilyApi;
import com.fenvovan.family.model.FamilyInfo;
import com.fenvovan.family.utils.ActivityAliveGuardListener;
import com.fenvovan.family.utils.FamilyInfoViewHolder;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.util.BaseViewHolder;
import com.fenvovan.util.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家族排行榜
 */

public class FamilyRankFragment extends RankFragment<FamilyInfo> implements ResponseListener {
    private boolean requesting;

    private int categoryType;
    /**
     * offset stays 0 and pageSize stays 100 throughout this class, so every load asks for the same
     * first 100 entries and replaces the shown list.
     */
    private int offset = 0;
    private int pageSize = 100;

    private boolean isAdapterEmpty(RecyclerView.Adapter adapter) {
        return adapter == null || adapter.getItemCount() == 0;
    }

    /**
     * The category type travels in the arguments bundle, so onCreate can read it back even after
     * the framework recreates the fragment.
     */
    public static FamilyRankFragment newInstance(int categoryType) {
        FamilyRankFragment fragment = new FamilyRankFragment();
        Bundle args = new Bundle();
        args.putInt("category_type", categoryType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onReload() {
        // Reloads without calling showLoading first, unlike the tip button path in RankFragment.
        loadData();
    }

    @Override
    protected int getHeaderResId() {
        // These three overrides keep the base value, noValue (-1).
        return super.getHeaderResId();
    }

    @Override
    protected int getFooterResId() {
        return super.getFooterResId();
    }

    @Override
    protected int getEmptyResId() {
        return super.getEmptyResId();
    }

    @Override
    protected void loadData() {
        if (!requesting) {
            requesting = true;
            // The listener is built from the current activity and this fragment; offset and
            // pageSize are sent unchanged.
            FamilyApi.getInstance().getFamilyRankList(categoryType, offset, pageSize, new ActivityAliveGuardListener(getActivity(), this));
        }
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType, int resId) {
        // Inflating with a null parent means the inflater does not apply the layout root's layout
        // parameters; the holder also receives the current adapter.
        return new FamilyInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(resId, null), adapter);
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle args = getArguments();
            // Falls back to 0 when the key is missing; a missing arguments bundle throws here, is
            // caught, and also leaves categoryType at 0.
            categoryType = args.getInt("category_type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the next successful reply build a new one and attach it to
        // the new RecyclerView.
        adapter = null;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        ParamReader reader = new ParamReader(response.getRequestParams());
        String cmd = reader.getString("cmd");
        // Replies with an empty cmd or another command are ignored.
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        if (cmd.equals("family._familyRankList")) {
            handleRankResponse(true, response.getResult(), false);
        }
    }

    @Override
    public void onFailure(ResponseInfo info) {
        ParamReader reader = new ParamReader(info.getRequestParams());
        String cmd = reader.getString("cmd");
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        if (cmd.equals("family._familyRankList")) {
            handleRankResponse(false, info, false);
        }
    }

    /**
     * Parses the "list" array in the reply's data into FamilyInfo items. A missing array counts as
     * empty and null entries are skipped, so two entries with one null give one item. The adapter
     * is created lazily with createAdapter, and setData replaces its contents. An empty adapter
     * shows the empty state; otherwise the content is shown. A server error shows its message text
     * and a transport failure shows its error code, and both show the failure state. requesting is
     * cleared in every branch.
     */
    private void handleRankResponse(boolean success, Object payload, boolean loadMore) {
        if (success) {
            Response result = new Response(payload.toString());
            if (result.isSuccess()) {
                JSONObject results = result.getData();
                JSONArray list = results.optJSONArray("list");
                int size = list == null ? 0 : list.length();
                List<FamilyInfo> itemList = new ArrayList<>();
                FamilyInfo item;
                for (int i = 0; i < size; ++i) {
                    JSONObject object = list.optJSONObject(i);
                    if (object != null) {
                        item = new FamilyInfo();
                        item.jsonToObject(object);
                        itemList.add(item);
                    }
                }
                if (adapter == null) {
                    adapter = createAdapter();
                    recyclerView.setAdapter(adapter);
                }
                adapter.setData(itemList);
                if (isAdapterEmpty(adapter)) {
                    empty();
                } else {
                    showContent();
                }
            } else {
                ErrorMessages.showErrorText(result.getMessage());
                showError();
            }
        } else {
            ResponseInfo info = (ResponseInfo) payload;
            ErrorMessages.showError(info.getErrorCode());
            showError();
        }
        requesting = false;
    }

}
