/*
 * Inflates R.layout.personal_space as a detached FrameLayout and caches twenty-six views from it.
 * They include an AvatarLayout, ImageViews and TextViews for name, icons, rcId, counts and
 * signature, four Buttons, a TabLayout with a ViewPager, a title and more control, and gift views
 * including a GiftAnimationLayout. All lookups happen once in the constructor, so the fields stay
 * fixed for the life of the binding. The binding stores no data of its own. Its user fills the
 * views and connects the tabs to the pages.
 */
package com.fenvovan.databinding;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.AvatarLayout;
import com.fenvovan.component.giftanimation.GiftAnimationLayout;

/**
 * View binding of R.layout.personal_space.
 */
public final class PersonalSpaceBinding {
    private final FrameLayout rootView;
    /**
     * backgroundView is an ImageView found by id and is distinct from rootView, which getRoot()
     * returns.
     */
    public final ImageView backgroundView;
    public final LinearLayout contentContainer;
    /**
     * appBar is only a reference to the design library's AppBarLayout. No scroll or offset
     * behaviour is set up in this class.
     */
    public final AppBarLayout appBar;
    public final LinearLayout headerContainer;
    /**
     * AvatarLayout here and GiftAnimationLayout below are project classes. Their casts need those
     * types or subclasses at the matching ids, or construction throws ClassCastException.
     */
    public final AvatarLayout avatarView;
    public final TextView nameView;
    public final ImageView sexIcon;
    public final ImageView levelIcon;
    public final ImageView familyIcon;
    public final ImageView achievementIcon;
    public final TextView rcIdView;
    /**
     * followCountView and fansCountView are TextViews, so any count shown there is set as text by
     * the binding's user.
     */
    public final TextView followCountView;
    public final TextView fansCountView;
    public final TextView signatureView;
    public final Button followButton;
    public final Button giftButton;
    public final Button chorusButton;
    public final Button albumButton;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final TextView titleView;
    public final ImageView moreButton;
    /**
     * giftAnimView, giftIconView and giftCountView are three separate lookups from rootView. Each
     * is found wherever it sits in the subtree, including inside another of them.
     */
    public final LinearLayout giftAnimView;
    public final ImageView giftIconView;
    public final TextView giftCountView;
    public final GiftAnimationLayout bigGiftView;

    /**
     * R ids are app-wide, so an id removed from this layout but still defined elsewhere compiles,
     * stores null, and fails only when that field is used.
     */
    private PersonalSpaceBinding(FrameLayout rootView) {
        this.rootView = rootView;
        backgroundView = (ImageView) rootView.findViewById(R.id.background_view);
        contentContainer = (LinearLayout) rootView.findViewById(R.id.content_container);
        appBar = (AppBarLayout) rootView.findViewById(R.id.app_bar);
        headerContainer = (LinearLayout) rootView.findViewById(R.id.header_container);
        avatarView = (AvatarLayout) rootView.findViewById(R.id.avatar_view);
        nameView = (TextView) rootView.findViewById(R.id.name_view);
        sexIcon = (ImageView) rootView.findViewById(R.id.sex_icon);
        levelIcon = (ImageView) rootView.findViewById(R.id.level_icon);
        familyIcon = (ImageView) rootView.findViewById(R.id.family_icon);
        achievementIcon = (ImageView) rootView.findViewById(R.id.achievement_icon);
        rcIdView = (TextView) rootView.findViewById(R.id.rc_id_view);
        followCountView = (TextView) rootView.findViewById(R.id.follow_count_view);
        fansCountView = (TextView) rootView.findViewById(R.id.fans_count_view);
        signatureView = (TextView) rootView.findViewById(R.id.signature_view);
        followButton = (Button) rootView.findViewById(R.id.follow_button);
        giftButton = (Button) rootView.findViewById(R.id.gift_button);
        chorusButton = (Button) rootView.findViewById(R.id.chorus_button);
        albumButton = (Button) rootView.findViewById(R.id.album_button);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        titleView = (TextView) rootView.findViewById(R.id.title_view);
        moreButton = (ImageView) rootView.findViewById(R.id.more_button);
        giftAnimView = (LinearLayout) rootView.findViewById(R.id.gift_anim_view);
        giftIconView = (ImageView) rootView.findViewById(R.id.gift_icon_view);
        giftCountView = (TextView) rootView.findViewById(R.id.gift_count_view);
        bigGiftView = (GiftAnimationLayout) rootView.findViewById(R.id.big_gift_view);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static PersonalSpaceBinding inflate(LayoutInflater inflater) {
        // The null parent leaves the FrameLayout root without layout params from its XML until the
        // caller attaches getRoot().
        return new PersonalSpaceBinding((FrameLayout) inflater.inflate(R.layout.personal_space, null, false));
    }
}
