/*
 * View contract that displays a UserInfo and reports whether it is still attached; its value
 * callback type is BlackListPresenter.
 */
package com.fenvovan.ktv.presenter;

import com.fenvovan.controller.BlackListPresenter;
import com.fenvovan.model.UserInfo;
import com.utils.ValueCallback;

public interface UserFocusView extends ValueCallback<BlackListPresenter> {
    void showUser(UserInfo userInfo);

    boolean isAttached();
}
