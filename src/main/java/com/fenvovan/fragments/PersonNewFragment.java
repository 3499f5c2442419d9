/*
 * Shows the user's profile header, message badges and links to personal screens, with the view
 * built lazily by the base fragment. onLazyViewCreated injects views, then bindViews caches the
 * header views, draws a provisional header and calls refreshUserInfo, which fills the header from
 * the arguments Bundle or UserInfoManager. onFragmentResume repeats that load until infoLoaded is
 * set and refreshes the badges on every resume. refreshUserInfo writes the resolved info and token
 * back into the arguments, so a recreated fragment can restore them. EventBus events trigger
 * reloads, show the IM progress and relogin bar, and clear the arguments.
 */
package com.fenvovan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtalin.im.IMProtoControler;
import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.FansActivity;
import com.fenvovan.activity.FavoriteActivity;
import com.fenvovan.activity.FocusActivity;
import com.fenvovan.activity.MyWalletActivity;
import com.fenvovan.activity.MyWorksNewActivity;
import com.fenvovan.activity.PhotoActivity;
import com.fenvovan.activity.PublishedChorusActivity;
import com.fenvovan.activity.SettingActivity;
import com.fenvovan.activity.UserInfoEditActivity;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.AvatarView;
import com.fenvovan.controller.LoginController;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.family.model.PopularityInfo;
import com.fenvovan.family.utils.RankDrawableCache;
import com.fenvovan.im.IMActivity;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.model.TokenInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.BlurTransformation;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ResourceUtils;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;
import com.utils.ViewInjector;
import com.utils.ViewInject;

import de.greenrobot.event.EventBus;

/**
 * 我的，个人中心首页
 */
public class PersonNewFragment extends BaseLazyFragment implements View.OnClickListener{

    private static final String TAG = PersonFragment.class.getSimpleName();

    /**
     * The ViewInject fields are filled by ViewInjector in onLazyViewCreated. Each id marked
     * bindClick is one of the ids handled in onClick.
     */
    private @ViewInject(id = R.id.img_bg) ImageView img_bg;
    private @ViewInject(bindClick = true, id = R.id.me_favorite_layout) TextView tv_favorites;
    private @ViewInject(bindClick = true, id = R.id.me_myfans_layout) TextView tv_fans;
    private @ViewInject(bindClick = true, id = R.id.me_focus_layout) TextView tv_focus;
    private @ViewInject(bindClick = true, id = R.id.tv_friends) TextView tv_friends;
    private @ViewInject(bindClick = true, id = R.id.ll_msg) View ll_msg;
    private @ViewInject(bindClick = true, id = R.id.ll_gift) View ll_gift;
    private @ViewInject(bindClick = true, id = R.id.ll_notification) View ll_notification;
    private @ViewInject(bindClick = true, id = R.id.ll_comment) View ll_comment;
    private @ViewInject(bindClick = true, id = R.id.ll_secretary) View ll_secretary;
    private @ViewInject(bindClick = true, id = R.id.ll_relogin) LinearLayout ll_relogin;
    private @ViewInject(id = R.id.progressBar_im) ProgressBar progressBar_im;
    /**
     * These header views are cached by bindViews and written by refreshUserInfo, so
     * refreshUserInfo must not run before bindViews has assigned them.
     */
    private TextView nameView, idView;
    private ImageView avatarView, levelView, brandView;
    /**
     * Read from the top_padding argument in onCreateView. It is used as the info layout's top
     * padding and as the top margin of the progress bar and the relogin bar.
     */
    private int topPadding;
    /**
     * Reset in onLazyViewCreated and set only when refreshUserInfo renders a non-null info. While
     * it is false, each resume tries the load again.
     */
    private boolean infoLoaded;

    /**
     * The same arguments Bundle later also receives the info and token entries that
     * refreshUserInfo saves. Event 2028 clears all of them, LAZY and top_padding included.
     */
    public static PersonNewFragment newInstance(int topPadding, boolean lazy){
        PersonNewFragment instance = new PersonNewFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("LAZY", lazy);
        bundle.putInt("top_padding", topPadding);
        instance.setArguments(bundle);

        return instance;
    }

    @Override
    public void onFragmentResume() {
        if (!infoLoaded) {
            refreshUserInfo();
        }

        refreshMessageBadges();

        // The spinner is hidden when IM is logged in or the login is a password login, and shown
        // otherwise.
        progressBar_im.setVisibility(IMProtoControler.getInstance().isLogined() || LoginController.getInstance().isPasswordLogin() ? View.GONE : View.VISIBLE);
    }

    /**
     * Starts an IM relogin and swaps the relogin bar for the spinner. Later EventMessage2 types
     * hide the spinner again: 2021 hides both views, while 2022 and 2024 bring the relogin bar
     * back.
     */
    public void tryToInitView()
    {
        IMProtoControler.getInstance().relogin();
        findViewInRoot(R.id.ll_relogin).setVisibility(View.GONE);
        findProgressBar(R.id.progressBar_im).setVisibility(View.VISIBLE);
    }

    /**
     * True only for a count above zero. The badge text itself is read separately through
     * getInstance in refreshMessageBadges.
     */
    private boolean hasUnread(int userId) {
        return ChatMessageManager.peekInstance().getUnreadCount(userId) > 0;
    }

    @Override
    protected void onLazyViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Cleared so that the first resume after a new view is created loads info into the fresh
        // views.
        infoLoaded = false;
        // Injection has to come before bindViews. bindViews ends in refreshUserInfo, which writes
        // injected fields such as tv_fans, tv_focus and img_bg.
        ViewInjector.injectViewsToSuperclass(this, view, PersonNewFragment.this);
        bindViews(view);

        // Paired with the unregister in onFragmentDestroyView, so the event handlers stop touching
        // views once the view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onFragmentDestroyView() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // When checkLogin(true) returns true, the click is dropped and no case below runs, relogin
        // included.
        if (LoginController.getInstance().checkLogin(true)) {
            return;
        }

        switch (v.getId()) {
            // Each message row opens the chat whose id matches the unread count that
            // refreshMessageBadges shows on that row: -4 secretary, -2 notification, -5 gift and
            // -3 comment.
            case R.id.ll_secretary:
                Navigator.openChat(-4, getString(R.string.secretary));
                break;
            // ll_msg opens IMActivity with 0 and tv_friends opens it with 1, so both rows lead to
            // the same activity.
            case R.id.ll_msg:
                ActivityStackManager.startTopActivity(IMActivity.createIntent(getActivity(), 0));
                break;

            case R.id.ll_notification:
                Navigator.openChat(-2, null);
                break;

            case R.id.ll_gift:
                Navigator.openChat(-5, null);
                break;

            case R.id.ll_comment:
                Navigator.openChat(-3, null);
                break;

            case R.id.music_playing:
                ActivityStackManager.startTopActivityOfClass(WorkActivity.class);
                break;
            case R.id.tv_friends:
                ActivityStackManager.startTopActivity(IMActivity.createIntent(getActivity(), 1));
                break;
            case R.id.me_myfans_layout: {
                ActivityStackManager.startTopActivityOfClass(FansActivity.class);
                break;
            }

            case R.id.me_focus_layout: {
                ActivityStackManager.startTopActivityOfClass(FocusActivity.class);
                break;
            }

            case R.id.me_favorite_layout: {
                ActivityStackManager.startTopActivityOfClass(FavoriteActivity.class);
                break;
            }

            case R.id.me_myworks_layout: {
                startActivity(new Intent(getActivity(), MyWorksNewActivity.class));
                break;
            }
            case R.id.me_album_layout: {
                startActivity(new Intent(getActivity(), PhotoActivity.class));
                break;
            }
            case R.id.me_localsongs_layout: {
                Navigator.openLocalSongsDefault();
                break;
            }

            case R.id.me_settings_layout: {
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            }
            case R.id.me_wallet_layout: {
                ActivityStackManager.startTopActivityOfClass(MyWalletActivity.class);
                break;
            }

            case R.id.me_mine_layout: {
                UserInfo info = UserInfoManager.getInstance().getMyInfo();
                // With no cached info, the editor is not opened: a refresh is requested and a
                // toast is shown, and the user has to tap again once the info arrives.
                if(info == null) {
                    UserInfoManager.getInstance().refreshMyInfo();
                    ToastUtil.showShort(R.string.getting_user_info, Gravity.CENTER);
                    return;
                }
                Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
                intent.putExtra("info", info);
                startActivity(intent);
                break;
            }

            case R.id.me_mychorus_layout: {
                ActivityStackManager.startTopActivityOfClass(PublishedChorusActivity.class);
                break;
            }

            case R.id.me_level_tv:
                Navigator.openLevelWebView();
                break;

            case R.id.designation_layout: {
                Navigator.openWebView(ResourceUtils.getAppString(R.string.designation), "http://karaoke.example/app/titleChenHao/");
                break;
            }

            case R.id.ll_relogin:
                tryToInitView();
                break;
        }
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_person_new, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            topPadding = bundle.getInt("top_padding", 0);
        }

        // progressBar_im and ll_relogin are cast to FrameLayout.LayoutParams, so in
        // frag_person_new their parent must be a FrameLayout or a ClassCastException is thrown.
        View info = view.findViewById(R.id.person_info_layout);
        info.setPadding(0, topPadding, 0, 0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.findViewById(R.id.progressBar_im).getLayoutParams();
        lp.topMargin = topPadding;
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) view.findViewById(R.id.ll_relogin).getLayoutParams();
        lp2.topMargin = topPadding;

        return view;
    }

    /**
     * Each row's badge is taken as its child at index 1 and must be a TextView. The text is set
     * even while the badge is hidden. ll_msg differs from the others: its visibility follows
     * hasUnreadNotice and its text shows the total unread count.
     */
    private void refreshMessageBadges() {
        ChatMessageManager cmm = ChatMessageManager.getInstance();

        TextView btv;
        boolean hasUnread;

        btv = (TextView)((ViewGroup)ll_notification).getChildAt(1);
        hasUnread = hasUnread(-2);
        btv.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
        btv.setText(String.valueOf(cmm.getUnreadCount(-2)));

        btv = (TextView)((ViewGroup)ll_gift).getChildAt(1);
        hasUnread = hasUnread(-5);
        btv.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
        btv.setText(String.valueOf(cmm.getUnreadCount(-5)));

        btv = (TextView)((ViewGroup)ll_comment).getChildAt(1);
        hasUnread = hasUnread(-3);
        btv.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
        btv.setText(String.valueOf(cmm.getUnreadCount(-3)));

        btv = (TextView)((ViewGroup)ll_secretary).getChildAt(1);
        hasUnread = hasUnread(-4);
        btv.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
        btv.setText(String.valueOf(cmm.getUnreadCount(-4)));

        btv = (TextView)((ViewGroup)ll_msg).getChildAt(1);
        hasUnread = cmm.hasUnreadNotice();
        btv.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
        btv.setText(String.valueOf(cmm.getTotalUnreadCount()));
    }

    private void refreshUserInfo() {
        // The guest path applies when the token value is null, is the literal string "null", or
        // the login is a password login. It returns before infoLoaded is set, so the next resume
        // tries again.
        if (AppConfig.getInstance().tokenInfo.tokenValue == null || AppConfig.getInstance().tokenInfo.tokenValue.equals("null")
                || LoginController.getInstance().isPasswordLogin()) {
            nameView.setText(R.string.guest);
            idView.setText("");
            return;
        }

        UserInfo info = null;

        // Saved arguments take priority over UserInfoManager. A saved info parcel is used as it
        // is, and an absent one falls back to the manager's info.
        Bundle bundle = getArguments();
        if (bundle != null) {
            info = bundle.getParcelable("info");
            if (info != null) {
                // When the manager has no info yet, it is seeded from the saved parcel.
                // getMyInfo() is dereferenced right after setMyUid, so that call must leave a
                // non-null info behind.
                if (UserInfoManager.getInstance().getMyInfo() == null) {
                    UserInfoManager.getInstance().setMyUid(info.getUid());
                    UserInfoManager.getInstance().getMyInfo().copyFrom(info);
                }
                AppLog.debug("Pers", "userInfo " + info);
            } else {
                info = UserInfoManager.getInstance().getMyInfo();
            }
            // Copies the saved token into the global token info. A previous token uid of zero or
            // below is treated as a first sign-in: event 1053 is posted and a fresh user-info load
            // is requested.
            TokenInfo tokenInfo = bundle.getParcelable("token");
            if (tokenInfo != null) {
                AppLog.debug("Pers", "tokenInfo " + tokenInfo + "tok:" + tokenInfo.tokenValue);
                AppConfig.getInstance().tokenInfo.tokenValue = tokenInfo.tokenValue;
                int oldTokenId = AppConfig.getInstance().tokenInfo.uid;
                AppConfig.getInstance().tokenInfo.uid = tokenInfo.uid;

                if (oldTokenId <= 0) {
                    EventBus.getDefault().post(new EventMessage(1053, null));
                    UserInfoManager.getInstance().refreshMyInfo();
                }
            }
        } else {
            info = UserInfoManager.getInstance().getMyInfo();
        }

        if (info != null) {
            ImageLoader.getInstance().displayImage(info.getHead(), avatarView, AppApplication.getInstance().getAvatarImageOptions());
            // A token uid of 0 shows the guest name even when info is present. An empty nickname
            // shows "loading..." until the real one arrives.
            if (AppConfig.getInstance().tokenInfo.uid == 0) {
                nameView.setText(R.string.guest);
            } else {
                nameView.setText(CommonUtils.isNullOrEmpty(info.getNickname()) ? "loading..." : info.getNickname());
            }

            PopularityInfo popularityInfo = info.popularityInfo;
            // The plate is set only for a positive popularity level that maps to a positive
            // resource id. Otherwise brandView keeps the image it already had.
            if (popularityInfo != null && popularityInfo.level > 0) {
                int resId = RankDrawableCache.getInstance().getPlateDrawable(info.popularityInfo.level);
                if (resId > 0) {
                    brandView.setImageResource(resId);
                }
            }

            // A level of 0 or more shows that level's drawable and makes the icon visible. A
            // negative level hides the icon.
            int level = info.level;
            if (level >= 0) {
                levelView.setImageResource(ResourceUtils.getLevelDrawableId(level, getContext()));
                if (levelView.getVisibility() != View.VISIBLE) {
                    levelView.setVisibility(View.VISIBLE);
                }
            } else {
                levelView.setVisibility(View.GONE);
            }

            idView.setVisibility(View.VISIBLE);
            idView.setText(getString(R.string.rc_id, info.getUid()));
            tv_fans.setText(getString(R.string.fans_num_format, info.getFanNum()));
            tv_focus.setText(getString(R.string.focus_num_format, info.getFocusNum()));
            // The blurred avatar becomes the header background, with the default background
            // drawable used both while loading and on error. BlurTransformation is given 10.
            Glide.with(this).load(info.getHead()).asBitmap()
                    .placeholder(R.drawable.person_header_default_bg)
                    .error(R.drawable.person_header_default_bg)
                    .transform(new BlurTransformation(
                            getContext(), 10))
                    .dontAnimate()
                    .into(img_bg);

            // Set only on this branch. The guest path and a null info both leave it false.
            infoLoaded = true;

            // Saves the resolved info and the current global token. After recreation, the bundle
            // branch above restores them, reseeding UserInfoManager and, for a previous uid of 0
            // or below, posting 1053. setArguments is called only when no Bundle existed.
            if (bundle == null) {
                bundle = new Bundle();
                bundle.putParcelable("info", info);
                bundle.putParcelable("token", AppConfig.getInstance().tokenInfo);
                setArguments(bundle);
            } else {
                bundle.putParcelable("info", info);
                bundle.putParcelable("token", AppConfig.getInstance().tokenInfo);
                AppLog.debug("pers", "save:" + AppConfig.getInstance().tokenInfo.tokenValue + ",info:" + info.getUid());
            }
        } else {
            levelView.setVisibility(View.GONE);
        }

        // Friend and favorite counts come from AppSettings. A count of zero or below leaves the
        // existing text as it was.
        int friendsCount = AppSettings.getInstance().getFriendsNum();
        if (friendsCount > 0) {
            tv_friends.setText(getString(R.string.friends_format, friendsCount));
        }
        int favoritesCount = AppSettings.getInstance().getFavoritesCount();
        if (favoritesCount > 0) {
            tv_favorites.setText(getString(R.string.favorites_format, favoritesCount));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type 1019 reloads the header through the same arguments-or-manager path. Every other type is
     * ignored.
     */
    public void onEventMainThread(EventMessage event) {
        switch (event.type) {
            case 1019:
                refreshUserInfo();
                break;
        }
    }

    public void onEventMainThread(EventMessage2 event) {
        switch (event.type) {
            case 2021:
                progressBar_im.setVisibility(View.GONE);
                ll_relogin.setVisibility(View.GONE);
                break;
            case 2022:
            case 2024:
                ll_relogin.setVisibility(View.VISIBLE);
                progressBar_im.setVisibility(View.GONE);
                break;
            case 2023:
                progressBar_im.setVisibility(View.VISIBLE);
                break;

            case 2028:
                // Clearing removes info and token, so the next refreshUserInfo falls back to
                // UserInfoManager and then saves fresh values into the now-empty Bundle.
                Bundle bundle = getArguments();
                if (bundle != null) {
                    bundle.clear();
                }
                break;

            case 2025:
            case 2029:
                refreshMessageBadges();
                break;
            
            default:
                break;
        }
    }

    /**
     * Caches the header views and shows a provisional header built from the token id and the last
     * account, which refreshUserInfo then overwrites. When the token uid is not 0, iconView must be an
     * AvatarView.
     */
    private void bindViews(View view) {
        view.findViewById(R.id.me_myworks_layout).setOnClickListener(this);
        view.findViewById(R.id.me_settings_layout).setOnClickListener(this);
        view.findViewById(R.id.me_wallet_layout).setOnClickListener(this);
        view.findViewById(R.id.me_mine_layout).setOnClickListener(this);
        view.findViewById(R.id.me_album_layout).setOnClickListener(this);
        view.findViewById(R.id.designation_layout).setOnClickListener(this);
        view.findViewById(R.id.me_localsongs_layout).setOnClickListener(this);
        view.findViewById(R.id.me_mine_layout).setOnClickListener(this);
        view.findViewById(R.id.me_mychorus_layout).setOnClickListener(this);

        ImageView iconView = (ImageView) view.findViewById(R.id.me_avatar_icon);
        TextView nameView = (TextView) view.findViewById(R.id.me_name_tv);
        TextView idView = (TextView) view.findViewById(R.id.me_no_tv);
        ImageView levelView = (ImageView) view.findViewById(R.id.me_level_tv);
        levelView.setOnClickListener(this);
        ImageView brandView = (ImageView) view.findViewById(R.id.img_brand);

        this.avatarView = iconView;
        this.nameView = nameView;
        this.levelView = levelView;
        this.brandView = brandView;
        this.idView = idView;

        int myTokenId = AppConfig.getInstance().tokenInfo.uid;
        if (myTokenId == 0) {
            nameView.setText(R.string.guest);
            idView.setText("");
            // Only a guest's avatar gets the click listener. In onClick its id matches no case, so
            // the tap only passes through the checkLogin gate.
            iconView.setOnClickListener(this);
        } else {
            nameView.setText(AppSettings.getInstance().getLastAccount());
            idView.setText(getString(R.string.rc_id, myTokenId));
            ((AvatarView) iconView).setUid(myTokenId);
        }

        // The frame around the avatar is only ever made visible here, during the promo period.
        if (CommonUtils.isInPromoPeriod()) {
            view.findViewById(R.id.iv_frame).setVisibility(View.VISIBLE);
        }

        // Replaces the provisional last-account header right away whenever real info is available.
        refreshUserInfo();
    }
}
