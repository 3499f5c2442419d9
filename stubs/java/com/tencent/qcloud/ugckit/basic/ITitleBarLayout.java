// Stand-in for Tencent UGCKit's ITitleBarLayout (the module is not published): a screen's title bar.
package com.tencent.qcloud.ugckit.basic;

import android.view.View;

public interface ITitleBarLayout {

    enum POSITION {
        MIDDLE
    }

    void setTitle(String title, POSITION position);

    void setOnBackClickListener(View.OnClickListener listener);
}
