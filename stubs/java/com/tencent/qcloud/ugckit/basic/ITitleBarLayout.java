// Stand-in for Tencent UGCKit's ITitleBarLayout (the module is not published): where a title bar puts its title.
package com.tencent.qcloud.ugckit.basic;

public interface ITitleBarLayout {

    enum POSITION {
        MIDDLE
    }
}
