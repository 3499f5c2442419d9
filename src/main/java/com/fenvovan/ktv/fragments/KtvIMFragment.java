/*
 * Fragment hosting the KTV IM panel. It nests an IMFragment inside a height-limited content layout
 * and swaps in a single IMChatFragment when a chat is requested. Back presses and the right action
 * both remove this fragment from its parent manager and then notify the optional dismiss listener.
 * It also shows and hides the emoji layout that chat children obtain through getEmojiLayout. Every
 * child transaction is committed with commitAllowingStateLoss.
 */
package com.fenvovan.ktv.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.component.LimitHeightFrameLayout;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.im.fragments.IMChatFragment;
import com.fenvovan.im.fragments.IMFragment;
import com.fenvovan.util.CommonUtils;

public class KtvIMFragment extends BaseFragment implements IMFragment.Listener, IMChatFragment.ChatHost {
    private View emojiLayout;
    private View autoSizeView;
    private IMFragment imFragment;
    private DialogInterface.OnDismissListener dismissListener;
    private LimitHeightFrameLayout contentLayout;

    @Override
    public boolean shouldHandleBack() {
        onRightActionClicked();
        return true;
    }

    public void hideEmojiLayout() {
        if (emojiLayout != null) {
            emojiLayout.setVisibility(View.GONE);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onChatDetached(Fragment fragment) {
        // Removes a chat child once it reports that it has detached.
        getChildFragmentManager().beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onChatAttached(Fragment fragment) {
    }

    @Override
    public void onChatRequested(int uid, String targetName) {
        // Any existing fragment under the "IMChatFragment" tag is removed first, so only one chat
        // child is added under that tag.
        FragmentManager fm = getChildFragmentManager();
        Fragment f = fm.findFragmentByTag("IMChatFragment");
        if (f != null) {
            fm.beginTransaction()
                    .remove(f)
                    .commitAllowingStateLoss();
        }
        IMChatFragment chatFragment = IMChatFragment.newInstance(uid, targetName, true);
        chatFragment.setHost(this);
        fm.beginTransaction()
                .add(R.id.content_layout, chatFragment, "IMChatFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onRightActionClicked() {
        // Calls showFriendsKeyboard on the list child before removing this fragment.
        // getFragmentManager returns null once the fragment is detached, and removal is skipped in
        // that case.
        imFragment.showFriendsKeyboard();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
        if (dismissListener != null) {
            // The listener receives null as the dialog because no dialog is involved here.
            dismissListener.onDismiss(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ktv_im, container, false);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        autoSizeView = view.findViewById(R.id.auto_size_view);
        emojiLayout = view.findViewById(R.id.emoji_layout);
        contentLayout = (LimitHeightFrameLayout) view.findViewById(R.id.content_layout);
        // Caps the content height at 80% of the screen width. For example, a width of 1080 gives
        // 864.
        int maxHeight = (int) (CommonUtils.getScreenWidth() * 0.8f);
        contentLayout.setMaxHeight(maxHeight);
        imFragment = IMFragment.newInstance(0, true);
        imFragment.setListener(this);
        getChildFragmentManager().beginTransaction()
                .add(R.id.content_layout, imFragment, "IMFragment")
                .commitAllowingStateLoss();
        // Taps on the auto-size area go to KtvIMClickListener.
        autoSizeView.setOnClickListener(new KtvIMClickListener(this));
    }

    @Override
    public View getEmojiLayout() {
        return emojiLayout;
    }

    /**
     * Applies the given height to the emoji area before making it visible.
     */
    public void showEmojiLayout(int height) {
        if (emojiLayout != null) {
            ViewGroup.LayoutParams lp = emojiLayout.getLayoutParams();
            lp.height = height;
            emojiLayout.setLayoutParams(lp);
            emojiLayout.setVisibility(View.VISIBLE);
        }
    }
}
