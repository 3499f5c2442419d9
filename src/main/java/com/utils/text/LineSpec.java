package com.utils.text;

/**
 * Line metrics of a text view, in px: the line height and the font height, for sizing the faces
 * drawn in its text.
 */
public class LineSpec {
    public final int lineHeight;
    public final int fontHeight;

    public LineSpec(int lineHeight, int fontHeight) {
        this.lineHeight = lineHeight;
        this.fontHeight = fontHeight;
    }
}
