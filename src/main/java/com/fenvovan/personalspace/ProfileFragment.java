package com.fenvovan.personalspace;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.adapter.MedalAdapter;
import com.fenvovan.component.WrapGridManager;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.UserManager;

/**
 * The achievements tab: the user's badges in a three-column grid, from the cached user first and
 * from each fresh load the space page hands in through updateUserInfo.
 */
public class ProfileFragment extends BaseFragment {
    private MedalAdapter adapter;

    public static ProfileFragment newInstance(int userId) {
        return forUser(new ProfileFragment(), userId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new WrapGridManager(inflater.getContext(), 3));
        adapter = new MedalAdapter();
        list.setAdapter(adapter);
        UserInfo cached = UserManager.getInstance().getCachedUser(getArguments().getInt("uid"));
        if (cached != null) {
            updateUserInfo(cached);
        }
        return list;
    }

    /**
     * Hands the space page's user id to a tab fragment as its "uid" argument.
     */
    static <F extends BaseFragment> F forUser(F fragment, int userId) {
        Bundle args = new Bundle();
        args.putInt("uid", userId);
        fragment.setArguments(args);
        return fragment;
    }

    public void updateUserInfo(UserInfo userInfo) {
        if (adapter != null && userInfo != null) {
            adapter.setMedals(userInfo.badgeInfo);
        }
    }
}
