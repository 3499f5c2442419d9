/*
 * Binds the vote settings screen. It holds a switch for the vote, two RadioCheckedLayout option
 * groups, a user limit section with a search box, and two lists, one for chosen users and one for
 * search results, plus a loading indicator. Every view is found once, in the private constructor.
 * No listener is set here, so the screen must wire the switch, the options and the search text to
 * its own logic.
 */
package com.fenvovan.databinding;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenvovan.R;
import com.fenvovan.ktv.views.RadioCheckedLayout;

/**
 * View binding of R.layout.activity_kroom_vote_setting.
 */
public final class ActivityKroomVoteSettingBinding {
    private final FrameLayout rootView;
    public final LayoutTitleBarBinding titleBar;
    public final SwitchCompat voteSwitch;
    /**
     * RadioCheckedLayout is the project's own view class. The binding only casts to it, so the
     * views with these ids must be that class or a subclass.
     */
    public final RadioCheckedLayout typeOptionView;
    public final RadioCheckedLayout allowOptionView;
    public final LinearLayout userLimitLayout;
    public final EditText searchInput;
    /**
     * The two RecyclerViews are separate lists. Each needs its own adapter and layout manager from
     * the caller.
     */
    public final RecyclerView selectedUserList;
    public final RecyclerView searchResultList;
    public final ProgressBar loadingView;

    private ActivityKroomVoteSettingBinding(FrameLayout rootView) {
        this.rootView = rootView;
        titleBar = LayoutTitleBarBinding.bind(rootView.findViewById(R.id.title_bar));
        voteSwitch = (SwitchCompat) rootView.findViewById(R.id.vote_switch);
        typeOptionView = (RadioCheckedLayout) rootView.findViewById(R.id.type_option_view);
        allowOptionView = (RadioCheckedLayout) rootView.findViewById(R.id.allow_option_view);
        userLimitLayout = (LinearLayout) rootView.findViewById(R.id.user_limit_layout);
        searchInput = (EditText) rootView.findViewById(R.id.search_input);
        selectedUserList = (RecyclerView) rootView.findViewById(R.id.selected_user_list);
        searchResultList = (RecyclerView) rootView.findViewById(R.id.search_result_list);
        loadingView = (ProgressBar) rootView.findViewById(R.id.loading_view);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The root must be a FrameLayout. It is inflated with no parent, so the caller attaches it.
     */
    public static ActivityKroomVoteSettingBinding inflate(LayoutInflater inflater) {
        return new ActivityKroomVoteSettingBinding((FrameLayout) inflater.inflate(R.layout.activity_kroom_vote_setting, null, false));
    }
}
