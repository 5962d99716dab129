/*
 * Builds, writes and parses the 44-byte header of 16-bit PCM WAV files. buildHeader lays out the
 * RIFF, fmt and data fields, and writeHeader puts that block at offset 0 of an open file, so it
 * can be rewritten once the data length is known. Sample rate, channel count and byte rate given
 * to buildHeader are kept in static fields, and a later call passing -1 for any of them reuses the
 * stored value. readHeader loads a file's first 44 bytes, which the get methods decode by fixed
 * offset.
 */
package com.belnonia.changka.utils.audio.wav;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * WAV文件头控制类
 */
public class WavHeader {
  /**
   * Last sample rate, channel count and byte rate given to buildHeader, shared by all callers and
   * zero until a call passes real values.
   */
  private static long sampleRate;
  private static int  channels;
  private static long byteRate;

  /**
   * 读取wav文件头部数据
   */
  public static byte[] readHeader(String filePath) throws IOException {
    byte[] header = null;
    FileInputStream fis = new FileInputStream(filePath);
    if (fis != null) {
      byte[] buffer = new byte[44];
      try {
        // Reads at most 44 bytes, and the stream is closed before a read failure is rethrown.
        fis.read(buffer, 0, buffer.length);
      }
      catch (IOException e) {
        fis.close();
        throw e;
      }
      try {
        fis.close();
        header = buffer;
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
    return header;
  }

  /**
   * 写WAV文件头
   */
  public static void writeHeader(RandomAccessFile wavRaf, long totalAudioLen, long sampleRate,
      int channels, long byteRate) throws IOException {
    byte[] header = buildHeader(totalAudioLen, sampleRate, channels, byteRate);
    wavRaf.seek(0);
    wavRaf.write(header, 0, 44);
  }

  /**
   * 创建WAV文件头
   */
  public static byte[] buildHeader(long totalAudioLen, long sampleRate, int channels, long byteRate) {
    // The RIFF size leaves out the 8-byte tag and size field, so it is the data length plus the 36
    // other header bytes; 1000 bytes of audio gives 1036.
    long totalDataLen = totalAudioLen + 36;
    // -1 means reuse the value from an earlier call, and any other value also replaces the stored
    // one for later calls.
    if (sampleRate == -1L) {
      sampleRate = WavHeader.sampleRate;
    }
    else {
      WavHeader.sampleRate = sampleRate;
    }
    if (channels == -1) {
      channels = WavHeader.channels;
    }
    else {
      WavHeader.channels = channels;
    }
    if (byteRate == -1L) {
      byteRate = WavHeader.byteRate;
    }
    else {
      WavHeader.byteRate = byteRate;
    }
    // Fields are little-endian: channels at 22 (low byte only), sample rate at 24, byte rate at
    // 28, block align (channels * 2) at 32, bits per sample fixed at 16 at 34, data size at 40.
    byte[] header = new byte[] { 'R', 'I', 'F', 'F', (byte) (totalDataLen & 0xff),
        (byte) ((totalDataLen >> 8) & 0xff), (byte) ((totalDataLen >> 16) & 0xff),
        (byte) ((totalDataLen >> 24) & 0xff), 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0,
        1, 0, (byte) channels,
        0, (byte) (sampleRate & 0xff), (byte) ((sampleRate >> 8) & 0xff),
        (byte) ((sampleRate >> 16) & 0xff), (byte) ((sampleRate >> 24) & 0xff),
        (byte) (byteRate & 0xff), (byte) ((byteRate >> 8) & 0xff), (byte) ((byteRate >> 16) & 0xff),
        (byte) ((byteRate >> 24) & 0xff), (byte) (channels * 16 / 8), // block align
        0, 16, // bits per sample，此处为16
        0, 'd', 'a', 't', 'a', (byte) (totalAudioLen & 0xff),
        (byte) ((totalAudioLen >> 8) & 0xff),
        (byte) ((totalAudioLen >> 16) & 0xff), (byte) ((totalAudioLen >> 24) & 0xff) };

    return header;
  }

  /**
   * 获取采样率
   */
  public static int getSampleRate(byte[] header) {
    // Assembles the little-endian field at offsets 24 to 27; bytes 0x44, 0xAC, 0, 0 give 44100.
    return (header[24] & 0xff) | ((header[25] & 0xff) << 8) | ((header[26] & 0xff) << 16) | ((header[27] & 0xff) << 24);
  }

  /**
   * 获取声道数目
   */
  public static int getChannels(byte[] header) {
    return (header[22] & 0xff) | ((header[23] & 0xff) << 8);
  }

  /**
   * 获取音频数据长度数据
   */
  public static int getDataSize(byte[] header) {
    return (header[40] & 0xff) | ((header[41] & 0xff) << 8) |
        ((header[42] & 0xff) << 16) | ((header[43] & 0xff) << 24);
  }

  /**
   * 获取WAV文件头中采样位数
   */
  public static int getBitsPerSample(byte[] header) {
    return header[34];
  }
}
