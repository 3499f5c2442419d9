/*
 * Presenter contract that adds refreshFocusList to the shared start and destroy lifecycle.
 */
package com.fenvovan.ktv.presenter;

import com.utils.Lifecycle;

public interface AddFocusPresenter extends Lifecycle {
    void refreshFocusList();
}
