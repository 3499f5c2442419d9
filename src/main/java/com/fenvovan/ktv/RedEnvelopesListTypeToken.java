package com.fenvovan.ktv;

import com.google.gson.reflect.TypeToken;
import com.fenvovan.model.gson.RedEnvelopesInfo;

import java.util.List;

/**
 * Gson reads List<RedEnvelopesInfo> from this subclass's generic superclass.
 */
class RedEnvelopesListTypeToken extends TypeToken<List<RedEnvelopesInfo>> {
    final KtvLivePresenter2 presenter;
    RedEnvelopesListTypeToken(KtvLivePresenter2 presenter) {
        this.presenter = presenter;
    }
}
