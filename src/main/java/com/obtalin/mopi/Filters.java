/*
 * Java side of the native image filter library. The constructor creates native filter state for a
 * frame size and a list of filter ids. The setters configure individual filters, and process
 * applies them from a source buffer to a destination buffer. dispose frees the native state and is
 * also called on finalization.
 */
package com.obtalin.mopi;

public class Filters {
  /**
   * Filter ids for the constructor's filters array, with zero meaning no filter.
   */
  public static final int NO_FILTER = 0;
  public static final int BILATERAL_FILTER = 1;
  public static final int BLENDALPHA_FILTER = 2;
  public static final int RETRO_FILTER = 3;
  public static final int LORDKELVIN_FILTER = 4;
  public static final int WALDEN_FILTER = 5;
  public static final int INKWELL_FILTER = 6;
  public static final int NASHVILLE_FILTER = 7;
  public static final int COLLAGE_FILTER = 8;
  public static final int LUMINANCE_FILTER = 9;

  static {
    // The static block loads the library when the class initializes, before any native method can
    // run.
    System.loadLibrary("mopij");
  }

  private long context;

  public Filters(int width, int height, int[] filters) {
    create(width, height, filters);
  }

  @Override
  protected void finalize() throws Throwable {
    // Releases the native state when the object is collected; dispose is public, so callers can
    // also free it earlier.
    dispose();
    super.finalize();
  }

  public native int process(byte[] src, byte[] dest);

  public native int create(int width, int height, int[] filters);

  public native int dispose();

  public native int setBilateralHorizontal(int horizontal);

  public native int setBilateralVertical(int vertical);

  public native int setBilateralDistance(int distancenormalizationfactor, float value);

  public native int setCollagePlacement(int x,int y,int width,int height,int collagetestindex);

  public native int setCollageCover(int width,int height,int collagetestindex,byte[] covertoapply);

  public native int setBlendAlphaAlpha(int alpha,float value);

  public native int setBlendAlphaWatermark(int alpha,int width, int width1,int height,int watermarkimage,byte[] watermark);

  public native int setLuminanceBrightness(int brightness,float value);

  public native int setLuminanceContrast(int brightness,float value);

  public static native int getVersion(byte reserve[]);
}
