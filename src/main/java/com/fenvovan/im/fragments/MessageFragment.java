/*
 * Shows the chat record list and routes taps either into a chat or, when the fragment is created
 * for sending, into sending or sharing the supplied content to the tapped contact. Records are
 * read from ChatMessageManager after MessageCacheManager loads them or restores them from saved
 * state. onCreateView builds the adapter and registers with EventBus, and onDestroyView
 * unregisters, so the two must stay paired. Send mode drops null and negative-id records, turns
 * off long-press delete, and on an empty list asks a parent ShareContactFragment to switch to its
 * attention tab.
 */
package com.fenvovan.im.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.DeleteChatRecordDialog;
import com.fenvovan.dialog.ShareToFriendDialog;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.fragments.ShareContactFragment;
import com.fenvovan.im.adapter.ChatListAdapter;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.model.RecordListInfo;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.im.utils.MessageCacheManager;
import com.fenvovan.im.utils.MsgIdGenerator;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.Navigator;
import com.fenvovan.widget.ItemClickListener;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageFragment extends BaseFragment implements ItemClickListener {
	private static final String TAG = "MessageFragment";
	private RecyclerView recyclerView;
	/**
	 * Package-visible so that MessageScrollListener can pause and resume its images; it stays null
	 * until onCreateView runs.
	 */
	ChatListAdapter adapter;
	private View tipsLayout;
	/**
	 * Text to send or share in send mode, read from the "content" argument; sending or sharing
	 * only happens when it is non-null.
	 */
	private String content;
	/**
	 * Value of the "type" argument, default 0: 1 leads to a send confirmation, and any other value
	 * leads to the share dialog.
	 */
	private int type;
	/**
	 * Set by showSendConfirm; both share click listeners dismiss it and set it back to null.
	 */
	AlertDialog sendDialog;
	private boolean isForSendMsg = false; // 是否给选择聊天对象发消息

	/**
	 * Depends on adapter and tipsLayout, so it can only run after onCreateView.
	 */
	private void updateEmptyTips() {
		if (adapter.getItemCount() > 0) {
			tipsLayout.setVisibility(View.GONE);
		} else {
			tipsLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Opens the chat inside a parent IMFragment when embedded in one, and otherwise as a
	 * standalone page through Navigator.
	 */
	private void dispatchSelection(int uid, String name) {
	    Fragment fragment = getParentFragment();
	    if (fragment != null && fragment instanceof IMFragment) {
	        ((IMFragment) fragment).startChat(uid, name);
	    } else {
	        // 新建独立页面
	        Navigator.openChat(uid, name);
	    }
	}

	/**
	 * Builds a type-1 ChatInfo for the tapped record with a fresh message id and asks for
	 * confirmation in a dialog on the top activity, and confirming sends it; if no activity is on
	 * top, nothing happens.
	 */
	private void showSendConfirm(int position) {
		final Activity activity = ActivityStackManager.getInstance().getTopActivity();
		if (activity != null) {
			RecordListInfo info = adapter.getItem(position);
			final ChatInfo param = new ChatInfo();
			param.type = 1;
			param.uid = info.recordId;
			// The record's recordId serves as the target uid and its fileUrl as the display name,
			// the same mapping that onItemClick uses for chats.
			param.name = info.fileUrl;
			param.content = content;
			param.msgId = MsgIdGenerator.nextId();
			sendDialog = DialogUtils.showUpdateDialog(activity, activity.getString(R.string.title_tip), activity.getString(R.string.send_to, param.name),
							activity.getString(R.string.ok), activity.getString(R.string.cancel),
							new ShareConfirmClickListener(this, param), new ShareDismissClickListener(this));
		}
	}
	
	/**
	 * Hands the stored content and type, with no message id set, to ShareToFriendDialog for the
	 * tapped record.
	 */
	private void shareToFriend(int position) {
        RecordListInfo info = adapter.getItem(position);
        ChatInfo param = new ChatInfo();
        param.uid = info.recordId;
        param.name = info.fileUrl;
        param.content = content;
        param.type = type;
        ShareToFriendDialog.newInstance(param).showInActivity();
	}

	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		updateEmptyTips();
	}

	public void scrollToTop() {
		if (recyclerView != null) {
			recyclerView.scrollToPosition(0);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, send mode stays off and content stays null, so every tap opens a
		// chat.
		if (getArguments() != null) {
		    isForSendMsg = getArguments().getBoolean("isForSendMsg", false);
		    content = getArguments().getString("content");
			type = getArguments().getInt("type", 0);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_message, container, false);

		tipsLayout = root.findViewById(R.id.tips_layout);
		TextView tipsInfoTv = tipsLayout.findViewById(R.id.tips_info_tv);
		tipsInfoTv.setText(R.string.tips_no_msg);
		
		Drawable drawable = getResources().getDrawable(R.drawable.tip_no_msg_pic);
		tipsInfoTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		
		TextView actionView = tipsLayout.findViewById(R.id.tips_action_tv);
		actionView.setVisibility(View.GONE);

		recyclerView = root.findViewById(R.id.list);

		List<RecordListInfo> lsinfo;
		// On recreation, the records saved in onSaveInstanceState are put back into the cache
		// before the list is read; otherwise the cache is loaded only if it was not loaded
		// already.
		if (savedInstanceState != null) {
			ArrayList<RecordListInfo> lsSavedata = savedInstanceState.getParcelableArrayList("MessageSaveData");
			MessageCacheManager.getInstance().putRecords(lsSavedata);
			lsinfo = ChatMessageManager.peekInstance().getRecordList();
		} else {
			if (!MessageCacheManager.getInstance().isLoaded()) {
				MessageCacheManager.getInstance().loadRecordList();
			}
			lsinfo = ChatMessageManager.peekInstance().getRecordList();
		}

		if (isForSendMsg) { // 发送模式下去掉空记录和 id 为负的记录
			// Filtering a copy leaves the list returned by ChatMessageManager unchanged.
			lsinfo = new ArrayList<>(lsinfo);
			Iterator<RecordListInfo> iterator = lsinfo.iterator();
			while (iterator.hasNext()) {
				RecordListInfo info = iterator.next();
				// For example, records with ids 5 and -1 plus a null entry leave a list holding
				// only id 5.
				if (info == null || info.recordId < 0) {
					iterator.remove();
				}
			}
		}

		if (lsinfo.size() == 0) {
			tipsLayout.setVisibility(View.VISIBLE);
			Fragment fragment = getParentFragment();
			// When there is nothing to send to, a parent ShareContactFragment is switched to its
			// attention tab.
			if (isForSendMsg && fragment != null && fragment instanceof ShareContactFragment) {
				ShareContactFragment shareContactFragment = (ShareContactFragment) fragment;
				shareContactFragment.selectAttentionTab();
				
			}
		} else {
			tipsLayout.setVisibility(View.GONE);
		}

		adapter = new ChatListAdapter(lsinfo);
		adapter.setClickListener(this);
		recyclerView.addOnScrollListener(new MessageScrollListener(this));
		// Registered here and unregistered in onDestroyView, so events arrive only while the view
		// exists; EventBus throws if the same subscriber registers twice.
		EventBus.getDefault().register(this);
		AppLog.error(TAG, "EventBus.getDefault().register");
		LinearLayoutManager layoutManager = new LinearLayoutManagerEx(getActivity().getApplicationContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_line_drawable));
		recyclerView.setAdapter(adapter);

		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		AppLog.error(TAG, "EventBus.getDefault().unregister");
		if (adapter != null) {
			adapter.unregisterListener();
		}
	}

	/**
	 * Runs on the main thread: 2002 with data 1 reloads the records and posts 2029, 2037 scrolls
	 * to the top when the event targets this class, and 2029 redraws the list.
	 */
	public void onEventMainThread(EventMessage2 event) {
		switch (event.type) {
		case 2002:
			// For this type, event.data must be an Integer, or the unboxing cast throws.
			if ((Integer) event.data == 1) {
				MessageCacheManager.getInstance().loadRecordList();
				// Posting 2029 makes this fragment, and any other subscriber, refresh after the
				// reload.
				EventBus.getDefault().post(new EventMessage2(2029, null));
			}
			break;
		
		case 2037: {
			String tag = MessageFragment.class.getSimpleName();
			// event.data carries a target tag, and the list scrolls only when it equals this
			// class's simple name.
			if (tag != null && tag.equals(event.data)) {
				scrollToTop();
			}
			break;
		}
		
		case 2029:
			adapter.notifyDataSetChanged();
			AppLog.error(TAG, "ON_IM_CHAT_CHNAGE");
			updateEmptyTips();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast requires getRecordList to return an ArrayList; any other List type throws
		// ClassCastException here.
		outState.putParcelableArrayList("MessageSaveData", (ArrayList<? extends Parcelable>) (ChatMessageManager.peekInstance().getRecordList()));
	}

	@Override
	public boolean onItemLongClick(View view, int position) {
		// In send mode a long press is consumed without offering deletion.
		if (isForSendMsg) {
			return true;
		}
		DeleteChatRecordDialog dialog = DeleteChatRecordDialog.newInstance(adapter.getItem(position));
		dialog.show(getChildFragmentManager(), null);
		return true;
	}

	/**
	 * Writes the flag into the caller's Bundle itself, creating one if null, so callers can put
	 * "content" and "type" alongside it.
	 */
	public static MessageFragment newInstance(boolean isForSendMsg, Bundle args) {
		MessageFragment fragment = new MessageFragment();
		if (args == null) {
			args = new Bundle();
		}
		args.putBoolean("isForSendMsg", isForSendMsg);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onItemClick(View view, int position) {
		// Sending or sharing needs content; without it, even send mode opens a chat on tap.
		if (isForSendMsg && content != null) {
			if (type == 1) {
				showSendConfirm(position);
			} else {
				shareToFriend(position);
			}
		} else {
		    RecordListInfo info = adapter.getItem(position);
		    dispatchSelection(info.recordId, info.fileUrl);
		}
	}
	
	/**
	 * Types 2015, 2018 and 2025 all refresh the list; 2015 also hides the tips when rows exist.
	 */
	public void onEventMainThread(EventMessage3 event){
        switch (event.type) {
            case 2015:
                refresh();
                if(adapter.getItemCount() >0){
                    tipsLayout.setVisibility(View.GONE);
                }
                break;
            case 2018:
                refresh();
                break;
                
            case 2025:
                refresh();
                break;
            default:
                break;
        }
    }
}
