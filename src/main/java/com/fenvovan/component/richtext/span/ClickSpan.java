package com.fenvovan.component.richtext.span;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.component.richtext.listener.SpanClickListener;

/**
 * A clickable range that hands the tap to its listener with the span's key. The TextView needs
 * LinkMovementMethod for taps to arrive; RichTextBuilder sets it when the text holds a click span.
 */
public class ClickSpan extends ClickableSpan {
    private final SpanClickListener listener;
    private String key;
    private boolean plain;

    public ClickSpan(SpanClickListener listener) {
        this.listener = listener;
    }

    /**
     * Draws the range as the text around it: no underline and no link colour. TextSpan.setClickSpan
     * calls it; a span added through addSpan keeps the link look unless this was called.
     */
    public void init() {
        plain = true;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onClick(widget instanceof TextView ? (TextView) widget : null, key);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        if (!plain) {
            super.updateDrawState(ds);
        }
    }
}
