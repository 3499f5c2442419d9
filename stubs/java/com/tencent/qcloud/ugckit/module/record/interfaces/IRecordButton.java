// Stand-in for Tencent UGCKit's IRecordButton (the module is not published): the record button.
package com.tencent.qcloud.ugckit.module.record.interfaces;

public interface IRecordButton {

    /** Told about record button presses; no recording runs here, so nothing calls it. */
    interface OnRecordButtonListener {
    }
}
