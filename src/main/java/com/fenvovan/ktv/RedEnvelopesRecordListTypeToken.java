/*
 * Gson type token for List<RedEnvelopesRecordInfo>; being a subclass, it keeps the generic element
 * type available at runtime.
 */
package com.fenvovan.ktv;

import com.google.gson.reflect.TypeToken;
import com.fenvovan.model.gson.RedEnvelopesRecordInfo;

import java.util.List;

class RedEnvelopesRecordListTypeToken extends TypeToken<List<RedEnvelopesRecordInfo>> {
    final KtvLiveRoomPresenter presenter;
    RedEnvelopesRecordListTypeToken(KtvLiveRoomPresenter presenter) {
        this.presenter = presenter;
    }
}
