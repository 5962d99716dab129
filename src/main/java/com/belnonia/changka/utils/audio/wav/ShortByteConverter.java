package com.belnonia.changka.utils.audio.wav;

/**
 * Converts between 16-bit samples and byte pairs in little-endian order.
 */
public class ShortByteConverter {

  /**
   * Converts a short array to an equivalent byte array.
   * @param shorts the short array to convert
   * @param bytes the byte array to be filled with data from the short array
   * @return Total number of bytes written
   */
  public static int shortsToBytes(short[] shorts, byte[] bytes) {
    final int readBytes = shorts.length * 2;
    double samplesSum = 0.0;

    for (int i = 0; i < shorts.length; ++i) {
      // Low byte first: 0x1234 becomes 0x34 then 0x12. bytes must hold at least 2 * shorts.length
      // entries.
      bytes[i * 2] = (byte) shorts[i];
      bytes[i * 2 + 1] = (byte) (shorts[i] >> 8);
      samplesSum += Math.abs(shorts[i]);
    }
    return readBytes;
  }

  /**
   * Converts a byte array to an equivalent short array.
   * @param bytes the byte array to convert
   * @param shorts the short array to be filled with converted shorts
   */
  public static void bytesToShorts(byte[] bytes, short[] shorts) {
    for (int i = 0; i < shorts.length; ++i) {
      // Masking keeps the low byte from sign-extending. For example, bytes 0xFF, 0x7F give 0x7FFF
      // (32767).
      shorts[i] = (short) ((bytes[i * 2] & 0xFF) | ((bytes[i * 2 + 1] & 0xFF) << 8));
    }
  }
}
