/*
 * Hosts two pages, messages at index 0 and friends at index 1, in a ViewPager kept in step with a
 * RadioGroup of tabs. The POSITION argument picks the starting page. IS_IN_KTV_ROOM hides back,
 * shows a close icon on the right button and forwards both that button and startChat to the
 * Listener. Outside that mode the right button opens a popup menu for adding friends or managing
 * groups, and startChat goes through Navigator.
 */
package com.fenvovan.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenvovan.R;
import com.fenvovan.adapter.FragmentArrayAdapter;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.im.SearchFriendsActivity;
import com.fenvovan.util.AppUtils;
import com.fenvovan.util.Navigator;

public class IMFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private RadioGroup tabGroup;
    private BaseFragment[] pages;
    private Listener listener;
    private PopupWindow menuWindow;
    private boolean inKtvRoom = false;

    private void setupPager() {
        // Page index must match tab index, and index 1 must stay an IMFriendsFragment for the cast
        // in showFriendsKeyboard.
        pages = new BaseFragment[2];
        pages[0] = MessageFragment.newInstance(false, null);
        pages[1] = IMFriendsFragment.newInstance(0, (Bundle) null);
        FragmentArrayAdapter adapter = new FragmentArrayAdapter(getChildFragmentManager(), pages);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
    }

    private void showMenu() {
        // Built once and reused; the background drawable, with focusable and outside-touchable,
        // lets outside taps and back dismiss it.
        if (menuWindow == null) {
            menuWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View v = View.inflate(getContext(), R.layout.pop_im_menu, null);
            v.findViewById(R.id.im_menu_add_focus).setOnClickListener(this);
            v.findViewById(R.id.im_menu_manage_group).setOnClickListener(this);
            menuWindow.setContentView(v);
            menuWindow.setBackgroundDrawable(new ColorDrawable());
            menuWindow.setFocusable(true);
            menuWindow.setOutsideTouchable(true);
            menuWindow.update();
        }
        menuWindow.showAsDropDown(findViewSafe(R.id.action_right));
    }

    public static IMFragment newInstance(int position, boolean fromKtv){
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        args.putBoolean("IS_IN_KTV_ROOM", fromKtv);
        IMFragment fragment = new IMFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void selectTab(int position) {
        // The position is used as a child index of the group; an index with no child is ignored.
        RadioButton btn = (RadioButton) tabGroup.getChildAt(position);
        if (btn != null) {
            btn.setChecked(true);
        }
    }

    public void showFriendsKeyboard() {
        // Null until onViewCreated has run setupPager.
        if (pages != null) {
            ((IMFriendsFragment) pages[1]).showKeyboard();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void startChat(int id, String name) {
        // In KTV mode a missing listener means the request is dropped after the keyboard call.
        if (inKtvRoom) {
            showFriendsKeyboard();
            if (listener != null) {
                listener.onChatRequested(id, name);
            }
        } else {
            Navigator.openChat(id, name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                Activity a = getActivity();;
                if (a != null) {
                    a.finish();
                }
                return;
            case R.id.action_right:
                if (inKtvRoom) {
                    if (listener != null) {
                        listener.onRightActionClicked();
                    }
                } else {
                    showMenu();
                }
                return;
            case R.id.tab_message:
                pager.setCurrentItem(0);
                return;
            case R.id.tab_friend:
                pager.setCurrentItem(1);
                return;
            // Menu items exist only inside the popup, so menuWindow is already built when these
            // cases run.
            case R.id.im_menu_add_focus:
                startActivity(new Intent(getActivity(), SearchFriendsActivity.class));
                menuWindow.dismiss();
                return;
            case R.id.im_menu_manage_group:
                AppUtils.addFragmentTo(getActivity(), R.id.content,
                        new IMGroupManageFragment());
                menuWindow.dismiss();
                return;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_im, container, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        // Selecting the messages page also calls showKeyboard on the friends page.
        if (position == 0) 
            showFriendsKeyboard();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabGroup = (RadioGroup) findViewSafe(R.id.im_tab_group);
        pager = (ViewPager) findViewSafe(R.id.viewPager);
        // Without arguments the fragment opens on page 0 and not in KTV mode.
        int position = 0;
        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt("POSITION", 0);
            inKtvRoom = args.getBoolean("IS_IN_KTV_ROOM", false);
        }
        // The adapter and page listener must be in place before setCurrentItem can move the pager.
        setupPager();
        // Needed because setCurrentItem(0) on a fresh pager changes no page, so onPageSelected
        // would not check tab 0.
        selectTab(position);
        pager.setCurrentItem(position);
        bindClick(R.id.tab_message, this);
        bindClick(R.id.tab_friend, this);
        View back = bindClick(R.id.action_back, this);
        ImageView right = (ImageView) bindClick(R.id.action_right, this);
        // bindClick's results are used directly; in KTV mode the back view is hidden and the right
        // image becomes a close icon.
        if (inKtvRoom) {
            back.setVisibility(View.GONE);
            right.setImageResource(R.drawable.fragment_close_icon);
        }
    }

    public interface Listener {
        void onChatRequested(int id, String name);

        void onRightActionClicked();
    }
}
