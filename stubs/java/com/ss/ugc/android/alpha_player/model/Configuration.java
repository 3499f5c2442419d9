// Stand-in for AlphaPlayer's Configuration (no alpha-video renderer here): what a PlayerController is built with;
// nothing here reads it.
package com.ss.ugc.android.alpha_player.model;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

public class Configuration {

    public Configuration(Context context, LifecycleOwner lifecycleOwner) {
    }
}
