/*
 * Overlay that shows one red envelope with its sender's avatar and name and either a message or a
 * failure notice, and hands the user's taps to a RedEnvelopeListener. It starts GONE, and bind
 * only fills the views. Tapping open spins the open button until resetOpenState stops it. Tapping
 * close reports whether the open button was hidden, then shrinks the panel with an animation. The
 * look-lucky link goes to onRedEnvelopeLongClick. The open and look-lucky taps are refused with a
 * toast when the network is unavailable.
 */
package com.fenvovan.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.model.gson.RedEnvelopesInfo;

public class RedEnvelopesView extends RelativeLayout implements View.OnClickListener {

    private AvatarView avatarView;
    private TextView nameView;
    private TextView contentView;
    private TextView typeView;
    private TextView lookLuckyView;
    private View baseView;
    private View openView;

    private RedEnvelopesInfo envelope;
    private ObjectAnimator rotateAnimator;
    private float defaultContentTextSize;
    private ColorStateList defaultContentTextColors;

    private RedEnvelopeListener listener;

    public RedEnvelopesView(Context context) {
        super(context);
        init(context, null);
    }

    public RedEnvelopesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int layoutId = R.layout.view_red_envelopes;
        // A different layout can be given through the first RedEnvelopesView styleable attribute;
        // without attributes or that value, view_red_envelopes is inflated.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RedEnvelopesView, 0, 0);
            layoutId = a.getResourceId(0, R.layout.view_red_envelopes);
            a.recycle();
        }
        // Inflating with this view as root attaches the layout as children, so the findViewById
        // calls below resolve against it.
        RelativeLayout.inflate(context, layoutId, this);
        setVisibility(View.GONE);
        baseView = findViewById(R.id.rl_base);
        baseView.setOnClickListener(this);
        LayoutParams layoutParams = (LayoutParams) baseView.getLayoutParams();
        // Adds a center-in-parent rule to the panel's existing layout params, which applies on the
        // next layout pass.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lookLuckyView = (TextView) findViewById(R.id.tv_look_lucky);
        lookLuckyView.setOnClickListener(this);
        openView = findViewById(R.id.tv_open);
        openView.setOnClickListener(this);
        // Taps on this outer view that no child with its own listener handles go to
        // RedEnvelopeClickListener rather than onClick.
        setOnClickListener(new RedEnvelopeClickListener(this));
        findViewById(R.id.ibtn_close).setOnClickListener(this);
        avatarView = (AvatarView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        contentView = (TextView) findViewById(R.id.tv_content);
        // Captured once so bind can restore the layout's own size and colors after a box envelope
        // overrides them.
        defaultContentTextSize = contentView.getTextSize();
        defaultContentTextColors = contentView.getTextColors();
        typeView = (TextView) findViewById(R.id.tv_type);
    }

    public void bind(int state, RedEnvelopesInfo envelope) {
        this.envelope = envelope;
        // Every bind first restores the defaults, since an earlier box envelope may have changed
        // them; the saved size is in pixels, hence COMPLEX_UNIT_PX.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultContentTextSize);
        contentView.setTextColor(defaultContentTextColors);
        // State 0 shows the sender's message with the open button; any other value shows a failure
        // string and hides the button.
        if (state == 0) {
            avatarView.loadUser(envelope.uid);
            nameView.setText(envelope.username);
            contentView.setText(envelope.mess);
            openView.setVisibility(View.VISIBLE);
            // Box envelopes get smaller translucent text and no type label. Others show a type
            // label, where type 1 picks the to-all string and any other type the to-singer string.
            if (envelope.isBox()) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                contentView.setTextColor(Color.parseColor("#88f9f3da"));
                typeView.setVisibility(View.GONE);
            } else {
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(envelope.type == 1 ? getResources().getString(R.string.send_red_envelopes_to_all) : getResources().getString(R.string.send_red_envelopes_to_singer));
            }
            // Type 2 hides the look-lucky link.
            lookLuckyView.setVisibility(envelope.type == 2 ? View.GONE : View.VISIBLE);
        } else {
            avatarView.loadUser(envelope.uid);
            typeView.setVisibility(View.GONE);
            nameView.setText(envelope.username);
            contentView.setText(getContext().getResources().getString(envelope.isBox() ?
                    R.string.get_red_envelopes_box_faiture : R.string.get_red_envelopes_faiture));
            // Box failures use a larger 15sp yellow style instead of the restored defaults.
            if (envelope.isBox()) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                contentView.setTextColor(Color.parseColor("#fffe86"));
            }
            openView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops any open spin, then shrinks the panel to 20% over 300 ms; RedEnvelopeAnimatorListener
     * receives the animation's events.
     */
    private void dismissWithAnimation() {
        resetOpenState();
        ViewCompat.animate(baseView).scaleX(0.2f).scaleY(0.2f)
                .setDuration(300)
                .setListener(new RedEnvelopeAnimatorListener(this))
                .start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_close:
                // Close does nothing without a listener. With one, the listener learns whether the
                // open button was hidden, that is, whether bind ran with a non-zero state.
                // Visibility is checked after the callback, so the shrink runs only if the view is
                // still visible.
                if (listener != null) {
                    listener.onRedEnvelopeCheck(this, openView.getVisibility() == View.GONE, envelope);
                    if (getVisibility() == View.VISIBLE) {
                        dismissWithAnimation();
                    }
                }
                break;
            case R.id.tv_open:
                if (!NetworkChecker.isNetworkAvailable(v.getContext())) {
                    ToastUtil.showShort(R.string.network_unavailable);
                    return;
                }
                // The open button turns about its Y axis once per second and repeats until
                // cancelled; disabling it blocks repeat taps until resetOpenState enables it
                // again.
                rotateAnimator = ObjectAnimator.ofFloat(v, "rotationY", 0, 360).setDuration(1000);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                rotateAnimator.start();
                v.setEnabled(false);
                if (listener != null) {
                    listener.onRedEnvelopeClick(this, envelope);
                }
                break;
            case R.id.tv_look_lucky:
                if (!NetworkChecker.isNetworkAvailable(v.getContext())) {
                    ToastUtil.showShort(R.string.network_unavailable);
                    return;
                }
                if (listener != null) {
                    listener.onRedEnvelopeLongClick(this, envelope);
                }
                break;
        }
    }

    public void setOpenRedEnvelopesListener(RedEnvelopeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Returns the open button to idle: cancels the spin if running, clears any view animation,
     * zeroes the rotation and re-enables it; does nothing while openView is null.
     */
    public void resetOpenState() {
        if (openView != null) {
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
            openView.clearAnimation();
            ViewCompat.setRotationY(openView, 0.0f);
            openView.setEnabled(true);
        }
    }
}
