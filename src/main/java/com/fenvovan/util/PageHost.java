package com.fenvovan.util;

import android.content.Context;

import com.fenvovan.component.ultraptr.mvc.DataSource;

/**
 * A parent page whose child lists refresh through it: it gives the context to show them in and the
 * data source they load from.
 */
public interface PageHost {
    Context getHostContext();

    DataSource<?> getLoader();
}
