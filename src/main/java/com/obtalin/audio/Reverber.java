/*
 * Java side of a native reverb effect: the static block loads the library, the constants name
 * presets, effect types and parameter indices, and the native methods act on an instance that the
 * constructor creates with the default type and finalize closes. applyPresetOptions chooses a
 * parameter row and pushes every value through setOption between two reset calls. The custom
 * preset lives in a static array, which initCustomPresetOptionArray loads from AppSettings and
 * saveCustomPresetOptionArray writes back as a joined string.
 */
package com.obtalin.audio;

import com.fenvovan.AppSettings;
import com.fenvovan.util.CommonUtils;
import com.utils.AppLog;

public class Reverber {
	static {
		// The native library must load before any native method runs, so it loads once with the
		// class. The application start reads the custom presets through this class, so a missing
		// library is logged here and only the native calls fail.
		try {
			System.loadLibrary("auraj");
		} catch (UnsatisfiedLinkError e) {
			AppLog.error("Reverber", "auraj not loaded: " + e);
		}
	}

	public static final int PRESET_BEGIN = 0;

	public static final int PRESET_STUDIO = 0; // 录音室
	public static final int PRESET_KARAOKE = 1; // KTV
	public static final int PRESET_CONCERT = 2; // 音乐厅
	public static final int PRESET_THEATER = 3; // 大讲堂
	public static final int PRESET_CUSTOM1 = 4;
	public static final int PRESET_DEFAULT = PRESET_STUDIO;// 默认使用的预置

	/**
	 * PRESET_BEGIN through PRESET_END spans the preset ids 0 to 4 inclusive, custom included.
	 */
	public static final int PRESET_END = 4;

	public static final int PRESET_NONE = -1; // 无效预置

	public static final int REVERBER_SOX = 0; // SOX混音器效果
	public static final int REVERBER_SIMPLE_TANK = 1; // 坦克混音器效果
	public static final int DEFAULT_TYPE = REVERBER_SIMPLE_TANK; // 默认效果(坦克混音器效果)

	public static final int PRESET_OPTION_MIN = 0;
	// 立体声效果
	public static final int PRESET_OPTION_WIDTH = 1; // 立体声宽度
	public static final int PRESET_OPTION_DRY = 2; // 直达声(不带效果的声音)
	public static final int PRESET_OPTION_WET = 3; // 反射声(混响效果声音)
	public static final int PRESET_OPTION_PREDELAY = 4; // 延迟,直达声传到双耳的时间差
	public static final int PRESET_OPTION_RT60 = 5; // 混响时间
	public static final int PRESET_OPTION_IDIFFUSION1 = 6; // 输入扩散器1
	public static final int PRESET_OPTION_IDIFFUSION2 = 7; // 输入扩散器2
	public static final int PRESET_OPTION_DIFFUSION1 = 8; // 反馈扩散器1
	public static final int PRESET_OPTION_DIFFUSION2 = 9; // 反馈扩散器2
	public static final int PRESET_OPTION_INPUTDAMP = 10; // 输入低通滤波器cutoff
	public static final int PRESET_OPTION_DAMP = 11; // 反馈扩散器1输出混响信号低通cutoff
	public static final int PRESET_OPTION_OUTPUTDAMP = 12; // 反馈扩散器2输出混响信号低通cutoff

	// 低频通道 3个参数
	public static final int PRESET_OPTION_SPIN = 13; // Spin (frequency, in Hz, of
													// the Spin LFO)
	public static final int PRESET_OPTION_SPINDIFF = 14;
	public static final int PRESET_OPTION_SPINLIMIT = 15;
	public static final int PRESET_OPTION_WANDER = 16;
	public static final int PRESET_OPTION_DCCUTFREQ = 17; // 直流滤波
	public static final int PRESET_OPTION_MNOISE1 = 18; // 白噪
	public static final int PRESET_OPTION_MNOISE2 = 19; // 噪声

	public static final int PRESET_OPTION_SIZEFACTOR = 20;

	/**
	 * Shares index 0 with PRESET_OPTION_MIN; applyPresetOptions sends the first value of each row
	 * under this index.
	 */
	public static final int PRESET_OPTION_RSFACTOR = 0;
	public static final int PRESET_OPTION_MAX = 20;
	/**
	 * 21 option ids, 0 through 20.
	 */
	public static final int PRESET_OPTION_TOTAL = PRESET_OPTION_MAX + 1;

	/**
	 * Rows for preset ids 0 to 2 plus an all-zero row 3; each of the 20 values goes to setOption
	 * under its position in the row, 0 through 19.
	 */
	private static final float[][] PRESET_OPTIONS = { // 预置参数
	{ 1.0f, 1.0f, 0.0f, -17.0f, -15f, 1.5f, 0.75f, 0.625f, 0.2f, 0.1f, 20000f,
			4000.0f, 20000f, 0.72f, 0.11f, 10f, 0.4f, 4.0f, 0.05f, 0.03f }, // 录音室
	{ 1.0f, 1.0f, 0.0f, -15.0f, -15f, 2.0f, 0.75f, 0.625f, 0.2f, 0.1f, 20000f,
			5000.0f, 20000f, 0.72f, 0.11f, 10f, 0.4f, 4.0f, 0.05f, 0.03f }, // KTV
	{ 1.0f, 1.0f, 0.0f, -19.0f, -11.0f, 0.99f, 0.75f, 0.625f, 0.21f, 0.1f,
			20000f, 5000.0f, 20000f, 0.72f, 0.11f, 10f, 0.4f, 4.0f, 0.05f, 0.03f }, // 音乐厅
	{ 0.0f, 0.0f, 0.0f, 0f, 0f, 0.0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
			0f, 0f, 0f, 0f }, // 原声
	};

	/**
	 * Default custom values equal the concert row until stored settings replace them.
	 */
	public static float[] mCustom1PresetOption = { 1.0f, 1.0f, 0.0f, -19.0f,
			-11.0f, 0.99f, 0.75f, 0.625f, 0.21f, 0.1f, 20000f, 5000.0f, 20000f,
			0.72f, 0.11f, 10f, 0.4f, 4.0f, 0.05f, 0.03f }; // 自定义1

	public static void initCustomPresetOptionArray() {
		float[] array = CommonUtils.parseFloats(AppSettings.getInstance()
				.getRecordReverCustom1());
		// A parsed array replaces the default only if it has at least 20 values; a longer array is
		// kept whole, and all its values are later sent.
		if (array != null && array.length > PRESET_OPTION_MNOISE2) {
			mCustom1PresetOption = array;
		}
	}

	public static void saveCustomPresetOptionArray() {
		String result = CommonUtils.joinFloats(mCustom1PresetOption);
		AppSettings.getInstance().setRecordReverCustom1(result);
	}

	public static final String TAG = "Reverber";
	private long context;

	/**
	 * Builds the native instance with DEFAULT_TYPE, the simple tank effect.
	 */
	public Reverber(int samplerate, int channels) {
		createWithType(samplerate, channels, DEFAULT_TYPE);
	}

	@Override
	protected void finalize() throws Throwable {
		// Closing here frees the native instance when the object is collected.
		close();
		super.finalize();
	}

	/**
	 * The custom id uses the static custom array, ids 0 to 2 use their rows, and any other id,
	 * PRESET_NONE included, uses the all-zero row; the method returns 0 whatever setOption
	 * reports.
	 */
	public int applyPresetOptions(int preset) {
		AppLog.debug(TAG, "mIsReverChanged");
		float[] options;
		if (preset == PRESET_CUSTOM1) {
			options = mCustom1PresetOption;
		}

		else if (preset == PRESET_KARAOKE || preset == PRESET_STUDIO
				|| preset == PRESET_CONCERT) {
			options = PRESET_OPTIONS[preset];
		} else {
			options = PRESET_OPTIONS[3];
		}

		reset(); // 切换混响预设,立即重置现有混响

		int len = options.length;
		for (int i = 0; i < len; i++) {
			setOption(i, options[i]);
		}

		reset(); // 设置开始新混响
		return 0;
	}

	public native int process(float[] input, float[] output, int frames);

	public native int createWithType(int samplerate, int channels, int type);

	public native int setOption(int option, float value);// 修改混响参数

	public native float getOption(int option);

	private native int setPresetOptions(int preset);// 暂时不用

	public native int reset();

	public native int create(int samplerate, int channels);

	public native int close();

}
