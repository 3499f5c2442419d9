package com.fenvovan.component.richtext.callback;

import com.fenvovan.component.richtext.listener.SpanClickListener;

/**
 * The same tap callback as SpanClickListener, for classes that handle their own span's click.
 */
public interface ClickCallback extends SpanClickListener {
}
