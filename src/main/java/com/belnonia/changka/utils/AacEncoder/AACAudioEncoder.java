/*
 * Converts a PCM or WAV recording into an MP4-wrapped AAC file in two stages. First it feeds the
 * samples in 1024-byte chunks to the native AACEncoder, which writes a raw AAC file next to the
 * source. Then AacMp4Muxer wraps that raw file into the requested output path, and the
 * intermediate file is deleted. An IOException in either stage reports onError with code -1 and
 * stops. onSuccess is called only after both stages finish.
 */
package com.belnonia.changka.utils.AacEncoder;

import com.belnonia.changka.utils.FileUtils2;

import java.io.FileInputStream;
import java.io.IOException;

public class AACAudioEncoder {
    public enum FinalFileType {
        AUDIO,
        VIDEO
    }

    public interface EncodeCallback {
        public void onSuccess();

        public void onError(int code, String msg);
    }

    /**
     * 编码入口
     *
     * @param type       输出文件类型
     * @param pcmPath    PCM源文件路径
     * @param aacPath    最终输出文件路径
     * @param sampleRate 采样率
     */
    public void encodeFile(FinalFileType type, String pcmPath, String aacPath, int sampleRate, EncodeCallback encodeCallback) {

        // The intermediate path swaps everything after the last dot for "aac", so "/rec/take1.pcm"
        // becomes "/rec/take1.aac". A path with no dot makes lastIndexOf return -1, and substring
        // then throws.
        String destPath = String.format("%s.aac", pcmPath.substring(0, pcmPath.lastIndexOf(".")));

        AACEncoder aacEncoder = new AACEncoder();
        // Configures the native encoder for 128 kbit/s, 2 channels, 16-bit samples at the caller's
        // rate, writing raw AAC to destPath.
        aacEncoder.init(128000, 2, sampleRate, 16, destPath);
        byte[] buff = new byte[1024];
        boolean encodeDone = false;
        try (FileInputStream fileInputStream = new FileInputStream(pcmPath)) {
            // A WAV file starts with its 44-byte header, which is not audio.
            if (pcmPath.endsWith(".wav")) {
                fileInputStream.skip(44);
            }
            // Bytes left after the optional header skip; this count decides when the loop stops.
            int audioLength = fileInputStream.available();
            int n = 0;
            do {
                // For 2500 bytes the passes read 1024, 1024, then a 452-byte buffer that ends the
                // loop. For exactly 2048 bytes the last pass feeds a zero-length buffer.
                if (audioLength - n < 1024) {
                    //剩余字节数不足1024
                    buff = new byte[audioLength - n];//重新设置缓冲区
                    encodeDone = true;
                }
                fileInputStream.read(buff, 0, buff.length);
                aacEncoder.encode(buff);
                n += buff.length;
            }
            while (encodeDone == false);
            // 上面将PCM文件编码完之后，会生成一个裸AAC文件
        } catch (IOException e) {
            e.printStackTrace();
            encodeCallback.onError(-1, e.getMessage());
            return;
        } finally {
            // Runs on success and on failure, so the native encoder is released before muxing or
            // returning.
            aacEncoder.uninit();
        }

        try {
            // 将上面生成的裸AAC文件封装为MP4
            AacMp4Muxer aacMp4Muxer = new AacMp4Muxer();
            aacMp4Muxer.convertToMp4(destPath, aacPath);
        } catch (IOException e) {
            e.printStackTrace();
            encodeCallback.onError(-1, e.getMessage());
            return;
        } finally {
            // The raw AAC file is removed whether muxing succeeded or threw.
            FileUtils2.deleteFiles(destPath);
        }

        encodeCallback.onSuccess();
    }

}
