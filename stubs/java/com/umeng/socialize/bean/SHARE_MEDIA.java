// Stand-in for Umeng Share's SHARE_MEDIA: the platforms the app shares to.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    TWITTER,
    LINE,
    WEIXIN,
    WEIXIN_CIRCLE,
    FACEBOOK,
    FACEBOOK_MESSAGER;

    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        platform.mPlatform = this;
        return platform;
    }
}
