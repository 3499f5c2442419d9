/*
 * Gson type token describing a List of RedEnvelopesRecordInfo, created by RedEnvelopeFinishMessage
 * to decode the openRecord array.
 */
package com.fenvovan.ktv.beans.message;

import com.google.gson.reflect.TypeToken;
import com.fenvovan.model.gson.RedEnvelopesRecordInfo;

import java.util.List;

/**
 * Gson 类型：红包领取记录列表
 */
class RedEnvelopesRecordType extends TypeToken<List<RedEnvelopesRecordInfo>> {
    final RedEnvelopeFinishMessage owner;

    RedEnvelopesRecordType(RedEnvelopeFinishMessage owner) {
        this.owner = owner;
    }
}
