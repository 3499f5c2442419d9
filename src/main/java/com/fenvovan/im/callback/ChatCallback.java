package com.fenvovan.im.callback;

import com.utils.ValueCallback2;

/**
 * Adds no members; it only fixes the value type of ValueCallback2 to Object for chat code.
 */
public interface ChatCallback extends ValueCallback2<Object>{

}
