/*
 * Shows one gift notice with a count, a gift icon loaded through Glide, and a text made of the
 * sender name and the gift name, with the name tinted. bindGift fills the row; on the first bind
 * after construction or after clear() the row slides in from the left with a small bounce, and on
 * later binds only the count grows and shrinks. clear() drops the bound gift and hides the row, so
 * the next bind counts as a first show again. The GiftTipSlot methods (bindGift, getBindData,
 * clear) are the only way state changes from outside.
 */
package com.fenvovan.component;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.im.utils.MessageTextRenderer;
import com.fenvovan.model.KtvGiftInfo;
import com.fenvovan.util.CommonUtils;
import com.utils.AppLog;

public class GiftTipItemView extends LinearLayout implements View.OnClickListener, GiftTipSlot {
    private TextView countView;
    private ImageView giftImage;
    private TextView contentView;
    private View contentBody;
    private int iconSize;
    private KtvGiftInfo bindData;

    public GiftTipItemView(Context context) {
        super(context);
        initViews();
    }

    public GiftTipItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_gift_tip_item, this);
        countView = (TextView) findViewById(R.id.tv_count);
        giftImage = (ImageView) findViewById(R.id.img_gift);
        contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentBody = findViewById(R.id.ll_content_body);
        // mutate() gives this view its own copy of the background's state, so setting alpha to 100
        // out of 255 does not affect other views that share the drawable.
        contentBody.getBackground().mutate().setAlpha(100);
        // The pixel size for 50 dp is passed to Glide's override, so the icon is decoded at that
        // size.
        iconSize = CommonUtils.dpToPx(getContext(), 50);
    }

    @Override
    public void bindGift(KtvGiftInfo giftInfo) {
        countView.clearAnimation();
        this.clearAnimation();
        giftImage.clearAnimation();
        contentBody.clearAnimation();
        // The translation is reset to 0 before the new gift is shown, so each animation starts
        // from the resting position.
        ViewCompat.setTranslationX(this, 0);
        // A null gift leaves bindData, the content and the visibility unchanged.
        if (giftInfo != null) {
            //if first show
            boolean isFirstShow = (bindData == null);
            AppLog.error("Chat", "IsFirstShow : " + isFirstShow);
            bindData = giftInfo;
            // For example, a count of 3 shows " x3".
            countView.setText(" x" + giftInfo.count);
            // Loading through the application instance ties the request to the application rather
            // than to this view's activity.
            DrawableTypeRequest<String> b = Glide.with(AppApplication.getInstance())
                    .load(giftInfo.icon);
            b.placeholder(R.drawable.shape_retangle_img_loading_bg);
            b.error(R.drawable.shape_retangle_img_loading_bg);
            // RESULT caches the resized and cropped image, so a later load of the same icon at
            // this size can reuse it.
            b.diskCacheStrategy(DiskCacheStrategy.RESULT);
            b.override(iconSize, iconSize);
            b.centerCrop();
            b.into(giftImage);

            if (!TextUtils.isEmpty(giftInfo.icon)){
                AppLog.error("Chat","Gift ---------------> "+giftInfo.icon);
            }
            // When buildContentText returns null, the previous content text stays in place.
            SpannableStringBuilder ssb = buildContentText(giftInfo.senderId, giftInfo.senderName, giftInfo.giftName);
            if (ssb != null) {
                contentView.setText(ssb);
            }
            setVisibility(VISIBLE);
            if (isFirstShow) {
                // Before the first layout getWidth is 0, so in that case the slide-in starts from
                // 0 and only the bounce shows.
                float xTranslate = -getWidth();
                ViewCompat.setTranslationX(this, xTranslate);
                // Keyframes run evenly over 500 ms: from a full width off to the left, to 0,
                // overshooting to -40 px, and back to 0.
                ObjectAnimator transAnim = ObjectAnimator.ofFloat(this, "translationX", -getWidth(), 0, -40, 0);
                transAnim.setInterpolator(new LinearInterpolator());
                transAnim.setDuration(500);
                transAnim.start();
            } else {
                // The count scales up to twice its size and back to normal over 400 ms, on both
                // axes together.
                float[] scaleParams = new float[]{1.0f, 1.2f, 1.6f, 2.0f, 1.6f, 1.2f, 1.0f};
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", scaleParams);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", scaleParams);
                ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(countView, pvhX, pvhY);
                scaleAnim.setDuration(400);
                scaleAnim.start();
            }

        }
    }

    /**
     * Builds the tip text by joining the name and the gift name with two spaces, and colors the
     * name span.
     */
    public SpannableStringBuilder buildContentText(int uid, String nickName, String giftName) {
        if (TextUtils.isEmpty(nickName)) {
            nickName = String.valueOf(uid);
        }
        // String.valueOf of an int is never empty, so in practice this returns null only when
        // giftName is empty.
        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(giftName)) {
            return null;
        }

        //cut the string if necessary
        if (nickName.length() >= 12) {
            // For example, a 15-character name becomes its first 12 characters plus "...", 15
            // characters again.
            nickName = nickName.substring(0, 12) + "...";
        }
        SpannableStringBuilder ssb;
        String renderTxt = nickName + "  " + giftName;
        ssb = MessageTextRenderer.getInstance().renderText(renderTxt,true);
        // The span uses the length after trimming, so the "..." is tinted along with the name.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF95D")), 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public KtvGiftInfo getBindData() {
        return bindData;
    }

    @Override
    public void clear() {
        // Resetting bindData makes the next bindGift play the slide-in instead of the count pulse.
        bindData = null;
        setVisibility(INVISIBLE);
    }
}
