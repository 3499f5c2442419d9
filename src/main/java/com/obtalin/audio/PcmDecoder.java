package com.obtalin.audio;

/**
 * Decodes an audio file to PCM. decode(path) opens the file and reports success before readPcm()
 * is used.
 */
public interface PcmDecoder {
    /**
     * 设置解码声道
     * @param channel
     */
    void setChannel(int channel);
    /**
     * 音频解码初始化
     *
     * @param path 音频路径
     * @return    初始化是否成功
     */
    boolean decode(String path);

    /**
     * Read pcm data from the audio file to the specified buffer.
     */
    int readPcm(byte[] buf, int bytes);
    
    void seekTo(int sec);

    void reset();

    void release();

    AudioConfig getTrackInfo();
    
    boolean isEndOfStream();
}
