/*
 * Base click listener holding a typed value, set at construction, that subclasses read in onClick.
 */
package com.fenvovan.util;

import android.view.View;

/**
 * 可以带一个泛型参数的TAG的OnClick监听器
 */
public abstract class TagClickListener<TAG> implements View.OnClickListener {

    protected TAG tag;

    public TagClickListener(TAG tag){
        this.tag = tag;
    }
}
