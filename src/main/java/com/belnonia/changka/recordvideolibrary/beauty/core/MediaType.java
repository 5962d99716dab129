package com.belnonia.changka.recordvideolibrary.beauty.core;

/**
 * What a camera display is used for: MEDIA_RECORD previews the camera and can record it to a file.
 */
public enum MediaType {
    MEDIA_RECORD
}
