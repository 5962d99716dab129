/*
 * Reads an LRC lyrics file and turns it into a time-ordered list of LyricItemModel entries.
 * parseLyrics first guesses the file's text encoding with UniversalDetector, falling back to a
 * cpdetector chain, then reads the file line by line. Each line goes through normalizeTimeTag to
 * repair odd time tags, its tags are matched and converted by toMillis, and one entry per tag is
 * placed into the list by time. The path given to the constructor is the only state, read on each
 * parseLyrics call.
 */
package com.belnonia.changka.recordvideolibrary.Lyrics.Lrc;

import android.text.TextUtils;

import com.belnonia.changka.ui.Lyrics.Lrc.model.LyricItemModel;
import com.belnonia.changka.recordvideolibrary.logging.EzLog;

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

public class LrcParser {

    /**
     * Path opened afresh by each parseLyrics call; nothing is kept between calls.
     */
    private String filePath = null;

    public LrcParser(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Returns one LyricItemModel per time tag found, in ascending time order; lines without a tag
     * add nothing, and an empty file gives an empty list.
     */
    public ArrayList<LyricItemModel> parseLyrics() throws Exception {
        BufferedReader in = null; // 读取标记数据的BufferedReader
        ArrayList<LyricItemModel> lyricItems = new ArrayList<LyricItemModel>();
        File file = new File(filePath);
        FileInputStream fis = new FileInputStream(file);
        UniversalDetector detector = new UniversalDetector(null);
        byte[] buf = new byte[1024];
        int nread;
        // Feeds the file in 1024-byte chunks and stops once the detector has decided, so a large
        // file need not be read through.
        while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
            detector.handleData(buf, 0, nread);
        }
        detector.dataEnd();
        String encoding = detector.getDetectedCharset();
        // An IBM866 guess is dropped so the cpdetector chain below decides instead.
        if ("IBM866".equals(encoding)) {
            encoding = null;
        }
        detector.reset();
        if (null != fis) {
            fis.close();
        }

        // The detectors are asked in the order added; a failure is only printed, leaving encoding
        // null.
        if (encoding == null) {
            // use cpdetector lib to check again
            CodepageDetectorProxy detectorLib = CodepageDetectorProxy.getInstance();
            detectorLib.add(new ParsingDetector(false));
            detectorLib.add(JChardetFacade.getInstance());
            detectorLib.add(ASCIIDetector.getInstance());
            detectorLib.add(UnicodeDetector.getInstance());

            Charset charset = null;
            try {
                charset = detectorLib.detectCodepage(file.toURI().toURL());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (charset != null) {
                encoding = charset.name();
            }
        }

        // With no encoding found, or an unsupported one, the reader uses the platform default
        // charset.
        try {
            // get the BufferedReader
            in = new BufferedReader(encoding != null ? new InputStreamReader(new FileInputStream(file), encoding) : new InputStreamReader(new FileInputStream(file)));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 定义每行读取到的字符串
        String line = null;
        // 匹配时间戳的模板
        Pattern p = Pattern.compile("\\[\\s*[0-9]{1,2}\\s*:\\s*[0-5][0-9]\\s*[\\.:]?\\s*[0-9]?[0-9]?\\s*\\]");
        // The pattern accepts tags such as "[01:23.45]", "[1:23:45]" or "[01:23]": one or two
        // minute digits, seconds 00 to 59, an optional "." or ":" and up to two fraction digits,
        // with spaces allowed.
        Matcher m = null;
        // 定义时间戳
        ArrayList<Integer> times = new ArrayList<Integer>();
        // 总时间戳的长度
        int timesLength = 0;
        // Counts non-empty lines, starting at 1 for the first.
        int LineNum = 0;
        // 逐行读取歌词文件
        try {
        while ((line = in.readLine()) != null) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            // Normalising first lets tags like "[0123.45]" or three-digit fractions match the
            // pattern.
            line = normalizeTimeTag(line);
            ++LineNum;
            // 清除存储时间戳的数组
            times.clear();
            // 匹配line
            m = p.matcher(line);
            int count = 0;
            while (m.find()) {
                String tempStr = m.group();
                // Strips the brackets; timesLength holds the full tag length, e.g. "[00:12.30]"
                // gives 10.
                String timeStr = tempStr.substring(1, tempStr.length() - 1);
                timesLength = timeStr.length() + 2;
                times.add(toMillis(timeStr));
                count++;
            }

            // 如果匹配到了时间戳，count不等于0
            if (count > 0) {
                // 逐个添加歌词集合
                for (int j = 0; j < times.size(); j++) {
                    // 创建歌词文件行对象
                    LyricItemModel lm = new LyricItemModel();

                    // 初始化array
                    if(lyricItems.size() == 0) {
                        lm.setTime(times.get(j));
                        // The text follows timesLength * count characters: for
                        // "[00:12.30][00:45.10]Hello", 10 * 2 = 20, leaving "Hello".
                        lm.setLyric(line.substring(timesLength * count));
                        lyricItems.add(lm);
                        continue;
                    }

                    // 如果解析时间不在之前的阈内
                    if (times.get(j) <= lyricItems.get(lyricItems.size() - 1).getTime()) {
                        // 寻找合适的时间位置插入到array
                        for (int k = 0; k < lyricItems.size(); k++) {
                            // A time not after the last entry goes before the first entry whose
                            // time is equal or later, so the list stays ascending and a tie lands
                            // ahead of the existing entry.
                            if (times.get(j) <= lyricItems.get(k).getTime()) {
                                lm.setTime(times.get(j));
                                if (LineNum == 1)
                                    lm.setLyric(line.substring(timesLength * count)); // 第一行与首个条目一致
                                else
                                    lm.setLyric(line.substring(timesLength * count));
                                // 将行文件内容添加到集合中
                                lyricItems.add(k, lm);
                                break;
                            }
                        }
                    } else { // 如果解析时间在之前的阈内
                        // A time later than the last entry is simply appended.
                        lm.setTime(times.get(j));

                        if (LineNum == 1)
                            lm.setLyric(line.substring(timesLength * count)); // 第一行与首个条目一致
                        else
                            lm.setLyric(line.substring(timesLength * count));
                        lyricItems.add(lm);
                    }
                }
            }
        }
        } finally {
        // 关闭输入
        in.close();
        }
        return lyricItems;
    }

    /**
     * Converts "mm:ss.xx" or "mm:ss:xx" to milliseconds, reading the fraction as hundredths; a
     * bare "mm:ss" is also accepted.
     */
    public int toMillis(String timeStr) {
        String[] timeInfos = timeStr.replaceAll("\\s", "").split(":");
        int timeLen = timeInfos.length;

        int minute = Integer.parseInt(timeInfos[0]);
        int second = 0;
        int mill = 0;
        // Three parts mean colon-separated hundredths; otherwise the seconds part is split on the
        // dot.
        if (timeLen > 2) {
            second = Integer.parseInt(timeInfos[1]);
            mill = Integer.parseInt(timeInfos[2]);
        } else {
            String[] tmp = timeInfos[1].split("\\.");
            if (tmp.length > 1) {
                second = Integer.parseInt(tmp[0]);
                mill = Integer.parseInt(tmp[1]);
            } else {
                second = Integer.parseInt(tmp[0]);
            }
        }

        int retTime = 0;
        // "01:23.45" gives 1*60000 + 23*1000 + 45*10 = 83450; "1:05" gives 65000.
        retTime = minute * 60 * 1000 + second * 1000 + mill * 10;
        return retTime;
    }

    // 将不规范的时间标签转换为可匹配的格式
    private String normalizeTimeTag(String text){
        // Matches a tag with no colon, such as "[0123.45]".
        Pattern pattern = Pattern.compile("\\[\\s*[0-9]{1,4}\\s*\\.\\s*[0-9][0-9]\\s*\\]");
        Matcher matcher = pattern.matcher(text);
        if(matcher.find()) {
            EzLog.d("outofRuleMather1 find before %s", text);
            // Inserts a colon after the first three characters, so a two-digit minute at the start
            // of the line is needed: "[0123.45]Hi" becomes "[01:23.45]Hi".
            text = String.format("%s:%s", text.substring(0,3), text.substring(3, text.length()));
            EzLog.d("outofRuleMather1 find after %s", text);
        } else {
            // A three-digit fraction is cut to two by dropping its last digit in every such tag:
            // "[01:23.456]" becomes "[01:23.45]", which suits the hundredths that toMillis reads.
            pattern = Pattern.compile("(\\[\\s*[0-9]{1,2}\\s*:\\s*[0-5][0-9]\\s*[\\.]\\s*[0-9][0-9])[0-9](\\s*\\])");
            matcher = pattern.matcher(text);
            if(matcher.find()) {
                EzLog.d("outofRuleMather2 find before %s", text);
                text = matcher.replaceAll("$1$2");
                EzLog.d("outofRuleMather2 find after %s", text);
            }
        }
        return text;
    }
}
