package com.fenvovan.component.richtext.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * An image tag in a line of text, such as a user's title icon, loaded from a URL. It takes the
 * given height; a width of 0 follows the image's aspect (square until it has loaded). The space
 * after it is the right margin. Loaded bitmaps go into the shared map, keyed by URL.
 */
public class TagSpan extends ReplacementSpan {
    private final String url;
    private final int width;
    private final int height;
    private int alignment = DynamicDrawableSpan.ALIGN_BOTTOM;
    private int rightMargin;
    private Map<String, Bitmap> bitmaps = new HashMap<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF dest = new RectF();

    public TagSpan(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    /**
     * DynamicDrawableSpan.ALIGN_BOTTOM (0), ALIGN_BASELINE (1) or ALIGN_CENTER (2): the tag's
     * centre on the text's centre.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    /**
     * The URL-to-bitmap map this tag reads and fills, shared by the tags of a list.
     */
    public void setBitmaps(Map<String, Bitmap> bitmaps) {
        if (bitmaps != null) {
            this.bitmaps = bitmaps;
        }
    }

    @Nullable
    private Bitmap getBitmap() {
        Bitmap bitmap = url == null ? null : bitmaps.get(url);
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    int getTagWidth() {
        if (width > 0) {
            return width;
        }
        Bitmap bitmap = getBitmap();
        if (bitmap == null || bitmap.getHeight() == 0) {
            return height;
        }
        return Math.round(height * (float) bitmap.getWidth() / bitmap.getHeight());
    }

    /**
     * Appends one object-replacement character carrying this tag.
     */
    public void appendTo(SpannableStringBuilder builder) {
        int start = builder.length();
        builder.append('\uFFFC');
        builder.setSpan(this, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Starts loading the image when it is not in the map. Once it arrives the view lays its text
     * out again, if it still shows the text holding this tag.
     */
    public void load(Context context, final TextView textView) {
        if (TextUtils.isEmpty(url) || getBitmap() != null || context == null) {
            return;
        }
        Glide.with(context.getApplicationContext()).load(url).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        bitmaps.put(url, resource);
                        CharSequence text = textView.getText();
                        if (text instanceof Spanned && ((Spanned) text).getSpanStart(TagSpan.this) >= 0) {
                            textView.setText(text);
                        }
                    }
                });
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            int top;
            if (alignment == DynamicDrawableSpan.ALIGN_CENTER) {
                top = (textFm.ascent + textFm.descent - height) / 2;
            } else if (alignment == DynamicDrawableSpan.ALIGN_BASELINE) {
                top = -height;
            } else {
                top = textFm.descent - height;
            }
            fm.ascent = Math.min(textFm.ascent, top);
            fm.descent = Math.max(textFm.descent, top + height);
            fm.top = Math.min(textFm.top, fm.ascent);
            fm.bottom = Math.max(textFm.bottom, fm.descent);
        }
        return getTagWidth() + rightMargin;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
        float tagTop;
        if (alignment == DynamicDrawableSpan.ALIGN_CENTER) {
            tagTop = y + (textFm.ascent + textFm.descent - height) / 2f;
        } else if (alignment == DynamicDrawableSpan.ALIGN_BASELINE) {
            tagTop = y - height;
        } else {
            tagTop = bottom - height;
        }
        dest.set(x, tagTop, x + getTagWidth(), tagTop + height);
        canvas.drawBitmap(bitmap, null, dest, bitmapPaint);
    }
}
