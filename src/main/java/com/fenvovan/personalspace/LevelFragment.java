/*
 * Fills the level tab from the user that UserManager has cached under the "uid" argument.
 * onCreateView only builds an image and two text rows; refresh, run on every onResume, writes the
 * singer level picture and the wealth and popularity rows. Nothing is loaded from the network
 * here, so a user who is not cached yet leaves the tab blank until a later refresh finds them.
 */
package com.fenvovan.personalspace;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.family.utils.RankDrawableCache;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.Refreshable;
import com.fenvovan.util.ResourceUtils;
import com.fenvovan.util.UserManager;

/**
 * The level tab: the user's singer level badge, and the wealth and popularity levels with their
 * titles, read from the cached user each time the tab is shown.
 */
public class LevelFragment extends BaseFragment implements Refreshable {
    private ImageView levelView;
    private TextView wealthView;
    private TextView popularityView;

    public static LevelFragment newInstance(int userId) {
        return ProfileFragment.forUser(new LevelFragment(), userId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        levelView = new ImageView(inflater.getContext());
        wealthView = new TextView(inflater.getContext());
        popularityView = new TextView(inflater.getContext());
        root.addView(levelView);
        root.addView(wealthView);
        root.addView(popularityView);
        // No refresh here: onResume runs after onCreateView and does the first fill.
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void refresh() {
        UserInfo user = UserManager.getInstance().getCachedUser(getArguments().getInt("uid"));
        // Returns quietly when the user is not cached yet, or when refresh is called before the
        // views exist.
        if (user == null || levelView == null) {
            return;
        }
        levelView.setImageResource(ResourceUtils.getLevelDrawableId(user.level, getContext()));
        // A missing wealthInfo or popularityInfo leaves that row untouched, so it keeps whatever
        // it showed before.
        if (user.wealthInfo != null) {
            // The label, level and title are joined by spaces: a level of 12 with a title of
            // "Gold" reads as the label, then "12 Gold".
            wealthView.setText(getString(R.string.family_wealth_level) + " " + user.wealthInfo.level + " " + user.wealthInfo.title);
            // The level drawable goes left of the text; 0 as a resource id means no drawable on
            // the top, right or bottom.
            wealthView.setCompoundDrawablesWithIntrinsicBounds(RankDrawableCache.getInstance().getLevelDrawable(user.wealthInfo.level), 0, 0, 0);
        }
        if (user.popularityInfo != null) {
            popularityView.setText(getString(R.string.family_popularity_level) + " " + user.popularityInfo.level + " " + user.popularityInfo.title);
            popularityView.setCompoundDrawablesWithIntrinsicBounds(RankDrawableCache.getInstance().getSmallDrawable(user.popularityInfo.level), 0, 0, 0);
        }
    }
}
