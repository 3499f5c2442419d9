/*
 * Shows the family a user has joined, on one tab of the space page. onCreateView builds two text
 * views and starts a load, refresh asks FamilyApi for the family of the "uid" argument, and
 * onSuccess or onFailure fill the views. A failed call, an unsuccessful reply, a reply without
 * data and a family id of zero or less all fall back to the no-family line, which also removes the
 * tap handler so an earlier family can no longer be opened.
 */
package com.fenvovan.personalspace;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.family.api.FamilyApi;
import com.fenvovan.family.model.FamilyInfo;
import com.fenvovan.family.utils.ActiveGuardListener;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.Refreshable;
import com.http.Response;

import org.json.JSONObject;

/**
 * The family a user belongs to (family._userJoinFamily): its name and description; a tap opens the
 * family. A user without a family sees a line saying so.
 */
public class FamilyFragment extends BaseFragment implements ResponseListener, Refreshable {
    private TextView nameView;
    private TextView descView;

    public static FamilyFragment newInstance(int userId) {
        return ProfileFragment.forUser(new FamilyFragment(), userId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView = new TextView(inflater.getContext());
        descView = new TextView(inflater.getContext());
        root.addView(nameView);
        root.addView(descView);
        refresh();
        return root;
    }

    @Override
    public void refresh() {
        // The reply comes back to onSuccess or onFailure through the ActiveGuardListener wrapped
        // around this fragment.
        FamilyApi.getInstance().userJoinFamily(getArguments().getInt("uid"), 0, new ActiveGuardListener(this, this));
    }

    @Override
    public void onSuccess(ApiResponse response) {
        Response rsp = new Response(response.getBody());
        JSONObject data = rsp.isSuccess() ? rsp.getData() : null;
        if (data == null) {
            showNoFamily();
            return;
        }
        final FamilyInfo family = new FamilyInfo();
        family.jsonToObject(data);
        // A reply can succeed and still carry an id of 0 or below; that case counts as no family.
        if (family.id <= 0) {
            showNoFamily();
            return;
        }
        nameView.setText(family.name);
        descView.setText(family.desc);
        // The whole tab is the tap target; the lambda keeps this reply's family id, and a later
        // reply replaces the listener.
        getView().setOnClickListener(v -> Navigator.openFamily(family.id));
    }

    @Override
    public void onFailure(ResponseInfo info) {
        showNoFamily();
    }

    private void showNoFamily() {
        // Skips the update when a reply arrives before onCreateView has built the views; both text
        // views are set together, so checking one covers both.
        if (nameView != null) {
            nameView.setText(R.string.left_nothing);
            descView.setText("");
            getView().setOnClickListener(null);
        }
    }
}
