/*
 * Inflates a gift-tip row layout into this LinearLayout and keeps references to its avatar,
 * nickname, count, gift image and content child views, which are looked up once when the view is
 * constructed. getBindData exposes the gift record held in bindData.
 */
package com.fenvovan.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.model.KtvGiftInfo;
import com.fenvovan.util.CommonUtils;

public class AvatarGiftTipItemView extends LinearLayout implements View.OnClickListener {
    private TextView countView;
    private ImageView giftImage;
    private TextView contentView;
    private View contentBody;
    private AvatarView avatarView;
    private TextView nickView;
    private int iconSize;
    private KtvGiftInfo bindData;

    public AvatarGiftTipItemView(Context context) {
        super(context);
        initViews();
    }

    public AvatarGiftTipItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors run this, so every child reference is set before any other method can use
     * it.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_gift_tip_item2, this);
        avatarView = (AvatarView) findViewById(R.id.avatar);
        nickView = (TextView) findViewById(R.id.tv_nick);
        countView = (TextView) findViewById(R.id.tv_count);
        giftImage = (ImageView) findViewById(R.id.img_gift);
        contentView = (TextView) findViewById(R.id.tv_content);
        // With LinkMovementMethod set, clickable spans in the content text respond to taps instead
        // of being shown as plain text.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentBody = findViewById(R.id.ll_content_body);
        // Stores the pixel value CommonUtils gives for 30 dp, which depends on the device density.
        iconSize = CommonUtils.dpToPx(getContext(), 30);
    }

    @Override
    public void onClick(View v) {

    }

    public KtvGiftInfo getBindData() {
        return bindData;
    }

}
