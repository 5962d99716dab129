package com.belnonia.changka.utils.wave;

/**
 * 音频音量大小调整
 */
public class AudioVolumeScaler {

    /**
     * 根据输入volume,调整16位小端PCM数据的音量大小
     */
    public static byte[] scaleVolume(byte[] bytes, float volume) {
        // Expects an even length of 16-bit little-endian samples. An odd length makes bytes[i + 1]
        // go out of range.
        byte[] outputBytes = new byte[bytes.length];
        for (int i = 0; i < outputBytes.length; i+=2) {
            short instSample = bytes[i + 1];//高8位
            instSample &= 0xFF;//取无符号值
            instSample <<= 8;//向左移动八位
            
            short sample = bytes[i];//低8位
            sample &= 0xFF;//取无符号值

            short val = (short)(instSample | sample);
            // The scaled value is clamped to the short range, then cast back to short, truncating toward zero: 1001 * 0.3 gives 300.
            val = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, val * volume));
            outputBytes[i] = (byte) (0x00FF & val);
            outputBytes[i + 1] = (byte) ((0xFF00 & val) >> 8);
        }

        return outputBytes;
    }
}
