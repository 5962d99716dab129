/*
 * Turns lyric text into LyricLine lists, one entry per timestamp, for two formats. parseLrc reads
 * LRC text line by line, parseLrcLine splits each line's leading time tags from its text, and
 * parseTimestamp converts each tag to milliseconds; the result is sorted by start time. parseKas
 * reads KAS JSON with Gson and builds one line per row in the order the rows are declared, without
 * sorting.
 */
package com.belnonia.changka.service.playerService.lyric;

import com.google.gson.Gson;
import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.Lyrics.Rows.Element;
import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.Lyrics.Rows.Rows;
import com.belnonia.changka.recordvideolibrary.Lyrics.Kas.model.KasModel;
import com.belnonia.changka.service.playerService.model.LyricLine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricParser {

    /********************** LRC ************************/
    public static List<LyricLine> parseLrc(String sLyricText) {
        // Returns null for null or empty input and when anything throws while reading. Otherwise
        // it returns a sorted list, which is empty if no line had a valid tag.
        List<LyricLine> list = null;

        if (sLyricText != null && sLyricText.length() != 0) {
            StringReader reader = new StringReader(sLyricText);
            BufferedReader br = new BufferedReader(reader);
            String line = "";

            list = new ArrayList<LyricLine>();

            try {
                do {
                    line = br.readLine();
                    if (line != null && line.length() > 0) {
                        List<LyricLine> tempList = LyricParser.parseLrcLine(line);
                        if (tempList != null && tempList.size() > 0) {
                            for (LyricLine ll : tempList) {
                                list.add(ll);
                            }
                        }
                    }
                } while (line != null);
                if (list.size() > 0) {
                    // Sorted by startTime via LyricLine.compareTo. Collections.sort is stable, so
                    // lines with equal times keep their order in the file.
                    Collections.sort(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
                list = null;
            } finally {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                reader.close();
            }

        }
        return list;
    }


    /**
     * 获取歌词文本
     */
    @SuppressWarnings("null")
    private static List<LyricLine> parseLrcLine(String sToParseLine) {
        List<LyricLine> resultList = null;
        try {
            // Only lines whose first tag has exactly eight characters between the brackets are
            // handled, as in [01:02.30]; any other line yields null and is skipped.
            if (sToParseLine.indexOf("[") == 0 && sToParseLine.indexOf("]") == 9) {
                Matcher tagMatcher = Pattern.compile("^(\\[\\d+:\\d+[.:]\\d+\\])+").matcher(sToParseLine);
                // The regex matches a run of adjacent tags, and index is its last ]. For
                // [00:12.50][01:30.00]Hello, index is 19 and text is Hello. Replacing the brackets
                // gives -00:12.50--01:30.00-, whose split yields the two times plus empty pieces
                // that are skipped, so two lines share the same text.
                int index = tagMatcher.find() ? tagMatcher.end() - 1 : 9;
                String text = sToParseLine.substring(index + 1, sToParseLine.length());
                String timesS = sToParseLine.substring(0, index + 1);
                timesS = timesS.replace("[", "-");
                timesS = timesS.replace("]", "-");
                String timesArray[] = timesS.split("-");
                resultList = new ArrayList<LyricLine>();
                for (String timesItem : timesArray) {
                    if (timesItem.trim().length() != 0) {
                        LyricLine lrcLine = new LyricLine(timesItem, parseTimestamp(timesItem), text);
                        resultList.add(lrcLine);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultList = null;
        }

        return resultList;
    }

    private static long parseTimestamp(String stamp) {
        // "01:02.30" becomes 01, 02, 30; the fraction is hundredths, so 1*60000 + 2*1000 + 300 = 62300.
        stamp = stamp.replace('.', ':');
        String[] mmssms = stamp.split(":");
        int min = Integer.valueOf(mmssms[0]);
        int sec = Integer.valueOf(mmssms[1]);
        int mms = Integer.valueOf((mmssms[2] + "00").substring(0, 3));
        long time = min * 60 * 1000 + sec * 1000 + mms;
        return time;
    }

    /********************** KaS ***********************/
    public static List<LyricLine> parseKas(String sLyricText) {
        // Returns null when Gson yields nothing or there are no rows.
        List<LyricLine> list = null;

        Gson gson = new Gson();
        KasModel kas;
        kas = gson.fromJson(sLyricText, KasModel.class);

        if (kas != null) {
            if (kas.lyrics != null && kas.lyrics.rows.size() != 0) {
                list = new ArrayList<LyricLine>();
                //按rows声明顺序遍历声明lyrics中的rows,将每行内容构建成一个LyricLine对象
                SimpleDateFormat format = new SimpleDateFormat("mm:ss.SS");
                // start_time is in milliseconds from zero, so formatting it as a Date in UTC gives
                // minutes and seconds without a local zone offset; 62000 becomes 01:02.00.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                for (Rows rows : kas.lyrics.rows) {
                    long mstime = rows.start_time;
                    String time = format.format(new Date(mstime));

                    // A row's text is its elements' words joined with nothing in between. A row
                    // with no elements still gives a line, with empty text.
                    String text = "";

                    if (rows.lyric != null && rows.lyric.element != null && rows.lyric.element.size() != 0) {
                        for (Element element : rows.lyric.element) {
                            String words = element.words;
                            text += words;
                        }
                    }
                    LyricLine ll = new LyricLine(time, mstime, text);
                    list.add(ll);
                }
            }
        }
        return list;
    }
}
