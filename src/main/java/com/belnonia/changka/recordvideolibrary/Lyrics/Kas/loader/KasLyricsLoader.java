/*
 * Loads a KAS lyrics file (JSON) or an LRC file into a LyricRenderer, then reports which lyric
 * line is showing as playback time advances. load must run first: it creates the renderer and
 * canvas and records the renderer's start and end times, which findItem uses to tell whether a
 * time falls inside the lyrics. For KAS, parseKas guesses the file's charset, reads the text and
 * maps it to a KasModel with Gson, retrying with another charset if the JSON does not parse.
 * renderAt and findItem then query the renderer, and after reset, load must run again before
 * further use.
 */
package com.belnonia.changka.recordvideolibrary.Lyrics.Kas.loader;

import android.content.Context;
import android.graphics.Canvas;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.Lyrics.Rows.Rows;
import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.model.KasModel;
import com.belnonia.changka.recordvideolibrary.Lyrics.Lrc.LrcParser;
import com.belnonia.changka.ui.Lyrics.Lrc.model.LyricItemModel;
import com.belnonia.changka.recordvideolibrary.entity.LyricLine;
import com.belnonia.changka.recordvideolibrary.logging.EzLog;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.mozilla.universalchardet.UniversalDetector;

public class KasLyricsLoader {
    /**
     * Renderer end time captured by load; past it, findItem returns an empty item.
     */
    private long endTime;
    private Canvas canvas;
    /**
     * Index for the next item findItem builds; it grows by two per item because each item covers
     * the current and the next line.
     */
    private int index;
    /**
     * Kept between calls, so findItem returns the same object while the text is unchanged.
     */
    private LyricLine currentItem;
    private MagicCameraDisplay.LyricsType lyricsType;
    private LyricRenderer renderer;
    /**
     * Alternates 0, 1, 0 on each text change seen by findItem.
     */
    private int refreshState;
    private long startTime;
    /**
     * Last text seen from the renderer, used to detect a line change.
     */
    private String lastText = "";
    public KasLyricsLoader() {
        this.refreshState = 0;
        this.index = 0;
        this.startTime = 0L;
        this.endTime = 0L;
        this.currentItem = null;
    }
    /**
     * Each call creates a fresh canvas and renderer, dropping any earlier one. If the type is
     * neither KAS nor LRC, or the KAS file fails to parse, no lines are loaded, but the start and
     * end times are still read from the renderer.
     */
    public LyricRenderer load(Context context, MagicCameraDisplay.LyricsType type, String lyricsPath) {
        this.lyricsType = type;
        this.canvas = new Canvas();
        this.renderer = new LyricRenderer(context);
        if (type == MagicCameraDisplay.LyricsType.KAS) {
            // parseKas returns null on a read failure or when both parse attempts fail; then
            // nothing is loaded.
            KasModel parseKas = this.parseKas(lyricsPath);
            if (parseKas != null) {
            // rows without an actor inherit the actor of the preceding row
            int lastActor = -1;
            // Rows are changed in place before loadKasLines, so the renderer sees the filled
            // actors. Example: actors 2, -1, -1, 3, -1 become 2, 2, 2, 3, 3; rows before the first
            // row that has an actor keep -1.
            for (Rows row : parseKas.lyrics.rows) {
                if (lastActor == -1 && row.actor > -1) {
                    lastActor = row.actor;
                }
                else if (lastActor > -1 && row.actor > -1 && lastActor != row.actor) {
                    lastActor = row.actor;
                }
                else {
                    // Reached when the row repeats the current actor or has none; only a row with
                    // -1 after some actor has been seen gets filled.
                    if (lastActor == -1 ||
                            row.actor != -1) {
                        continue;
                    }
                    row.actor = lastActor;
                }
            }
            this.renderer.loadKasLines(parseKas);
            }
        }
        else if (type == MagicCameraDisplay.LyricsType.LRC) {
            LrcParser lrcParser = new LrcParser(lyricsPath);
            ArrayList<LyricItemModel> parseLyrics = null;
            try {
                // A parse failure is only printed, so loadLrcLines then receives null.
                parseLyrics = lrcParser.parseLyrics();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            this.renderer.loadLrcLines(parseLyrics);
        }
        // Read after loading, so findItem's range matches the lines just loaded.
        this.startTime = this.renderer.getCurrentStartTime();
        this.endTime = this.renderer.getEndTime();
        return this.renderer;
    }
    /**
     * Returns null if the file cannot be opened or read, or if both parse attempts fail. The first
     * pass takes UniversalDetector's charset, falling back to the cpdetector proxy; a JSON error
     * triggers a second pass that rereads the file with the proxy's charset.
     */
    private KasModel parseKas(final String pathname) {
        BufferedReader bufferedReader = null;
        File file = new File(pathname);
        StringBuilder sb = new StringBuilder("");
        String s = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            UniversalDetector universalDetector = new UniversalDetector(null);
            // Feeds the detector 1024-byte chunks until the file ends or the detector has settled,
            // so a large file need not be scanned in full.
            byte[] array = new byte[1024];
            while (true) {
                int read = fileInputStream.read(array);
                if (read <= 0 || universalDetector.isDone()) {
                    break;
                }
                universalDetector.handleData(array, 0, read);
            }
            universalDetector.dataEnd();
            // Null here means the detector reached no answer, which sends detection to the
            // codepage proxy below.
            s = universalDetector.getDetectedCharset();
            // an IBM866 guess is discarded in favour of the codepage detectors
            if (s != null && s.equals("IBM866")) {
                s = null;
            }
            universalDetector.reset();
            // Errors from the proxy are swallowed, so reading continues with whatever charset is
            // known.
            if (s == null) {
                CodepageDetectorProxy codepageDetectorProxy = CodepageDetectorProxy.getInstance();
                codepageDetectorProxy.add(new ParsingDetector(false));
                codepageDetectorProxy.add(JChardetFacade.getInstance());
                codepageDetectorProxy.add(ASCIIDetector.getInstance());
                codepageDetectorProxy.add(UnicodeDetector.getInstance());
                Charset detectCodepage;
                try {
                    detectCodepage = codepageDetectorProxy.detectCodepage(file.toURI().toURL());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    detectCodepage = null;
                }
                if (detectCodepage != null) {
                    s = detectCodepage.name();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // The file is reopened because detection consumed the first stream; with no charset
            // found, the platform default is used.
            BufferedReader reader = new BufferedReader(s != null ? new InputStreamReader(new FileInputStream(file), s) : new InputStreamReader(new FileInputStream(file)));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so lines are joined directly; in JSON they only
                // serve as whitespace.
                sb.append(line);
            }
            reader.close();
            EzLog.i("result: " + sb.toString());
            // Gson returns null for empty input, which load treats like a failed parse.
            return new Gson().fromJson(sb.toString(), KasModel.class);
        }
        catch (JsonSyntaxException ex) {
            // Only a JSON error falls through to the retry below, which empties the buffer first;
            // I/O errors return null at once.
            ex.printStackTrace();
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return null;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        // the content did not parse: read it again with the codepage detectors' charset
        sb.delete(0, sb.toString().length());
        CodepageDetectorProxy codepageDetectorProxy = CodepageDetectorProxy.getInstance();
        codepageDetectorProxy.add(new ParsingDetector(false));
        codepageDetectorProxy.add(JChardetFacade.getInstance());
        codepageDetectorProxy.add(ASCIIDetector.getInstance());
        codepageDetectorProxy.add(UnicodeDetector.getInstance());
        Charset charset;
        try {
            charset = codepageDetectorProxy.detectCodepage(file.toURI().toURL());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            charset = null;
        }
        // Uses the first pass's charset when the proxy finds none, and the platform default when
        // both are null.
        String charsetName = charset != null ? charset.name() : s;
        try {
            bufferedReader = new BufferedReader(charsetName != null ? new InputStreamReader(new FileInputStream(file), charsetName) : new InputStreamReader(new FileInputStream(file)));
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return null;
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return null;
        }
        // A read error is printed and parsing goes on with the text read before it.
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            // A second JSON error gives up and returns null.
            return new Gson().fromJson(sb.toString(), KasModel.class);
        }
        catch (JsonSyntaxException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    /**
     * Hands the loader's canvas and currTime to the renderer's draw; load must have run, since
     * reset nulls both.
     */
    public void renderAt(long currTime) {
        this.renderer.draw(this.canvas, currTime);
    }
    /**
     * Past the renderer's end time, returns a fresh empty item with time and indexes -1. Strictly
     * between start and end, rebuilds the item only on a text change while refreshState is 0.
     * Otherwise, including at exactly startTime or endTime, it returns the previous item, which is
     * null before any item is built. The endTime parameter only becomes the new item's time and is
     * separate from the field.
     */
    public LyricLine findItem(long endTime, long currTime) {
        if (currTime > this.endTime) {
            (this.currentItem = new LyricLine()).time = -1L;
            this.currentItem.text = "";
            this.currentItem.index = -1;
            this.currentItem.line = null;
            this.currentItem.nextText = "";
            this.currentItem.nextIndex = -1;
            this.currentItem.nextLine = null;
        }
        else if (currTime > this.startTime && currTime < this.endTime) {
            String str = this.renderer.getCurrentText();
            // Compared case-insensitively, so a change in letter case alone is not a new line.
            if (!this.lastText.equalsIgnoreCase(str)) {
                this.lastText = str;
                // a new item is built on every second text change, covering two lines
                if (this.refreshState == 0) {
                    EzLog.i("debug: refreshLyricsIndex == 0 lyrics: %s", str);
                    // Example: texts A, B, C, D arrive in turn; A builds an item with indexes 0
                    // and 1, B only flips refreshState, C builds one with indexes 2 and 3, and D
                    // is skipped.
                    this.currentItem = new LyricLine();
                    this.currentItem.time = endTime;
                    this.currentItem.text = str;
                    this.currentItem.index = this.index;
                    this.currentItem.line = this.renderer.getCurrentLine();
                    this.currentItem.nextText = this.renderer.getNextText();
                    this.currentItem.nextIndex = this.index + 1;
                    this.currentItem.nextLine = this.renderer.getNextLine();
                    this.index += 2;
                }
                ++this.refreshState;
                if (this.refreshState == 2) {
                    this.refreshState = 0;
                }
                EzLog.i("debug: lyrics: %s, lyricsIndex: %d, refreshIndex %d", str, this.index, this.refreshState);
            }
        }
        return this.currentItem;
    }
    /**
     * Subtracts each entry's span, array[0][1] - array[0][0], from time2 - time; only the first
     * row of each entry counts. Example: time 1000, time2 5000 and spans 500 and 300 give 5000 -
     * 1000 - 500 - 300 = 3200. A null list gives 0 and an empty list gives time2 - time.
     */
    public long computeOffset(ArrayList<long[][]> list, long time, long time2) {
        long n = 0L;
        if (list == null) {
            return n;
        }
        n = 0L;
        if (list != null) {
            n = 0L;
            if (list.size() > 0) {
                n = 0L;
                for (int i = 0; i < list.size(); ++i) {
                    final long[][] array = list.get(i);
                    if (i == 0) {
                        n = time2 - time - (array[0][1] - array[0][0]);
                    }
                    else {
                        n -= array[0][1] - array[0][0];
                    }
                }
                return n;
            }
        }
        return time2 - time;
    }
    /**
     * Clearing lastText makes the next text count as a change. index, refreshState and the start
     * and end times keep their values.
     */
    public void reset() {
        this.lastText = "";
        this.canvas = null;
        this.currentItem = null;
        this.renderer = null;
    }
}
