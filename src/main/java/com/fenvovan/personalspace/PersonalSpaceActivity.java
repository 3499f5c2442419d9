/*
 * Shows another user's personal space: a collapsing header with avatar, name, badges, counts and
 * signature, a four-tab pager of that user's content, and actions to follow, unfollow, send gifts,
 * blacklist, complain and chat. initContent reads the user id from saved state or the launching
 * intent and finishes early for ids that are not positive. It then binds any cached UserInfo and
 * registers a listener, so each later load rebinds the header through bindUserInfo. Follow,
 * unfollow and blacklist requests update the shared userInfo and friendInfo fields from their JSON
 * replies and redraw the buttons through updateFollowButton. Gift events on the main thread either
 * play a short rising animation or, for big gifts, fetch the icon into local storage under an MD5
 * name before showing it.
 */
package com.fenvovan.personalspace;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenvovan.databinding.PersonalSpaceBinding;

import cn.finalteam.toolsfinal.coder.MD5Coder;

import com.base.App;
import com.base.okhttp.BaseRequest;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.activity.MessageFeedbackActivity;
import com.fenvovan.activity.PhotoAlbumActivity;
import com.fenvovan.activity.PictureActivity;
import com.fenvovan.family.utils.AppBarStateChangeListener;
import com.fenvovan.activity.PublishedChorusActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.AppPaths;
import com.fenvovan.component.giftanimation.GiftAnimationLayout;
import com.fenvovan.family.utils.RankDrawableCache;
import com.fenvovan.ktv.beans.gson.KtvGiftInfo;
import com.fenvovan.im.model.ContactUserInfo;
import com.fenvovan.im.utils.FriendListManager;
import com.fenvovan.model.PhotoInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.gson.GiftInfo;

import com.fenvovan.adapter.FragmentTabAdapter;

import com.fenvovan.api.AccountApi;

import com.fenvovan.dialog.BottomOptionsDialog;
import com.fenvovan.dialog.GiftGivingDialog;
import com.fenvovan.dialog.AlertDialog;

import com.fenvovan.event.MessageEvent;
import com.fenvovan.event.UserUpdateEvent;

import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.fragments.ContentEditFragment;
import com.fenvovan.im.fragments.IMGroupMoveToFragment;
import com.fenvovan.util.AppUtils;
import com.fenvovan.util.DownloadTask;
import com.fenvovan.util.FileDownloader;
import com.fenvovan.util.ResourceUtils;
import com.fenvovan.util.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import jp.wasabeef.glide.transformations.CropTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenvovan.util.SessionManager;

import com.fenvovan.util.StatusBarUtil;

import com.fenvovan.util.DensityUtils;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.Refreshable;
import com.fenvovan.util.ToastUtils;

import com.utils.Logger;

public class PersonalSpaceActivity extends BaseActivity {
    /**
     * Id of the user whose space is shown. It must be positive; otherwise the activity finishes
     * before the binding is inflated.
     */
    private int userId;
    /**
     * Text for the collapsed title. bindUserInfo overwrites it with the friend remark or the
     * nickname, so the title follows whichever bind ran last.
     */
    private String userName;
    /**
     * Carried through saved state together with uid and name under the key isFamily.
     */
    private boolean isFamily;
    /**
     * Fixed order: production, family, level, profile. The index equals the tab position, which is
     * how the reselect handler and the first-tab title update find their fragment.
     */
    private BaseFragment[] tabFragments;
    private String[] tabTitles;
    /**
     * Same object as tabFragments[3], kept separately so the user info listener can push fresh
     * data into it.
     */
    private ProfileFragment profileFragment;

    private FileDownloader iconDownloader;
    /**
     * Maps an icon address to the big-gift animation waiting for that download. Entries are added
     * in loadGiftIcon and removed by the download callbacks.
     */
    private volatile ConcurrentHashMap<String, KtvGiftInfo> pendingIcons;
    /**
     * Big gifts whose icon was already being fetched for an earlier gift; they are passed back to
     * loadGiftIcon when a download completes.
     */
    private final List<KtvGiftInfo> waitingGifts = Collections.synchronizedList(new ArrayList<>());

    /**
     * Null when this user is not a friend. When present, its remark replaces the nickname, and a
     * group id of zero or more adds the group option to the more menu.
     */
    private ContactUserInfo friendInfo;
    /**
     * Shared model read by almost every handler. It stays null until a cache hit or a listener
     * load. The gift, album and more buttons are only wired inside bindUserInfo, so their handlers
     * run with it set.
     */
    private UserInfo userInfo;
    private UserManager userInfoManager;

    /**
     * Built once on the first unfollow prompt and reused afterwards. Its button listeners call
     * back into this activity.
     */
    private AlertDialog cancelDialog;

    private PersonalSpaceBinding binding;

    /**
     * Set by setTranslucentStatusBar; also the top padding of the remark editor.
     */
    private int statusBarHeight;

    /**
     * Sets up the page. It must finish early for bad ids before anything that needs the binding or
     * the managers runs.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Saved state wins so a recreated activity keeps the same user. A missing uid defaults to
        // 0 from saved state and to -1 from the intent, and the check below rejects both.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getInt("uid", 0);
            userName = savedInstanceState.getString("name");
            isFamily = savedInstanceState.getBoolean("isFamily");
        } else {
            userId = getIntent().getIntExtra("uid", -1);
            userName = getIntent().getStringExtra("name");
            isFamily = getIntent().getBooleanExtra("isFamily", false);
        }
        // Returning here leaves binding and userInfoManager null, which is why
        // setTranslucentStatusBar and releaseResources test them for null.
        if (userId <= 0) {
            finish();
            return;
        }
        // Created before the registration at the end of this method, so gift events never find it
        // null.
        pendingIcons = new ConcurrentHashMap<>();
        iconDownloader = new FileDownloader();
        binding = PersonalSpaceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        friendInfo = FriendListManager.getInstance().findFriend(userId);
        userInfoManager = UserManager.getInstance();
        // May return a cached value at once. Later loads, including failures, arrive through the
        // listener registered next.
        userInfo = userInfoManager.getUserInfo(userId, 300);
        userInfoManager.addUserInfoListener(userInfoListener);
        // With no cached value the header stays empty until the listener fires, and setupViewPager
        // below passes gender 1 to the production tab.
        if (userInfo != null) {
            bindUserInfo(userInfo);
        }

        // 及初化滚动HeaderVIew处理
        binding.appBar.addOnOffsetChangedListener(new AppBarStateChangeListener(new AppBarStateChangeListener.OnStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.State state) {
                switch (state) {
                    case EXPANDED:
                        //展开状态
                        binding.titleView.setText("");
                        break;
                    case COLLAPSED:
                        //折叠状态
                        binding.titleView.setText(userName);
                        break;
                }
            }
        }));
        setupViewPager();

        // Paired with the call on the same object in releaseResources.
        EventBus.getDefault().register(this);
    }

    /**
     * Detaches the user info listener so that UserManager stops calling back into this activity
     * once it is torn down.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (userInfoManager != null) {
            userInfoManager.removeUserInfoListener(userInfoListener);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Writes the same three keys that initContent reads back on recreation.
     */
    @Override
    protected void onSaveState(Bundle outState) {
        outState.putInt("uid", userId);
        outState.putString("name", userName);
        outState.putBoolean("isFamily", isFamily);
    }

    /**
     * Draws the activity under the status bar. A translucent black is applied only when no status
     * bar color is set yet. In immersive mode the header and content shift down by the bar height.
     * statusBarHeight is also handed to the remark dialog.
     */
    @Override
    public void setTranslucentStatusBar(boolean immersive) {
        StatusBarUtil.setTranslucent(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, false)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        if (binding != null) {
            binding.headerContainer.setPadding(0, immersive ? statusBarHeight : 0, 0, 0);
            binding.contentContainer.setPadding(0, immersive ? statusBarHeight : 0, 0, 0);
        }
    }

    /**
     * UserManager reports loads for any user id. Failures only show a toast when they come from
     * the network, not the cache, and concern this page's user; successes for other ids are
     * ignored.
     */
    private UserManager.UserInfoListener userInfoListener = new UserManager.UserInfoListener() {
        @Override
        public void onUserInfoLoaded(int userId, UserInfo userInfo, boolean isCache) {
            if (userInfo == null) {
                if (!isCache && PersonalSpaceActivity.this.userId == userId) {
                    ToastUtils.showToast(R.string.get_user_info_failed, Gravity.CENTER);
                }
            } else if (userId == PersonalSpaceActivity.this.userId) {
                bindUserInfo(userInfo);
                // The profile tab is only updated while it is attached; a tab that is not yet
                // added gets no update from this path.
                if (profileFragment.isAdded()) {
                    profileFragment.updateUserInfo(userInfo);
                }
            }
        }
    };

    /**
     * Replaces the shared userInfo, then redraws every header view and rewires the buttons. It can
     * run several times (cache hit, then each listener load). setOnClickListener replaces rather
     * than stacks handlers, but the blacklist request and background load repeat on every call.
     */
    private void bindUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        binding.avatarView.bindUser(userInfo);
        loadBackground();
        binding.avatarView.setOnClickListener(v -> previewAvatar());
        // A friend's remark takes priority over the nickname for both the header and the collapsed
        // title.
        if (friendInfo != null) {
            userName = friendInfo.getDisplayName();
            binding.nameView.setText(friendInfo.getDisplayName());
        } else {
            userName = userInfo.getNickname();
            binding.nameView.setText(userInfo.getNickname());
        }
        // Gender 0 picks icon_sex_f and every other value picks icon_sex_m.
        if (userInfo.getSex() == 0) {
            binding.sexIcon.setImageResource(R.drawable.icon_sex_f);
        } else {
            binding.sexIcon.setImageResource(R.drawable.icon_sex_m);
        }
        binding.levelIcon.setImageResource(ResourceUtils.getLevelDrawableId(userInfo.level, this));
        binding.levelIcon.setOnClickListener(v -> Navigator.openLevelWebView());
        // The family and achievement badges open this user's family and achievement tabs; the
        // achievement badge shows the popularity plate when the user has one.
        binding.familyIcon.setOnClickListener(v -> binding.viewPager.setCurrentItem(1));
        if (userInfo.popularityInfo != null && RankDrawableCache.getInstance().getPlateDrawable(userInfo.popularityInfo.level) > 0) {
            binding.achievementIcon.setImageResource(RankDrawableCache.getInstance().getPlateDrawable(userInfo.popularityInfo.level));
        }
        binding.achievementIcon.setOnClickListener(v -> binding.viewPager.setCurrentItem(3));
        binding.rcIdView.setText(getString(R.string.rc_id, userInfo.getUid()));
        binding.followCountView.setText(String.valueOf(userInfo.getFocusNum()));
        binding.fansCountView.setText(String.valueOf(userInfo.getFanNum()));
        String signature = userInfo.getSign();
        // A null or empty signature shows the left_nothing text instead.
        if (TextUtils.isEmpty(signature)) {
            binding.signatureView.setText(getString(R.string.left_nothing));
        } else {
            binding.signatureView.setText(signature);
        }

        updateFollowButton(userInfo);
        binding.giftButton.setOnClickListener(v -> showGiftDialog());
        binding.chorusButton.setOnClickListener(v -> openChorusList());
        binding.albumButton.setOnClickListener(v -> PhotoAlbumActivity.start(PersonalSpaceActivity.this, userId));
        binding.moreButton.setOnClickListener(v -> showMoreOptions());

        // Refreshes inBlackList on every bind; showMoreOptions reads that flag to choose between
        // the put-in and push-out entries.
        loadBlacklistStatus();
        updateProductionTabTitle();
    }

    /**
     * On one's own page both follow and more are hidden. Otherwise more is always shown and follow
     * is shown only while not following, so unfollowing goes through the more menu. For example, a
     * follow reply with isFan true hides the button.
     */
    private void updateFollowButton(UserInfo userInfo) {
        if (userId == UserManager.getInstance().getUid()) {
            binding.followButton.setVisibility(View.GONE);
            binding.moreButton.setVisibility(View.GONE);
        } else {
            binding.moreButton.setVisibility(View.VISIBLE);
            if (userInfo.isFan()) {
                binding.followButton.setVisibility(View.GONE);
            } else {
                binding.followButton.setVisibility(View.VISIBLE);
            }
            binding.followButton.setOnClickListener(v -> onFollowClick(v));
        }
    }

    /**
     * Errors are ignored, so inBlackList keeps its previous value and the menu may offer the old
     * choice.
     */
    private void loadBlacklistStatus() {
        AccountApi.getBlacklistStatus(userId, new BaseRequest.DefaultRequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Writes into whatever userInfo holds when the reply arrives, which may be a
                    // newer object than the one bound when the request was sent.
                    userInfo.setInBlackList(jsonObject.optBoolean("inBlackList", false));
                } catch (JSONException e) {
                    notifyJsonError();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
    }

    /**
     * Stops whenever SessionManager.checkLogin(true) returns true, then toasts while user info is
     * still missing. If the user is already followed it asks for confirmation instead; otherwise
     * it sends the follow request.
     */
    private void onFollowClick(View view) {
        if (SessionManager.getInstance().checkLogin(true)) {
            return;
        }
        if (userInfo == null) {
            ToastUtils.showToast(R.string.getting_user_info);
            return;
        }
        if (userInfo.isFan()) {
            //取消关注
            showCancelFocusDialog();
            return;
        }
        //关注
        AccountApi.addFocus(userId, new BaseRequest.DefaultRequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // The reply's uid must equal this page's user, so a late reply for another
                    // user leaves the header alone. isFan carries the resulting follow state.
                    int uid = responseObj.getInt("uid");
                    boolean isFollow = responseObj.getBoolean("isFan");
                    if (PersonalSpaceActivity.this.userId == uid) {
                        userInfo.setFan(isFollow);
                        updateFollowButton(userInfo);
                    }
                } catch (JSONException e) {
                    notifyJsonError();
                }
            }

            @Override
            public void onError(int error, String message) {
                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * Builds the confirm dialog on first use only. It is shown on the activity ActivityStackManager
     * reports as top, not necessarily on this one.
     */
    public void showCancelFocusDialog() {
        if (cancelDialog == null) {
            AlertDialog dialog = AlertDialog.newInstance(getString(R.string.title_tip), getString(R.string.cancel_focus), getString(R.string.ok), getString(R.string.cancel));
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The dialog is dismissed right after the request is sent, without waiting
                        // for the reply. Any exception thrown while sending or dismissing is
                        // swallowed.
                        AccountApi.cancelFocus(userId, new BaseRequest.DefaultRequestCallback() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject responseObj = new JSONObject(response);
                                    int uid = responseObj.getInt("uid");
                                    boolean isFollow = responseObj.getBoolean("isFan");
                                    if (PersonalSpaceActivity.this.userId == uid) {
                                        userInfo.setFan(isFollow);
                                        updateFollowButton(userInfo);
                                        // Only the unfollow path posts this UserUpdateEvent; the
                                        // follow path only updates the local button.
                                        EventBus.getDefault().post(new UserUpdateEvent(1040, Integer.valueOf(uid)));
                                    }
                                } catch (JSONException e) {
                                    notifyJsonError();
                                }
                            }

                            @Override
                            public void onError(int error, String message) {
                                ToastUtils.showToast(message);
                            }
                        });
                        cancelDialog.dismissAllowingStateLoss();
                    } catch (Exception e) {

                    }
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        cancelDialog.dismissAllowingStateLoss();
                        // Cancelling also re-enables the follow button.
                        binding.followButton.setEnabled(true);
                    } catch (Exception e) {

                    }

                }
            });
            cancelDialog = dialog;

        }
        FragmentActivity fragmentActivity = (FragmentActivity) ActivityStackManager.getInstance().getTopActivity();
        cancelDialog.show(fragmentActivity.getSupportFragmentManager(), "cancelDialog");

    }

    /**
     * Does nothing once the activity is going away or while the tab layout has no first tab yet.
     * Otherwise the first tab reads production_ filled with DensityUtils.formatCount of
     * productionCount.
     */
    private void updateProductionTabTitle() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (userInfo != null && binding.tabLayout.getTabAt(0) != null) {
            binding.tabLayout.getTabAt(0).setText(getString(R.string.production_,
                    DensityUtils.formatCount(userInfo.songNum)));
        }
    }

    /**
     * Creates the four tab fragments and a title array of the same length, then binds both to the
     * pager and tab layout. getPageTitle indexes tabTitles by position, so the two arrays must
     * stay the same size and order.
     */
    private void setupViewPager() {
        tabFragments = new BaseFragment[4];
        // Before user info arrives the production tab gets gender 1, the same default
        // openChorusList uses.
        tabFragments[0] = ProductionFragment.newInstance(userId, userInfo != null ? userInfo.getSex() : 1);
        tabFragments[1] = FamilyFragment.newInstance(userId);
        tabFragments[2] = LevelFragment.newInstance(userId);
        profileFragment = ProfileFragment.newInstance(userId);
        tabFragments[3] = profileFragment;

        tabTitles = new String[tabFragments.length];
        tabTitles[0] = getString(R.string.production);
        tabTitles[1] = getString(R.string.family);
        tabTitles[2] = getString(R.string.level);
        tabTitles[3] = getString(R.string.achievement);
        binding.viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), tabFragments) {
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        // The offscreen limit equals the page count, so every page stays alive when the user
        // swipes away from it.
        binding.viewPager.setOffscreenPageLimit(tabFragments.length);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the current tab refreshes its fragment when it implements Refreshable.
            // instanceof already rejects null, and selecting or leaving a tab does nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                BaseFragment fragment = tabFragments[tab.getPosition()];
                if (fragment != null && fragment instanceof Refreshable) {
                    ((Refreshable) fragment).refresh();
                }
            }
        });
    }

    /**
     * Falls back to gender 1 when user info has not loaded, matching the production tab.
     */
    private void openChorusList() {
        int gender = 1;
        if (userInfo != null) {
            gender = userInfo.getSex();
        }
        Intent intent = new Intent(this, PublishedChorusActivity.class);
        intent.putExtra("uid", userId);
        intent.putExtra("sex", gender);
        startActivity(intent);
    }

    /**
     * Reads userInfo without a null check, which relies on the gift button only being wired in
     * bindUserInfo. The dialog is attached through a fragment transaction under the tag
     * SendGiftDialog; like the user card, it sends the gift with the user's id.
     */
    private void showGiftDialog() {
        GiftGivingDialog giftDialog = GiftGivingDialog.newInstance(0, String.valueOf(userInfo.getUid()));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragTransaction = fm.beginTransaction();
        fragTransaction.add(giftDialog, "SendGiftDialog");
        fragTransaction.commitAllowingStateLoss();
    }

    /**
     * Uses the same login and loading checks as following. It opens the picture viewer with a
     * one-item list holding the raw head image, starting at index 0.
     */
    private void previewAvatar() {
        if (SessionManager.getInstance().checkLogin(true)) {
            return;
        }
        if (userInfo == null) {
            ToastUtils.showToast(R.string.getting_user_info);
            return;
        }
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.path = userInfo.headRaw;
        ArrayList<PhotoInfo> photoInfos = new ArrayList<>(Arrays.asList(photoInfo));
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("infos", photoInfos);
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    /**
     * Builds the menu as string resource ids in this order: private chat; group, for friends with
     * a group id of zero or more; cancel attention, only while following; the blacklist toggle;
     * and complaints. Example: a followed non-friend not blacklisted gets private_chat,
     * cancel_attention, blacklist_put_user_in, complaints.
     */
    private void showMoreOptions() {
        List<Integer> actionArray = new ArrayList<>();
        actionArray.add(R.string.private_chat);
        if (friendInfo != null && friendInfo.getListIndex() >= 0) {
            actionArray.add(R.string.friend_choose_group);
        }
        if (userInfo.isFan()) {
            actionArray.add(R.string.cancel_attention);
        }
        actionArray.add(userInfo.isInBlackList() ? R.string.blacklist_push_user_out : R.string.blacklist_put_user_in);
        actionArray.add(R.string.complaints);
        BottomOptionsDialog.newInstance(actionArray, true, new BottomOptionsDialog.OptionSelectListener() {
            @Override
            public void onOptionSelected(int position, int ResId, String item) {
                // The switch is on the resource id, not the position, so entries can be added or
                // dropped above without shifting the actions.
                switch (ResId) {
                    case R.string.private_chat:
                        Navigator.openChat(userId, userInfo.getNickname());
                        break;
                    case R.string.friend_choose_group:
                        AppUtils.addFragment(R.id.main_layout, IMGroupMoveToFragment.newInstance(
                                userId, friendInfo.getListIndex(),
                                0));
                        break;
                    case R.string.friend_set_remark:
                        showRemarkDialog();
                        break;
                    case R.string.cancel_attention:
                        showCancelFocusDialog();
                        break;
                    case R.string.blacklist_put_user_in:
                        showBlacklistConfirm();
                        break;
                    case R.string.blacklist_push_user_out:
                        removeFromBlacklist();
                        break;
                    case R.string.complaints:
                        // The complaint screen opens with type 0 and a map holding only this
                        // page's uid.
                        HashMap<String, Object> param = new HashMap<>();
                        param.put("uid", userId);
                        MessageFeedbackActivity.start(PersonalSpaceActivity.this, 0, param);
                        break;
                }
            }
        }).show(getSupportFragmentManager(), "BottomOptionsDialog_Actions");
    }

    /**
     * 显示备注名设置弹出框
     */
    private void showRemarkDialog() {
        // 12 fills the hint text and is also passed to the editor as the fifth argument, so the
        // two match. The editor opens prefilled with the current remark.
        String hint = ResourceUtils.getFormattedString(R.string.friend_set_remark_hint, 12);
        ContentEditFragment dialog = ContentEditFragment.newInstanceWithOptions(0,
                friendInfo.getRemark(), "", hint, 12, true,
                getString(R.string.friend_set_remark), getString(R.string.save), statusBarHeight);
        dialog.setListener(new ContentEditFragment.OnTextConfirmListener() {
            @Override
            public boolean onTextConfirmed(ContentEditFragment dlg, final String text) {
                if (friendInfo != null) {
                    // An unchanged remark sends no request. On success the remark, the header name
                    // and the friend list are updated together. Every path returns true.
                    if (text.equals(friendInfo.getRemark())) {
                        return true;
                    }
                    AccountApi.updateRemark(userId, text, new BaseRequest.DefaultRequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            friendInfo.setRemark(text);
                            binding.nameView.setText(friendInfo.getRemark());
                            FriendListManager.getInstance().notifyChanged();
                            ToastUtils.showToast(R.string.friend_set_remark_success);
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            ToastUtils.showToast(message);
                        }
                    });
                }
                return true;
            }
        });
        AppUtils.addFragment(R.id.main_layout, dialog);
    }

    /**
     * 显示黑名单确认弹出框
     */
    private void showBlacklistConfirm() {
        // Confirming sends the request and dismisses at once. A reply with objUser above 0 marks
        // that cached user unfollowed, stores the new blacklist flag and saves it. If it is this
        // page's user, the follow button is redrawn. The friend lists, blacklist among them, reload.
        AlertDialog dialog = AlertDialog.newInstance(getString(R.string.prompt), getString(R.string.blacklist_hint),
                getString(R.string.ok), getString(R.string.cancel));
        dialog.setButtonListeners(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          AccountApi.addToBlacklist(userInfo.getUid(), new BaseRequest.DefaultRequestCallback() {
                                              @Override
                                              public void onSuccess(String response) {
                                                  try {
                                                      JSONObject responseObj = new JSONObject(response);
                                                      boolean inBlackList = responseObj.optBoolean("inBlackList", false);
                                                      int objUser = responseObj.optInt("objUser", -1);
                                                      // A missing objUser defaults to -1 and skips every
                                                      // update, yet the success toast below still shows.
                                                      if (objUser > 0) {
                                                          UserInfo userInfo = UserManager.getInstance().getCachedUser(objUser);
                                                          if (userInfo != null) {
                                                              userInfo.setFan(false);
                                                              userInfo.setInBlackList(inBlackList);
                                                              UserManager.getInstance().saveUser(userInfo);
                                                          }

                                                          if (objUser == PersonalSpaceActivity.this.userId && PersonalSpaceActivity.this.userInfo != null) {
                                                              PersonalSpaceActivity.this.userInfo.setFan(false);
                                                              updateFollowButton(PersonalSpaceActivity.this.userInfo);
                                                          }
                                                          FriendListManager.getInstance().loadFriends(true, false);
                                                      }
                                                      ToastUtils.showToast(R.string.blacklist_put_user_in_success);
                                                  } catch (JSONException e) {
                                                      notifyJsonError();
                                                  }
                                              }

                                              @Override
                                              public void onError(int error, String message) {
                                                  super.onError(error, message);
                                                  ToastUtils.showToast(message);
                                              }
                                          });
                                          dialog.dismiss();
                                      }
                                  },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        // Attached through a transaction under the tag clearDialog rather than through the
        // dialog's own show call.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragTransaction = fm.beginTransaction();
        fragTransaction.add(dialog, "clearDialog");
        fragTransaction.commitAllowingStateLoss();
    }

    /**
     * 移出黑名单
     */
    private void removeFromBlacklist() {
        // Mirrors the add path and also clears following. Example: a reply of inBlackList false
        // and objUser 42 saves cached user 42 as unfollowed and not blacklisted. If 42 is this
        // page's user the follow button reappears, and the friend lists, blacklist among them,
        // reload.
        AccountApi.removeFromBlacklist(userInfo.getUid(), new BaseRequest.DefaultRequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    boolean inBlackList = responseObj.optBoolean("inBlackList", false);
                    int objUser = responseObj.optInt("objUser", -1);
                    if (objUser > 0) {
                        UserInfo userInfo = UserManager.getInstance().getCachedUser(objUser);
                        if (userInfo != null) {
                            userInfo.setFan(false);
                            userInfo.setInBlackList(inBlackList);
                            UserManager.getInstance().saveUser(userInfo);
                        }
                        if (objUser == PersonalSpaceActivity.this.userId && PersonalSpaceActivity.this.userInfo != null) {
                            PersonalSpaceActivity.this.userInfo.setFan(false);
                            updateFollowButton(PersonalSpaceActivity.this.userInfo);
                        }
                        FriendListManager.getInstance().loadFriends(true, false);
                    }
                    ToastUtils.showToast(R.string.blacklist_push_user_out_success);
                } catch (JSONException e) {
                    notifyJsonError();
                }
            }

            @Override
            public void onError(int error, String message) {
                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * Only event type 2082 is handled; its data is an Object array of the GiftInfo and the count.
     * Big gifts go to loadGiftIcon and skip the small animation only while a current user exists.
     * Without one they fall through to the small animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        switch (event.type) {
            case 2082:
                Object[] data = (Object[]) event.data;
                GiftInfo giftInfo = (GiftInfo) data[0];
                int count = (int) data[1];
                //大礼物
                if (giftInfo.isBig == 1) {
                    UserInfo userInfo = UserManager.getInstance().getCurrentUser();
                    if (userInfo != null) {
                        KtvGiftInfo animationInfo = new KtvGiftInfo();
                        // An empty sender name falls back to the current user's own nickname.
                        if (TextUtils.isEmpty(giftInfo.sendUserName)) {
                            animationInfo.name = userInfo.getNickname();
                        } else {
                            animationInfo.name = giftInfo.sendUserName;
                        }
                        animationInfo.count = count;
                        animationInfo.icon = giftInfo.icon;
                        animationInfo.giftId = giftInfo.id;
                        animationInfo.isBig = giftInfo.isBig;
                        animationInfo.fileResource = giftInfo.fileResource;
                        loadGiftIcon(animationInfo);
                        return;
                    }
                }
                // Made visible before every run because the fade below ends at alpha 0.
                binding.giftAnimView.setVisibility(View.VISIBLE);
                binding.giftAnimView.setAlpha(1.0F);
                binding.giftAnimView.setTranslationY(0.0F);
                Glide.with(this).load("https://dl.gifts.example/image/tool/" + giftInfo.icon)
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(90, 90)
                        .into(binding.giftIconView);
                binding.giftCountView.setText("x" + count);

                AnimatorSet animSet = new AnimatorSet();
                // Integer division sets the path: with heightPixels 1920 the view rises from 960 +
                // 480 = 1440 to 960 - 480 = 480 pixels.
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(binding.giftAnimView, "translationY",
                        screenHeight / 2 + screenHeight / 4, screenHeight / 2 - screenHeight / 4);
                anim1.setDuration(1500);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(binding.giftAnimView, "alpha", 1.0f, 0.9f, 0);
                anim2.setDuration(300);
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(binding.giftAnimView, "scaleX", 0, 1.0f);
                anim3.setDuration(750);
                ObjectAnimator anim4 = ObjectAnimator.ofFloat(binding.giftAnimView, "scaleY", 0, 1.0f);
                anim4.setDuration(750);
                // The rise (1500 ms) and both scales (750 ms) start together. The 300 ms fade
                // starts once the rise ends, about 1800 ms in, and the decelerate interpolator
                // applies to all four.
                animSet.play(anim1).with(anim3).with(anim4).before(anim2);
                animSet.setInterpolator(new DecelerateInterpolator());
                animSet.start();
                break;
        }
    }

    /**
     * Turns a relative icon name into a full address and names the local file after the MD5 of
     * that address plus its file extension, or png when that is empty. A file already present
     * shows the big gift at once. Otherwise it records the gift in pendingIcons under the address
     * and starts a download, or keeps it in waitingGifts when that address is already pending.
     */
    private void loadGiftIcon(KtvGiftInfo giftInfo) {
        String icon = giftInfo.icon;
        if (!icon.startsWith("http")) {
            icon = "https://dl.gifts.example/image/tool/" + giftInfo.icon;
        }
        String suffix = FileUtils.getFileExtension(icon);
        if (TextUtils.isEmpty(suffix)) {
            suffix = "png";
        }
        String key = MD5Coder.getMD5Code(icon);

        String filePath = AppPaths.getBigAnimationDir() + key + "." + suffix;
        File iconFile = new File(filePath);
        if (iconFile.exists()) {
            // The icon field is replaced with the full address before the big gift view receives
            // it.
            if (giftInfo.isBig == 1) {
                giftInfo.icon = icon;
                binding.bigGiftView.enqueue(giftInfo);
            }
            return;
        }
        if (pendingIcons.putIfAbsent(icon, giftInfo) != null) {
            waitingGifts.add(giftInfo);
            return;
        }
        iconDownloader.download(icon, iconFile, downloadListener);
    }

    /**
     * On success the matching pending gift is removed and passed back to loadGiftIcon, which now
     * finds the file and shows it. A failure only drops the entry, so that gift is never retried.
     * The download's task id is the icon address the pending gift is stored under.
     */
    DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {
        @Override
        public void onComplete(String taskId, String filePath) {
            Logger.debug(TAG, "onSuccessful：" + filePath);
            if (pendingIcons != null && pendingIcons.size() > 0 && pendingIcons.containsKey(taskId)) {
                KtvGiftInfo giftInfo = Collections.synchronizedMap(pendingIcons).remove(taskId);
                loadGiftIcon(giftInfo);
                List<KtvGiftInfo> waiting;
                synchronized (waitingGifts) {
                    waiting = new ArrayList<>(waitingGifts);
                    waitingGifts.clear();
                }
                for (KtvGiftInfo info : waiting) {
                    loadGiftIcon(info);
                }
            }
        }

        @Override
        public void onError(String taskId, int code, String msg, Exception e) {
            Logger.error(TAG, "大动画获取图片失敗：" + code, e);
            if (pendingIcons != null && pendingIcons.size() > 0 && pendingIcons.containsKey(taskId)) {
                Collections.synchronizedMap(pendingIcons).remove(taskId);
            }
        }

        @Override
        public void onProgress(String taskId, long bytesRead, long contentLength) {
        }
    };

    /**
     * Runs 100 ms later. The crop takes headerContainer's measured width and height at that
     * moment, and an unmeasured container would give zero sizes. Without a background url the
     * avatar is used, darkened by a brightness of -0.3, and nothing loads once the activity is
     * going away.
     */
    private void loadBackground() {
        App.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (userInfo != null) {
                    String backgroundUrl = userInfo.backgroundUrl;
                    if (TextUtils.isEmpty(backgroundUrl)) {
                        backgroundUrl = userInfo.getHead();
                    }
                    if (!isDestroyed() && !isFinishing()) {
                        Glide.with(PersonalSpaceActivity.this)
                                .load(backgroundUrl)
                                .asBitmap()
                                .transform(
                                        new CropTransformation(AppApplication.getInstance(), binding.headerContainer.getMeasuredWidth(), binding.headerContainer.getMeasuredHeight(), CropTransformation.CropType.CENTER),
                                        new BrightnessTransformation(AppApplication.getInstance(), -0.3f)
                                )
                                .placeholder(R.drawable.user_info_content_bg)
                                .dontAnimate()
                                .into(binding.backgroundView);
                    }
                }
            }
        }, 100);
    }

    /**
     * Loads the background again after creation completes. When userInfo is still null the posted
     * task does nothing, so an early call is harmless.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadBackground();
    }
}
