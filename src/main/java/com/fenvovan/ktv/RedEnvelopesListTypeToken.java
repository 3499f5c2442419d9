/*
 * Gson type token for List<RedEnvelopesInfo>; as a subclass, it records the full generic type for
 * deserialization.
 */
package com.fenvovan.ktv;

import com.google.gson.reflect.TypeToken;
import com.fenvovan.model.gson.RedEnvelopesInfo;

import java.util.List;

class RedEnvelopesListTypeToken extends TypeToken<List<RedEnvelopesInfo>> {
    final KtvLiveRoomPresenter presenter;
    RedEnvelopesListTypeToken(KtvLiveRoomPresenter presenter) {
        this.presenter = presenter;
    }
}
