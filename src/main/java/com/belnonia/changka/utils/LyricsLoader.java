/*
 * loadKasModel returns a cold Observable: nothing is read until it is subscribed. The whole file
 * is then read into memory, its charset is detected, a leading byte order mark is removed and the
 * text is parsed with Gson. A missing file, a read error, a parse error or text without
 * lyrics.rows all arrive as onError, and results are not moved to the main thread.
 */
package com.belnonia.changka.utils;

import com.belnonia.changka.ui.Lyrics.Kas.model.KasModel;
import com.google.gson.Gson;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Reads a KAS lyrics file (JSON: program_setting, project_setting, lyrics.rows) into a KasModel.
 * The file's charset is detected (UTF-8 when undecided). The file is read on the io scheduler, so
 * subscribing returns at once.
 */
public class LyricsLoader {

    public Observable<KasModel> loadKasModel(final File kasFile) {
        return Observable.fromCallable(new Callable<KasModel>() {
            @Override
            public KasModel call() throws Exception {
                byte[] data = readAll(kasFile);
                // The detector sees the whole byte array in one call; getDetectedCharset returns
                // null when it cannot decide.
                UniversalDetector detector = new UniversalDetector(null);
                detector.handleData(data, 0, data.length);
                detector.dataEnd();
                String charset = detector.getDetectedCharset();
                // A detected name the platform does not support also falls back to UTF-8.
                String text = new String(data, charset != null && Charset.isSupported(charset) ? Charset.forName(charset) : Charset.forName("UTF-8"));
                // Decoding a file that has a byte order mark leaves U+FEFF as the first char;
                // removing it makes the JSON text start at its first real character.
                if (text.startsWith("\uFEFF")) {
                    text = text.substring(1);
                }
                KasModel model = new Gson().fromJson(text, KasModel.class);
                // Fails when the JSON has no lyrics object or no rows, and also for empty text,
                // for which Gson returns null.
                if (model == null || model.lyrics == null || model.lyrics.rows == null) {
                    throw new IOException("no lyrics in " + kasFile);
                }
                return model;
            }
        }).subscribeOn(Schedulers.io());
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                // read may return fewer bytes than asked for, so the loop continues until the
                // buffer is full or the stream ends.
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } finally {
            in.close();
        }
    }
}
