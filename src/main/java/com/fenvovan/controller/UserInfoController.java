/*
 * Shows one user's profile on a screen that is already laid out: it finds views in the host
 * FragmentActivity and also inflates two pages into a ViewPager, then fills them from a UserInfo.
 * Data arrives on four routes. The constructor binds any cached or local UserInfo at once.
 * EventBus messages of types 1039, 1040 and 2059 toggle the follow state. ApiClient blacklist and
 * remark replies go through handleCommand and handleError. The family request started by
 * loadDataIfNeeded comes back through onSuccess or onFailure into handleFamilyInfo. Call release
 * when done, so the controller leaves EventBus, UserInfoManager and ApiClient and drops the
 * activity.
 */
package com.fenvovan.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.activity.GiftListActivity;
import com.fenvovan.activity.PhotoAlbumActivity;
import com.fenvovan.activity.PictureActivity;
import com.fenvovan.activity.PublishedChorusActivity;
import com.fenvovan.adapter.MedalAdapter;
import com.fenvovan.adapter.ViewListPagerAdapter2;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.SongApi;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.CircleImageView;
import com.fenvovan.component.CircleIndicator;
import com.fenvovan.component.LoadingLayout;
import com.fenvovan.component.WrapGridManager;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.BottomOptionsDialog;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.family.activity.FamilyManageActivity;
import com.fenvovan.family.activity.UserGiftRankActivity;
import com.fenvovan.family.model.FamilyInfo;
import com.fenvovan.family.model.FamilyMemberInfo;
import com.fenvovan.family.model.PopularityInfo;
import com.fenvovan.family.model.UserRankTitleInfo;
import com.fenvovan.family.model.WealthInfo;
import com.fenvovan.family.utils.ActiveGuardListener;
import com.fenvovan.family.utils.ActivityStateChecker;
import com.fenvovan.family.utils.RankDrawableCache;
import com.fenvovan.family.views.FamilyDynamicHeaderView;
import com.fenvovan.family.views.TipContentView;
import com.fenvovan.fragments.ContentEditFragment;
import com.fenvovan.im.model.ContactUserInfo;
import com.fenvovan.im.utils.FriendListManager;
import com.fenvovan.model.MedalInfo;
import com.fenvovan.model.PhotoInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.UserTitle;
import com.fenvovan.model.gson.GiftInfo;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.family.api.FamilyApi;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.GiftItemBinder;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ResourceUtils;
import com.fenvovan.util.ResultCallback;
import com.fenvovan.util.AppUtils;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.util.UiUtils;
import com.fenvovan.util.UserTitleItemLayout;
import com.utils.AppLog;
import com.utils.AvatarItemLayout;
import com.utils.FinityItemLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**用户信息的展示
 *
 */

public class UserInfoController extends EventBusHolder implements View.OnClickListener,
        ResultCallback,
        ResponseListener,
        ActivityStateChecker,
        ContentEditFragment.OnTextConfirmListener {
    /**
     * Log tag used for this controller's own log lines in the constructor and in bindUserInfo.
     */
    private static final String TAG = "Lb";
    /**
     * Number of cells per row in the gift grid; the constructor also applies this count to the
     * designation grid.
     */
    private final int giftColumnCount = 4;
    // 成员
    private final int memberColumnCount = 7;
    /**
     * Host screen, assigned partway through the constructor and set to null by release; isActive
     * reads it, so it reports false after release.
     */
    FragmentActivity activity;

    /**
     * avatarView down to levelView, except titleView, belong to the two pages that initUserView
     * inflates, not to the activity layout, so they stay null until initUserView runs.
     */
    private CircleImageView avatarView;
    private ImageView genderView;
    private ImageView popularityView;
    private TextView nameView;
    private TextView focusNumView;
    private TextView fansNumView;
    private TextView rcIdView;
    private TextView addressView;
    private TextView checkInInfoView;
    private TextView focusView;
    private View moreView;
    private TextView ageView;
    private TextView titleView;

    private ImageView levelView;

    // 家族部分
    private FamilyDynamicHeaderView dynamicHeaderView;
    private TextView familyNumView;

    private FinityItemLayout memberLayout;
    private LinearLayout menu1Layout;
    private LinearLayout menu2Layout;
    private View dividerView;

    FinityItemLayout giftLayout;

    FinityItemLayout designationLayout;

    private ViewPager contentPager;
    private CircleIndicator indicator;

    private LinearLayout honorLayout;
    private ImageView backgroundView;
    private View actionBox;// 关注、聊天
    TextView attentionButton;
    private TextView chatButton;

    /**
     * Each tab label exists twice (for example photoTab and photoTab2), and bindUserInfo always
     * writes the same text to both copies.
     */
    private TextView photoTab, productionTab, honorTab,photoTab2, productionTab2, honorTab2;
    private View attentionLayout;

    /**
     * Set by bindUserInfo; true when the user's photoWall is null or has no entries.
     */
    private boolean photosEmpty = true;
    /**
     * True while a family request is in flight; it stops loadDataIfNeeded from sending a second
     * one, and handleFamilyInfo clears it on every path it takes.
     */
    boolean requesting;
    /**
     * Set by bindUserInfo: true when songNum is zero or less, false otherwise; read and overridden
     * through isNoProduction and setNoProduction.
     */
    private boolean noProduction = false;

    /**
     * Added to UserInfoManager in the constructor and removed in release.
     */
    private UserInfoManager.UserInfoListener userChangeListener = new UserInfoLoadListener(this);

    /**
     * Only forwarded to ContentEditFragment when the remark editor opens; changed through
     * setSourceType.
     */
    int sourceType = 0;

    private UserInfoManager userInfoManager;

    int userId;
    UserInfo userInfo;
    /**
     * Last blacklist state reported by a blacklist command reply; it stays false until the
     * checkUser reply sent by the constructor arrives, and it picks the blacklist label in
     * showMoreOptions.
     */
    private boolean inBlackList;

    /**
     * Pixel width of one family-member cell, computed once in the constructor from the screen
     * width.
     */
    private int itemWidth; // 家族成员宽度

    private AvatarItemLayout<FamilyMemberInfo> memberAdapter = new AvatarItemLayout<>(new FamilyMemberMapper(this));
    GiftItemBinder giftAdapter = new GiftItemBinder();
    UserTitleItemLayout designationAdapter = new UserTitleItemLayout();
    private MedalAdapter medalAdapter;
    private RecyclerView honorRecyclerView;
    private TextView honorEmptyView;
    private View honorLoadingView;

    /**
     * Ensures that loadDataIfNeeded requests the family data at most once per controller.
     */
    private boolean firstLoad = true;
    LoadingLayout loadingLayout;

    ApiClient chatManager;
    /**
     * Created on first use by showCancelFocusDialog and reused after that.
     */
    AlertDialog cancelDialog;
    private ViewListPagerAdapter2 pagerAdapter;
    /**
     * Friend record for this uid, or null when the user is not in the friend list; when present,
     * its display name replaces the nickname and remark editing becomes possible.
     */
    ContactUserInfo imContact;
    /**
     * Handed to FamilyApi by requestFamily; it is constructed with this controller passed for both
     * of its parameters.
     */
    private ActiveGuardListener familyListener;
    /**
     * Last family parsed by handleFamilyInfo; the more button and getFamilyRole depend on it, and
     * it stays null until a reply with data arrives.
     */
    private FamilyInfo familyInfo;

    /**
     * Views must be looked up before any bind: bindUserInfo touches fields set by initHonorView
     * and initUserView, and it needs this.activity, which is assigned just before initUserView.
     */
    public UserInfoController(int uid, FragmentActivity activity) {
        imContact = FriendListManager.getInstance().findFriend(uid);
        familyListener = new ActiveGuardListener(this, this);
        View moreTextView = activity.findViewById(R.id.tv_gift_more);
        moreTextView.setOnClickListener(this);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Takes the activity parameter because this.activity has not been assigned yet at this
        // point.
        initFamilyMenu(activity);
        // loading
        loadingLayout = (LoadingLayout) activity.findViewById(R.id.loading_layout2);
        TipContentView tipContentView2 = (TipContentView) loadingLayout.getEmptyView().findViewById(R.id.tip_view);
        // The empty view shows the not-in-a-family text, prefixed with four tab characters.
        String tip = "\t\t\t\t"+activity.getResources().getString(R.string.family_not_join);
        tipContentView2.showEmpty(tip);
        TipContentView tipContentView = (TipContentView) loadingLayout.getFailureView().findViewById(R.id.tip_view);
        // On the failure view, the retry tip reports its clicks to a TipButtonClickListener built
        // from this controller.
        tipContentView.setOnTipViewHandler(new TipButtonClickListener(this));
        tipContentView.showErrorWithRetry(activity.getString(R.string.loaded_failed_click_to_retry));
        // 家族
        dynamicHeaderView = (FamilyDynamicHeaderView) activity.findViewById(R.id.family_dynamic_header);
        dynamicHeaderView.setGotoHomeShow(true);
        familyNumView = (TextView) activity.findViewById(R.id.tv_family_num);
        // Shows the count format with an empty number until handleFamilyInfo supplies the real
        // total.
        setFamilyNum("");
        // 家族成员
        int spacing = CommonUtils.dpToPx(activity, 8);
        View infoView = activity.findViewById(R.id.img_more);
        infoView.setOnClickListener(this);
        // Subtracts a 10dp margin, six 8dp gaps and 45dp, then divides by seven using integer
        // division; for example, 1080px at density 3 gives (1080 - 30 - 144 - 135) / 7 = 110px.
        itemWidth = (metrics.widthPixels - CommonUtils.dpToPx(activity, 10) * 1 - spacing * (memberColumnCount - 1) - CommonUtils.dpToPx(activity, 45)) / memberColumnCount;
        memberLayout = (FinityItemLayout) activity.findViewById(R.id.member_layout);
        memberLayout.setChildCount(memberColumnCount);
        memberLayout.setItemWidth(itemWidth);
        memberLayout.setSpacing(spacing);

        // gift
        this.giftLayout = (FinityItemLayout) activity.findViewById(R.id.giftLayout);
        // This local variable hides the field of the same name; it leaves one gap on each edge
        // plus the gaps between cells, so 1080px with 24px spacing gives (1080 - 120) / 4 = 240px.
        int itemWidth = (int) ((metrics.widthPixels - spacing * (giftColumnCount + 1)) / (float) (giftColumnCount) );
        giftLayout.setChildCount(giftColumnCount);
        giftLayout.setItemWidth(itemWidth);
        giftLayout.setSpacing(spacing);
        // 勋章
        this.designationLayout = (FinityItemLayout) activity.findViewById(R.id.designationLayout);
        // The designation grid reuses the gift grid's column count, cell width and spacing.
        designationLayout.setChildCount(giftColumnCount);
        designationLayout.setItemWidth(itemWidth);
        designationLayout.setSpacing(spacing);
        // Clicks on title items are handled only when the profile belongs to the signed-in user.
        if (uid == UserInfoManager.getInstance().getMyUid()) {// 自己
            designationLayout.setOnItemClickListener(new TitleItemClickListener(this));
        }
        contentPager = (ViewPager) activity.findViewById(R.id.user_info_content_viewpager);
        indicator = (CircleIndicator) activity.findViewById(R.id.user_info_content_indicator);
        honorLayout = (LinearLayout) activity.findViewById(R.id.ll_honor);
        honorLayout.setVisibility(View.GONE);
        backgroundView = (ImageView) activity.findViewById(R.id.iv_bg);
        actionBox = activity.findViewById(R.id.box_action);
        attentionButton = (TextView) activity.findViewById(R.id.btn_attention);
        attentionLayout = activity.findViewById(R.id.l_attention);
        chatButton = (TextView) activity.findViewById(R.id.btn_chat);
        photoTab = (TextView) activity.findViewById(R.id.rb_photo);
        photoTab2 = (TextView) activity.findViewById(R.id.rb_photo2);
        productionTab = (TextView) activity.findViewById(R.id.rb_production);
        productionTab2 = (TextView) activity.findViewById(R.id.rb_production2);
        honorTab = (TextView) activity.findViewById(R.id.rb_honor);
        honorTab2 = (TextView) activity.findViewById(R.id.rb_honor2);
        attentionButton.setOnClickListener(this);
        activity.findViewById(R.id.btn_chat).setOnClickListener(this);
        activity.findViewById(R.id.btn_chorus).setOnClickListener(this);
        this.userId = uid;
        AppLog.error(TAG, "UserInfoController:"+uid + ",sss:"+this);
        titleView = (TextView) activity.findViewById(R.id.action_title);
        initHonorView(activity);
        this.activity = activity;
        initUserView();
        // Lets EventBus deliver events to the onEventMainThread handlers; release undoes the
        // registration.
        EventBus.getDefault().register(this);
        // Runs after initUserView, so the pager it attaches already has its two-page adapter.
        indicator.setViewPager(contentPager);

        // Binds the cached copy straight away, so the screen shows data before any other lookup.
        userInfo = UserInfoManager.getInstance().getCachedUserInfo(uid);
        if (userInfo != null) {
            bindUserInfo(userInfo);
        }
        userInfoManager = UserInfoManager.getInstance();
        userInfoManager.addListener(userChangeListener);
        // A second lookup through the manager; a non-null result replaces the cached copy and is
        // bound again, and only a non-empty gift or title list fills its grid.
        UserInfo localUser = userInfoManager.getUserInfo(userId, 300);
        if (localUser != null) {
            userInfo = localUser;
            bindUserInfo(userInfo);
            if (userInfo.giftInfo != null && userInfo.giftInfo.size() > 0) {
                giftLayout.setDataSource(false, localUser.giftInfo, giftAdapter);
            }
            if (userInfo.userTitles != null && userInfo.userTitles.size() > 0) {
                designationLayout.setDataSource(false, localUser.userTitles, designationAdapter);
            }
        }
        onInitDone();

        //聊天
        chatManager = ApiClient.getInstance();
        // The request lists the four command names whose replies this controller handles;
        // CommandDispatcher is built with this controller as its ResultCallback, and handleCommand
        // and handleError sort the replies by name.
        ApiRequest request = new ApiRequest();
        request.addCommand("blacklist.putUserIn");
        request.addCommand("blacklist.pushUserOut");
        request.addCommand("blacklist.checkUser");
        request.addCommand("friend.remarkFriend");
        blacklistCallback = new CommandDispatcher(chatManager, this);
        chatManager.registerListener(blacklistCallback, request);
        // Its reply, blacklist.checkUser, sets inBlackList before the user opens the options menu.
        chatManager.checkBlacklistUser(uid);
    }

    final void onInitDone() {
    }

    @Override
    public boolean isActive() {
        // True only while an activity is attached and not finishing.
        return activity != null && activity instanceof Activity && activity != null && !activity.isFinishing();
    }

    @Override
    public void onClick(final View v) {
        // Dispatches on the clicked view's id; ids not listed below are ignored.
        int vId = v.getId();
        if (vId == R.id.btn_attention || vId == R.id.user_info_focus) {
            // Whenever checkLogin(true) returns true, the click is dropped here and in the other
            // login-guarded branches.
            if (LoginController.getInstance().checkLogin(true)) {
                return;
            }
            if (userInfo == null) {
                ToastUtil.showShort(R.string.getting_user_info);
                return;
            }
            // The button stays disabled until updateFollowState enables it again. A user already
            // followed must confirm in a dialog first; otherwise addFocus is sent, and its result
            // comes back as EventMessage type 1039.
            if (userInfo.isFan()) {
                v.setEnabled(false);
                showCancelFocusDialog();
            } else {
                v.setEnabled(false);
                SongApi.getInstance().addFocus(userId);
            }
        }
        else if (vId == R.id.btn_chat) {
            // The chat button id opens this user's PhotoAlbumActivity.
            PhotoAlbumActivity.start(UiUtils.getActivityFromView(v), userId);
        } else if (vId == R.id.tv_gift_more) {
            //受赠礼物
            GiftListActivity.launch(UiUtils.getActivityFromView(v), userId);
        } else if (vId == R.id.img_more) {
            //更多
            if (familyInfo != null && familyInfo.id > 0) {
                ActivityStackManager.startTopActivity(FamilyManageActivity.createIntent(v.getContext(), familyInfo.id, getFamilyRole()));
            }
        } else if (vId == R.id.iv_level) {
            Navigator.openLevelWebView();
        } else if (vId == R.id.user_info_more) {
            if (LoginController.getInstance().checkLogin(true)) {
                return;
            }
            showMoreOptions();
        } else if (vId == R.id.user_icon) {
            if (LoginController.getInstance().checkLogin(true)) {
                return;
            }
            if (userInfo == null) {
                ToastUtil.showShort(R.string.getting_user_info);
                return;
            }
            // Sends a one-item list holding the raw head image under the "infos" extra.
            ArrayList<PhotoInfo> pictures = new ArrayList<>();
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.path = userInfo.headRaw;
            pictures.add(photoInfo);
            Intent intent = new Intent(activity, PictureActivity.class);
            intent.putExtra("infos", pictures);
            activity.startActivity(intent);
        }else if (vId == R.id.btn_chorus) {
            //合唱
            int sex = userInfo != null ? userInfo.getSex() : 1;
            Intent intent = new Intent(activity,PublishedChorusActivity.class);
            intent.putExtra("uid",userId);
            intent.putExtra("sex",sex);
            activity.startActivity(intent);
        }
    }

    /**
     * Handles only messages whose data is a ContentValues. Type 1039 is a follow result carrying
     * "focus", "uid" and, on failure, "code". Type 1040 is an unfollow result carrying "isCancel"
     * and "uid".
     */
    public void onEventMainThread(EventMessage msg) {
        Object obj = msg.data;
        if (obj != null && obj instanceof ContentValues) {
            ContentValues values = (ContentValues) obj;
            switch (msg.type) {
                case 1039:
                    boolean isFocus;
                    isFocus = values.getAsBoolean("focus");
                    // A failed follow clears the flag; a follow sets it only for this page's user.
                    if (userInfo != null && (!isFocus || values.getAsInteger("uid") == userId))
                        userInfo.setFan(isFocus);
                    if (isFocus) {
                        // On success, the cached copy for that uid is marked as followed too, even
                        // when it belongs to another user's page.
                        int uid = values.getAsInteger("uid");
                        UserInfo userInfo = UserInfoManager.getInstance().getCachedUserInfo(uid);
                        if (userInfo != null) {
                            userInfo.setFan(isFocus);
                        }
                        // A follow of a different user leaves this page as it is and shows no
                        // toast.
                        if (uid != userId) {//点击的uid用户信息与bundle uid相等
                            return;
                        }
                        if (this.userInfo != null) {
                            updateFollowState(this.userInfo);
                        }
                        /**关注成功**/
                        ToastUtil.showShort(R.string.focus_success, Gravity.CENTER);
                    } else {
                        ErrorMessages.showError(values.getAsInteger("code"));
                    }
                    break;
                // Type 1040 also reaches this handler when handleCommand posts it after a
                // blacklist change.
                case 1040:
                    boolean cancel = values.getAsBoolean("isCancel");
                    if (cancel) {
                        int uid = values.getAsInteger("uid");
                        UserInfo userInfo = UserInfoManager.getInstance().getCachedUserInfo(uid);
                        if (userInfo != null) {
                            userInfo.setFan(false);
                        }
                        // Other uids only get their cached copy updated; this page's follow button
                        // refreshes only for its own uid.
                        if (uid == userId && this.userInfo != null) {
                            this.userInfo.setFan(false);
                            updateFollowState(this.userInfo);
                        }
                    } else {
                        ToastUtil.showShort(R.string.cancel_focus_failed, Gravity.CENTER);
                    }
                    break;
            }
        }
    }

    /**
     * Fills the pager pages, header views, honor section and family menu from the given info; it
     * can run several times, and views whose condition fails keep their earlier content.
     */
    final void bindUserInfo(UserInfo userInfo) {
        honorLoadingView.setVisibility(View.GONE);
        AppLog.error(TAG, "info:" + userInfo.getUid());
        // The same head image is loaded twice: once into the background through the
        // ThumbSizeCalculator transform, and once as the avatar.
        BitmapRequestBuilder<String, Bitmap> builder = Glide.with(activity).load(userInfo.getHead()).asBitmap();
        builder.transform(new ThumbSizeCalculator(this, AppApplication.getInstance()));
        builder.placeholder(R.drawable.default_avatar).centerCrop().into(backgroundView);
        Glide.with(activity)
                .load(userInfo.getHead())
                .placeholder(R.drawable.default_avatar)
                .centerCrop()
                .into(avatarView);
        // A friend's display name, which can be a remark, takes priority over the nickname.
        if (imContact != null) {
            nameView.setText(imContact.getDisplayName());
        } else {
            nameView.setText(userInfo.getNickname());
        }
        if (userInfo.getAreaName() != null) {
            addressView.setText(userInfo.getAreaName());
        } else {
            addressView.setText("-");
        }
        // Sex 0 selects the female icon; any other value shows the male icon.
        if (userInfo.getSex() == 0) { // 0. 女   1. 男
            genderView.setImageResource(R.drawable.icon_sex_f);
        } else {
            genderView.setImageResource(R.drawable.icon_sex_m);
        }
        Resources resources = AppApplication.getInstance().getResources();
        int nSongNum = userInfo.songNum;
        // When there are no songs, the production tab text is left unchanged and only noProduction
        // records the state.
        if (nSongNum > 0) {
            String text = resources.getString(R.string.production_, CommonUtils.formatCount(nSongNum));
            productionTab.setText(text);
            productionTab2.setText(text);
            noProduction = false;
        } else {
            noProduction = true;
        }

        Date date = userInfo.getBirthDate();
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int dbYear = calendar.get(Calendar.YEAR);
            int dbMonth = calendar.get(Calendar.MONTH);
            int dbDay = calendar.get(Calendar.DAY_OF_MONTH);

            calendar.setTimeInMillis(System.currentTimeMillis());
            int nYear = calendar.get(Calendar.YEAR);
            int nMonth = calendar.get(Calendar.MONTH);
            int nDay = calendar.get(Calendar.DAY_OF_MONTH);

            // Whole years from birth to today, minus one when this year's birthday is still ahead;
            // for example, a year gap of 30 with the same month but today's day five earlier gives
            // 29.
            int age = nYear - dbYear - (nMonth >= dbMonth && (nMonth != dbMonth || nDay - dbDay >= 0) ? 0 : 1);
            Resources rs = AppApplication.getInstance().getResources();
            // A negative age means the birth date lies in the future, so the not-born text is
            // shown.
            if (age >= 1) {
                ageView.setText(age + rs.getString(R.string.age));
            } else {
                if (age >= 0) {
                    ageView.setText(R.string.age_less_one_year);
                } else {
                    ageView.setText(R.string.not_born);
                }
            }
        } else {
            ageView.setText("-");
        }

        focusNumView.setText(resources.getString(R.string.attention) + " " + String.valueOf(userInfo.getFocusNum()));
        fansNumView.setText(resources.getString(R.string.fans) + " " + String.valueOf(userInfo.getFanNum()));

        int drawable = ResourceUtils.getLevelDrawableId(userInfo.level, activity);
        levelView.setImageResource(drawable);
        // Checks the field this.userInfo rather than the argument, and changes the icon only for a
        // positive drawable id.
        if(this.userInfo != null && this.userInfo.popularityInfo != null){
            int popDrawable = RankDrawableCache.getInstance().getPlateDrawable(this.userInfo.popularityInfo.level);
            if(popDrawable > 0){
                popularityView.setImageResource(popDrawable);
            }
        }

        rcIdView.setText(activity.getResources().getString(R.string.rc_id, userInfo.getUid()));
        levelView.setOnClickListener(this);

        String info = userInfo.getSign();
        if (info == null || info.length() == 0) {
            checkInInfoView.setText(resources.getString(R.string.left_nothing));
        } else {
            checkInInfoView.setText(resources.getString(R.string.sign) + userInfo.getSign());
        }
        titleView.setText(userInfo.getNickname());
        ArrayList<PhotoInfo> photos = userInfo.photoWall;
        // A null photo wall counts as empty.
        photosEmpty = photos == null || photos.isEmpty();

        // follow button
        updateFollowState(userInfo);

        ArrayList<MedalInfo> medalList = userInfo.badgeInfo;
        // The honor section and its two tab labels appear only when the user has at least one
        // medal.
        if (medalList != null && medalList.size() > 0) {
            medalAdapter.setMedals(medalList);
            String text = activity.getString(R.string.achievement_, CommonUtils.formatCount(medalList.size()));
            honorTab.setText(text);
            honorTab2.setText(text);
            honorLayout.setVisibility(View.VISIBLE);
        } else {
            honorLayout.setVisibility(View.GONE);
        }
        updateFamilyMenu(userInfo);
    }

    /**
     * Both pages are inflated with the application context and no parent; the ViewPager adapter
     * then owns them, which is why their views are reached through fields and not through the
     * activity.
     */
    private void initUserView() {
        LayoutInflater inflater = LayoutInflater.from(AppApplication.getInstance());
        final View userInfoView = inflater.inflate(R.layout.user_info_layout, null);
        avatarView = (CircleImageView) userInfoView.findViewById(R.id.user_icon);
        genderView = (ImageView) userInfoView.findViewById(R.id.gender);
        nameView = (TextView) userInfoView.findViewById(R.id.user_info_name);
        popularityView = (ImageView) userInfoView.findViewById(R.id.img_popularity);
        // The frame view inside the avatar page is shown only while CommonUtils reports a promo
        // period.
        if(CommonUtils.isInPromoPeriod()){
            View halo = userInfoView.findViewById(R.id.iv_frame);
            halo.setVisibility(View.VISIBLE);
        }
        focusNumView = (TextView) userInfoView.findViewById(R.id.user_info_focus_num);
        fansNumView = (TextView) userInfoView.findViewById(R.id.user_info_fans_num);
        rcIdView = (TextView) userInfoView.findViewById(R.id.user_info_rc_id);
        levelView = (ImageView) userInfoView.findViewById(R.id.iv_level);
        focusView = (TextView) userInfoView.findViewById(R.id.user_info_focus);
        moreView = userInfoView.findViewById(R.id.user_info_more);
        moreView.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // For other users the focus view gets a click listener; both views are then hidden, and
        // updateFollowState later shows moreView on other users' profiles.
        if (userId == UserInfoManager.getInstance().getMyUidValue()) {
            focusView.setVisibility(View.GONE);
        } else {
            focusView.setOnClickListener(this);
        }
        focusView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);

        List<View> contentViews = new ArrayList<>();
        contentViews.add(userInfoView);

        View checkInInfoView = inflater.inflate(R.layout.check_in_info_layout, null);
        this.checkInInfoView = (TextView) checkInInfoView.findViewById(R.id.user_info_checkin_info);
        addressView = (TextView) checkInInfoView.findViewById(R.id.user_info_address);
        ageView = (TextView) checkInInfoView.findViewById(R.id.user_info_age);
        contentViews.add(checkInInfoView);

        // Page 0 holds the avatar and counts; page 1 holds the sign, address and age.
        pagerAdapter = new ViewListPagerAdapter2(contentViews);
        contentPager.setAdapter(pagerAdapter);
    }

    /**
     * Needs userInfo to be loaded, because isFan is called on it. Group and remark options appear
     * only for a contact whose list index is zero or more. For example, a non-friend who is
     * neither followed nor blacklisted gets three options: private chat, put in blacklist and
     * complaints.
     */
    private void showMoreOptions() {
        List<Integer> options = new ArrayList<>();
        options.add(R.string.private_chat);
        if (imContact != null && imContact.getListIndex() >= 0) {
            options.add(R.string.friend_choose_group);
            options.add(R.string.friend_set_remark);
        }
        if (userInfo.isFan())
            options.add(R.string.cancel_attention);
        options.add(inBlackList ? R.string.blacklist_push_user_out : R.string.blacklist_put_user_in);
        options.add(R.string.complaints);
        // UserOptionsListener receives the option picked in the dialog.
        BottomOptionsDialog dialog = BottomOptionsDialog.newInstance(options, true, new UserOptionsListener(this));
        dialog.show(activity.getSupportFragmentManager(), "BottomOptionsDialog_Actions");
    }

    /**
     * Committed with state loss allowed, so adding the dialog does not throw after the activity
     * has saved its state.
     */
    final void showBlacklistDialog() {
        AlertDialog confirmDialog = AlertDialog.newInstance(activity.getString(R.string.prompt), activity.getString(R.string.blacklist_hint), activity.getString(R.string.ok), activity.getString(R.string.cancel));
        confirmDialog.setButtonListeners(new ConfirmClickListener(this, confirmDialog), new CancelClickListener(this, confirmDialog));
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(confirmDialog, "clearDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * Needs a non-null imContact. The 12-character limit goes both into the hint text and into the
     * editor, and the confirmed text comes back through onTextConfirmed.
     */
    final void showRemarkEditor() {
        String countTip = ResourceUtils.getFormattedString(R.string.friend_set_remark_hint, 12);
        ContentEditFragment fragment = ContentEditFragment.newInstanceWithOptions(0, imContact.getDisplayName(), "",
                countTip, 12, true, activity.getString(R.string.friend_set_remark), activity.getString(R.string.save), sourceType);

        fragment.setListener(this);
        AppUtils.addFragment(R.id.main_layout, fragment);
    }

    /**
     * Replies tagged with the command family._userJoinFamily are handled by onSuccess and
     * onFailure.
     */
    final void requestFamily() {
        FamilyApi.getInstance().userJoinFamily(userId, 1, familyListener);
    }

    /**
     * Only the first call sends a request; later calls do nothing, even when that first request
     * failed.
     */
    public void loadDataIfNeeded() {
        if (firstLoad && !requesting) {
            requesting = true;
            firstLoad = false;
            loadingLayout.showLoading();
            requestFamily();
        }
    }


    /**
     * The dialog is shown on the fragment manager of the top activity in the stack, which is cast
     * to FragmentActivity, and not on this.activity.
     */
    public void showCancelFocusDialog() {
        if (cancelDialog == null) {
            cancelDialog = AlertDialog.newInstance(activity.getString(R.string.title_tip), activity.getString(R.string.cancel_focus), activity.getString(R.string.ok), activity.getString(R.string.cancel));
            cancelDialog.setConfirmListener(new UnfollowClickListener(this));
            cancelDialog.setCancelListener(new DismissClickListener(this));
        }

        FragmentActivity topActivity = (FragmentActivity) ActivityStackManager.getInstance().getTopActivity();
        cancelDialog.show(topActivity.getSupportFragmentManager(), "cancelDialog");
    }

    /**
     * Sets up the medal grid with three columns; the adapter is new and still empty, so the honor
     * section starts hidden until bindUserInfo finds medals.
     */
    private void initHonorView(Activity activity) {
        honorEmptyView = (TextView) activity.findViewById(R.id.tv_honor_empty);
        honorLoadingView = activity.findViewById(R.id.loading_honor);
        honorRecyclerView = (RecyclerView) activity.findViewById(R.id.rcv_honor);
        honorRecyclerView.setLayoutManager(new WrapGridManager(activity, 3));
        medalAdapter = new MedalAdapter();
        honorRecyclerView.setAdapter(medalAdapter);
        if (!isAdapterEmpty(medalAdapter)) {
            honorLayout.setVisibility(View.VISIBLE);
        } else {
            honorLayout.setVisibility(View.GONE);
        }
    }

    public boolean isNoProduction() {
        return noProduction;
    }

    public void setNoProduction(boolean noProduction) {
        this.noProduction = noProduction;
    }

    public void setSourceType(int source) {
        this.sourceType = source;
    }

    @Override
    public boolean onTextConfirmed(ContentEditFragment fragment, String text) {
        if (imContact != null) {
            if (text.equals(imContact.getDisplayName())) {
                return true;
            }
            chatManager.remarkFriend(userId, text);
        }
        return true;
    }

    /**
     * A null adapter counts as empty.
     */
    private boolean isAdapterEmpty(RecyclerView.Adapter adapter) {
        return adapter == null || adapter.getItemCount() == 0;
    }

    @Override
    public void onResultObject(String cmd, Object response, Map<String, String> extra) {
        if (!TextUtils.isEmpty(cmd))
            handleCommand(cmd, extra, response, false);
    }

    /**
     * Own profile: the focus view, more view and action box are hidden. Other users: the more view
     * is shown and the attention button is enabled again after onClick disabled it. The follow
     * state then chooses which chat button background to use and whether the attention controls
     * are visible.
     */
    private void updateFollowState(UserInfo user) {
        if (userId == UserInfoManager.getInstance().getMyUidValue()) {
            focusView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            actionBox.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);

            attentionButton.setEnabled(true);
            if (user.isFan()) {// 已关注
                chatButton.setBackgroundResource(R.drawable.btn_trr_gray_selector);
                attentionButton.setVisibility(View.GONE);
                attentionLayout.setVisibility(View.GONE);
                attentionButton.setText(R.string.cancel_attention);
                attentionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel_attention, 0, 0, 0);
            } else {
                chatButton.setBackgroundResource(R.drawable.btn_tlc_gray_selector);
                attentionButton.setVisibility(View.VISIBLE);
                attentionLayout.setVisibility(View.VISIBLE);
                attentionButton.setText(R.string.attention);
                attentionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention, 0, 0, 0);
            }
        }
    }

    /**
     * Created in the constructor; release unregisters it, clears it and sets it to null.
     */
    private CommandDispatcher blacklistCallback;
    @Override
    public void onResult(String cmd, HttpError error, Map<String, String> extra) {
        if (!TextUtils.isEmpty(cmd))
            handleError(cmd, error, false);
    }
    /**
     * Blacklist put-in and push-out replies are handled the same way. Both reset the follow flag
     * to false in the cache and on this page, store the returned inBlackList, and post an
     * EventMessage of type 1040 so other holders of that user update too. An objUser that is
     * missing or zero or less skips all of this except the toast.
     */
    private void handleCommand(String cmd, Map<String, String> extra, Object response, boolean fromCache) {
        AppLog.error("Chat", "Cmd : " + cmd + "  " + response.toString() + "   LoadFromCache : " + fromCache);
        if (cmd.equals("blacklist.checkUser")) {
            Response rsp = new Response(response.toString());
            if (rsp.isSuccess()) {
                JSONObject info = rsp.getData();
                inBlackList = info.optBoolean("inBlackList", false);
            } else {
                ErrorMessages.showError(rsp.code);
            }
        } else if (cmd.equals("blacklist.putUserIn")) {
            Response rsp = new Response(response.toString());
            if (rsp.isSuccess()) {
                JSONObject info = rsp.getData();
                int followUid = info.optInt("objUser", -1);
                inBlackList = info.optBoolean("inBlackList", false);
                if (followUid > 0) {
                    UserInfo cachedInfo = UserInfoManager.getInstance().getCachedUserInfo(followUid);
                    if (cachedInfo != null) {
                        cachedInfo.setFan(false);
                        cachedInfo.setInBlackList(inBlackList);
                        UserInfoManager.getInstance().cacheUserInfo(cachedInfo);
                    }
                    if (followUid == userId && userInfo != null) {
                        userInfo.setFan(false);
                        updateFollowState(userInfo);
                        ContentValues values = new ContentValues();
                        values.put("uid", followUid);
                        values.put("isCancel", true);
                        EventBus.getDefault().post(new EventMessage(1040, values));
                    }
                }
                ToastUtil.showShort(R.string.blacklist_put_user_in_success);
            } else {
                ErrorMessages.showError(rsp.code);
            }
        } else if (cmd.equals("blacklist.pushUserOut")) {
            Response rsp = new Response(response.toString());
            if (rsp.isSuccess()) {
                JSONObject info = rsp.getData();
                inBlackList = info.optBoolean("inBlackList", false);
                int followUid =info.optInt("objUser", -1);
                if (followUid > 0) {
                    UserInfo cachedInfo = UserInfoManager.getInstance().getCachedUserInfo(followUid);
                    if (cachedInfo != null) {
                        cachedInfo.setFan(false);
                        cachedInfo.setInBlackList(inBlackList);
                        UserInfoManager.getInstance().cacheUserInfo(cachedInfo);
                    }

                    if (followUid == userId && userInfo != null) {
                        userInfo.setFan(false);
                        updateFollowState(userInfo);
                        ContentValues values = new ContentValues();
                        values.put("uid", followUid);
                        values.put("isCancel", true);
                        EventBus.getDefault().post(new EventMessage(1040, values));
                    }
                }
                ToastUtil.showShort(R.string.blacklist_push_user_out_success);
            } else {
                ErrorMessages.showError(rsp.code);
            }
        } else if (cmd.equals("friend.remarkFriend")) {
            // The new remark is read from the request's extra map; the success toast is shown even
            // when there is no contact to update.
            if (extra != null && imContact != null) {
                String remark = extra.get("remark");
                imContact.setRemark(remark);
                nameView.setText(imContact.getDisplayName());
                FriendListManager.getInstance().notifyChanged();
            }
            ToastUtil.showShort(R.string.friend_set_remark_success);
        }
    }
    /**
     * Type 2059 carries a string of the form "uid,isFollow", for example "123,true". Only a
     * message whose first part, trimmed, equals this page's uid changes the follow state, and
     * Boolean.parseBoolean treats anything but a case-insensitive "true" as false.
     */
    public void onEventMainThread(EventMessage3 msg) {
        if (msg.type == 2059) {
            // extra focusId,isFollow
            AppLog.error("Chat", "ON User Focus Change");
            Object obj = msg.data;
            if (obj == null) {
                return;
            }
            String[] parts = obj.toString().split(",");
            if (userInfo == null || !String.valueOf(userId).equals(parts[0].trim())) {
                return;
            }
            boolean isFocus = Boolean.parseBoolean(parts[1]);
            userInfo.setFan(isFocus);
            updateFollowState(userInfo);
        }
    }
    /**
     * After this call the controller receives no more bus, user-info or command callbacks, and
     * isActive returns false.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        userInfoManager.removeListener(userChangeListener);
        activity = null;
        if (chatManager != null) {
            chatManager.unregisterListener(blacklistCallback);
            blacklistCallback.clear();
            blacklistCallback = null;
            chatManager = null;
        }
    }

    /**
     * Errors from the initial blacklist check are not shown; every other command error shows a
     * message for its code.
     */
    private void handleError(String cmd, HttpError error, boolean fromCache) {
        if (cmd.equals("blacklist.checkUser")) {
            return;
        }
        ErrorMessages.showError(error.getCode());
    }

    /******************************************家族************************************************/
    private void handleFamilyInfo(boolean success, Object obj, boolean fromCache) {
        // On success the body is parsed into a FamilyInfo; the member total and list come from
        // groupList, and the loading layout shows content only when the family id is positive. A
        // null data object, or an id of zero or less, shows the empty view. Both failure paths
        // show the error and the failure view.
        if (success) {
            Response rsp = new Response(obj.toString());
            if (rsp.isSuccess()) {
                JSONObject info = rsp.getData();
                if (info != null) {
                    FamilyInfo familyInfo = new FamilyInfo();
                    familyInfo.jsonToObject(info);
                    this.familyInfo = familyInfo;
                    updateFamilyHeader(familyInfo);
                    JSONObject groupList = info.optJSONObject("groupList");
                    if (groupList != null) {
                        // 家族成员
                        setFamilyNum(String.valueOf(groupList.optInt("total")));
                        JSONArray array = groupList.optJSONArray("list");
                        // A missing list counts as length 0, which leaves the member grid
                        // untouched and its visibility unchanged.
                        int length = array == null ? 0 : array.length();
                        if (length > 0) {
                            List<FamilyMemberInfo> list = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                JSONObject memberJson = array.optJSONObject(i);
                                if (memberJson != null) {
                                    FamilyMemberInfo memberInfo = new FamilyMemberInfo();
                                    memberInfo.jsonToObject(memberJson);
                                    list.add(memberInfo);
                                }
                            }
                            memberLayout.setDataSource(false, list, memberAdapter);
                            memberLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // 家族
                    if (familyInfo.id > 0) {
                        loadingLayout.showContent();
                    } else {
                        loadingLayout.showEmpty();
                    }
                } else {
                    loadingLayout.showEmpty();
                }
            } else {
                ErrorMessages.showError(rsp.code);
                loadingLayout.showFailure();
            }
        } else {
            // On this path the object is the ResponseInfo handed to onFailure.
            ErrorMessages.showError(((ResponseInfo) obj).getCode());
            loadingLayout.showFailure();
        }
        requesting = false;
    }

    /**
     * Returns 1 for a creator and 2 for a manager who is not the creator, but only on the
     * signed-in user's own profile. A member who cannot manage gets 0. Anyone else, including a
     * user not in a family, gets -1.
     */
    private int getFamilyRole() {
        if (AppConfig.getInstance().tokenInfo != null && userId == AppConfig.getInstance().tokenInfo.uid && userId > 0) {
            if (familyInfo != null && familyInfo.isInFamily()) {
                if (familyInfo.canManage()) {
                    if (familyInfo.isCreator()) {
                        return 1;
                    } else {
                        return 2;
                    }
                } else {
                    return 0;
                }
            }
        }
        return -1;
    }

    private void updateFamilyHeader(FamilyInfo info) {
        if (info != null) {
            dynamicHeaderView.updateView(info, true);
        }
    }

    /**
     * Formats the member total into the family count title; the constructor passes an empty
     * string.
     */
    private void setFamilyNum(String num) {
        familyNumView.setText(familyNumView.getContext().getString(R.string.family_num_title_format, num));
    }

    /**
     * The two label strings are handed to the click listeners of the two rank menus.
     */
    private void initFamilyMenu(Activity activity) {
        String focusStr = activity.getResources().getString(R.string.family_gift_rank_fans);
        String todayStr = activity.getResources().getString(R.string.family_gift_rank_attention);
        menu1Layout = (LinearLayout) activity.findViewById(R.id.ll_menu1);
        menu1Layout.setOnClickListener(new RankTitleClickListener(this, focusStr, todayStr));
        dividerView = activity.findViewById(R.id.v_family_divider);
        menu2Layout = (LinearLayout) activity.findViewById(R.id.ll_menu2);
        menu2Layout.setOnClickListener(new ReceivedGiftRankClickListener(this, todayStr));
    }

    /**
     * When the user has both popularity and wealth, or neither, both menus and the divider are
     * shown. When only one is present, it goes into menu 1, and the divider and menu 2 become
     * INVISIBLE, so they keep their space. With neither present, nothing is bound, so the menus
     * keep whatever they showed before. Visibility changes only when it differs from the current
     * value.
     */
    private void updateFamilyMenu(UserInfo info) {
        if ((info.popularityInfo != null && info.wealthInfo != null) || (info.popularityInfo == null && info.wealthInfo == null)) {// 都有或都没有
            if (menu1Layout.getVisibility() != View.VISIBLE)
                menu1Layout.setVisibility(View.VISIBLE);
            if (menu2Layout.getVisibility() != View.VISIBLE)
                menu2Layout.setVisibility(View.VISIBLE);
            if (dividerView.getVisibility() != View.VISIBLE)
                dividerView.setVisibility(View.VISIBLE);
            PopularityInfo pInfo = info.popularityInfo;
            if (pInfo != null) {
                bindMenuItem(menu1Layout, pInfo.title, activity.getString(R.string.family_popularity_format, CommonUtils.formatCount(pInfo.popularity)), RankDrawableCache.getInstance().getSmallDrawable(info.popularityInfo.level));
            }
            WealthInfo wInfo = info.wealthInfo;
            if (wInfo != null) {
                bindMenuItem(menu2Layout, wInfo.title, activity.getString(R.string.family_wealth_format, CommonUtils.formatCount(wInfo.wealth)), RankDrawableCache.getInstance().getLevelDrawable(info.wealthInfo.level));
            }
        } else {// 单独一个
            if (menu1Layout.getVisibility() != View.VISIBLE)
                menu1Layout.setVisibility(View.VISIBLE);
            if (dividerView.getVisibility() != View.INVISIBLE)
                dividerView.setVisibility(View.INVISIBLE);
            if (menu2Layout.getVisibility() != View.INVISIBLE)
                menu2Layout.setVisibility(View.INVISIBLE);
            PopularityInfo pInfo = info.popularityInfo;
            if (pInfo != null) {
                bindMenuItem(menu1Layout, pInfo.title, activity.getString(R.string.family_popularity_format, CommonUtils.formatCount(pInfo.popularity)), RankDrawableCache.getInstance().getSmallDrawable(info.popularityInfo.level));
            }
            WealthInfo wInfo = info.wealthInfo;
            if (wInfo != null) {
                bindMenuItem(menu1Layout, wInfo.title, activity.getString(R.string.family_wealth_format, CommonUtils.formatCount(wInfo.wealth)), RankDrawableCache.getInstance().getLevelDrawable(info.wealthInfo.level));
            }
        }
    }

    /**
     * Expects this layout: the container's first child is a LinearLayout; its child 0 is the icon
     * and its child 1 is a LinearLayout holding the title and description TextViews. An empty
     * title or description leaves the earlier text in place.
     */
    private void bindMenuItem(LinearLayout container, String title, String desc, int imgRes) {
        LinearLayout rankLayout = (LinearLayout) container.getChildAt(0);
        ImageView img = (ImageView) rankLayout.getChildAt(0);
        Glide.with(AppApplication.getInstance()).load(imgRes)
                .error(R.drawable.defined_light_loading_bg)
                .placeholder(R.drawable.defined_light_loading_bg)
                .centerCrop()
                .into(img);
        TextView titleTv = (TextView) ((LinearLayout) rankLayout.getChildAt(1)).getChildAt(0);
        // A background color of 0 is fully transparent.
        titleTv.setBackgroundColor(0);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        TextView descTv = (TextView) ((LinearLayout) rankLayout.getChildAt(1)).getChildAt(1);
        descTv.setBackgroundColor(0);
        if (!TextUtils.isEmpty(desc)) {
            descTv.setText(desc);
        }
    }

    /**
     * The intent is started through the top activity in the stack, not through the context passed
     * in.
     */
    void startGiftRank(Context context, int rankType, UserRankTitleInfo rankTitle) {
        Intent intent = UserGiftRankActivity.newIntent(context, rankType, rankTitle);
        ActivityStackManager.startTopActivity(intent);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The command name is read from the request params; replies without one are ignored, and
        // only the family lookup is handled.
        String cmd = new ParamReader(response.getParams()).getString("cmd");
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        if (cmd.equals("family._userJoinFamily")) {
            handleFamilyInfo(true, response.getBody(), false);
        }
    }

    @Override
    public void onFailure(ResponseInfo info) {
        // Failures are matched by the command name in the ResponseInfo data; only the family
        // lookup is handled, and the whole ResponseInfo is passed on.
        String cmd = new ParamReader(info.getData()).getString("cmd");
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        if (cmd.equals("family._userJoinFamily")) {
            handleFamilyInfo(false, info, false);
        }
    }
}
