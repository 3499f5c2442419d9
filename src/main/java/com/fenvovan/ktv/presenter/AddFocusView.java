package com.fenvovan.ktv.presenter;

import com.utils.ValueCallback2;

public interface AddFocusView extends ValueCallback2<AddFocusPresenter> {

    void onFocusAdded(int uid);
}
