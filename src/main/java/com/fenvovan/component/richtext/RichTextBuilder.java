package com.fenvovan.component.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.widget.TextView;

import com.fenvovan.component.richtext.span.TagSpan;
import com.fenvovan.component.richtext.span.TextSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins text runs and image tags, in the order appended, into one spanned text for a TextView.
 */
public class RichTextBuilder {
    private final Context context;
    private final TextView textView;
    private final List<Object> parts = new ArrayList<>();

    public RichTextBuilder(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    public RichTextBuilder append(TextSpan span) {
        if (span != null) {
            parts.add(span);
        }
        return this;
    }

    public RichTextBuilder append(TagSpan span) {
        if (span != null) {
            parts.add(span);
        }
        return this;
    }

    /**
     * Each text run covers its own range, each tag one character. Tags not yet loaded start
     * loading; when a run is clickable the TextView gets LinkMovementMethod so taps reach it.
     */
    public SpannableStringBuilder build() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean clickable = false;
        for (Object part : parts) {
            if (part instanceof TextSpan) {
                TextSpan textSpan = (TextSpan) part;
                textSpan.appendTo(builder);
                clickable |= textSpan.isClickable();
            } else {
                TagSpan tagSpan = (TagSpan) part;
                tagSpan.appendTo(builder);
                tagSpan.load(context, textView);
            }
        }
        if (clickable && textView != null) {
            MovementMethod method = textView.getMovementMethod();
            if (!(method instanceof LinkMovementMethod)) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        return builder;
    }
}
