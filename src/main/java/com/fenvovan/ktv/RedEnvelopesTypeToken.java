/*
 * Gson type token for List<RedEnvelopesInfo>; subclassing keeps the element type available to Gson
 * at runtime.
 */
package com.fenvovan.ktv;

import com.google.gson.reflect.TypeToken;
import com.fenvovan.model.gson.RedEnvelopesInfo;

import java.util.List;

class RedEnvelopesTypeToken extends TypeToken<List<RedEnvelopesInfo>> {
    final KtvLiveRoomPresenter presenter;
    RedEnvelopesTypeToken(KtvLiveRoomPresenter presenter) {
        this.presenter = presenter;
    }
}
