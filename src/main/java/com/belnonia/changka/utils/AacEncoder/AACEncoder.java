/*
 * JNI binding to the native aac-encoder library, loaded when the class initializes; callers go
 * init, then encode repeatedly, then uninit.
 */
package com.belnonia.changka.utils.AacEncoder;

public class AACEncoder {
    // load .so文件
    static {
        System.loadLibrary("aac-encoder");
    }

    // 初始化PCM编码成AAC
    public native void init(int audioBitrate, int channels, int sampleRateInHz, int pcmEncodeBit, String aacAudioPath);

    // PCM编码（一次一次往里喂PCM数据）
    public native void encode(byte[] buffer);

    // 释放资源
    public native void uninit();
}
