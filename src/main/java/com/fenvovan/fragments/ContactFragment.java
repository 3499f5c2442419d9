package com.fenvovan.fragments;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obtalin.im.IMProtoControler;
import com.fenvovan.R;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.controller.LoginController;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.im.SearchFriendsActivity;
import com.fenvovan.im.fragments.IMFriendsFragment;
import com.fenvovan.im.fragments.MessageFragment;
import com.fenvovan.im.utils.ChatMessageManager;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

/**
 * 消息Fragment
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener{
	private static final String TAG = "ContactFragment";
	protected View tabBorder;
	protected IMFriendsFragment friendsFragment;
	protected MessageFragment messageFragment;
	protected RadioGroup tabGroup;
	protected View container1;
	protected View container2;
	private ImageButton playingButton;
	private View unreadDot;
	private RadioButton attentionTab;
	private RadioButton messageTab;

	/**
	 * Stores the tab index that the next onResume selects. Does nothing when the fragment has no
	 * arguments.
	 */
	final void setPosition(int index) {
		Bundle args = getArguments();
		if(args == null) {
			return;
		}

		args.putInt("position", index);
	}

	/**
	 * Friends go in container2 and messages in container1. commitAllowingStateLoss still commits
	 * after state is saved, but the change can be lost on restore.
	 */
	protected void addFriendsTab() {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.container2, friendsFragment);
		transaction.commitAllowingStateLoss();
	}

	protected void addMessageTab() {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.container1, messageFragment);
		transaction.commitAllowingStateLoss();
	}

	protected void setupTabs() {
		addFriendsTab();
		addMessageTab();
		tabGroup.setOnCheckedChangeListener(new ContactTabCheckListener(this));
	}

	public void updateUnreadDot() {
		if (ChatMessageManager.peekInstance().hasUnreadCounts()) {
			unreadDot.setVisibility(View.VISIBLE);
			AppLog.debug(TAG, "isChatUnread");
		} else {
			unreadDot.setVisibility(View.INVISIBLE);
			AppLog.debug(TAG, "isChatRead");
		}
	}

	/**
	 * Runs in onCreate so both child fragments exist before onCreateView adds them.
	 */
	public void createFragments() {
		friendsFragment = new IMFriendsFragment();
		messageFragment = new MessageFragment();
	}

	public void relogin() {
		IMProtoControler.getInstance().relogin();
		findViewInRoot(R.id.ll_relogin).setVisibility(View.GONE);
		findProgressBar(R.id.progressBar_im).setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Paired with the unregister in onDestroyView. The progress bar is hidden once IM is
		// logged in or the login is by password.
		EventBus.getDefault().register(this);
		int loginState = IMProtoControler.getInstance().isLogined() || LoginController.getInstance().isPasswordLogin() ? View.GONE: View.VISIBLE;
		findProgressBar(R.id.progressBar_im).setVisibility(loginState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.im_friend_add:
				// The search screen opens only when checkLogin(true) returns false.
				if (!LoginController.getInstance().checkLogin(true)) {
					startActivity(new Intent(getActivity(), SearchFriendsActivity.class));
				}
				break;
			case R.id.ll_relogin:
				relogin();
				break;
			case R.id.music_playing:
				ActivityStackManager.startTopActivityOfClass(WorkActivity.class);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createFragments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_contact, container, false);
		tabGroup = (RadioGroup) v.findViewById(R.id.im_tab_rg);
		container1 = v.findViewById(R.id.container1);
		container2 = v.findViewById(R.id.container2);
		unreadDot = v.findViewById(R.id.im_chat_new_iv);

		tabBorder = v.findViewById(R.id.home_tab_border);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// The border is half the screen wide, one tab each, with no gap.
		int radioButtonW = (screenW / 2);//无间隙
		tabBorder.getLayoutParams().width = radioButtonW;

		attentionTab = (RadioButton) v.findViewById(R.id.im_tab_attention);
		messageTab = (RadioButton) v.findViewById(R.id.im_tab_msg);
		v.findViewById(R.id.im_friend_add).setOnClickListener(this);
		playingButton = (ImageButton) v.findViewById(R.id.music_playing);
		playingButton.setOnClickListener(this);
		playingButton.setOnLongClickListener(new ContactLongClickListener(this));
		v.findViewById(R.id.ll_relogin).setOnClickListener(this);
		((TextView) v.findViewById(R.id.action_title)).setText(getTitleRes());
		((TextView) v.findViewById(R.id.im_tab_msg)).setText(getTabTitleRes());

		// Must run after tabGroup is found, since it attaches the tab listener.
		setupTabs();
		return v;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * EventBus calls this on the main thread. 2021 hides both the progress bar and relogin; 2022
	 * and 2024 show relogin; 2023 shows progress; 2025 and 2029 refresh the unread dot; 2033 and
	 * 2034 switch the playing icon.
	 */
	public void onEventMainThread(EventMessage2 msg) {
		switch (msg.type) {
			case 2021:
				findProgressBar(R.id.progressBar_im).setVisibility(View.GONE);
				findViewInRoot(R.id.ll_relogin).setVisibility(View.GONE);
				break;
			case 2022:
			case 2024:
				findViewInRoot(R.id.ll_relogin).setVisibility(View.VISIBLE);
				findProgressBar(R.id.progressBar_im).setVisibility(View.GONE);
				break;
			case 2023:
				findViewInRoot(R.id.progressBar_im).setVisibility(View.VISIBLE);
				break;
			case 2025:
				AppLog.debug(TAG, "ON_IM_CHAT_MESSAGE");
				updateUnreadDot();
				break;
			case 2029:
				updateUnreadDot();
				break;
			case 2033:
				AnimationDrawable playingAn = (AnimationDrawable)
					getResources().getDrawable(R.drawable.music_playing_anim);
				playingButton.setImageDrawable(playingAn);
				playingAn.start();
				break;
			case 2034:
				Animation cacheAnimation = playingButton.getAnimation();
				if (cacheAnimation != null) {
					cacheAnimation.cancel();
				}
				// Setting a fresh image swaps out the AnimationDrawable set for 2033.
				playingButton.setImageResource(R.drawable.cm2_top_icn_playing);
				break;
			case 2036: {
				// Handled only when target equals this class's simple name, so a subclass needs
				// its own name as the target.
				if(!getClass().getSimpleName().equals(msg.data)) {
					break;
				}
				refresh();
				break;
			}
		}
	}

	@CallSuper
	@Override
	public void onResume() {
		super.onResume();
		updateUnreadDot();

		Bundle args = getArguments();
		if(args != null) {
			// Position 0, which is also the default, selects the message tab. Any other value
			// selects the attention tab.
			int position = args.getInt("position", 0);
			AppLog.debug(TAG, "posiiot:" + position);
			switch (position) {
				case 0:
					RadioButton tab = (RadioButton) findViewInRoot(R.id.im_tab_msg);
					tab.setChecked(true);
					// getLeft() is 0 until the first layout pass, so the first resume places the
					// border at the left edge.
					tabBorder.setX(tab.getLeft());
					break;
				default:
					tab = (RadioButton) findViewInRoot(R.id.im_tab_attention);
					tab.setChecked(true);
					tabBorder.setX(tab.getLeft());
					break;
			}
		}
	}

	public void refresh() {
		Bundle args = getArguments();
		if(args == null) {
			return;
		}

		// Only the message tab forwards a refresh, as event 2037 targeted at MessageFragment.
		int position = args.getInt("position", 0);
		if(position == 0) {
			EventBus.getDefault().post(new EventMessage2(2037, MessageFragment.class.getSimpleName()));
		}
	}

	/**
	 * Subclasses override these two methods to change the screen title and the message tab text.
	 */
	@StringRes
	protected int getTitleRes() {
		return R.string.message;
	}

	@StringRes
	protected int getTabTitleRes() {
		return R.string.message;
	}
}
