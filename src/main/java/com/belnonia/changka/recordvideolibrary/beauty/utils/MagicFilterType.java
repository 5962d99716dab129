package com.belnonia.changka.recordvideolibrary.beauty.utils;

/**
 * The colour filters of the camera picture, in the order of the filter picker (NONE sits in the
 * middle, at index 3). Each filter is a 4x4 colour matrix (column-major, as GLSL's mat4 takes it)
 * applied to the camera colour in MagicCameraInputFilter.
 */
public enum MagicFilterType {
    COOL(new float[]{0.9f, 0f, 0f, 0f, 0f, 1.0f, 0f, 0f, 0f, 0f, 1.15f, 0f, 0f, 0f, 0f, 1f}),
    SEPIA(new float[]{0.393f, 0.349f, 0.272f, 0f, 0.769f, 0.686f, 0.534f, 0f, 0.189f, 0.168f, 0.131f, 0f, 0f, 0f, 0f, 1f}),
    BLACK_WHITE(new float[]{0.299f, 0.299f, 0.299f, 0f, 0.587f, 0.587f, 0.587f, 0f, 0.114f, 0.114f, 0.114f, 0f, 0f, 0f, 0f, 1f}),
    NONE(new float[]{1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f}),
    WARM(new float[]{1.15f, 0f, 0f, 0f, 0f, 1.05f, 0f, 0f, 0f, 0f, 0.85f, 0f, 0f, 0f, 0f, 1f}),
    ROMANCE(new float[]{1.1f, 0f, 0.05f, 0f, 0.05f, 0.95f, 0.05f, 0f, 0.05f, 0f, 1.0f, 0f, 0f, 0f, 0f, 1f}),
    BRIGHT(new float[]{1.2f, 0f, 0f, 0f, 0f, 1.2f, 0f, 0f, 0f, 0f, 1.2f, 0f, 0f, 0f, 0f, 1f});

    public final float[] colorMatrix;

    MagicFilterType(float[] colorMatrix) {
        this.colorMatrix = colorMatrix;
    }

    /**
     * The filter at a picker index; an index outside the list gives NONE.
     */
    public static MagicFilterType getValues(int index) {
        MagicFilterType[] all = values();
        return index >= 0 && index < all.length ? all[index] : NONE;
    }
}
