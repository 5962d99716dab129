/*
 * Wraps a raw AAC stream in an MP4 container using mp4parser. The AAC file is parsed as a single
 * track and added to a Movie. DefaultMp4Builder turns the Movie into a box tree, which is then
 * written to the destination through a FileChannel. The nested finally blocks close the channel
 * and then the track, even when building or writing throws.
 */
package com.belnonia.changka.utils.AacEncoder;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class AacMp4Muxer {

    /**
     * @param dstMp4Path 期望得到的MP4格式文件路径
     */
    public void convertToMp4(String aacFilePath, String dstMp4Path) throws IOException {
        AACTrackImpl aacTrack = new AACTrackImpl(new FileDataSourceImpl(aacFilePath));
        try {
            // 构建对象 开始
            Movie movie = new Movie();
            movie.addTrack(aacTrack);
            Container mp4file = new DefaultMp4Builder().build(movie);
            // 构建对象 结束

            // 生成mp4文件
            FileChannel fc = new FileOutputStream(new File(dstMp4Path)).getChannel();
            try {
                mp4file.writeContainer(fc);
            } finally {
                fc.close();
            }
        } finally {
            aacTrack.close();
        }
    }
}
