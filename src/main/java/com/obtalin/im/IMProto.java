/*
 * Static bridge to native code; the improto library loads when the class initializes, before any
 * native method here can run.
 */
package com.obtalin.im;

public class IMProto {

	static{
		System.loadLibrary("improto");
	}

	public native static void start(ImInvokeListener listener);
	public native static void pulse();
	public native static void process(String topic, String payload);
	public native static String version();
	public native static void sendKtvVoice(int room_id, int level, String requestId, byte[] ktvVoice, int lenght);
}
