package com.fenvovan;

import com.google.gson.reflect.TypeToken;
import com.fenvovan.model.SingRecordData;

import java.util.List;

/**
 * Captures List<SingRecordData> so Gson can rebuild the saved upload list.
 */
class SingRecordListType extends TypeToken<List<SingRecordData>> {

    final AppSettings settings;

    SingRecordListType(AppSettings settings) {
        super();
        this.settings = settings;
    }
}
