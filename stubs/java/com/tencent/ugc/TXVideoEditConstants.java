// Stand-in for Tencent LiteAV's TXVideoEditConstants (no video SDK here): the value types the app uses.
package com.tencent.ugc;

public class TXVideoEditConstants {

    /** Facts about a video file; duration is in milliseconds. */
    public static class TXVideoInfo {
        public long duration;
    }

    /** A rectangle in fractions of the frame. */
    public static class TXRect {
        public float x;
        public float y;
        public float width;
    }
}
