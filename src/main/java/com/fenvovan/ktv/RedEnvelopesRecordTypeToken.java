/*
 * Gson type token for List<RedEnvelopesRecordInfo>; the subclass records the full generic type for
 * deserialization.
 */
package com.fenvovan.ktv;

import com.google.gson.reflect.TypeToken;
import com.fenvovan.model.gson.RedEnvelopesRecordInfo;

import java.util.List;

class RedEnvelopesRecordTypeToken extends TypeToken<List<RedEnvelopesRecordInfo>> {
    final KtvLiveRoomPresenter presenter;
    RedEnvelopesRecordTypeToken(KtvLiveRoomPresenter presenter) {
        this.presenter = presenter;
    }
}
