package com.fenvovan.util;

import com.fenvovan.AppPaths;

/**
 * Settings of the gift animation players.
 */
public class AnimationConfig {
    private static final AnimationConfig instance = new AnimationConfig();

    public static AnimationConfig getInstance() {
        return instance;
    }

    /**
     * The folder the MP4 animation player keeps its resources in.
     */
    public String getCacheDir() {
        return AppPaths.getBigAnimationDir();
    }
}
