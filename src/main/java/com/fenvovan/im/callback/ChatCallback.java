package com.fenvovan.im.callback;

import com.utils.ValueCallback;

/**
 * Adds no members; it only fixes the value type of ValueCallback to Object for chat code.
 */
public interface ChatCallback extends ValueCallback<Object>{

}
