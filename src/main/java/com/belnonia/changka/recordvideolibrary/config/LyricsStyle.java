package com.belnonia.changka.recordvideolibrary.config;

/**
 * Style of the lyrics drawn into the recorded video.
 */
public class LyricsStyle {
    /** Text size in pixels of the video frame. */
    public static final float TEXT_SIZE = 48f;
}
