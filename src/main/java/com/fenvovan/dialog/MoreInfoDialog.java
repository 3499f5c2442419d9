/*
 * Shows a full-width menu docked at the bottom whose grid items are set up from the arguments
 * written by newInstance. Item 0 reads favorite or cancel-favorite, item 2 shows the red wallet
 * state and may start a countdown, and item 6 is visible only for is_mine. Any item with a
 * tv_last_count label shows the judge comment count. Every grid child is tagged with its index and
 * clicked through MoreInfoClickListener. A 2043 EventBus message can re-enable item 0 and flip its
 * favorite text. Countdown messages carrying the remaining seconds go to a CountdownHandler.
 */
package com.fenvovan.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.util.ViewFinder;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

public class MoreInfoDialog extends BaseCustomDialog implements View.OnClickListener {

    /**
     * Taken from the host activity in onAttach when the activity implements it.
     */
    public interface MenuActionListener {
        void onMenuItemClick(int which, View view, DialogFragment fragment);
    }

    MenuActionListener listener;

    private boolean isFavorite;
    private int judgeCommentCount;
    /**
     * Fixed child indices in the menu grid for the red wallet item and the is_mine item.
     */
    private final int redWalletIndex=2,myItemIndex=6;

    private boolean hasRedWallet;
    private boolean redWalletEmpty;
    /**
     * Seconds left, already reduced by one in onCreate.
     */
    private int redWalletCountdown;
    TextView redWalletTimeView;
    GridLayout menuLayout;
    /**
     * Set by both dismiss and onDismiss, so it is true whichever way the dialog closes.
     */
    boolean dismissed;

    @Override
    public void dismiss() {
        super.dismiss();
        dismissed = true;
    }

    private void scheduleCountdown(int second) {
        // Posts a message with what 0 and the seconds as its object, delivered to handler one
        // second later.
        handler.sendMessageDelayed(handler.obtainMessage(0, second), 1000);
    }

    /**
     * Bounds are set to the intrinsic size because setCompoundDrawables draws a drawable within
     * its bounds, which are empty for a freshly loaded drawable.
     */
    final Drawable loadMenuIcon(int resId) {
        Resources res = getResources();
        Drawable icon = res.getDrawable(resId);
        int w = icon.getIntrinsicWidth();
        int h = icon.getIntrinsicHeight();
        icon.setBounds(0, 0, w, h);
        return icon;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // listener stays null when the activity does not implement MenuActionListener.
        if (context instanceof MenuActionListener) {
            listener = (MenuActionListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled here; grid items use MoreInfoClickListener.
        switch (v.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen width, with the height wrapping the menu.
        setSize(getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        Bundle args = getArguments();
        if (args != null) {
            isFavorite = args.getBoolean("IsFavorite", false);
            // -1 means there is no count; onViewCreated then makes the count label invisible.
            judgeCommentCount = args.getInt("JudgeCommentCount",-1);
            hasRedWallet = args.getBoolean("have_red_wallet",false);
            redWalletCountdown = args.getInt("count_time_red_wallet",0);
            // One second is taken off at once: 5 becomes 4, and 0 or less becomes 0, which shows
            // no countdown.
            redWalletCountdown = redWalletCountdown>0?redWalletCountdown-1:0;
            redWalletEmpty = args.getBoolean("red_wallet_is_empty",false);

            AppLog.error("Chat", "RedWalletIsEmpty :"+redWalletEmpty+"  HaveWallet : "+hasRedWallet+"  CountTime : "+redWalletCountdown);
        }
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A caller whose menu indices differ names its own menu layout under "layout".
        return inflater.inflate(getArguments() == null ? R.layout.dialog_more : getArguments().getInt("layout", R.layout.dialog_more), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissed = true;
    }

    public void onEventMainThread(EventMessage2 message) {
        switch (message.type) {
            // The data is "position,favorite", e.g. "0,true", which enables item 0 and sets its
            // text to cancel_favorite; other positions are ignored.
            case 2043: {
                Object d = message.data;
                String[] data = d.toString().split(",");
                int position = Integer.parseInt(data[0]);
                if (position == 0) {
                    setItemEnabled(0, true);
                    isFavorite = Boolean.parseBoolean(data[1]);
                    setItemText(0, getString(isFavorite ? R.string.cancel_favorite : R.string.favorite));
                }
            }
            break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(R.id.tv_close).setOnClickListener(this);
        menuLayout = (GridLayout) findView(R.id.ll_menu);
        int childCount = menuLayout.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = menuLayout.getChildAt(i);
                // The red wallet item is disabled when there is no wallet. An empty wallet shows
                // the empty label. Otherwise a positive countdown shows the waiting icon and the
                // seconds and starts the handler.
                if(i == redWalletIndex){
                    redWalletTimeView = (TextView) ViewFinder.findView(child,R.id.tv_time);
                    TextView redWalletTextView = (TextView)ViewFinder.findView(child,R.id.tv_red_wallet);
                    redWalletTextView.setEnabled(hasRedWallet);
                    TextView countEmpty = (TextView)ViewFinder.findView(child,R.id.tv_count_empty);
                    child.setEnabled(hasRedWallet);
                    if(hasRedWallet){
                        if(redWalletEmpty){
                            redWalletTextView.setCompoundDrawables(null,loadMenuIcon(R.drawable.icon_more_menu_have_red_wallet_),null,null);
                            countEmpty.setVisibility(View.VISIBLE);
                        }else{
                            countEmpty.setVisibility(View.GONE);
                            if(redWalletCountdown>0){
                                redWalletTextView.setCompoundDrawables(null,loadMenuIcon(R.drawable.icon_more_menu_have_red_walletwating_),null,null);
                                redWalletTimeView.setVisibility(View.VISIBLE);
                                redWalletTimeView.setText(String.valueOf(redWalletCountdown));
                                scheduleCountdown(redWalletCountdown);
                            }else{
                                redWalletTextView.setCompoundDrawables(null,loadMenuIcon(R.drawable.icon_more_menu_have_red_wallet_),null,null);
                                redWalletTimeView.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        redWalletTimeView.setVisibility(View.GONE);
                        redWalletTextView.setCompoundDrawables(null,loadMenuIcon(R.drawable.icon_more_menu_not_red_wallet_),null,null);
                    }
                }else if(myItemIndex == i){
                    // Reads is_mine straight from the arguments, which both newInstance overloads
                    // set.
                    boolean isMine = getArguments().getBoolean("is_mine");
                    if(isMine){
                        child.setVisibility(View.VISIBLE);
                    }else{
                        child.setVisibility(View.GONE);
                    }
                }
                // Any item holding a tv_last_count view shows judgeCommentCount. For -1 the text
                // is still set, but the label is INVISIBLE and keeps its space.
                if(child.findViewById(R.id.tv_last_count)!=null){
                    TextView lastJudgeCountTextView = (TextView)child.findViewById(R.id.tv_last_count);
                    if(judgeCommentCount>=0){
                        lastJudgeCountTextView.setVisibility(View.VISIBLE);
                    }else{
                        lastJudgeCountTextView.setVisibility(View.INVISIBLE);
                    }
                    lastJudgeCountTextView.setText(String.valueOf(judgeCommentCount));
                }
                // The tag carries the child index for the click listener.
                child.setTag(i);
                child.setOnClickListener(new MoreInfoClickListener(this));
            }
        }
        // Applied after the loop; setItemText needs menuLayout, which is assigned above.
        setItemText(0, getString(isFavorite ? R.string.cancel_favorite : R.string.favorite));
        getDialog().setOnDismissListener(new MoreInfoDismissListener(this));
    }

    private void setItemEnabled(int i, boolean b) {
        View child = menuLayout.getChildAt(i);
        child.setEnabled(b);
    }

    private void setItemText(int itemIndex, String text) {
        // Text changes only when the grid child itself is a TextView; other children are left as
        // they are.
        View child = menuLayout.getChildAt(itemIndex);
        if (child != null && child instanceof TextView) {
            TextView textView = (TextView) (child);
            textView.setText(text);
        }
    }

    /**
     * Created along with the dialog object; receives the countdown messages.
     */
    Handler handler=new CountdownHandler(this);

    public static MoreInfoDialog newInstance(boolean favorite,boolean hasRedWallet,boolean redWalletEmpty,int timeRedWallet,int judgeCommentCount) {
        // isMine defaults to false, which hides item 6.
        return newInstance(favorite,hasRedWallet,redWalletEmpty,timeRedWallet,judgeCommentCount,false);
    }

    public static MoreInfoDialog newInstance(boolean favorite,boolean hasRedWallet,boolean redWalletEmpty,int timeRedWallet,int judgeCommentCount,boolean isMine) {
        MoreInfoDialog dialog = new MoreInfoDialog();
        Bundle args = new Bundle();
        args.putBoolean("IsFavorite",favorite);
        args.putInt("JudgeCommentCount",judgeCommentCount);
        args.putBoolean("have_red_wallet", hasRedWallet);
        args.putBoolean("red_wallet_is_empty",redWalletEmpty);
        args.putInt("count_time_red_wallet", timeRedWallet);
        args.putBoolean("is_mine",isMine);
        dialog.setArguments(args);
        return dialog;
    }
}
