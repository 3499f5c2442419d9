/*
 * Turns message text into styled text with faces drawn in it. build asks RichTextParser to split
 * the text into segments, telling it whether links are wanted, and MessageTextRenderer then builds
 * the styled text from those segments at one face size. buildSpannable and setText differ only in
 * where that size comes from, and setText also makes links clickable on the view.
 */
package com.utils.text;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.im.model.TypedContent;
import com.fenvovan.im.utils.MessageTextRenderer;
import com.fenvovan.im.utils.RichTextParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows message text with its "[name]" faces drawn as images. In the mode flags, 4 also turns web
 * links into clickable text.
 */
public class EmojiTextHelper {
    public static final int MODE_LINKS = 4;

    private final int mode;
    private LineSpec lineSpec;

    public EmojiTextHelper(int mode) {
        this.mode = mode;
    }

    /**
     * Faces are drawn as tall as the font; without a spec, 20 dp.
     */
    public void setLineSpec(LineSpec lineSpec) {
        this.lineSpec = lineSpec;
    }

    public SpannableStringBuilder buildSpannable(String text) {
        int size = lineSpec != null ? lineSpec.fontHeight
                : (int) (20 * AppApplication.getInstance().getResources().getDisplayMetrics().density);
        return build(text, size);
    }

    public void setText(TextView view, String text) {
        // Without a spec, setText sizes faces by the view's own text size in px rather than the 20
        // dp that buildSpannable falls back to.
        int size = lineSpec != null ? lineSpec.fontHeight : (int) view.getTextSize();
        view.setText(build(text, size));
        // Only bit 4 of mode is tested; link spans in the text respond to taps only once the view
        // has LinkMovementMethod.
        if ((mode & MODE_LINKS) != 0) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private SpannableStringBuilder build(String text, int faceSize) {
        List<TypedContent> segments = new ArrayList<>();
        // When the parser returns false, the result is an empty builder, so setText shows no text
        // at all.
        if (!RichTextParser.parseRichText(text, segments, (mode & MODE_LINKS) != 0)) {
            return new SpannableStringBuilder();
        }
        return MessageTextRenderer.getInstance().buildSpannable(segments, faceSize, faceSize);
    }
}
