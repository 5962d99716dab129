/*
 * Derives WAV timing and rates from header fields and repairs WAV files on disk. durationMs and
 * the rate helpers turn header values into milliseconds and byte rates. writeWaveHeader rewrites a
 * file's header so that its data size equals the file size minus 44. getWaveFileTimeInMs reads a
 * header, and if that throws it first renames a matching .tmp file to the requested path through
 * changeTmpToWav, which also rewrites the header, and then reads again.
 */
package com.belnonia.changka.utils.wave;

import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.FileUtils2;
import com.belnonia.changka.utils.audio.wav.WavHeader;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * WaveUtils类
 */
public class WaveUtils {

    /**
     * 计算WaveFile播放时长
     *
     * @param dataSize 数据字节数
     * @param byteRate 每秒字节数
     * @return 时长(毫秒)
     */
    public static int durationMs(long dataSize, long byteRate) {
        // Divides by bytes per millisecond, so 1,764,000 bytes at 176,400 bytes per second gives
        // 10000 ms. A byte rate of 0 yields float infinity, which casts to Integer.MAX_VALUE, or
        // NaN and therefore 0 when dataSize is also 0.
        return (int) (dataSize / (byteRate / 1000f));
    }

    // region - public method

    /**
     * 返回比特采样率
     */
    public static int calcBitRate(int sampleRate, int channel, int depth) {
        // 44100 Hz with 2 channels and 16 bits gives 1,411,200 bits per second, which calcByteRate
        // divides by 8 to get 176,400.
        int bitRate = depth * channel * sampleRate;
        DebugLog.buildMessage("WaveUtils bitrate: %d", bitRate);
        return bitRate;
    }

    /**
     * 返回字节采样率
     */
    public static int calcByteRate(int sampleRate, int channel, int depth) {
        int byteRate = calcBitRate(sampleRate, channel, depth) / 8;
        DebugLog.buildMessage("WaveUtils byteRate: %d", byteRate);
        return byteRate;
    }

    /**
     * 写入wave头文件信息
     */
    public static void writeWaveHeader(String path, long sampleRate, int channel, long byteRate) {
        try (RandomAccessFile raf = new RandomAccessFile(path, "rw")) {
            // A missing file is created by mode rw and gets data length 0; otherwise the first 44
            // bytes count as the header.
            long dataLength = raf.getChannel().size() > 0 ? raf.getChannel().size() - 44 : 0;
            DebugLog.buildMessage("writeWaveHeader dataLength before %d", raf.getChannel().size());
            WavHeader.writeHeader(raf, dataLength, sampleRate, channel, byteRate);
            DebugLog.buildMessage("writeWaveHeader dataLength after %d", raf.getChannel().size());
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取wave文件时长
     *
     * @return 时长(毫秒)，无法读取头信息时返回-1
     */
    public static long getWaveFileTimeInMs(String path) {
        byte[] waveHeaderBuf = null;
        try {
            // Only an IOException triggers the .tmp recovery, and if the second read throws as
            // well, the buffer stays null.
            waveHeaderBuf = WavHeader.readHeader(path);
        } catch (IOException e) {
            e.printStackTrace();
            // 如果wave格式有异常,则将.tmp转换成.wav,再重新尝试读取wave格式
            try {
                WaveUtils.changeTmpToWav(path);
                waveHeaderBuf = WavHeader.readHeader(path);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // -1 is returned when no header could be read (readHeader gave null or threw).
        long waveFileTime = -1;
        if (waveHeaderBuf != null) {
            // Duration uses the data size stored in the header, not the actual file length.
            int dataSize = WavHeader.getDataSize(waveHeaderBuf);
            int sampleRate = WavHeader.getSampleRate(waveHeaderBuf);
            int channel = WavHeader.getChannels(waveHeaderBuf);
            int waveDepth = WavHeader.getBitsPerSample(waveHeaderBuf);
            DebugLog.buildMessage("getWaveFileTimeInMs sampleRate %d", sampleRate);
            DebugLog.buildMessage("getWaveFileTimeInMs channel %d", channel);
            DebugLog.buildMessage("getWaveFileTimeInMs waveDepth %d", waveDepth);
            int timeInMillis = WaveUtils.durationMs(dataSize, WaveUtils.calcByteRate(sampleRate, channel, waveDepth));
            DebugLog.buildMessage("getWaveFileTimeInMs timeInMillis %d", timeInMillis);
            waveFileTime = timeInMillis;
        }
        return waveFileTime;
    }

    /**
     * 改名.tmp格式与.txt文件,最终生成wav文件,并写入wav头文件
     *
     * @throws IOException
     */
    public static boolean changeTmpToWav(String path) throws IOException {
        boolean result = false;
        // .tmp和.tmp.txt结尾的文件是临时文件,改名后都会删除
        String tmpPath = String.format("%s.tmp", path.substring(0, path.lastIndexOf(".")));
        String tmpTxtPath = String.format("%s.tmp.txt", path.substring(0, path.lastIndexOf(".")));

        DebugLog.debug("changeTmpToWav tmpPath: %s", tmpPath);
        DebugLog.debug("changeTmpToWav tmpTxtPath: %s", tmpTxtPath);

        result = FileUtils2.renameFile(tmpPath, path);
        // Both temporary files are deleted only when the rename succeeded.
        if (result) {
            FileUtils2.deleteFiles(tmpPath, tmpTxtPath);
        }

        // 再次读取wave格式,将最后的header尺寸录入wave头文件
        if (result) {
            // The renamed file's own header supplies the format, and writeWaveHeader then sets the
            // sizes from the real file length.
            byte[] waveHeaderBuf = WavHeader.readHeader(path);
            if (waveHeaderBuf != null) {
                int sampleRate = WavHeader.getSampleRate(waveHeaderBuf);
                int channel = WavHeader.getChannels(waveHeaderBuf);
                int byteRate = WaveUtils.calcByteRate(sampleRate, channel, WavHeader.getBitsPerSample(waveHeaderBuf));
                WaveUtils.writeWaveHeader(path, sampleRate, channel, byteRate);
                result = true;
            }
        }
        return result;
    }

    // endregion
}
