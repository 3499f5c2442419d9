/*
 * Runnable that shows the editor's avatarPath in its avatarView through the ImageLoader singleton.
 * The path is read when run executes, not at construction.
 */
package com.fenvovan.controller;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A task to display the avatar image.
 */
class AvatarLoadTask implements Runnable {
    final ProfileEditor fragment;

    AvatarLoadTask(ProfileEditor fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ImageLoader.getInstance().displayImage(fragment.avatarPath, fragment.avatarView);
    }
}
