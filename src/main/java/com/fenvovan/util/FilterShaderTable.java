/*
 * Holds only static data: one string array whose position is the preset number, with no code here
 * that checks or applies a rule. Each entry is a single line in which every new "@" ends the
 * previous step, and the arguments are plain decimals. For example, "@adjust contrast 1.2 @adjust
 * brightness -0.05" is two steps, and "@vignette 0.2 0.9" passes its start and end values. Entries
 * that share a tone are grouped, and within a group they usually run from weak to strong, as
 * brightness does from 0.04 to 0.24.
 */
package com.fenvovan.util;

/**
 * Filter configs for the video filter engine (org.wysaid), in its rule text: each "@" starts one
 * step ("@adjust brightness 0.1", "@curve RGB(x,y)...", "@vignette start end", "@beautify ...").
 * FilterEffect picks its presets from this table by index; "" leaves the picture as it is.
 */
public class FilterShaderTable {

    /**
     * Position is the contract: presets are picked by index, so inserting or deleting an entry
     * shifts every later one and changes which filter each caller's index selects. New presets
     * therefore go after the last index, 83, and index 0 stays the empty string. Curve points read
     * as (x,y) on a 0-255 scale. R(0,0)(128,150)(255,255) keeps red's ends fixed and lifts its
     * midpoint from 128 to 150, which gives a warmer picture. RGB(0,16)(255,255) raises pure black
     * to 16 on all channels, the washed-out base of the faded-film group.
     */
    public static final String[] shaders = {
            // 0: original
            "",
            // 1-7: whitening, weak to strong
            "@beautify bilateral 20 4 1 @adjust brightness 0.08 @adjust saturation 0.95",
            "@adjust brightness 0.04",
            "@adjust brightness 0.08",
            "@adjust brightness 0.12",
            "@adjust brightness 0.16 @adjust contrast 0.95",
            "@adjust brightness 0.2 @adjust contrast 0.9",
            "@adjust brightness 0.24 @adjust contrast 0.9 @adjust saturation 0.9",
            // 8-14: contrast
            "@adjust contrast 0.8",
            "@adjust contrast 0.9",
            "@adjust contrast 1.1",
            "@adjust contrast 1.2",
            "@adjust contrast 1.3",
            "@adjust contrast 1.2 @adjust brightness -0.05",
            "@adjust contrast 1.4 @adjust saturation 1.1",
            // 15-21: warm tones (15: red vignette)
            "@curve R(0,0)(128,150)(255,255) G(0,0)(128,124)(255,245) B(0,0)(128,118)(255,235) @vignette 0.2 0.9",
            "@curve R(0,0)(128,140)(255,255) B(0,0)(128,120)(255,240)",
            "@curve R(0,10)(128,145)(255,255) G(0,5)(128,130)(255,250)",
            "@adjust whitebalance 0.3 1",
            "@adjust whitebalance 0.5 1",
            "@adjust whitebalance 0.2 1.1 @adjust brightness 0.05",
            "@curve RGB(0,0)(64,70)(192,200)(255,255) R(0,0)(255,255) B(0,0)(128,120)(255,245)",
            // 22-28: sharper detail (22: bright eyes)
            "@adjust sharpen 1.2 @adjust contrast 1.08 @adjust brightness 0.04",
            "@adjust sharpen 0.5",
            "@adjust sharpen 1",
            "@adjust sharpen 1.5",
            "@adjust sharpen 2",
            "@adjust sharpen 1 @adjust contrast 1.1",
            "@adjust sharpen 1 @adjust saturation 1.15",
            // 29-35: cool tones (29: cyan, 33: blue)
            "@curve R(0,0)(128,110)(255,235) G(0,0)(128,136)(255,255) B(0,0)(128,140)(255,255)",
            "@adjust whitebalance -0.2 1",
            "@adjust whitebalance -0.4 1",
            "@curve R(0,0)(128,120)(255,245) B(0,10)(128,140)(255,255)",
            "@curve R(0,0)(128,112)(255,230) G(0,0)(128,122)(255,245) B(0,20)(128,160)(255,255)",
            "@adjust whitebalance -0.3 0.9 @adjust brightness 0.05",
            "@curve RGB(0,0)(128,128)(255,255) B(0,30)(255,255) @adjust contrast 1.05",
            // 36-44: saturation
            "@adjust saturation 0.5",
            "@adjust saturation 0.6",
            "@adjust saturation 0.7",
            "@adjust saturation 0.8",
            "@adjust saturation 0.9",
            "@adjust saturation 1.1",
            "@adjust saturation 1.2",
            "@adjust saturation 1.3",
            "@adjust saturation 1.5",
            // 45-52: purple and pink tones (45: purple)
            "@curve R(0,0)(128,140)(255,255) G(0,0)(128,112)(255,235) B(0,0)(128,150)(255,255)",
            "@curve R(0,0)(128,138)(255,255) G(0,0)(128,120)(255,245) B(0,0)(128,136)(255,255)",
            "@curve R(0,10)(128,146)(255,255) G(0,0)(128,124)(255,250) B(0,10)(128,140)(255,255)",
            "@curve RGB(0,0)(128,136)(255,255) G(0,0)(128,118)(255,240)",
            "@curve R(0,0)(128,132)(255,255) B(0,0)(128,144)(255,255) @adjust brightness 0.05",
            "@curve G(0,0)(128,116)(255,240) @adjust saturation 1.1",
            "@curve R(0,20)(255,255) B(0,20)(255,255) @adjust contrast 0.95",
            "@curve R(0,0)(128,136)(255,250) G(0,0)(128,122)(255,240) B(0,0)(128,142)(255,250) @vignette 0.3 0.9",
            // 53-54: aged photo (53: ancient)
            "@adjust saturation 0.3 @curve R(0,20)(128,150)(255,240) G(0,15)(128,128)(255,225) B(0,10)(128,100)(255,200) @vignette 0.2 0.85",
            "@adjust saturation 0.5 @curve R(0,15)(128,140)(255,245) B(0,10)(128,110)(255,215)",
            // 55-56: red (55)
            "@curve R(0,0)(128,160)(255,255) G(0,0)(128,120)(255,240) B(0,0)(128,120)(255,240)",
            "@curve R(0,0)(128,148)(255,255) G(0,0)(128,124)(255,245) B(0,0)(128,124)(255,245)",
            // 57-58: yellow (57)
            "@curve R(0,0)(128,150)(255,255) G(0,0)(128,146)(255,255) B(0,0)(128,108)(255,225)",
            "@curve R(0,0)(128,140)(255,255) G(0,0)(128,138)(255,255) B(0,0)(128,116)(255,235)",
            // 59-66: exposure and vignette
            "@adjust exposure -0.3",
            "@adjust exposure -0.15",
            "@adjust exposure 0.15",
            "@adjust exposure 0.3",
            "@vignette 0.3 0.95",
            "@vignette 0.2 0.8",
            "@vignette 0.1 0.7",
            "@adjust exposure 0.1 @vignette 0.25 0.9",
            // 67-72: black and white (67)
            "@adjust saturation 0",
            "@adjust saturation 0 @adjust contrast 1.2",
            "@adjust saturation 0 @adjust contrast 1.4",
            "@adjust saturation 0 @adjust brightness 0.1",
            "@adjust saturation 0 @vignette 0.2 0.85",
            "@adjust saturation 0 @curve RGB(0,20)(255,235)",
            // 73-82: faded film
            "@curve RGB(0,16)(255,255)",
            "@curve RGB(0,24)(255,250)",
            "@curve RGB(0,32)(255,245)",
            "@curve RGB(0,40)(255,240)",
            "@curve RGB(0,24)(255,250) @adjust saturation 0.8",
            "@curve RGB(0,24)(255,250) @adjust saturation 0.7 @adjust brightness 0.05",
            "@curve RGB(0,30)(128,136)(255,245) B(0,10)(255,250)",
            "@curve RGB(0,30)(128,132)(255,245) R(0,10)(255,255)",
            "@curve RGB(0,20)(64,60)(192,200)(255,250)",
            "@curve RGB(0,28)(255,240) @vignette 0.3 0.95",
            // 83: fresh
            "@adjust brightness 0.06 @adjust saturation 1.15 @curve R(0,0)(128,122)(255,250) G(0,0)(128,134)(255,255) B(0,0)(128,136)(255,255)",
    };
}
