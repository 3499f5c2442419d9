// Stand-in for the GPUImage filter library's base filter: filters do nothing here.
package com.renreno.karaoke.gpuimage210;

/**
 * A filter GPUImageView can be given; the base filter leaves the picture as it is.
 */
public class FilterBase {
}
