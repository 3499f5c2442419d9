/*
 * Lists the works a user published in a three-column grid, on one tab of the space page.
 * onCreateView builds the list and its adapter, registers this fragment with ApiClient for
 * song._getUserSongList replies and asks for the first page. onDestroyView unregisters it, so
 * replies only arrive while the view exists. Replies come back through onData, which hands a list
 * to the adapter only when the reply was for this fragment's user; errors show as a toast.
 */
package com.fenvovan.personalspace;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.adapter.ProductionAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.WrapGridManager;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.model.WorkInfo;
import com.fenvovan.util.Refreshable;
import com.fenvovan.util.ToastUtils;
import com.http.request.ApiRequest;
import com.http.request.HttpError;

import java.util.List;
import java.util.Map;

/**
 * The works a user published (song._getUserSongList), in a three-column grid; a tap opens the work.
 * The "sex" argument is the user's gender as the space page knew it.
 */
public class ProductionFragment extends BaseFragment implements ApiClient.DataListener, Refreshable {
    /**
     * Number of works asked for in each request.
     */
    private static final int PAGE_SIZE = 30;

    private ProductionAdapter adapter;
    private int userId;

    public static ProductionFragment newInstance(int userId, int sex) {
        ProductionFragment fragment = new ProductionFragment();
        Bundle args = new Bundle();
        args.putInt("uid", userId);
        args.putInt("sex", sex);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userId = getArguments().getInt("uid");
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new WrapGridManager(inflater.getContext(), 3));
        adapter = new ProductionAdapter(list, 1, userId, false);
        list.setAdapter(adapter);
        // Registering before refresh means the reply to the first request is delivered here.
        ApiClient.getInstance().registerListener(this, new ApiRequest("song._getUserSongList"));
        refresh();
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ApiClient.getInstance().unregisterListener(this);
    }

    /**
     * Loads the first page again.
     */
    @Override
    public void refresh() {
        ApiClient.getInstance().getUserSongList("", userId, PAGE_SIZE, 0, 0, 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onData(String tag, Object data) {
        // Replies for another user's list share the command, so the uid sent is checked.
        Map<String, String> params = ApiClient.getInstance().parseParams(tag);
        String uid = params == null ? null : params.get("uid");
        // For a fragment of user 42, a reply whose tag gives uid "42" matches String.valueOf(42)
        // and is shown; a tag without params, a uid of "7", or data that is not a List is ignored.
        if (adapter != null && data instanceof List && String.valueOf(userId).equals(uid)) {
            adapter.setWorks((List<WorkInfo>) data);
        }
    }

    @Override
    public void onError(String tag, HttpError error) {
        // A null error shows no toast.
        if (error != null) {
            ToastUtils.showToast(error.getErrorMessage());
        }
    }
}
