package com.belnonia.changka.recordvideolibrary.beauty.utils;

/**
 * Clockwise rotation of a picture, in steps of 90 degrees.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    /**
     * 0, 90, 180 or 270 degrees; anything else counts as NORMAL.
     */
    public static Rotation fromInt(int degrees) {
        switch (degrees) {
            case 90:
                return ROTATION_90;
            case 180:
                return ROTATION_180;
            case 270:
                return ROTATION_270;
            default:
                return NORMAL;
        }
    }
}
