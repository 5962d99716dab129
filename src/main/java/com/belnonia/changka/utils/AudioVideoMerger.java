/*
 * Each public method builds two parallel arrays: a source file and the track kind wanted from it.
 * run starts a worker thread that calls write and then tells the callback the outcome. write
 * copies every matching track of each source into one Movie and refuses a source that has none. It
 * then builds an MP4 and writes it to outputPath, closing all opened sources last, whether or not
 * it succeeded.
 */
package com.belnonia.changka.utils;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits and joins MP4 files by track, without re-encoding: extractAudio keeps only the sound
 * track(s) of a video, extractVideo only the picture track(s), merge puts the picture of one file
 * and the sound of another into a new MP4. Each runs on its own thread and reports to the callback
 * from there.
 */
public class AudioVideoMerger {

    /**
     * Both methods are called on the worker thread, not on the thread that started the job.
     */
    public interface Callback {
        void onSuccess();

        void onFail(String errorMessage);
    }

    /**
     * Adds no methods; any Callback works for merge.
     */
    public interface MergeCallback extends Callback {
    }

    /**
     * The four-letter MP4 handler types that Track.getHandler returns: "vide" for picture tracks,
     * "soun" for sound tracks.
     */
    private static final String VIDEO = "vide";
    private static final String AUDIO = "soun";

    public static void extractAudio(String videoPath, String audioPath, Callback callback) {
        run(new String[]{videoPath}, new String[]{AUDIO}, audioPath, callback);
    }

    public static void extractVideo(String videoPath, String outputPath, Callback callback) {
        run(new String[]{videoPath}, new String[]{VIDEO}, outputPath, callback);
    }

    public static void merge(String videoPath, String audioPath, String outputPath, Callback callback) {
        // Index 0 takes the picture from videoPath and index 1 the sound from audioPath, so the
        // argument order matters.
        run(new String[]{videoPath, audioPath}, new String[]{VIDEO, AUDIO}, outputPath, callback);
    }

    /**
     * Builds outputPath from the tracks of kind handlers[i] taken from sources[i].
     */
    private static void run(final String[] sources, final String[] handlers, final String outputPath, final Callback callback) {
        new Thread("AudioVideoMerger") {
            @Override
            public void run() {
                try {
                    write(sources, handlers, outputPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    new File(outputPath).delete();
                    if (callback != null) {
                        callback.onFail(String.valueOf(e.getMessage()));
                    }
                    return;
                }
                // Reached only when write returned normally.
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }.start();
    }

    private static void write(String[] sources, String[] handlers, String outputPath) throws IOException {
        Movie result = new Movie();
        // Each source is recorded before it is parsed, so the finally block closes it even when
        // MovieCreator.build throws.
        List<DataSource> opened = new ArrayList<DataSource>();
        try {
            for (int i = 0; i < sources.length; i++) {
                DataSource data = new FileDataSourceImpl(new File(sources[i]));
                opened.add(data);
                Movie source = MovieCreator.build(data);
                int found = 0;
                for (Track track : source.getTracks()) {
                    // Every matching track is taken, so a source with two sound tracks adds both.
                    if (handlers[i].equals(track.getHandler())) {
                        result.addTrack(track);
                        found++;
                    }
                }
                // One source without a matching track aborts the whole job. For example, an audio
                // file with no "soun" track gives "no soun track in <path>".
                if (found == 0) {
                    throw new IOException(String.format("no %s track in %s", handlers[i], sources[i]));
                }
            }
            Container container = new DefaultMp4Builder().build(result);
            // Creates the file or overwrites an existing one at outputPath. The sources stay open
            // until after writeContainer, because they are closed only in the outer finally.
            FileOutputStream out = new FileOutputStream(outputPath);
            try {
                FileChannel channel = out.getChannel();
                container.writeContainer(channel);
            } finally {
                out.close();
            }
        } finally {
            for (DataSource data : opened) {
                data.close();
            }
        }
    }
}
