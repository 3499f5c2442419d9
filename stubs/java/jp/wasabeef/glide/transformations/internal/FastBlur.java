// Small working replacement for glide-transformations' FastBlur (the Glide 3 release is not served): three box-blur
// passes each way, which come close to a Gaussian blur of the given radius.
package jp.wasabeef.glide.transformations.internal;

import android.graphics.Bitmap;

public class FastBlur {

    /** Blurs into sentBitmap itself when canReuseInBitmap is set and it is mutable, else into a copy. */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel with r neighbours on each side along rows (or columns), repeating the edge pixels. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean rows) {
        int lines = rows ? h : w;
        int length = rows ? w : h;
        int step = rows ? 1 : w;
        int size = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = rows ? line * w : line;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int k = -r; k <= r; k++) {
                int p = in[start + clamp(k, length) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                green += (p >> 8) & 0xFF;
                blue += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (a / size) << 24 | (red / size) << 16 | (green / size) << 8 | blue / size;
                int leaving = in[start + clamp(i - r, length) * step];
                int entering = in[start + clamp(i + r + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                green += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                blue += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : Math.min(index, length - 1);
    }
}
