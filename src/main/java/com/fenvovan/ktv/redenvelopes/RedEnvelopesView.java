/*
 * A full-size overlay for one red envelope; it starts hidden and its owner drives it through
 * showEnvelope, showResult and the RedEnvelopesListener callbacks. showEnvelope fills the card in
 * one of two ways: as an envelope that can be opened (type 0, open button shown) or as one that
 * cannot (look-lucky button shown). Tapping open starts an endless spin on the button and calls
 * onOpen; showResult then swaps the open button for the result text. Close reports to the listener
 * whether the open button was hidden, then hides the overlay. Hiding through setVisibility(GONE)
 * always resets the buttons for the next envelope.
 */
package com.fenvovan.ktv.redenvelopes;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;


import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.model.gson.RedEnvelopesInfo;

import com.fenvovan.util.NetworkUtils;

import util.AnimationEndListener;
import com.fenvovan.util.ToastUtils;
import util.RedEnvelopesListener;

public class RedEnvelopesView extends RelativeLayout implements View.OnClickListener {

    private View rootLayout;
    private AvatarView avatar;
    private TextView nameText;
    private TextView contentText;
    private TextView typeText;

    private View openButton;
    private TextView resultText;
    private TextView lookLuckyButton;

    /**
     * Null until setOpenRedEnvelopesListener is called. While it is null, the open tap still spins
     * the button but nothing is notified, and close does not hide the view.
     */
    private RedEnvelopesListener listener;
    /**
     * Holds the last info given to showEnvelope; it is passed back in every listener callback and
     * checked in showResult.
     */
    private RedEnvelopesInfo envelopeInfo;

    /**
     * Created anew on each open tap and kept so that resetOpenButton can cancel the endless spin.
     */
    private ObjectAnimator openAnimator;

    public RedEnvelopesView(Context context) {
        super(context);
        init(context, null);
    }

    public RedEnvelopesView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){

        // A layout set through the styled attribute replaces the default. It must still contain
        // every id looked up below, or the later calls on the missing view fail.
        int resId = R.layout.view_red_envelopes;
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RedEnvelopesView, 0, 0);
            resId = attributes.getResourceId(0, R.layout.view_red_envelopes);
            attributes.recycle();
        }

        inflate(context, resId, this);

        rootLayout = findViewById(R.id.rl_base);
        // rl_base is routed to onClick, which matches none of its ids, so taps on the card body
        // are absorbed there instead of reaching the overlay's own listener.
        rootLayout.setOnClickListener(this);

        //设置为居中显示
        RelativeLayout.LayoutParams layoutParams = (LayoutParams)rootLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        lookLuckyButton = findViewById(R.id.tv_look_lucky);
        lookLuckyButton.setOnClickListener(this);

        openButton = findViewById(R.id.tv_open);
        openButton.setOnClickListener(this);

        resultText = findViewById(R.id.tv_open_result);

        //用于屏蔽点击事件
        setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.ibtn_close).setOnClickListener(this);

        avatar = findViewById(R.id.avatar);

        nameText = findViewById(R.id.tv_name);
        contentText = findViewById(R.id.tv_content);
        typeText = findViewById(R.id.tv_type);

        // Runs last because the overridden setVisibility touches openButton, resultText and
        // lookLuckyButton, which must already be found.
        setVisibility(GONE);
    }

    /**
     * Stops the spin first, then runs a ViewCompat animation on the card. Whether that animation
     * ends or is cancelled, the overlay goes GONE and the card gets the same two 1.0f ViewCompat
     * calls, so the next show starts from the same state.
     */
    private void hideWithAnimation() {
        resetOpenButton();
        ViewCompat.e(rootLayout).e(0.2f).f(0.2f).g(300).i(new AnimationEndListener() {
            @Override
            public void onEnd(View v) {
                setVisibility(RelativeLayout.GONE);
                ViewCompat.S0(v, 1.0f);
                ViewCompat.T0(v, 1.0f);
            }
            @Override
            public void onCancel(View v) {
                setVisibility(RelativeLayout.GONE);
                ViewCompat.S0(v, 1.0f);
                ViewCompat.T0(v, 1.0f);
            }
        }).m();
    }

    /**
     * Does nothing while openButton is null. Otherwise it cancels a running spin, passes 0 to
     * ViewCompat.R0 for the button and enables it again, so a later open tap is accepted.
     */
    public void resetOpenButton() {
        if(openButton != null){
            if(openAnimator != null && openAnimator.isRunning()){
                openAnimator.cancel();
            }
            openButton.clearAnimation();
            ViewCompat.R0(openButton, 0);
            openButton.setEnabled(true);
        }
    }

    /**
     * Type 0 shows the sender, their message and the open button. Any other type shows the sender
     * with a fixed text chosen by isBox in place of info.mess, and only the look-lucky button.
     * info must not be null, since info.uid is read at once.
     */
    public void showEnvelope(int type, RedEnvelopesInfo info) {
        this.envelopeInfo = info;
        if (type == 0) {
            avatar.loadAvatar(info.uid);
            nameText.setText(info.username);
            contentText.setText(info.mess);
            openButton.setVisibility(View.VISIBLE);

            if (info.isBox()) {
                typeText.setVisibility(View.GONE);
            } else {
                typeText.setVisibility(View.VISIBLE);
                // A type of 1 selects the send-to-all label; every other type gets the
                // send-to-singer label.
                typeText.setText(info.type == 1 ? getResources().getString(R.string.send_red_envelopes_to_all) : getResources().getString(R.string.send_red_envelopes_to_singer));
            }

            lookLuckyButton.setVisibility(View.GONE);
        } else {
            avatar.loadAvatar(info.uid);
            typeText.setVisibility(View.GONE);
            nameText.setText(info.username);
            contentText.setText(getContext().getResources().getString(info.isBox() ? R.string.get_red_envelopes_box_faiture : R.string.get_red_envelopes_faiture));

            openButton.setVisibility(View.GONE);
            lookLuckyButton.setVisibility(View.VISIBLE);
        }
    }

    public void showResult(String result) {
        openButton.setVisibility(View.GONE);

        resultText.setVisibility(View.VISIBLE);
        resultText.setText(result);

        lookLuckyButton.setVisibility(View.VISIBLE);

        if (envelopeInfo != null && envelopeInfo.isBox()) {
            typeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ibtn_close) {
            if (listener != null) {
                // The second argument is true once the open button is hidden, which happens after
                // showResult or when showEnvelope got a non-zero type.
                listener.onClose(this, openButton.getVisibility() == View.GONE, envelopeInfo);
                // Hides only when a listener is set and the overlay is visible, so a view that is
                // already gone is not animated again.
                if (getVisibility() == View.VISIBLE) {
                    hideWithAnimation();
                }
            }
        } else if (id == R.id.tv_look_lucky) {
            if(NetworkUtils.isNetworkAvailable(view.getContext())) {
                if (listener != null) {
                    listener.onLookLucky(this, envelopeInfo);
                }
            }else{
                ToastUtils.show(R.string.network_unavailable);
            }
        } else if (id == R.id.tv_open) {
            if(NetworkUtils.isNetworkAvailable(view.getContext())) {
                // Spins rotationY from 0 to 360 in 1000 ms, linearly, with a repeat count of -1 so
                // it never stops on its own. Disabling the view blocks a second open until
                // resetOpenButton enables it again.
                openAnimator = ObjectAnimator.ofFloat(view, "rotationY", 0.0f, 360.0f).setDuration(1000);
                openAnimator.setInterpolator(new LinearInterpolator());
                openAnimator.setRepeatCount(-1);
                openAnimator.setRepeatMode(ObjectAnimator.RESTART);
                openAnimator.start();
                view.setEnabled(false);
                if (listener != null) {
                    listener.onOpen(this, envelopeInfo);
                }
            }else{
                ToastUtils.show(R.string.network_unavailable);
            }
        }
    }

    public void setOpenRedEnvelopesListener(RedEnvelopesListener listener) {
        this.listener = listener;
    }

    /**
     * Every hide, including hideWithAnimation and the end of init, restores the starting button
     * state: open shown, result and look-lucky hidden. showEnvelope then adjusts these for the
     * next envelope.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == GONE){
            resetOpenButton();
            openButton.setVisibility(VISIBLE);
            resultText.setVisibility(GONE);
            lookLuckyButton.setVisibility(GONE);
        }
    }
}
