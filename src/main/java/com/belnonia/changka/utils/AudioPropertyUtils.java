/*
 * Reads the device's native output sample rate and frames-per-buffer as strings, with fallbacks
 * for API levels below 17 or when the property is unavailable.
 */
package com.belnonia.changka.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

/**
 * 获取Audio 属性
 */
public final class AudioPropertyUtils {

    public static String getOutputSampleRate(Context context) {
        String sampleRate = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            sampleRate = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);

        }
        // Falls back to 44100 Hz when the API is too old or the property is absent.
        return sampleRate == null ? "44100" : sampleRate;
    }

    public static String getOutputBufferSize(Context context) {
        String bufferSize = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            bufferSize = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        }
        // The fallback is AudioTrack's minimum buffer size for mono 16-bit PCM at the output
        // sample rate. AudioTrack reports this in bytes, where the property is a frame count, and
        // for mono 16-bit one frame is two bytes.
        return bufferSize == null ?
                String.valueOf(AudioTrack.getMinBufferSize(Integer.parseInt(getOutputSampleRate(context)),
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)) : bufferSize;
    }
}
