// Stand-in for the GPUImage filter library's bilateral (skin smoothing) filter: with no GPU pipeline here it does
// nothing.
package com.renreno.karaoke.gpuimage210;

/**
 * Skin smoothing. intensity runs from -100 to 100, 0 being the middle setting.
 */
public class BilateralFilter extends FilterBase {
    public void setIntensity(int intensity) {
    }
}
