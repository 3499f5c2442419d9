/*
 * Shows one conversation, keyed by a user id read from the arguments. Ids below zero other than -4
 * get a prompt layout with the chat bar hidden. Once the view exists, the conversation is marked
 * read, a title is chosen, a ChatPanel is built, a FetchChatRequest is queued and the notification
 * for this id is cancelled. onPause stops playback and recording, and onDestroyView undoes the
 * setup. A ChatHost set beforehand supplies the emoji layout and is told of attach and detach;
 * without one, back finishes the activity.
 */
package com.fenvovan.im.fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.im.chat.ChatPanel;
import com.fenvovan.im.request.FetchChatRequest;
import com.fenvovan.im.utils.AudioPlayer;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.im.utils.VoiceRecorder;
import com.fenvovan.im.widget.RecordView;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.EventPoster;
import app.task.TaskManager;

public class IMChatFragment extends BaseFragment implements View.OnClickListener {
    private int uid;
    private String nickname;
    private boolean fromKtv;
    private ChatPanel chatPresenter;
    private FetchChatRequest fetchRequest;
    private ChatHost host;

    public static IMChatFragment newInstance(int uid, String nick, boolean fromKtv) {
        Bundle b = new Bundle();
        b.putInt("UID", uid);
        b.putString("NICK", nick);
        b.putBoolean("FROM_KTV", fromKtv);
        IMChatFragment frag = new IMChatFragment();
        frag.setArguments(b);
        return frag;
    }

    private void setTitle(String title) {
        TextView action_title = (TextView) findViewSafe(R.id.action_title);
        // System ids show the bare title; other ids show it on one line inside the chating_with
        // string.
        if(uid < 0)
        	action_title.setText(title);
        else 
        {
        	action_title.setSingleLine(true);
        	action_title.setText(getString(R.string.chating_with,title));
        }
    }

    /**
     * onViewCreated reads this, so setHost must come before the view is created for the host's
     * layout to be used.
     */
    private View getEmojiLayout() {
        if (host != null)
            return host.getEmojiLayout();
        else
            return findViewSafe(R.id.emoji_layout);
    }

    @Override
    public boolean shouldHandleBack() {
        // Before onViewCreated builds the panel, back is never claimed.
        if (chatPresenter != null) {
            return chatPresenter.isPanelShown();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    	// Only action_back is bound to this listener.
    	if(chatPresenter != null)
    		chatPresenter.hideMorePanel();
        if (host != null)
            host.onChatDetached(this);
        else {
                Activity activity = getActivity();
                if (activity != null)
                    activity.finish();          
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Bundle b = getArguments();
        if (b != null) {
            // A missing UID falls back to 0, which is not a system conversation and is fetched
            // with no limit.
            uid = b.getInt("UID", 0);
            nickname = b.getString("NICK");
            fromKtv = b.getBoolean("FROM_KTV", false);
        }
        // negative ids other than the secretary are read-only system conversations
        boolean isSysMsg = (uid < 0 && uid != -4);
        View root = null;
        if(isSysMsg)
        	root = inflater.inflate(R.layout.im_chat_prompt_layout, container, false); 
        else
        	root = inflater.inflate(R.layout.im_chat_layout, container, false); 
        if(isSysMsg)
        {
        	root.findViewById(R.id.chat_bar_layout).setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        EventPoster.postLeanModeChanged(false);
        // Id 0 is skipped here even though onViewCreated marked it read.
        if (uid != 0)
            ChatMessageManager.peekInstance().unregisterReading(uid);
        if (chatPresenter != null) {
            chatPresenter.release();
        }
        if (fetchRequest != null) {
            // Removes the queued load by task id, so it does not run after the view is gone.
            TaskManager.getInstance().removeTask(fetchRequest.getId());
        }
        VoiceRecorder.release();
        if(AudioPlayer.isPlaying())
        	AudioPlayer.stop();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (chatPresenter != null) {
            chatPresenter.stopPlayback();
            chatPresenter.resetRecordInput();
        }
        EventPoster.postPlayerEnabled(false, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ChatMessageManager.peekInstance().markRead(uid);
        bindClick(R.id.action_back, this);
        // system conversations have fixed titles
        switch (uid) {
            case -2:
            	nickname = getString(R.string.prompt);
                break;
            case -3:
            	nickname = getString(R.string.comment);
                break;
            case -4:
            	nickname = getString(R.string.secretary);
                break;
            case -5:
            	nickname = getString(R.string.gift_giving_notification);
                break;
        }
        // Title falls back from the argument nickname to the cached user info, then to the id
        // itself, e.g. "12345".
        if (TextUtils.isEmpty(nickname)) {
            UserInfo ui = UserInfoManager.getInstance().getCachedUserInfo(uid);
            if (ui != null) {
                nickname = ui.getNickname();
            }
        }
        if (TextUtils.isEmpty(nickname)) {
            nickname = String.valueOf(uid);
        }
        setTitle(nickname);
        chatPresenter = new ChatPanel(getActivity(), findViewInRoot(R.id.im_chat_holdview), (RecordView) findViewInRoot(R.id.recoard), getEmojiLayout(),
                uid, nickname, fromKtv);
        final int myId = UserInfoManager.getInstance().getMyUidValue();
        // A conversation already read from the database queues no fetch, and fetchRequest stays null.
        if (!ChatMessageManager.peekInstance().isUserBlocked(uid)) {
            // The secretary and real users load the first 30 messages (twice the page size of 15);
            // other ids load everything from offset 0.
            if (uid == -4 || uid > 0) {
                fetchRequest = new FetchChatRequest(myId, uid, 0, FetchChatRequest.DEFAULT_PAGE_SIZE * 2);
                TaskManager.getInstance().addTask(fetchRequest);
            } else {
                fetchRequest = new FetchChatRequest(myId, uid, 0, Integer.MAX_VALUE);
                TaskManager.getInstance().addTask(fetchRequest);
            }
        }
        NotificationManager nm = (NotificationManager) AppApplication.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Clears a notification whose id equals the conversation id.
            nm.cancel(uid);
        }
        if (host != null)
            host.onChatAttached(this);
    }

    public void setHost(ChatHost host) {
        this.host = host;
    }

    public interface ChatHost {
        void onChatAttached(Fragment frag);

        void onChatDetached(Fragment frag);

        View getEmojiLayout();
    }

}
