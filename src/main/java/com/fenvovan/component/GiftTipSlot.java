/*
 * A slot that shows one gift: bind it, read it back, or clear it.
 */
package com.fenvovan.component;

import com.fenvovan.model.KtvGiftInfo;

public interface GiftTipSlot {
    void clear();
    void bindGift(KtvGiftInfo gift);
    KtvGiftInfo getBindData();
}
