package com.fenvovan.ktv.presenter;

import com.fenvovan.controller.BlackListPresenter;
import com.fenvovan.model.UserInfo;
import com.utils.ValueCallback2;

public interface UserFocusView extends ValueCallback2<BlackListPresenter> {
    void showUser(UserInfo userInfo);

    boolean isAttached();
}
