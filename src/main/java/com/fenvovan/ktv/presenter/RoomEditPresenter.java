/*
 * Contract for the room edit presenter, adding nothing beyond Lifecycle's start and destroy.
 */
package com.fenvovan.ktv.presenter;

import com.utils.Lifecycle;

public interface RoomEditPresenter extends Lifecycle {
}
