package com.fenvovan.component;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * A toast that replaces the one shown before it instead of queueing behind it.
 */
public class CustomToast extends Toast {
    private static WeakReference<Toast> current;

    public CustomToast(Context context) {
        super(context);
    }

    @Override
    public void show() {
        Toast previous = current == null ? null : current.get();
        if (previous != null && previous != this) {
            previous.cancel();
        }
        current = new WeakReference<Toast>(this);
        super.show();
    }
}
