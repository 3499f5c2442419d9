// Stand-in for the GPUImage filter library's bilateral (skin smoothing) filter: it keeps its intensity and does
// nothing.
package com.renreno.karaoke.gpuimage210;

/**
 * Skin smoothing. intensity runs from -100 to 100, 0 being the middle setting.
 */
public class BilateralFilter extends FilterBase {
    private int intensity;

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }
}
