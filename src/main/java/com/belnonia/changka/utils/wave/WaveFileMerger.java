/*
 * Concatenates WAV files into one target file. The first file's 44-byte header is copied and
 * parsed for sample rate, channels and bit depth. Later files have their 44 header bytes skipped,
 * and each file's remaining bytes are copied through a shared 1024-byte buffer. The source files
 * are deleted only after all copying succeeds, and the header is then rewritten so its sizes match
 * the merged data.
 */
package com.belnonia.changka.utils.wave;

import com.belnonia.changka.data.MicRecordData;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.FileUtils2;
import com.belnonia.changka.utils.audio.wav.WavHeader;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * WaveFile合并器
 */
public class WaveFileMerger {

    /**
     * Copies the number of bytes reported by available() in chunks of bufferSize; with 2500 bytes
     * left and a 1024-byte buffer it writes 1024, 1024 and then the final 452.
     */
    private static void copyStream(FileInputStream fis, FileOutputStream fos, byte[] buf, int bufferSize) throws IOException {
        int len = fis.available();
        int sum = 0;
        boolean isLastLoop = false;
        do {
            if(len - sum <= bufferSize) {
                bufferSize = len - sum;
                isLastLoop = true;
            }
            fis.read(buf, 0, bufferSize);
            fos.write(buf, 0, bufferSize);
            sum += bufferSize;
        } while(!isLastLoop);
    }

    /**
     * 合并数据文件，合并后删除源文件并重写wav头
     */
    public static void mergeWavFiles(int fileNumber, ArrayList<MicRecordData> micRecordDataList, String targetPath) {

        FileInputStream fis = null;
        FileOutputStream fos = null;
        // The format values stay 0 until the first file's header is parsed, and they are passed to
        // writeWaveHeader at the end.
        int sampleRate = 0;
        int depth = 0;
        int channel = 0;
        int byteRate = 0;

        try {
            final int bufferSize = 1024;
            byte[] buf = new byte[bufferSize];
            fos = new FileOutputStream(targetPath);

            int seqNo = 0;
            for (MicRecordData micRecordData : micRecordDataList) {
                String fullPath = micRecordData.title;
                DebugLog.debug("mergeWavList fullPath %s", fullPath);
                fis = new FileInputStream(fullPath);
                // Only the first file contributes a header, so the merged file holds one header
                // followed by every file's sample data.
                if (seqNo > 0) { // 其他的数据就过滤头文件
                    fis.skip(44);
                } else if (byteRate == 0) {
                    byte[] buffer = new byte[44];
                    fis.read(buffer, 0, buffer.length);
                    fos.write(buffer, 0, buffer.length);
                    sampleRate = WavHeader.getSampleRate(buffer);
                    channel = WavHeader.getChannels(buffer);
                    depth = WavHeader.getBitsPerSample(buffer);
                    byteRate = WaveUtils.calcByteRate(sampleRate, channel, depth);
                }
                copyStream(fis, fos, buf, bufferSize);
                fis.close();
                fis = null;

                seqNo++;
            }

            // 删除临时文件
            for (MicRecordData micRecordData : micRecordDataList) {
                // Deletion runs only after every file was copied, because an IOException jumps to
                // the catch first.
                FileUtils2.deleteFiles(micRecordData.title);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        DebugLog.buildMessage("mergeWavList sampleRate %d", sampleRate);
        DebugLog.buildMessage("mergeWavList channel %d", channel);
        DebugLog.buildMessage("mergeWavList depth %d", depth);

        // Skipped after an IOException while merging. If nothing was read, the format values stay 0.
        WaveUtils.writeWaveHeader(targetPath, sampleRate, channel, byteRate);
    }
}
