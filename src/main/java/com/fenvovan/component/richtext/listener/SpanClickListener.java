package com.fenvovan.component.richtext.listener;

import android.widget.TextView;

/**
 * Hears a tap on a ClickSpan: the TextView that holds it and the span's key (the text it covers,
 * unless a key was given).
 */
public interface SpanClickListener {
    void onClick(TextView textView, String key);
}
