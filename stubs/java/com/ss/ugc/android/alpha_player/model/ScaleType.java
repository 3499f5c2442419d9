// Stand-in for AlphaPlayer's ScaleType (no alpha-video renderer here): how a video is fitted into its view.
package com.ss.ugc.android.alpha_player.model;

public enum ScaleType {
    ScaleAspectFitCenter
}
