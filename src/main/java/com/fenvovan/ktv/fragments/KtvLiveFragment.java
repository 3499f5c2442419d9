/*
 * Builds the room screen's views once in onViewCreated, then reacts to three sources. The first is
 * the room presenter, through the KtvLiveView methods and the public calls. The second is
 * KtvRoomManager's message listener, which keeps the chat list in step. The third is EventBus
 * events delivered on the main thread. State shared between handlers sits in fields: the current
 * singer, the presenter seat uid, the big-gift queue and the own-turn timer. rootView marks that
 * the views exist, since it is set first when they are built and cleared last when they go, and
 * many methods return early without it. The presenter starts only once both it and the views are
 * present.
 */
package com.fenvovan.ktv.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.fenvovan.AppConfig;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.GiftManager;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.AvatarView;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.dialog.BottomOptionsDialog;
import com.fenvovan.dialog.GiftGivingDialog;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.fragments.AudioSettingFragment;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.fragments.BaseShareCompatDialog;
import com.fenvovan.fragments.ListDialogFragment;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.im.widget.AlertDialogFragment;
import com.fenvovan.ktv.KtvLiveActivity;
import com.fenvovan.ktv.KtvLivePresenter;
import com.fenvovan.ktv.KtvLiveRoomPresenter;
import com.fenvovan.ktv.KtvLiveView;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.KtvRoomEditActivity;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.ktv.UserInfoCache;
import com.fenvovan.ktv.adapter.OnlineAdapter;
import com.fenvovan.ktv.adapter.SongQueueAdapter;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.ktv.beans.KtvSeatInfo;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.ktv.beans.ShareItemInfo;
import com.fenvovan.ktv.beans.gson.KtvGiftInfo;
import com.fenvovan.ktv.beans.gson.PluginInfo;
import com.fenvovan.ktv.beans.message.RedPacketGetMessage;
import com.fenvovan.ktv.dialog.KtvShareCompatDialog;
import com.fenvovan.ktv.dialog.SongActionTipDialog;
import com.fenvovan.ktv.dialog.UserInfoCardDialog;
import com.fenvovan.ktv.presenter.AddFocusPresenterImpl;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.gson.RedEnvelopesInfo;
import com.fenvovan.songlyric.ChorusLyricView2;
import com.fenvovan.util.CacheStore;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.EmptyAnimatorListener;
import com.fenvovan.util.RedEnvelopeListener;
import com.fenvovan.util.RedEnvelopesView;
import com.fenvovan.util.RoomUtils;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.util.Navigator;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Body of the KTV room screen: header with the room and its users, the current singer with the
 * lyric, the presenter seat, the public chat and the waiting queue, the bottom actions and the
 * overlays (gift banner and big gift animation, red envelopes, chat input, audio settings).
 * KtvLiveRoomPresenter drives it through KtvLiveView and the public methods here.
 */
public class KtvLiveFragment extends BaseFragment implements KtvLiveView, KtvRoomManager.KtvMessageListener,
        SongQueueAdapter.OnMessageClickListener, View.OnClickListener, RedEnvelopeListener {
    static final String TAG = "KtvLiveFragment";

    /**
     * Set by setController. Most actions that need it quietly do nothing while it is null.
     */
    KtvLiveRoomPresenter ktvController;
    /**
     * Taken with peekInstance in onViewCreated, so it may be null; showTimer checks it before
     * jumpQueue.
     */
    KtvQueueController ktvManager;
    /**
     * Non-null from onViewCreated until the end of onDestroyView; it serves as the check that the
     * views are alive.
     */
    View rootView;
    ImageView backgroundIv;

    // current singer
    UserInfo currentSinger;
    /**
     * Title of the current song, null while nobody sings.
     */
    String currentSingerName;
    ChorusLyricView2 lyricView;
    private AvatarView singerAvatar;
    private TextView singerNameView;
    private TextView timeLeftView;
    private TextView lyricLoadingView;
    private TextView lyricFailedView;
    /**
     * Seconds left in the singer's turn, counted down by tickTurnTimer.
     */
    private int secondsLeft;
    /**
     * A single runnable reposted by tickTurnTimer each second. The same instance is removed when a
     * new singer comes and in onDestroyView.
     */
    private final Runnable turnTick = new DelayedTask(this);
    /**
     * Added to the song time before the lyric scrolls. moveLyric shifts it, and a new singer
     * resets it to 0.
     */
    private int lyricOffsetMs;

    // own turn: auto-skip countdown
    Timer turnTimer;
    /**
     * Seconds allowed to answer the own turn, 10 when onMyTurn starts.
     */
    int countdownSeconds;
    /**
     * Set when the own turn opens, cleared when the own song starts or stops.
     */
    boolean needRejoin;

    // presenter seat
    int presenterId;
    private AvatarView presenterAvatar;
    private TextView presenterNameView;
    private View presenterOffView;
    /**
     * Added to UserInfoManager in initSinger and removed in onDestroyView, so registration follows
     * the view's life.
     */
    private final UserInfoManager.UserInfoListener presenterInfoListener = new KtvLiveUserInfoListener(this);

    // chat
    RecyclerView commentList;
    private SongQueueAdapter commentAdapter;
    View newMessageTip;
    /**
     * Chat lines that arrived while auto-scroll was off. Tapping the new-message tip clears the
     * count.
     */
    int unreadCount;
    /**
     * While true, each new chat line scrolls the list to the end. Sending a chat or tapping the
     * tip turns it back on.
     */
    boolean autoScroll = true;
    boolean userScrolling;
    /** Last visible chat position. */
    int micTopMargin;
    View sysChatLayout;
    private TextView sysChatTitle;
    private TextView sysChatText;
    KtvChatHolder chatHolder;
    View inputLayout;

    // chat and queue panes, switched with the two tabs
    View divider1;
    View divider2;
    private View chatPane;
    private RecyclerView queueList;
    /**
     * Handed to queueAdapter when it is made, and refilled in place by setMicStates before it
     * notifies the adapter.
     */
    private final List<Integer> queueUids = new ArrayList<>();
    /**
     * Handed to onlineAdapter when it is made, and refilled in place by setSeatStates;
     * getViewerCount reports its size.
     */
    private final List<Integer> onlineUids = new ArrayList<>();
    private OnlineAdapter onlineAdapter;
    private OnlineAdapter queueAdapter;

    // header
    private AvatarView ownerAvatar;
    private TextView roomNameView;
    private TextView roomCountView;
    private TextView imCountView;

    // gifts
    View giftMsgBox;
    private AvatarView giftSenderAvatar;
    private TextView giftTextView;
    private ImageView giftIconView;
    ImageView lottieContainer;
    LottieDrawable lottieView;
    /**
     * Set while a big gift is loading or playing, and read together with lottieView.isAnimating to
     * decide whether the next one may start.
     */
    boolean bigAnimShowing;
    /**
     * Big gifts waiting to play, oldest first. showGift appends and showBigGiftAnimation polls.
     */
    private final LinkedList<KtvGiftInfo> bigGifts = new LinkedList<>();

    // red envelopes
    private RedEnvelopesView redEnvelopesView;
    private TextView redEnvelopeCountView;

    /**
     * Created on the first showAudioSetting and reused for every later open.
     */
    AudioSettingFragment audioSettingFragment;
    /**
     * Made visible with the audio panel and hidden again by hideAudioSetting.
     */
    private View audioSettingTouch;
    /**
     * Once set, later removal events show no second warning, because onRemovedFromRoom returns
     * while it is non-null.
     */
    DialogFragment warningDialog;
    /**
     * At most one loading dialog exists; dismissLoadingDialog sets this back to null.
     */
    private AlertLoadingDialog loadingDialog;
    private KtvPasswordDialog passwordDialog;
    /**
     * Top padding of the header, from the head_inset argument, or 0 when there are no arguments.
     */
    private int headInset;

    /**
     * headHeightInsets is stored as the header's top padding.
     */
    public static KtvLiveFragment newInstance(int headHeightInsets) {
        KtvLiveFragment fragment = new KtvLiveFragment();
        Bundle args = new Bundle();
        args.putInt("head_inset", headHeightInsets);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The presenter of this screen; it starts as soon as the views exist.
     */
    public void setController(KtvLiveRoomPresenter controller) {
        ktvController = controller;
        // Without views, start is left to onViewCreated, which calls it once everything is built.
        if (rootView != null) {
            controller.start();
        }
    }

    @Override
    public void onResult(KtvLivePresenter result) {
        // The screen is driven by KtvLiveRoomPresenter through setController, so this one is not kept.
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_live, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Missing arguments give an inset of 0.
        headInset = getArguments() == null ? 0 : getArguments().getInt("head_inset");
        view.findViewById(R.id.ktv_live_header).setPadding(0, headInset, 0, 0);
        backgroundIv = (ImageView) view.findViewById(R.id.live_background);
        initHeader(view);
        initSinger(view);
        initChat(view);
        initBottom(view);
        initOverlays(view);
        // May be null when no queue controller exists yet.
        ktvManager = KtvQueueController.peekInstance();
        // From here on, chat changes arrive in onMessageAdded, onOldestMessageRemoved and onReset.
        KtvRoomManager.getInstance().setMessageListener(this);
        // Registration enables onEventMainThread; onDestroyView undoes it.
        EventBus.getDefault().register(this);
        updateUnreadCount();
        if (AppSettings.getInstance().isKtvGuideImMicQueueExchange()) {
            showGuide();
        }
        // Started last, so any view call the presenter makes at once finds every view ready.
        if (ktvController != null) {
            ktvController.start();
        }
    }

    private void initHeader(View view) {
        ownerAvatar = (AvatarView) view.findViewById(R.id.ktv_live_avatar);
        roomNameView = (TextView) view.findViewById(R.id.ktv_live_name_tv);
        roomCountView = (TextView) view.findViewById(R.id.ktv_live_num_tv);
        view.findViewById(R.id.ktv_live_quit_iv).setOnClickListener(this);
        RecyclerView onlineList = (RecyclerView) view.findViewById(R.id.ktv_live_online_peo_rv);
        onlineList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The header list gets 0 as the third argument; the queue list uses the same adapter class
        // with 1.
        onlineAdapter = new OnlineAdapter(getActivity(), onlineUids, 0);
        onlineAdapter.setItemClickListener(new KtvLiveItemClickListener(this, onlineAdapter));
        onlineList.setAdapter(onlineAdapter);
    }

    private void initSinger(View view) {
        singerAvatar = (AvatarView) view.findViewById(R.id.player_avatarview1);
        singerNameView = (TextView) view.findViewById(R.id.play_info_name1);
        timeLeftView = (TextView) view.findViewById(R.id.play_time_tv);
        lyricView = (ChorusLyricView2) view.findViewById(R.id.lyric);
        lyricLoadingView = (TextView) view.findViewById(R.id.ktv_loading_lyric_tv);
        lyricFailedView = (TextView) view.findViewById(R.id.ktv_loading_lyric_failed_tv);
        view.findViewById(R.id.ktv_live_focus_iv).setOnClickListener(this);
        lyricView.setOnClickListener(new PlayToggleClickListener(this));
        presenterAvatar = (AvatarView) view.findViewById(R.id.presenter_avatar);
        presenterNameView = (TextView) view.findViewById(R.id.play_info_name2);
        view.findViewById(R.id.ktv_presenter_mic_action).setOnClickListener(new KtvLiveOpenClickListener(this));
        presenterOffView = view.findViewById(R.id.ktv_presenter_mic_off);
        presenterOffView.setOnClickListener(new KtvLiveActionClickListener(this));
        UserInfoManager.getInstance().addListener(presenterInfoListener);
        // The stage starts empty and the presenter seat free until the presenter reports
        // otherwise.
        showSinger(0, null, 0);
        showPresenter(0);
    }

    private void initChat(View view) {
        commentList = (RecyclerView) view.findViewById(R.id.recyclerviews);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short chat list anchored at the bottom.
        lm.setStackFromEnd(true);
        commentList.setLayoutManager(lm);
        // The adapter reads the room manager's message queue itself, so the listener callbacks
        // below only send notify calls.
        commentAdapter = new SongQueueAdapter(KtvRoomManager.getInstance().getMessageQueue());
        commentAdapter.setMessageClickListener(this);
        commentList.setAdapter(commentAdapter);
        commentList.addOnScrollListener(new LiveScrollListener(this));
        commentList.setOnTouchListener(new LiveTouchListener(this));
        commentList.getViewTreeObserver().addOnGlobalLayoutListener(new CommentListLayoutListener(this));
        newMessageTip = view.findViewById(R.id.ll_no_read_msg);
        newMessageTip.setOnClickListener(this);
        sysChatLayout = view.findViewById(R.id.ll_sys_chat);
        sysChatTitle = (TextView) view.findViewById(R.id.ll_sys_chat1);
        sysChatText = (TextView) view.findViewById(R.id.ll_sys_chat2);

        chatPane = view.findViewById(R.id.ll_comment);
        divider1 = view.findViewById(R.id.divider1);
        divider2 = view.findViewById(R.id.divider2);
        view.findViewById(R.id.tv_talk).setOnClickListener(this);
        view.findViewById(R.id.tv_rank).setOnClickListener(this);
        queueList = (RecyclerView) view.findViewById(R.id.ktv_live_wait_sing_peo_rv);
        queueList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Uses the same item click handling as the header list, bound to its own adapter.
        queueAdapter = new OnlineAdapter(getActivity(), queueUids, 1);
        queueAdapter.setItemClickListener(new KtvLiveItemClickListener(this, queueAdapter));
        queueList.setAdapter(queueAdapter);

        inputLayout = view.findViewById(R.id.ktv_input_layout);
        // Created after inputLayout is found, because the holder is built around that view.
        chatHolder = new KtvChatHolder(this, inputLayout);
    }

    private void initBottom(View view) {
        view.findViewById(R.id.ktv_cmt_iv).setOnClickListener(this);
        view.findViewById(R.id.ktv_gift_iv).setOnClickListener(this);
        view.findViewById(R.id.ktv_im_iv).setOnClickListener(this);
        view.findViewById(R.id.ktv_share_iv).setOnClickListener(this);
        view.findViewById(R.id.ktv_sound_switch_iv).setOnClickListener(this);
        view.findViewById(R.id.ktv_sing_queue_rl).setOnClickListener(this);
        view.findViewById(R.id.ktv_want_to_sing_iv).setOnClickListener(this);
        view.findViewById(R.id.ktv_bottom_center).setOnClickListener(this);
        imCountView = (TextView) view.findViewById(R.id.ktv_im_msg_count);
    }

    private void initOverlays(View view) {
        giftMsgBox = view.findViewById(R.id.gift_tip_view);
        giftSenderAvatar = (AvatarView) view.findViewById(R.id.img_gift);
        giftTextView = (TextView) view.findViewById(R.id.tv_gift);
        giftIconView = (ImageView) view.findViewById(R.id.iv_gift_icon);
        lottieContainer = (ImageView) view.findViewById(R.id.box_lottie_animation);
        // A single drawable is made here and kept for every big gift.
        lottieView = new LottieDrawable();
        lottieView.addAnimatorListener(new KtvLiveAnimatorListener(this));
        lottieContainer.setImageDrawable(lottieView);
        redEnvelopesView = (RedEnvelopesView) view.findViewById(R.id.red_envelops);
        redEnvelopesView.setOpenRedEnvelopesListener(this);
        redEnvelopeCountView = (TextView) view.findViewById(R.id.small_red_envelops);
        audioSettingTouch = view.findViewById(R.id.v_touch_handler);
        audioSettingTouch.setOnClickListener(new LiveClickListener(this));
        View guide = view.findViewById(R.id.guide_ktv_im_mic_layout);
        // The guide's button gets a listener that is given the guide view itself.
        guide.findViewById(R.id.guide_btn_i_known).setOnClickListener(new RemoveViewClickListener(this, guide));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering undoes onViewCreated, so events and chat callbacks stop reaching views
        // that are going away.
        EventBus.getDefault().unregister(this);
        UserInfoManager.getInstance().removeListener(presenterInfoListener);
        // The listener is cleared only when a manager instance comes back.
        KtvRoomManager manager = KtvRoomManager.getInstanceIfCreated();
        if (manager != null) {
            manager.setMessageListener(null);
        }
        // The pending tick and the turn timer are stopped before rootView is cleared.
        rootView.removeCallbacks(turnTick);
        cancelTurnTimer();
        if (chatHolder != null) {
            chatHolder.release();
        }
        // Stops any big gift still playing.
        lottieView.cancelAnimation();
        // Cleared last; methods that check rootView do nothing from now on.
        rootView = null;
    }

    // ---- clicks ----

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ktv_live_quit_iv:
                // leaving goes through the activity's exit dialog
                if (getActivity() instanceof KtvLiveActivity) {
                    ((KtvLiveActivity) getActivity()).checkUserState();
                }
                break;
            case R.id.ktv_live_focus_iv:
                if (ktvController != null) {
                    ktvController.sendHeart();
                }
                break;
            case R.id.ktv_cmt_iv:
                showInputPanel();
                break;
            case R.id.ktv_gift_iv:
                showGiftDialog();
                break;
            case R.id.ktv_im_iv:
                showPrivateChat();
                break;
            case R.id.ktv_share_iv:
                showShare();
                break;
            case R.id.ktv_sound_switch_iv:
                showAudioSetting();
                break;
            case R.id.ktv_sing_queue_rl:
                showSingQueue();
                break;
            case R.id.ktv_want_to_sing_iv:
                // The song picker opens as a child of this screen.
                new ChosenSongDialogFragment().show(getChildFragmentManager(), "ChosenSong");
                break;
            case R.id.ktv_bottom_center:
                showSoundPicker();
                break;
            case R.id.ll_no_read_msg:
                // Tapping the unread tip turns auto-scroll back on, clears the count and jumps to
                // the newest line.
                autoScroll = true;
                unreadCount = 0;
                newMessageTip.setVisibility(View.GONE);
                scrollChatToEnd();
                break;
            case R.id.tv_talk:
                // tv_talk brings back the chat pane and tv_rank the queue pane.
                showPane(false);
                break;
            case R.id.tv_rank:
                showPane(true);
                break;
        }
    }

    /**
     * Slides between the chat pane and the queue pane; the swap listeners fix the end state.
     */
    private void showPane(boolean queue) {
        // The queue list's visibility is the state; asking for the pane already shown does
        // nothing.
        if (queue == (queueList.getVisibility() == View.VISIBLE)) {
            return;
        }
        View from = queue ? chatPane : queueList;
        View to = queue ? queueList : chatPane;
        // For a 1080 px wide screen, opening the queue starts it at +1080 and slides it to 0,
        // while the chat moves to -1080. Going back mirrors both directions.
        int width = rootView.getWidth();
        to.setVisibility(View.VISIBLE);
        ViewCompat.setTranslationX(to, queue ? width : -width);
        ViewCompat.animate(to).translationX(0).setDuration(250).start();
        if (queue) {
            // The marker under the tabs slides by the gap between the two dividers, so it lines up
            // with the other tab.
            ViewCompat.animate(divider1).translationX(divider2.getLeft() - divider1.getLeft()).setDuration(250).start();
            ViewCompat.animate(from).translationX(-width).setDuration(250)
                    .setListener(new KtvLiveFirstSwapListener(this, from, to)).start();
        } else {
            ViewCompat.animate(divider2).translationX(divider1.getLeft() - divider2.getLeft()).setDuration(250).start();
            ViewCompat.animate(from).translationX(width).setDuration(250)
                    .setListener(new KtvLiveSecondSwapListener(this, from, to)).start();
        }
    }

    /**
     * Sharing the room, with the room menu (report, settings or details, tuning) below.
     */
    private void showShare() {
        KtvRoomInfo info = ktvController == null ? null : ktvController.getRoomInfo();
        // No share sheet before the room info has arrived.
        if (info == null) {
            return;
        }
        // Share items in this order: invite, Facebook, LINE, Twitter, link.
        List<ShareItemInfo> items = new BaseShareCompatDialog.ShareItemBuilder(getActivity())
                .addInvite().addFacebook().addLine().addTwitter().addLink().getItems();
        BaseShareCompatDialog dialog = BaseShareCompatDialog.newInstance(items, info,
                KtvShareCompatDialog.class, ViewGroup.LayoutParams.WRAP_CONTENT);
        // newInstance may return null, and then nothing is shown.
        if (dialog != null) {
            dialog.show(getChildFragmentManager(), "KtvShare");
        }
    }

    /**
     * Gifts go to the current singer of the room.
     */
    private void showGiftDialog() {
        if (currentSinger == null || ktvController == null) {
            ToastUtil.showShort(R.string.current_no_singing);
            return;
        }
        // The target is "roomId,singerUid"; for room 8001 and singer 42 it is "8001,42". Kind 1
        // here, kind 0 for the private gift on the user card.
        GiftGivingDialog.newInstance(1, ktvController.getRoomId() + "," + currentSinger.getUid())
                .show(getChildFragmentManager(), "GiftGiving");
    }

    private void showPrivateChat() {
        KtvIMFragment im = new KtvIMFragment();
        // The chat overlay gets a dismiss listener bound to this screen, then goes into fl_layout.
        im.setDismissListener(new DismissListener(this));
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_layout, im, "KtvIMFragment")
                .commitAllowingStateLoss();
    }

    private void showSingQueue() {
        KtvRoomInfo info = ktvController == null ? null : ktvController.getRoomInfo();
        // Manager rights come from the room info and the logged-in uid; a missing room gives
        // false.
        boolean manager = info != null && info.isAdminOrOwner(AppConfig.getInstance().tokenInfo.uid);
        KtvSingFragment sing = KtvSingFragment.newInstance(info, manager);
        // set before the sheet's views exist: its queue adapter takes the presenter then
        sing.setQueueListener(new AddFocusPresenterImpl(sing));
        sing.show(getChildFragmentManager(), "KtvSing");
    }

    /**
     * The sound effects a listener can play to the singer.
     */
    private void showSoundPicker() {
        if (currentSinger == null) {
            ToastUtil.showShort(R.string.current_no_singing);
            return;
        }
        // Six sound labels, "1" to "6", offered to the list dialog.
        String[] sounds = {"1", "2", "3", "4", "5", "6"};
        ListDialogFragment.newInstance(sounds, -1, new KtvLiveSoundSendListener(this))
                .show(getChildFragmentManager(), "Sounds");
    }

    // ---- input ----

    private void showInputPanel() {
        // Opening is posted to the view's message queue instead of being run inside the click.
        rootView.post(new KtvLiveShowViewRunnable(this));
    }

    public boolean isInputPanelShown() {
        // The input bar's own visibility is the state here.
        return inputLayout != null && inputLayout.getVisibility() == View.VISIBLE;
    }

    public void hideInputPanel() {
        // hidden first: hiding the keyboard reports back through the chat holder
        inputLayout.setVisibility(View.GONE);
        chatHolder.hideInput();
    }

    public void hideAllInputPanel() {
        // Hides whichever overlay is up, and is safe to call when none is.
        if (isInputPanelShown()) {
            hideInputPanel();
        }
        hideAudioSettingIfShown();
    }

    /**
     * Sends a chat line, unless the room has silenced this user for now.
     */
    final boolean sendChat(CharSequence content) {
        // Returns whether the line was handed to the presenter.
        if (ktvController == null) {
            return false;
        }
        // The ban is a cache entry under this room's banned key. Any non-empty value blocks
        // sending, such as the "1" stored for event 2096.
        String banned = CacheStore.getInstance(getActivity())
                .getValue(RoomUtils.getBannedKey(ktvController.getRoomId()));
        if (!TextUtils.isEmpty(banned)) {
            ToastUtil.showLongText(getString(R.string.ktv_now_time_disable, getString(R.string.comment)));
            return false;
        }
        ktvController.sendChat(content.toString());
        // After sending, the list follows new lines again, so the user's own line comes into view.
        autoScroll = true;
        return true;
    }

    // ---- audio settings ----

    public void showAudioSetting() {
        if (audioSettingFragment == null) {
            audioSettingFragment = new AudioSettingFragment();
            audioSettingFragment.setCallback(new ProgressChangeListener(this));
            getChildFragmentManager().beginTransaction()
                    .add(R.id.audio_setting_container, audioSettingFragment, "AudioSetting")
                    .commitAllowingStateLoss();
            // Runs the add right away instead of later, so the fragment is attached before
            // showPanel is called on it.
            getChildFragmentManager().executePendingTransactions();
        }
        audioSettingFragment.showPanel();
        // The touch view is shown with the panel.
        audioSettingTouch.setVisibility(View.VISIBLE);
    }

    /**
     * True while the audio settings panel is up.
     */
    public boolean isAudioSettingMuted() {
        // Up means the fragment has a view and reports it visible. Before the first open this is
        // false.
        return audioSettingFragment != null && audioSettingFragment.getView() != null
                && audioSettingFragment.getViewVisibility() == View.VISIBLE;
    }

    public void hideAudioSetting() {
        if (isAudioSettingMuted()) {
            audioSettingFragment.dismiss();
        }
        // The touch view is hidden even when the panel was not up.
        audioSettingTouch.setVisibility(View.GONE);
    }

    public void hideAudioSettingIfShown() {
        if (isAudioSettingMuted()) {
            hideAudioSetting();
        }
    }

    // ---- presenter seat ----

    public void showPresenter(int uid) {
        // Stored before the view check, so isHost and the seat menu are right even before the
        // views exist.
        presenterId = uid;
        if (presenterAvatar == null) {
            return;
        }
        // Give-up button only for the user sitting on the seat.
        presenterOffView.setVisibility(UserInfoManager.getInstance().isMyUid(uid) ? View.VISIBLE : View.GONE);
        if (uid <= 0) {
            // the free seat: a tap asks for it
            presenterAvatar.setImageResource(R.drawable.default_avatar);
            presenterAvatar.setOnClickListener(new KtvLiveUserClickListener(this));
            presenterNameView.setText("");
            return;
        }
        // A taken seat loads the avatar and gets a different tap handler than the free seat.
        presenterAvatar.loadUser(uid);
        presenterAvatar.setOnClickListener(new KtvLiveOpenClickListener(this));
        UserInfo info = UserInfoManager.getInstance().getUserInfo(uid);
        // When the user is not cached, the name is not set here.
        if (info != null) {
            bindUserInfo(info);
        }
    }

    final void bindUserInfo(UserInfo info) {
        // Info for anyone but the current presenter is ignored, so a late reply about an earlier
        // presenter changes nothing.
        if (presenterNameView != null && info.getUid() == presenterId) {
            presenterNameView.setText(info.getNickname());
        }
    }

    /**
     * The presenter seat menu: the presenter may give the seat up, room managers may remove the
     * presenter, anyone may look at the presenter's card.
     */
    final void togglePresenterMic() {
        // No menu for a free seat.
        if (presenterId <= 0) {
            return;
        }
        List<Integer> options = new ArrayList<>();
        // The presenter sees only give up. Others see the card option, and room managers also the
        // kick option.
        if (UserInfoManager.getInstance().isMyUid(presenterId)) {
            options.add(R.string.presenter_opt_mic_give_up);
        } else {
            options.add(R.string.presenter_opt_check_user_car);
            KtvRoomInfo info = ktvController.getRoomInfo();
            if (info != null && info.isAdminOrOwner(AppConfig.getInstance().tokenInfo.uid)) {
                options.add(R.string.presenter_opt_kick_presenter);
            }
        }
        // The chosen option is handled by the options listener bound to this screen.
        BottomOptionsDialog.newInstance(options, true, new KtvLiveOptionsListener(this))
                .show(getChildFragmentManager(), "PresenterOptions");
    }

    final void giveUpPresenterMic() {
        // Does nothing without a controller.
        if (ktvController != null) {
            ktvController.giveUpPresenter();
        }
    }

    // ---- singer and lyric ----

    /**
     * Shows who sings what with leftSeconds to go; uid 0 clears the stage.
     */
    public void showSinger(int uid, String songName, int leftSeconds) {
        // Calls before the views exist, including from initSinger through a null rootView, change
        // nothing.
        if (rootView == null) {
            return;
        }
        // The old turn's tick is removed first, so only the new turn's countdown keeps running.
        rootView.removeCallbacks(turnTick);
        // A uid of 0 or below clears the stage, and no countdown is started.
        if (uid <= 0) {
            currentSinger = null;
            currentSingerName = null;
            singerAvatar.setImageResource(R.drawable.default_avatar);
            singerAvatar.setOnClickListener(null);
            singerNameView.setText(R.string.current_no_singing);
            timeLeftView.setText("");
            lyricView.reset();
            lyricLoadingView.setVisibility(View.GONE);
            lyricFailedView.setVisibility(View.GONE);
            return;
        }
        UserInfo info = UserInfoManager.getInstance().getUserInfo(uid);
        // An uncached singer still gets a UserInfo holding just the uid, so currentSinger is set
        // for any positive uid.
        if (info == null) {
            info = new UserInfo();
            info.setUid(uid);
        }
        currentSinger = info;
        currentSingerName = songName;
        singerAvatar.loadUser(uid);
        singerAvatar.setOnClickListener(new KtvLiveUserCardClickListener(this, info));
        showSingerName();
        lyricView.reset();
        // A new song starts with no lyric offset and shows the loading text until the lyric
        // arrives.
        lyricOffsetMs = 0;
        lyricFailedView.setVisibility(View.GONE);
        lyricLoadingView.setVisibility(View.VISIBLE);
        loadLyricAvatars(info);
        secondsLeft = leftSeconds;
        // The first tick shows the full time at once, then reposts every second.
        tickTurnTimer();
    }

    /**
     * "name - song"; the name comes with the room's user info (event 2103 when it arrives).
     */
    private void showSingerName() {
        if (currentSinger == null || singerNameView == null) {
            return;
        }
        int uid = currentSinger.getUid();
        // A cache miss starts a fetch and returns null for now.
        SimpleUserInfo user = UserInfoCache.getInstance().getUserOrFetch(uid);
        // Name order: the singer's nickname, then the cached nickname, then the uid. Uid 42 with
        // no names and song "Rain" shows "42 - Rain".
        String name = !TextUtils.isEmpty(currentSinger.getNickname()) ? currentSinger.getNickname()
                : user != null && !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : String.valueOf(uid);
        singerNameView.setText(TextUtils.isEmpty(currentSingerName) ? name : name + " - " + currentSingerName);
    }

    private void loadLyricAvatars(UserInfo singer) {
        // Both avatars are loaded at 24 dp.
        int size = CommonUtils.dpToPx(getActivity(), 24);
        if (!TextUtils.isEmpty(singer.getHead())) {
            Glide.with(this).load(singer.getHead()).asBitmap().into(new OtherAvatarTarget(this, size));
        }
        UserInfo me = UserInfoManager.getInstance().getMyInfo();
        if (me != null && !TextUtils.isEmpty(me.getHead())) {
            Glide.with(this).load(me.getHead()).asBitmap().into(new MeAvatarTarget(this, size));
        }
    }

    /**
     * One second of the singer's time; reposts itself until the time is up.
     */
    final void tickTurnTimer() {
        if (rootView == null) {
            return;
        }
        // At 0 the time text is cleared and the tick stops reposting.
        if (secondsLeft <= 0) {
            timeLeftView.setText("");
            return;
        }
        // 75 seconds shows "1:15" and 9 shows "0:09". Only the seconds are padded to two digits.
        String time = secondsLeft / 60 + ":" + String.format("%02d", secondsLeft % 60);
        timeLeftView.setText(getString(R.string.ktv_mic_time_left, time));
        // Counted down after display, so the last text shown is 0:01.
        secondsLeft--;
        rootView.postDelayed(turnTick, 1000);
    }

    final Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Scales to the exact size with filtering on, ignoring the aspect ratio.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Sound progress of the room, in milliseconds of the song.
     */
    public void updatePlayState(int status, int volume, long currentTime, long duration, int tagId) {
        if (lyricView != null && currentSinger != null) {
            // The lyric position is the song time plus the offset: 30000 ms with an offset of -500
            // scrolls to 29500.
            lyricView.scrollToTime((int) currentTime + lyricOffsetMs);
        }
    }

    public void moveLyric(int deltaMs) {
        // Shifts add up; two calls of -200 give -400 until the next singer.
        lyricOffsetMs += deltaMs;
    }

    /**
     * The own turn came: the user starts the song or gives the turn away; without an answer the
     * turn is skipped when the countdown ends.
     */
    public void onMyTurn() {
        // Any earlier turn timer is cancelled first, so only one counts down.
        cancelTurnTimer();
        countdownSeconds = 10;
        needRejoin = true;
        turnTimer = new Timer();
        // First run one second after scheduling, then once a second.
        turnTimer.schedule(new KtvLiveSkipTimerTask(this), 1000, 1000);
        // The tip dialog starts from the same 10 seconds, and its answers go to the song action
        // listener.
        SongActionTipDialog.newInstance(countdownSeconds).setListener(new SongActionListener(this))
                .show(getChildFragmentManager(), "SongActionTip");
    }

    private void cancelTurnTimer() {
        if (turnTimer != null) {
            turnTimer.cancel();
            turnTimer = null;
        }
    }

    /**
     * The own song starts (camera/recording side on) or stops.
     */
    public void setCameraEnabled(boolean enabled) {
        // The song starting or stopping ends the own-turn countdown.
        cancelTurnTimer();
        needRejoin = false;
        if (rootView != null) {
            // The screen stays on while the own song runs.
            rootView.setKeepScreenOn(enabled);
        }
    }

    /**
     * After the own turn: the hearts it got, 0 for none.
     */
    @Override
    public void showScore(int hearts) {
        cancelTurnTimer();
        // Zero hearts shows nothing; for example, 5 shows the praise title with "5".
        if (hearts > 0 && rootView != null) {
            showUserAction(getString(R.string.praise), String.valueOf(hearts));
        }
    }

    // ---- user cards ----

    public void onUserClicked(int uid, View view) {
        // uids of 0 or below open no card.
        if (uid > 0) {
            showUserInfoCard(uid, 0);
        }
    }

    @Override
    public void onMessageClick(long uid, View view) {
        // The message uid is cast down to int.
        onUserClicked((int) uid, view);
    }

    final void showUserInfoCard(int uid, int type) {
        // No card before the room info has arrived.
        KtvRoomInfo info = ktvController == null ? null : ktvController.getRoomInfo();
        if (info == null) {
            return;
        }
        UserInfoCardDialog.newInstance(uid, type, 0, null, false, info).show(getChildManager(), "UserCard");
    }

    public int getCurrentSeat() {
        // The seat is reported as the singer's uid, 0 when nobody sings.
        return currentSinger == null ? 0 : currentSinger.getUid();
    }

    // ---- loading ----

    public void showLoadingDialog() {
        // One loading dialog at a time, and only while the fragment is active.
        if (loadingDialog == null && isActive()) {
            loadingDialog = AlertLoadingDialog.newInstance(getString(R.string.joining_room), true);
            loadingDialog.setOnCancelClickListener(new KtvLiveShowPanelClickListener(this));
            // Added without a container and committed allowing state loss, so it can be added even
            // after state was saved.
            getChildFragmentManager().beginTransaction().add(loadingDialog, "loading").commitAllowingStateLoss();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            // Cleared, so the next showLoadingDialog builds a new one.
            loadingDialog = null;
        }
    }

    /**
     * The room asks for a password; a second ask means the last one was wrong.
     */
    public void showPasswordDialog(boolean wrong) {
        // While a password dialog is up, another request only signals the failed try to it.
        if (passwordDialog != null && passwordDialog.isAdded()) {
            if (wrong) {
                passwordDialog.onPasswordFailed();
            }
            return;
        }
        // cancelling it (FLAG set) leaves the room screen
        passwordDialog = KtvPasswordDialog.newInstance("ktv_room", getString(R.string.set_pwd));
        // The result of the password dialog goes to the password listener bound to this screen.
        passwordDialog.setListener(new PasswordResultListener(this));
        getChildFragmentManager().beginTransaction().add(passwordDialog, "KtvPasswordDialog").commitAllowingStateLoss();
        if (wrong) {
            // A fresh dialog after a wrong password also shows the toast.
            ToastUtil.showShort(R.string.pwd_wrong);
        }
    }

    // ---- events ----

    public void onEventMainThread(EventMessage3 event) {
        switch (event.type) {
            case 2094:
            case 2095:
                // 2094 and 2095 are handled alike, with the event data read as JSON holding the
                // room id.
                onRemovedFromRoom(String.valueOf(event.data));
                break;
            case 2096:
                // silenced in this room: the chat input refuses for the room's speak interval
                if (ktvController != null && isFromThisRoom(String.valueOf(event.data))) {
                    KtvRoomInfo info = ktvController.getRoomInfo();
                    // Interval 30 keeps the ban 30 seconds; a missing room or an interval of 0 or
                    // below gives 60.
                    long seconds = info == null || info.speakInterval <= 0 ? 60 : info.speakInterval;
                    String key = RoomUtils.getBannedKey(ktvController.getRoomId());
                    // A null key stores nothing, so no ban is set.
                    if (key != null) {
                        CacheStore.getInstance(getActivity()).put(key, "1", 0, (int) seconds);
                    }
                }
                break;
            case 2103:
                // Refreshes the queue and the singer's name.
                setMicStates();
                showSingerName();
                break;
            case 2119:
            case 2120:
                // Both events reread the presenter uid from the room manager.
                showPresenter(KtvRoomManager.getInstance().getPresenterUid());
                break;
        }
    }

    private boolean isFromThisRoom(String data) {
        try {
            // A missing roomId reads as 0; unreadable data ends in the catch and counts as another
            // room.
            return new JSONObject(data).optInt("roomId") == ktvController.getRoomId();
        } catch (Exception e) {
            return false;
        }
    }

    private void onRemovedFromRoom(String data) {
        // No warning without a controller, while one is already up, or for another room.
        if (ktvController == null || warningDialog != null || !isFromThisRoom(data)) {
            return;
        }
        AlertDialog dialog = AlertDialog.newInstance(null, getString(R.string.ktv_you_join_room_with_now),
                getString(R.string.ok), null, false);
        // Confirming runs the exit listener bound to this screen.
        dialog.setConfirmListener(new ExitClickListener(this));
        warningDialog = dialog;
        getChildFragmentManager().beginTransaction().add(dialog, "RoomWarning").commitAllowingStateLoss();
    }

    /**
     * The room connection is gone: stay, or leave the room.
     */
    public void showConnectionLost() {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(getString(R.string.ktv_connect_failed),
                getString(R.string.ok), getString(R.string.cancel));
        // Confirm and cancel each get a listener holding this dialog.
        dialog.setConfirmListener(new AlertConfirmClickListener(this, dialog));
        dialog.setCancelListener(new KtvLiveDismissClickListener(this, dialog));
        dialog.show(getChildFragmentManager(), "ConnectionLost");
    }

    public void updateUnreadCount() {
        if (imCountView == null) {
            return;
        }
        ChatMessageManager manager = ChatMessageManager.peekInstance();
        // A missing chat manager counts as 0 unread.
        int count = manager == null ? 0 : manager.getTotalUnreadCount();
        // 150 unread shows "99+"; 0 hides the badge.
        imCountView.setText(count > 99 ? "99+" : String.valueOf(count));
        imCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    // ---- chat list (KtvRoomManager.KtvMessageListener) ----

    @Override
    public void onMessageAdded(int posAdded) {
        if (commentAdapter == null) {
            return;
        }
        // The manager has already added the line at posAdded, so only the adapter is told.
        commentAdapter.notifyItemInserted(posAdded);
        // When auto-scroll is on the list follows; otherwise the line is counted and the tip
        // shown.
        if (autoScroll) {
            scrollChatToEnd();
        } else {
            unreadCount++;
            newMessageTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOldestMessageRemoved(int pos) {
        if (commentAdapter != null) {
            // The oldest line at pos is already gone from the manager's queue.
            commentAdapter.notifyItemRemoved(pos);
        }
    }

    @Override
    public void onReset() {
        if (commentAdapter != null) {
            // A full reset redraws the whole list.
            commentAdapter.notifyDataSetChanged();
        }
    }

    private void scrollChatToEnd() {
        // An empty list is not scrolled.
        int count = commentAdapter.getItemCount();
        if (count > 0) {
            commentList.scrollToPosition(count - 1);
        }
    }

    // ---- big gifts ----

    /**
     * Plays the next queued big gift, if none plays now. A gift whose animation files are
     * missing is skipped.
     */
    final void showBigGiftAnimation() {
        // A load that failed leaves bigAnimShowing set without an animation running.
        if (rootView == null || (bigAnimShowing && lottieView.isAnimating())) {
            return;
        }
        // Takes the oldest waiting gift. An empty queue clears the flag and hides the animation
        // view.
        KtvGiftInfo gift = bigGifts.poll();
        if (gift == null) {
            bigAnimShowing = false;
            lottieContainer.setVisibility(View.GONE);
            return;
        }
        // A gift without its data file is dropped, and the next is tried at once. Each call polls
        // one gift, so this ends when the queue is empty.
        File data = new File(GiftManager.getInstance().getDataPath(gift.giftId));
        if (!data.exists()) {
            showBigGiftAnimation();
            return;
        }
        // The flag is set before the asynchronous load, so a new gift only queues while this one
        // loads.
        bigAnimShowing = true;
        try {
            FileInputStream stream = new FileInputStream(data);
            String images = GiftManager.getInstance().getImagesDir(gift.giftId);
            lottieView.setImageAssetDelegate(new KtvLiveBitmapLoader(this, images));
            // The stream goes to both the success and the failure listener instead of being closed
            // here; the images folder serves the asset delegate.
            LottieCompositionFactory.fromJsonInputStream(stream, "gift_" + gift.giftId)
                    .addListener(new KtvLiveCompositionListener(this, stream))
                    .addFailureListener(new KtvLiveCompositionErrorListener(this, stream));
        } catch (Exception e) {
            AppLog.errorf(TAG, new Object[]{e});
            // On an exception the flag is cleared and the next gift tried.
            bigAnimShowing = false;
            showBigGiftAnimation();
        }
    }

    // ---- red envelopes (util.RedEnvelopeListener) ----

    @Override
    public void onRedEnvelopeClick(View v, RedEnvelopesInfo envelope) {
        if (ktvController != null) {
            // Opening is left to the presenter.
            ktvController.openRedEnvelope(envelope);
        }
    }

    @Override
    public void onRedEnvelopeLongClick(View v, RedEnvelopesInfo envelope) {
        // the lucky list comes with the open record in the chat
    }

    @Override
    public boolean onRedEnvelopeCheck(View buttonView, boolean isChecked, RedEnvelopesInfo envelope) {
        if (ktvController != null) {
            ktvController.onRedEnvelopeClosed(envelope);
        }
        // Returns true in every case, after telling the presenter when there is one.
        return true;
    }

    // ---- KtvLiveView ----

    @Override
    public boolean isHost() {
        // Host means the logged-in user holds the presenter seat.
        return UserInfoManager.getInstance().isMyUid(presenterId);
    }

    @Override
    public void onExitRoom() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onEnterRoom() {
        // Entering clears the loading and password dialogs first, then refreshes the user list,
        // queue and presenter seat.
        dismissLoadingDialog();
        if (passwordDialog != null && passwordDialog.isAdded()) {
            passwordDialog.resetAndDismiss();
        }
        // Cleared even when it was not shown, so the next password request builds a new dialog.
        passwordDialog = null;
        KtvRoomManager manager = KtvRoomManager.getInstance();
        setSeatStates();
        setMicStates();
        showPresenter(manager.getPresenterUid());
    }

    /**
     * The 3-2-1 before a red envelope opens.
     */
    @Override
    public void updateCountdown(int countdown, int total) {
        // Countdown 3 shows "3"; 0 hides the count.
        redEnvelopeCountView.setVisibility(countdown > 0 ? View.VISIBLE : View.GONE);
        redEnvelopeCountView.setText(String.valueOf(countdown));
    }

    /**
     * A line in the system bar above the chat, hidden again after three seconds.
     */
    @Override
    public void showUserAction(String title, String text) {
        if (sysChatLayout == null) {
            return;
        }
        sysChatTitle.setText(title);
        sysChatText.setText(text);
        sysChatLayout.setVisibility(View.VISIBLE);
        // Opacity is reset first, so a new line restarts from fully visible.
        ViewCompat.setAlpha(sysChatLayout, 1f);
        // Stays three seconds, then fades over 300 ms; HideAnimatorListener is given the end of
        // the fade.
        ViewCompat.animate(sysChatLayout).alpha(0f).setStartDelay(3000).setDuration(300)
                .setListener(new HideAnimatorListener(this)).start();
    }

    @Override
    public void showNotice(int index, CharSequence notice) {
        // Empty notices are skipped; others go into the chat as system lines.
        if (!TextUtils.isEmpty(notice)) {
            KtvRoomManager.getInstance().addSystemMessage(notice.toString());
        }
    }

    @Override
    public void setSoundEffectEnabled(boolean enabled) {
        if (rootView != null) {
            // Turns the sound effect button on or off.
            rootView.findViewById(R.id.ktv_bottom_center).setEnabled(enabled);
        }
    }

    /**
     * Refreshes the waiting queue from the room's mic list.
     */
    @Override
    public void setMicStates(int... light) {
        // Nothing before the chat views are set up.
        if (queueAdapter == null) {
            return;
        }
        queueUids.clear();
        // One entry per mic user, taken from each seat's seatIndex.
        for (KtvSeatInfo seat : KtvRoomManager.getInstance().getMicUsers()) {
            queueUids.add(seat.seatIndex);
        }
        queueAdapter.notifyDataSetChanged();
    }

    /**
     * A heart floats up: own (true) or from another listener (false).
     */
    @Override
    public void setSongPlaying(boolean mine) {
        if (rootView == null) {
            return;
        }
        // The heart is added straight to the root view.
        final ViewGroup root = (ViewGroup) rootView;
        final ImageView heart = new ImageView(getActivity());
        heart.setImageResource(mine ? R.drawable.heart : R.drawable.heart_border);
        View anchor = rootView.findViewById(R.id.ktv_live_focus_iv);
        int[] anchorPos = new int[2];
        int[] rootPos = new int[2];
        // Both positions are in window coordinates, so their difference places the heart over the
        // focus button inside the root.
        anchor.getLocationInWindow(anchorPos);
        root.getLocationInWindow(rootPos);
        heart.setLayoutParams(new android.widget.FrameLayout.LayoutParams(anchor.getWidth(), anchor.getHeight()));
        ViewCompat.setX(heart, anchorPos[0] - rootPos[0]);
        ViewCompat.setY(heart, anchorPos[1] - rootPos[1]);
        root.addView(heart);
        // Rises 120 dp and fades out over 1.2 seconds.
        ViewCompat.animate(heart).translationYBy(-CommonUtils.dpToPx(getActivity(), 120)).alpha(0f)
                .setDuration(1200).setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        // The heart view is removed when its animation ends.
                        root.removeView(heart);
                    }
                }).start();
    }

    /**
     * The lyric area waits for the singer's voice.
     */
    public void setLoadingVisible(boolean visible) {
        if (lyricLoadingView != null) {
            // Shown only while someone sings.
            lyricLoadingView.setVisibility(visible && currentSinger != null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setLevel(int level) {
        if (roomCountView != null) {
            // Levels above 1 mark the room count as selected.
            roomCountView.setSelected(level > 1);
        }
    }

    /**
     * Asks whether to sing now, with second seconds to decide.
     */
    @Override
    public void showTimer(int second) {
        TimeLeftDialogFragment dialog = new TimeLeftDialogFragment();
        Bundle args = new Bundle();
        args.putInt("second", second);
        dialog.setArguments(args);
        // Confirming starts the song; declining asks the queue controller to jumpQueue, when there
        // is one.
        dialog.callback = new TimeLeftDialogFragment.ConfirmCallback() {
            @Override
            public void onConfirm(boolean confirmToSing) {
                if (confirmToSing) {
                    if (ktvController != null) {
                        ktvController.startSong();
                    }
                } else if (ktvManager != null) {
                    ktvManager.jumpQueue();
                }
            }
        };
        dialog.show(getChildFragmentManager(), "TimeLeft");
    }

    /**
     * The gift banner: sender, gift and count; cleared after a while by RoomTimeoutTask.
     */
    @Override
    public void updateLiveState(boolean playing, boolean serving, int uid, String name, String icon, Object... extra) {
        if (giftMsgBox == null) {
            return;
        }
        // playing false hides the banner and ignores the other arguments.
        if (!playing) {
            giftMsgBox.setVisibility(View.GONE);
            return;
        }
        giftSenderAvatar.loadUser(uid);
        // The count is the first extra when it is an Integer, else 1; extra {3} with name "Rose"
        // gives "Rose x3".
        int count = extra.length > 0 && extra[0] instanceof Integer ? (Integer) extra[0] : 1;
        giftTextView.setText(getString(R.string.gift_giving_you, (TextUtils.isEmpty(name) ? "" : name) + " x" + count));
        if (!TextUtils.isEmpty(icon)) {
            Glide.with(this).load(icon).into(giftIconView);
        }
        giftMsgBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRoomInfo(KtvRoomInfo roomInfo) {
        if (rootView == null || roomInfo == null) {
            return;
        }
        roomNameView.setText(roomInfo.getName());
        ownerAvatar.loadUser(roomInfo.getOwnerId());
        roomCountView.setText(getString(R.string.room_id_content, roomInfo.getId()));
        // A background passed in the activity's intent as RoomBg wins over the room's own.
        String background = getActivity().getIntent().getStringExtra("RoomBg");
        if (TextUtils.isEmpty(background)) {
            background = roomInfo.getBackground();
        }
        if (!TextUtils.isEmpty(background)) {
            // Before layout the size falls back to screen width and 16:9 height; a width of 1080
            // gives 1920.
            int width = rootView.getWidth() > 0 ? rootView.getWidth() : CommonUtils.getScreenWidth();
            int height = rootView.getHeight() > 0 ? rootView.getHeight() : width * 16 / 9;
            Glide.with(this).load(background).asBitmap().into(new KtvLiveBitmapTarget(this, width, height));
        }
    }

    @Override
    public void clearScreen() {
        // Empties the manager's queue and then redraws the list.
        KtvRoomManager.getInstance().getMessageQueue().clear();
        onReset();
    }

    @Override
    public void showSettings() {
        KtvRoomInfo info = ktvController == null ? null : ktvController.getRoomInfo();
        if (info != null) {
            // Opens the room edit screen for the current room.
            KtvRoomEditActivity.start(getActivity(), 0, info);
        }
    }

    @Override
    public void showUserMessage(int level, String nickname, String message) {
        // The level is not used; the line goes into the chat under the nickname.
        KtvRoomManager.getInstance().addNamedMessage(nickname, message);
    }

    /**
     * No lyric for this song.
     */
    @Override
    public void hideBottomBar() {
        if (lyricLoadingView != null) {
            lyricLoadingView.setVisibility(View.GONE);
            // The failed text shows only while someone sings.
            lyricFailedView.setVisibility(currentSinger != null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateVideoRect(int dx, int dy, int width, int height) {
        if (lottieContainer != null) {
            // Only the offset is used, moving the gift animation view.
            ViewCompat.setTranslationX(lottieContainer, dx);
            ViewCompat.setTranslationY(lottieContainer, dy);
        }
    }

    /**
     * Refreshes the header's user list and count from the room's users.
     */
    @Override
    public void setSeatStates(int... states) {
        if (onlineAdapter == null) {
            return;
        }
        onlineUids.clear();
        // The header list is refilled from the room manager's queue uids.
        onlineUids.addAll(KtvRoomManager.getInstance().getQueueUids());
        onlineAdapter.notifyDataSetChanged();
        KtvRoomInfo info = ktvController == null ? null : ktvController.getRoomInfo();
        if (info != null) {
            // The header shows the room id text, two spaces, then the user count.
            roomCountView.setText(getString(R.string.room_id_content, info.getId()) + "  " + onlineUids.size());
        }
    }

    @Override
    public void showGift(KtvGiftInfo info) {
        // Only big gifts (isBig 1) are queued for the animation; others are not shown here.
        if (info.isBig == 1) {
            bigGifts.add(info);
            showBigGiftAnimation();
        }
    }

    /**
     * State 0 shows the envelope for opening; any other state closes it.
     */
    @Override
    public void showRedEnvelopeCount(int state, RedEnvelopesInfo egg) {
        // The small count is hidden in either case.
        redEnvelopeCountView.setVisibility(View.GONE);
        // State 0 also needs an envelope; with none it closes.
        if (state == 0 && egg != null) {
            redEnvelopesView.bind(0, egg);
            redEnvelopesView.setVisibility(View.VISIBLE);
        } else {
            redEnvelopesView.resetOpenState();
            redEnvelopesView.setVisibility(View.GONE);
        }
    }

    /**
     * Running plugins: each opens its page from the system bar.
     */
    @Override
    public void showPlugins(ArrayList<PluginInfo> plugins) {
        // Each plugin shows a line in the system bar and replaces its click listener, so after the
        // loop a tap opens the last plugin's page.
        for (final PluginInfo plugin : plugins) {
            showUserAction(getString(R.string.system_prompt), plugin.name);
            sysChatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openWebView(plugin.name, plugin.url);
                }
            });
        }
        // With no plugins the bar keeps no click action.
        if (plugins.isEmpty()) {
            sysChatLayout.setOnClickListener(null);
        }
    }

    @Override
    public void showGuide() {
        if (rootView != null) {
            // Shows the guide overlay; its button's listener is set in initOverlays.
            rootView.findViewById(R.id.guide_ktv_im_mic_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setBalance(long count) {
        // the gift sheet shows the balance itself
    }

    @Override
    public int getViewerCount() {
        // The header list's size, as last set by setSeatStates.
        return onlineUids.size();
    }

    @Override
    public void showUserJoin(UserInfo userInfo, String accompany) {
        if (userInfo != null) {
            // Adds a join line for the user to the chat.
            KtvRoomManager.getInstance().addUserMessage(userInfo.getUid());
        }
    }

    @Override
    public void onSongDownloaded(File file, boolean reverb, SongInfo songInfo) {
        if (lyricView == null) {
            return;
        }
        // The lyric file decides between hiding the status and showing the failed text.
        boolean loaded = lyricView.loadLyric(file);
        lyricLoadingView.setVisibility(View.GONE);
        lyricFailedView.setVisibility(loaded ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showRoomList(List<KtvRoomInfo> rooms) {
        // the room list only serves the privilege checks
    }

    @Override
    public boolean isSongEnded() {
        // Asks the room manager.
        return KtvRoomManager.getInstance().isSingEnded();
    }

    @Override
    public String getRoomCode() {
        // An empty string when there is no controller.
        return ktvController == null ? "" : String.valueOf(ktvController.getRoomId());
    }

    /**
     * How many envelopes still wait.
     */
    @Override
    public void showStatusToast(int count) {
        // The count shows only while the envelope itself is hidden.
        if (count > 0 && redEnvelopesView.getVisibility() != View.VISIBLE) {
            redEnvelopeCountView.setVisibility(View.VISIBLE);
            redEnvelopeCountView.setText(getString(R.string.ktv_red_envelopes) + " " + count);
        }
    }

    @Override
    public void showRoomStatus(RedPacketGetMessage record) {
        // The record gets this screen as its callback, then writes itself into the system bar
        // text.
        record.setCallback(this);
        sysChatLayout.setVisibility(View.VISIBLE);
        record.show(sysChatText);
    }

    @Override
    public void showHelp() {
        // Help shows the same guide overlay.
        showGuide();
    }
}
