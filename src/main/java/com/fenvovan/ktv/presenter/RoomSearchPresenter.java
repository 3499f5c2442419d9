/*
 * Contract for the room search presenter, with only Lifecycle's start and destroy.
 */
package com.fenvovan.ktv.presenter;

import com.utils.Lifecycle;

public interface RoomSearchPresenter extends Lifecycle {
}
