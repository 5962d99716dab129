/*
 * Wraps a single time value, zero by default.
 */
package com.belnonia.changka.recordvideolibrary.Lyrics.Kas;

public class Timing {
    public long time = 0L;
}
