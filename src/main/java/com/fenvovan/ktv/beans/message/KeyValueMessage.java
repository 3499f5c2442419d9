/*
 * Renders a fixed label and a free-text value as one line: the label in a fixed colour followed by
 * a colon, then the value after a space.
 */
package com.fenvovan.ktv.beans.message;

import android.graphics.Color;
import android.widget.TextView;

import com.fenvovan.component.richtext.RichTextBuilder;
import com.fenvovan.component.richtext.span.TextSpan;
import com.fenvovan.ktv.adapter.SongQueueAdapter;

/**
 * key-value
 */
public class KeyValueMessage implements MessageRenderer {

    public String label;
    public String content;

    public KeyValueMessage( String label, String msg) {
        this.label = label;
        this.content = msg;
    }

    @Override
    public void render(TextView textView, SongQueueAdapter.OnMessageClickListener callback) {
        RichTextBuilder builder = new RichTextBuilder(textView.getContext(), textView);
        // The colon is added here and a leading space is added to the content, so label "Tip" and
        // content "hi" show as "Tip: hi".
        TextSpan span = new TextSpan(label + ":");
        span.setColor(Color.parseColor("#fba288"));
        span.setStyle(2);
        builder.append(span);
        TextSpan span2 = new TextSpan(" " + content);
        span2.setStyle(2);
        builder.append(span2);
        textView.setText(builder.build());
    }
}
