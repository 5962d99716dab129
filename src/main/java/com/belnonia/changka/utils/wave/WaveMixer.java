/*
 * Mixes an original recording into an accompaniment and writes the result to a new WAV file. Both
 * 44-byte headers are read, and mixing happens only when the two sample rates match. A header with
 * data size 0 is written first, then the data is processed in chunks of up to 10240 bytes. In each
 * chunk the original is scaled to 0.3 volume and the accompaniment kept at 1.0, both are split
 * into 16-bit samples, and the samples are summed with clamping and written. The header is then
 * rewritten with the real data size. The chunk arrays are instance fields reused across calls, so
 * one instance should mix on one thread at a time.
 */
package com.belnonia.changka.utils.wave;

import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.audio.wav.ShortByteConverter;
import com.belnonia.changka.utils.audio.wav.WavHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 混音实现
 */
public class WaveMixer {

    private final File accompanyFile;// 伴奏
    private final File originalFile;// 原声
    private final File outputFile;// 输出目标

    /**
     * Working arrays filled by allocateBuffers, where each byte array holds numBytes and each
     * short array holds numBytes / 2 samples; releaseBuffers clears them.
     */
    byte[] originalBuffer;
    byte[] accompanyBuffer;
    short[] originalSamples;
    short[] accompanySamples;
    short[] mixedSamples;
    byte[] mixBuffer;

    public WaveMixer(String source, String origin, String target) {
        this.accompanyFile = new File(source);
        this.originalFile = new File(origin);
        this.outputFile = new File(target);
    }

    public boolean mixWav() {
        FileInputStream accompanyFis = null;
        FileInputStream originalFis = null;
        FileOutputStream fos = null;

        int accompanyReadNumber = 0;
        int originalReadNumber = 0;
        try {
            accompanyFis = new FileInputStream(accompanyFile);
            originalFis = new FileInputStream(originalFile);

            byte[] accompanyHeader = new byte[44];// 伴奏
            byte[] originalHeader = new byte[44];// 原声

            accompanyReadNumber = accompanyFis.read(accompanyHeader);
            originalReadNumber = originalFis.read(originalHeader);

            // 伴奏采样率和原声采样率
            int accompanySampleRate = WavHeader.getSampleRate(accompanyHeader);
            int accompanyChannel = WavHeader.getChannels(accompanyHeader);
            int originalSampleRate = WavHeader.getSampleRate(originalHeader);
            int originalChannel = WavHeader.getChannels(originalHeader);

            DebugLog.buildMessage("WaveMixer.mixWav accompanySampleRate %d", accompanySampleRate);
            DebugLog.buildMessage("WaveMixer.mixWav accompanyChannel %d", accompanyChannel);
            DebugLog.buildMessage("WaveMixer.mixWav originalSampleRate %d", originalSampleRate);
            DebugLog.buildMessage("WaveMixer.mixWav originalChannel %d", originalChannel);

            // Integer ratio of the sample rates times the integer ratio of the channel counts, so
            // 44100/44100 with 2 and 1 channels gives 2. A sample rate of 0 in the original header
            // throws ArithmeticException, which the catch turns into false.
            int multiple = accompanySampleRate / originalSampleRate;
            float a = accompanyChannel / originalChannel;
            multiple *= a;

            if (accompanyReadNumber == 0 || originalReadNumber == 0) {
                throw new IOException("accompanyFile or originalFile is 0B");
            }

            // Any existing bytes of the target are discarded, and the header is later rewritten at
            // offset 0.
            fos = new FileOutputStream(outputFile, false);

            allocateBuffers(10240);

            if (accompanySampleRate == originalSampleRate) {
                // Data sizes are the file sizes minus the 44 header bytes, and the smaller one
                // bounds the loop so it stops with the shorter file.
                long accompanyDataSize = accompanyFis.getChannel().size() - 44;
                long originDataSize = originalFis.getChannel().size() - 44;

                // 取两者最小值
                long minDataSize = accompanyDataSize > originDataSize ? originDataSize : accompanyDataSize;
                
                // 按16位采样深度计算字节率
                long byteRate = WaveUtils.calcByteRate(accompanySampleRate, accompanyChannel, 16);

                // 合成wav
                byte[] header = WavHeader.buildHeader(0, accompanySampleRate, accompanyChannel, byteRate);
                // The header is written with data size 0 and the 16-bit byte rate, and its sizes
                // are patched after the loop.
                fos.write(header, 0, header.length);

                // For 25000 bytes to mix, chunks of 10240 and 10240 run first, then the buffers
                // shrink to the last 4520 bytes and that pass ends the loop. With exactly 20480
                // bytes, the final pass uses empty buffers and writes nothing.
                boolean lastLoop = false;
                long all = 0;
                do {
                    // allocate buffer less than 10240
                    if (minDataSize - all < 10240) {
                        int lastSize = (int) (minDataSize - all);
                        allocateBuffers(lastSize);
                        lastLoop = true;
                    }

                    // 读取伴奏文件数据
                    int accompanyReadLength = accompanyFis.read(accompanyBuffer, 0, accompanyBuffer.length);

                    // 读取原声文件数据
                    originalFis.read(originalBuffer, 0, originalBuffer.length);

                    // 先调整原声和伴奏的大小
                    byte[] original = AudioVolumeScaler.scaleVolume(originalBuffer, 0.3f);
                    // scaleVolume returns new arrays and leaves the read buffers unchanged.
                    byte[] accompany = AudioVolumeScaler.scaleVolume(accompanyBuffer, 1.0f);

                    // 将调整后的字节数组重新分片
                    ShortByteConverter.bytesToShorts(original, originalSamples);
                    ShortByteConverter.bytesToShorts(accompany, accompanySamples);

                    // 混音
                    mixSamples(originalSamples, accompanySamples, multiple, mixedSamples);

                    // 将混音结果转为字节数组并写入输出文件
                    ShortByteConverter.shortsToBytes(mixedSamples, mixBuffer);
                    fos.write(mixBuffer, 0, mixBuffer.length);

                    // all counts the bytes read from the accompaniment, so progress follows that
                    // file.
                    all += accompanyReadLength;

                } while (!lastLoop);

                // FileOutputStream writes go straight to the file, so the size seen here already
                // includes every mixed chunk.
                RandomAccessFile randomAccessFile = new RandomAccessFile(outputFile, "rw");
                try {
                    long allLength = randomAccessFile.getChannel().size() - 44;
                    DebugLog.buildMessage("MixFile FileSize: %d", allLength);
                    WavHeader.writeHeader(randomAccessFile, allLength, accompanySampleRate, accompanyChannel,
                            byteRate);
                } finally {
                    randomAccessFile.close();
                }

                return true;
            }
            // 采样率不同时不做混音
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                DebugLog.buildMessage("WaveMixer finally!!!!");
                if (accompanyFis != null) {
                    accompanyFis.close();
                }
                if (originalFis != null) {
                    originalFis.close();
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A return inside finally replaces any result from the try or catch, so a failed
                // close makes the call return false even after a finished mix.
                return false;
            }
        }
    }

    public void releaseBuffers() {
        originalBuffer = null;
        accompanyBuffer = null;
        originalSamples = null;
        accompanySamples = null;
        mixedSamples = null;
        mixBuffer = null;
    }

    /**
     * Samples are summed and held to the 16-bit range, so 30000 + 10000 gives 32767.
     */
    private void mixSamples(short[] samples1, short[] samples2, float gain, short[] mixedSamples) {
        // All three arrays come from one allocateBuffers call, so they have the same length as
        // samples1.
        for (int i = 0; i < samples1.length; i++) {
            mixedSamples[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, samples1[i] + samples2[i]));
        }
    }

    private void allocateBuffers(int numBytes) {
        // The old arrays are dropped first, so the new sizes replace every field together.
        releaseBuffers();

        originalBuffer = new byte[numBytes];
        accompanyBuffer = new byte[numBytes];
        originalSamples = new short[numBytes / 2];
        accompanySamples = new short[numBytes / 2];
        mixedSamples = new short[numBytes / 2];
        mixBuffer = new byte[numBytes];
    }
}
