package com.fenvovan.component.richtext.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of text with its look: colour, typeface style (Typeface.BOLD, ITALIC ...), a click span
 * and any other spans. The properties are applied when RichTextBuilder builds the text.
 */
public class TextSpan {
    private final String text;
    private Integer textColor;
    private int style = -1;
    private ClickSpan clickSpan;
    private final List<Object> spans = new ArrayList<>();

    public TextSpan(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    /**
     * A Typeface style constant, applied as a StyleSpan.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setColor(int color) {
        this.textColor = color;
    }

    /**
     * Vertical alignment against the TagSpans in the line (DynamicDrawableSpan.ALIGN_*). Text always
     * keeps its baseline and the TagSpans place themselves against it (ALIGN_CENTER centres a tag on
     * the text), so a text run has nothing to move.
     */
    public void setAlignment(int alignment) {
    }

    /**
     * The whole run becomes clickable, drawn like the rest of the text (see ClickSpan.init).
     */
    public void setClickSpan(ClickSpan clickSpan) {
        if (clickSpan != null) {
            clickSpan.init();
        }
        this.clickSpan = clickSpan;
    }

    /**
     * Any span to lay over the run as it is.
     */
    public void addSpan(Object span) {
        if (span != null) {
            spans.add(span);
        }
    }

    public boolean isClickable() {
        if (clickSpan != null) {
            return true;
        }
        for (Object span : spans) {
            if (span instanceof ClickSpan) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends the text and lays its spans over exactly the appended range. Click spans come first,
     * so the colour set here wins over the link colour. A click span without a key gets the text.
     */
    public void appendTo(SpannableStringBuilder builder) {
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        if (start == end) {
            return;
        }
        List<Object> all = new ArrayList<>();
        if (clickSpan != null) {
            all.add(clickSpan);
        }
        all.addAll(spans);
        if (textColor != null) {
            all.add(new ForegroundColorSpan(textColor));
        }
        if (style >= 0) {
            all.add(new StyleSpan(style));
        }
        for (Object span : all) {
            if (span instanceof ClickSpan && ((ClickSpan) span).getKey() == null) {
                ((ClickSpan) span).setKey(text);
            }
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
