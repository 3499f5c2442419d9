/*
 * View callback for the add-focus presenter; it receives the uid of each user just followed.
 */
package com.fenvovan.ktv.presenter;

import com.utils.ValueCallback;

public interface AddFocusView extends ValueCallback<AddFocusPresenter> {

    void onFocusAdded(int uid);
}
