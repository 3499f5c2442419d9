package com.fenvovan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The frame drawn around a user's avatar: a still image, or an animation (an .svga file or an
 * image) that is shown instead when present.
 */
public class AvatarFrameInfo {
    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;
    @Expose
    @SerializedName("animationUrl")
    public String animationUrl;
}
