/*
 * Shows queued tip items one at a time as a single child that slides in from the left. addTip puts
 * an item on the tips list and, when not instant, at once replaces the current child with the
 * oldest queued item through showNext. obtainView keeps one view per item type in viewCache and
 * rebinds it with the TipViewAdapter, defaulting to DefaultTipViewAdapter, which fills the gift
 * tip layout with icon, count and a highlighted nickname followed by the content. Only the first
 * tip after construction or clear animates in, and each shown tip reschedules dismissRunnable for
 * displayDuration later. clear, also run on detach, cancels that callback, empties the list and
 * the view cache, and re-arms the entry animation.
 */
package com.fenvovan.component;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.toolsfinal.coder.MD5Coder;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.fenvovan.AppApplication;
import com.fenvovan.AppPaths;
import com.fenvovan.R;
import com.fenvovan.im.utils.MessageTextRenderer;
import com.fenvovan.model.SimpleTipItemInfo;
import com.fenvovan.util.CommonUtils;
import com.utils.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SingleTipLayout extends FrameLayout {

    private static final String TAG = SingleTipLayout.class.getSimpleName();

    /**
     * Delay in milliseconds before dismissRunnable runs after a tip is shown.
     */
    private final long displayDuration = 2500L;
    private long spacingTime;

    private List<SimpleTipItemInfo> tips;
    /**
     * Views keyed by item type; a type's view is created once and reused for every later tip of
     * that type.
     */
    private SparseArray<View> viewCache;

    private int tipMargin;

    /**
     * True only until the first tip is shown after construction or clear.
     */
    boolean needsAnimation = true;

    private long animDuration = 150L;

    private TipViewAdapter viewAdapter;

    /**
     * Mode of the most recent addTip call; clear reads it.
     */
    private boolean instant;

    public interface TipViewAdapter {
        View createView(ViewGroup parent, int viewType);

        void bindView(View view, SimpleTipItemInfo data);
    }

    public static class DefaultTipViewAdapter implements TipViewAdapter {

        @Override
        public View createView(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the view has no layout params until showNext adds it.
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_gift_tip_item, null);
        }

        @Override
        public void bindView(View view, SimpleTipItemInfo data) {
            view.setVisibility(VISIBLE);
            TextView tvName = (TextView) view.findViewById(R.id.tv_content);
            ImageView giftView = (ImageView) view.findViewById(R.id.img_gift);
            TextView giftCount = (TextView) view.findViewById(R.id.tv_count);
            // A background alpha of 100 out of 255 makes it about 39% opaque.
            view.findViewById(R.id.ll_content_body).getBackground().setAlpha(100);

            giftCount.setText("x " + data.count);

            String extendName = ".png";
            // The extension is everything from the last dot, so an icon ending "photo.jpg" gives
            // ".jpg"; without a dot it stays ".png".
            if (!TextUtils.isEmpty(data.icon) && data.icon.lastIndexOf(".") != -1) {
                try {
                    extendName = data.icon.substring(data.icon.lastIndexOf("."), data.icon.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(data.icon)) {
                // type 3: the icon is a drawable resource id; otherwise a cached file named by its MD5
                if (data.type == 3) {

                            // The icon string must parse as an int here; Glide loads it
                            // center-cropped into the gift image, with the loading drawable as
                            // placeholder.
                            DrawableTypeRequest<Integer> builder = Glide.with(AppApplication.getInstance()).load(Integer.valueOf(Integer.parseInt(data.icon)));
                            builder.placeholder(R.drawable.defined_loading_bg);
                            builder.centerCrop();
                            builder.into(giftView);

                } else {
                    // The file name is the MD5 of the icon plus its extension. If the file is
                    // absent, the image view shows the loading placeholder.
                    String picPath = AppPaths.getPicDir() + MD5Coder.getMD5Code(data.icon) + extendName;
                    File file = new File(picPath);
                    if (file.exists()) {

                                DrawableTypeRequest<File> builder = Glide.with(AppApplication.getInstance()).load(file);
                                builder.placeholder(R.drawable.defined_loading_bg);
                                builder.centerCrop();
                                builder.into(giftView);
                    } else {
                        // Clearing cancels any earlier Glide request on this reused image view
                        // before the placeholder is set directly.
                        Glide.clear(giftView);
                        giftView.setImageResource(R.drawable.defined_loading_bg);
                    }
                }

            }

            String nickString = data.nickName;
            // An empty nickname becomes a single space, so the highlight span below still covers
            // one character.
            if(TextUtils.isEmpty(nickString)){
                nickString=" ";
            }
            // Names of 12 or more characters keep their first 12 plus "...": a 15-character name
            // and a 12-character one both become 15 characters.
            if(nickString.length()>=12){
                nickString=nickString.substring(0,12)+"...";
            }
            // Two spaces separate the name from the content; the color span below covers only the
            // name part, ellipsis included.
            String newString=nickString+"  "+data.content;
            SpannableStringBuilder builder=MessageTextRenderer.getInstance().renderText(newString,true);
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(Color.parseColor("#FFF95D"));
            builder.setSpan(colorSpan,0,nickString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvName.setText(builder);
            // LinkMovementMethod lets clickable spans in the rendered text respond to taps.
            tvName.setMovementMethod(LinkMovementMethod.getInstance());

            // Type 1 tips show text only: the image leaves the layout and the count is blanked.
            // Other types set both visible.
            if (data.type == 1) {
                giftView.setVisibility(GONE);
                giftCount.setText("");
                giftCount.setVisibility(INVISIBLE);
            } else {
                giftView.setVisibility(VISIBLE);
                giftCount.setVisibility(VISIBLE);
            }
        }
    }

    public SingleTipLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public SingleTipLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        this.spacingTime = 1000L;
        tips = new ArrayList<>();
        viewCache = new SparseArray<>();
        tipMargin = CommonUtils.dpToPx(getContext(), 5);
    }

    public void setSpacingTime(long spacingTime) {
        this.spacingTime = spacingTime;
    }

    public void addTip(boolean instant, SimpleTipItemInfo data) {
        // Recorded even when data is null.
        this.instant = instant;
        if (data != null) {
            tips.add(data);
            // In instant mode items only accumulate; nothing here displays them.
            if (!instant){
                showNext();
            }
        }
    }

    private View obtainView(SimpleTipItemInfo data) {
        // The adapter is created lazily on first use.
        if (viewAdapter == null) {
            viewAdapter = new DefaultTipViewAdapter();
        }
        View view = null;
        // indexOfKey is negative when the type has no cached view yet.
        if (viewCache.indexOfKey(data.type) < 0) {
            view = viewAdapter.createView(this, data.type);
            viewCache.put(data.type, view);
        } else {
            view = viewCache.get(data.type);
        }
        viewAdapter.bindView(view, data);
        return view;
    }

    public void clear(){
        // A pending dismissal is cancelled only when the last addTip was not instant.
        if (!instant){
            removeCallbacks(dismissRunnable);
        }

        // Re-armed so the next tip shown after clearing slides in again.
        needsAnimation = true;
        removeAllViews();
        if (viewCache != null) {
            // Dropping cached views means the next tip of each type inflates a fresh view.
            viewCache.clear();
        }
        if (tips != null) {
            tips.clear();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clear();

    }

    private void showNext() {
        // Only one tip is ever a child; the previous one is removed first.
        removeAllViews();
        // The only caller is addTip, right after adding an item, so the list is not empty here.
        SimpleTipItemInfo currentTip = tips.remove(0);
        View view = obtainView(currentTip);
        // A reused view keeps the params from its earlier addView, so new params are made only for
        // a fresh view.
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = tipMargin;
        addView(view, lp);
        if (needsAnimation) {
            animateIn(view);
            needsAnimation = false;
        }

        // Removing first means a rapid series of tips keeps only the latest dismissal, due
        // displayDuration after the newest tip.
        removeCallbacks(dismissRunnable);
        postDelayed(dismissRunnable, displayDuration);
    }

    private final long dismissDelay = 1000L;

    private Runnable dismissRunnable = new ClearChildrenTask(this);


    protected void animateIn(View view) {
        view.clearAnimation();
        // Measuring with UNSPECIFIED gives the view's natural width even before it has been laid
        // out.
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int width = view.getMeasuredWidth();
        // Placing the view at x = -width puts it just past the left edge; animating translationX
        // to 0 then slides it to its laid-out position over animDuration.
        ViewCompat.setX(view, -width);
        view.animate().translationX(0).setDuration(animDuration).start();
        log("AnimIn");
    }


    private void log(String msg) {
        AppLog.error(TAG, msg);
    }
}
