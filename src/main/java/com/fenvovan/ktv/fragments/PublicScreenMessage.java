package com.fenvovan.ktv.fragments;

import com.fenvovan.ktv.beans.TypedValue2;

/**
 * A TypedValue2 that also carries the fragment it belongs to.
 */
class PublicScreenMessage extends TypedValue2 {
    final KtvRoomPublicScreenFragment fragment;

    PublicScreenMessage(KtvRoomPublicScreenFragment fragment, int type, Object value) {
        super(type, value);
        this.fragment = fragment;
    }
}
