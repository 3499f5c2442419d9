/*
 * Wraps a native image-filter library in a Java object: loading the class loads mopij, the
 * constructor calls create with the frame size and lookup table, the setters adjust individual
 * filters, process writes results into an output array, and dispose runs at finalization.
 */
package com.fenvovan.mopi;

public class Filters {

	// Native handle, managed by the mopij library
	private long context;
	
	/**
	 * Runs dispose before the superclass finalizer, so native release also happens when the
	 * collector reclaims an unreleased instance.
	 */
	protected void finalize() throws Throwable {
	    dispose();
	    super.finalize();
	}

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

    /**
     * The status int returned by create is discarded.
     */
    public Filters(int width, int height, int[] lookup) {
    	this.create(width, height, lookup);
    };
    
	static {
		System.loadLibrary("mopij");
	} 
		
	public native int create(int width, int height, int[] lookup);
	public native int dispose();

	public native int setLuminanceContrast(int filter, float value);

	public native int setLuminanceBrightness(int filter, float value);
	
	public native int setBilateralDistance(int filter,float value);

	public native int setBilateralHorizontal(int filter);

	public native int setBilateralVertical(int filter);
	
	public native int setBlendAlphaAlpha(int filter, float value);
	
	public native int setBlendAlphaWatermark(int filter, int width, int height, int extension, int depth, byte[] data);

	public native int setCollageCover(int filter, int width, int height, byte[] cover);

	public native int setCollagePlacement(int filter, int width, int height, int margin, int padding);
	
	public native int process(byte[] img, byte[] output);
	
	/**
	 * Static, so it can be called without constructing an instance or calling create.
	 */
	public static native int getVersion(byte[] version);
	
}
