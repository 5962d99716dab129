/*
 * Reads an LRC lyrics file into a list of timed lyric items sorted by time. parse first guesses
 * the file's text encoding, trying juniversalchardet and then a cpdetector chain, and reopens the
 * file with that encoding. Each non-empty line goes through normalizeTimeTag. Its time tags are
 * then found by regex and turned into milliseconds by parseTimeToMillis, and one item per tag is
 * inserted in time order. Last, a lead-in item made of dots is put in front of the first lyric
 * when the first lyric's time allows it.
 */
package com.belnonia.changka.ui.Lyrics.Lrc;

import android.text.TextUtils;

import com.belnonia.changka.ui.Lyrics.Lrc.model.LyricItemModel;
import com.belnonia.changka.utils.DebugLog;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * Lrc歌词解析器
 */
public class LrcParser {

    /**
     * Path given to the constructor; parse opens this file twice, once for encoding detection and
     * once for reading lines.
     */
    private String filePath = null;

    public LrcParser(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 解析Lrc的歌词
     *
     * @return 返回List<LyricItemModel>集合
     */
    public ArrayList<LyricItemModel> parse() throws Exception {

        /* 存放歌词数据 */
        ArrayList<LyricItemModel> lyricList = new ArrayList<LyricItemModel>();
        /* 读取文件流 */
        File fin = new File(filePath);
        FileInputStream fis = new FileInputStream(fin);
        String charset = null;
        UniversalDetector detector = new UniversalDetector(null);
        byte[] buf = new byte[1024];
        int nread;
        // Reads 1 KB chunks until end of file or until the detector says it has decided; the chunk
        // read in the same test that finds isDone true is not fed to it.
        while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
            detector.handleData(buf, 0, nread);
        }
        // dataEnd makes the detector settle on a result from what it has seen; getDetectedCharset
        // gives null when it could not decide.
        detector.dataEnd();
        charset = detector.getDetectedCharset();
        // An IBM866 result is thrown away, so the cpdetector chain below picks the encoding
        // instead.
        if (charset != null && charset.equals("IBM866")) {
            charset = null;
        }
        detector.reset();
        // The detection stream is closed here and the reader below opens a new stream, so line
        // reading starts again from the first byte.
        if (fis != null) {
            fis.close();
        }

        if (charset ==null)
        {
            // The fallback proxy is asked with the file's URL; any exception is printed and leaves
            // the charset null.
            CodepageDetectorProxy detectorProxy = CodepageDetectorProxy.getInstance();
            detectorProxy.add(new ParsingDetector(false));
            detectorProxy.add(JChardetFacade.getInstance());
            detectorProxy.add(ASCIIDetector.getInstance());
            detectorProxy.add(UnicodeDetector.getInstance());

            Charset charsetObj = null;
            try{
                charsetObj = detectorProxy.detectCodepage(fin.toURI().toURL());
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
            if (charsetObj != null)
            {
                charset = charsetObj.name();
            }
        }

        BufferedReader br = null;
        try {
            // Uses the detected name, or the platform default charset when both detectors failed;
            // a name Java does not support drops to InputStreamReader's default encoding.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(fin), charset != null ? charset : Charset.defaultCharset().name()));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            br = new BufferedReader(new InputStreamReader(new FileInputStream(fin)));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            throw e1;
        }

        // times holds the milliseconds of every tag on the current line; currentTimeTagLength is
        // the bracketed length of the last tag matched and is used to cut off the lyric text.
        ArrayList<Integer> times = new ArrayList<Integer>();
        int currentTimeTagLength = 0;
        int lineCount = 0;
        /* 开始解析 */
        Pattern pat = Pattern.compile("\\[\\s*[0-9]{1,2}\\s*:\\s*[0-5][0-9]\\s*[\\.:]?\\s*[0-9]?[0-9]?\\s*\\]"); //3种情况 分别为 3:20  3:20.11  3:20:11

        Matcher mat = null;
        /* 记录当前行 */
        String currentLine = null;
        String regxTag = "";
        // The finally closes the reader even if parsing a line throws.
        try {
        while (null != (currentLine = br.readLine())) {
            if (TextUtils.isEmpty(currentLine)) {
                continue;
            }
            // Normalizing must come first because the tag regex needs a colon and accepts at most
            // two fraction digits, so tags such as [00:12.900] or [0211.90] would otherwise not
            // match and the whole line would be dropped.
            currentLine = normalizeTimeTag(currentLine);
            DebugLog.debug("LyricParser %s", currentLine);
            lineCount++;
            int timesPerLine = 0;
            //开始解析Lrc的歌词
            times.clear();

            mat = pat.matcher(currentLine);
            // Every tag on the line is collected; a line with no matching tag, such as a metadata
            // tag with letters, adds nothing.
            while (mat.find()) {
                String mGroup = mat.group();//取歌词时间
                regxTag = mGroup.substring(1, mGroup.length() - 1); //取出时间tag  03:20:24 02:58.11 > 03:20:24 02:58.11
                currentTimeTagLength = regxTag.length() + 2;
                times.add(parseTimeToMillis(regxTag));
                timesPerLine++;//每行时间的个数
            }
            // One item is made per tag, all with the same text. The text is taken to start after
            // timesPerLine tags of the last tag's length: for [00:12.34][01:05.00]Hello each tag
            // is 10 characters, so the text starts at 2 × 10 = 20 and is Hello.
            if (timesPerLine > 0) {
                for (int i = 0; i < times.size(); i++) {
                    LyricItemModel mLrc = new LyricItemModel();
                    if (lyricList.size() == 0) {
                        mLrc.setTime(times.get(i));
                        mLrc.setLyric(currentLine.substring((currentTimeTagLength * timesPerLine)));
                        lyricList.add(mLrc);
                    } else {
                        // Keeps the list sorted: a time not later than the last item's is inserted
                        // before the first item whose time is equal or greater. With times 1000
                        // and 5000, a new 3000 goes to index 1, and a new 5000 goes in front of
                        // the existing 5000.
                        if (times.get(i) <= lyricList.get(lyricList.size() - 1).getTime()) { //时间点相同多个
                            for (int k = 0; k < lyricList.size(); k++) {
                                if (times.get(i) <= lyricList.get(k).getTime()) {
                                    mLrc.setTime(times.get(i));
                                    mLrc.setLyric(currentLine.substring((currentTimeTagLength * timesPerLine)));
                                    lyricList.add(k, mLrc);
                                    break;
                                }
                            }
                        } else {
                            mLrc.setTime(times.get(i));
                            mLrc.setLyric(currentLine.substring((currentTimeTagLength * timesPerLine)));
                            lyricList.add(mLrc);
                        }
                    }
                }
            }

        }
        } finally {
            br.close();
        }

        // Lead-in item. When nothing was parsed, get(0) throws IndexOutOfBoundsException, which is
        // caught, and the empty list is returned.
        try {
            int bydefaultDisplayTime = 5000;
            int time0 = lyricList.get(0).getTime();
            LyricItemModel lm = new LyricItemModel();
            // If the first lyric is more than 5000 ms in, five dots appear 5000 ms before it: a
            // first time of 12000 gives a dot item at 7000.
            int defaultDisplayOffsetTime = time0 - bydefaultDisplayTime;
            if (defaultDisplayOffsetTime > 0) {
                lm.setLyric("●●●●●");
                lm.setTime(defaultDisplayOffsetTime);
            } else {
                StringBuilder sb = new StringBuilder("");
                // Otherwise there is one dot per whole second, timed at the first lyric itself:
                // 3400 gives se = 3, three dots, time0 = 3400 % 3000 = 400 and a time of 400 +
                // 3000 = 3400. A first time of exactly 5000 lands here and gives five dots at
                // 5000.
                int se = time0 / 1000;
                if (se > 0) {
                    for (int j = 0; j < se; j++) {
                        sb.append("●");
                    }
                    time0 = time0 % (se * 1000);
                } else {
                    // Below one second, a positive time gives a single dot and a negative time is
                    // clamped to 0.
                    time0 = (time0 > 0 ? time0 : 0);
                    if (time0 > 0) {
                        sb.append("●");
                    }
                }
                lm.setLyric(sb.toString());
                lm.setTime(time0 + (se * 1000));
            }
            // An item at time 0 is not added, so a first lyric at 0 gets no lead-in.
            if (lm.getTime() > 0) {
                lyricList.add(0, lm);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return lyricList;
    }

    /**
     * 将Lrc的时间标签转为m为单位的时间
     *
     * @param timeString 时间标签（分:秒.百分秒 或 分:秒:百分秒）
     * @return 返回m为单位后的时间 比如传入01:23:09  返回83090
     */
    public int parseTimeToMillis(String timeString) {

        int min = 0, sec = 0, d = 0;

        // Whitespace is removed because the tag regex allows spaces around each part. Splitting on
        // colons gives minutes, seconds and, for the m:ss:xx form, the fraction; split drops a
        // trailing empty part, so 3:20: is read as 3:20.
        String[] timeArgs = timeString.replaceAll("\\s", "").split(":");

        min = Integer.parseInt(timeArgs[0]);

        if (timeArgs.length > 2) {
            sec = Integer.parseInt(timeArgs[1]);
            // The third part is hundredths: a single digit is padded with a zero, so 3:20:5 gives
            // 500 ms, and only the first two digits are used.
            d = Integer.parseInt((timeArgs[2] + "0").substring(0, 2));
        } else {
            // For m:ss.xx the seconds are split on the dot; 20. with no digits after it splits to
            // just 20, giving no fraction.
            String[] secArgs = timeArgs[1].split("\\.");
            if (secArgs.length > 1) {
                sec = Integer.parseInt(secArgs[0]);
                // The fraction is hundredths: one digit is tenths ("20.5" is 500 ms).
                d = Integer.parseInt((secArgs[1] + "0").substring(0, 2));
            } else {
                sec = Integer.parseInt(secArgs[0]);
            }
        }


        // Worked example: 02:58.11 gives 2 × 60000 + 58 × 1000 + 11 × 10 = 178110.
        return min * 60 * 1000 + sec * 1000 + d * 10;
    }

    /**
     * 处理歌词时间标签的兼容问题
     * * 1：缺少冒号的标签 如 [0211.90] 转为 [02:11.90]
     * * 2：三位小数的标签 如 [00:12.900] 去掉最后一位小数
     *
     * @param currentLine 歌词行
     * @return 处理后的歌词行
     */
    private String normalizeTimeTag(String currentLine) {
        // Only the first matching rule is applied; the colon one only once per line. It goes in at
        // fixed index 3, so [0211.90]Hi becomes [02:11.90]Hi only when the tag opens the line with
        // four digits.
        Pattern outofRuleMather1 = Pattern.compile("\\[\\s*[0-9]{1,4}\\s*\\.\\s*[0-9][0-9]\\s*\\]");
        Matcher check1 = outofRuleMather1.matcher(currentLine);
        boolean result1 = check1.find();
        if (result1) {
            DebugLog.debug("outofRuleMather1 find before %s", currentLine);
            // Any match is at least six characters long, so both substrings stay in range.
            currentLine = String.format("%s:%s", currentLine.substring(0, 3), currentLine.substring(3, currentLine.length()));
            DebugLog.debug("outofRuleMather1 find after %s", currentLine);
        } else {
            // Drops the third fraction digit of every such tag. For example, [00:12.900] becomes
            // [00:12.90].
            Pattern outofRuleMather2 = Pattern.compile("(\\[\\s*[0-9]{1,2}\\s*:\\s*[0-5][0-9]\\s*[\\.]\\s*[0-9][0-9])[0-9](\\s*\\])");
            Matcher check2 = outofRuleMather2.matcher(currentLine);
            result1 = check2.find();
            if (result1) {
                DebugLog.debug("outofRuleMather2 find before %s", currentLine);
                currentLine = check2.replaceAll("$1$2");
                DebugLog.debug("outofRuleMather2 find after %s", currentLine);
            }
        }
        return currentLine;
    }


}
