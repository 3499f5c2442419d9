// Stand-in for SVGAPlayer's SVGAVideoEntity (no SVGA renderer here): a parsed animation, which SVGAParser never
// produces.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    SVGAVideoEntity() {
    }
}
