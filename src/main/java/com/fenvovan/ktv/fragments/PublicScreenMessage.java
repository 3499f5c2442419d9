package com.fenvovan.ktv.fragments;

import com.fenvovan.ktv.beans.TypedEvent;

/**
 * A TypedEvent that also carries the fragment it belongs to.
 */
class PublicScreenMessage extends TypedEvent {
    final KtvRoomPublicScreenFragment fragment;

    PublicScreenMessage(KtvRoomPublicScreenFragment fragment, int type, Object value) {
        super(type, value);
        this.fragment = fragment;
    }
}
