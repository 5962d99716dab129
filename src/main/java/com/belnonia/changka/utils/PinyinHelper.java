package com.belnonia.changka.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Gives the pinyin of Chinese text, one entry a character (for example 张学友 gives zhang, xue,
 * you), through the platform's ICU Han-to-Latin transliteration. Other characters are kept as they
 * are ("A" gives "A").
 */
public class PinyinHelper {

    /** One character of the text and its pinyin, in lower case and without tone marks. */
    public static class Entry {
        public String source;
        public String pinyin;

        Entry(String source, String pinyin) {
            this.source = source;
            this.pinyin = pinyin;
        }
    }

    private static PinyinHelper instance;

    private final Transliterator transliterator;

    private PinyinHelper() {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public ArrayList<Entry> getEntries(String text) {
        ArrayList<Entry> entries = new ArrayList<>();
        if (text == null) {
            return entries;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String c = new String(Character.toChars(cp));
            entries.add(new Entry(c, transliterator.transliterate(c).trim()));
            i += Character.charCount(cp);
        }
        return entries;
    }
}
