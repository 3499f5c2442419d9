/*
 * View contract for room editing: shows a room or a message, toggles the loading and saving
 * indicators, sets the capacity field and reports whether it is active.
 */
package com.fenvovan.ktv.presenter;

import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.utils.ValueCallback;

public interface RoomEditView extends ValueCallback<RoomEditPresenter> {
    void showRoom(KtvRoomInfo roomInfo);

    void showMessage(String text);

    void setLoading(boolean show);

    void setMaxPeople(int maxPeopleCount);

    boolean isActive();

    void setSaving(boolean saving);
}
