// Stand-in for Tencent UGCKit's RecordButton (the module is not published): a plain view so layouts inflate; no
// recording runs here.
package com.tencent.qcloud.ugckit.module.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qcloud.ugckit.module.record.interfaces.IRecordButton;

public class RecordButton extends View {

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRecordButtonListener(IRecordButton.OnRecordButtonListener listener) {
    }
}
