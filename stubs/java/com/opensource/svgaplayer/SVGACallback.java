// Stand-in for SVGAPlayer's SVGACallback (no SVGA renderer here): SVGAImageView calls only onFinished.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
