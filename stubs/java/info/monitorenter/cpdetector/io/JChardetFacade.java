/*
 * Stand-in for cpdetector's JChardetFacade (info.monitorenter.cpdetector), which no registry serves.
 * Hands the bytes on to juniversalchardet's UniversalDetector. Like the Mozilla detector it stands
 * in for, it answers for multi-byte charsets only (Unicode and the CJK encodings); single-byte
 * guesses are left to the detectors after it.
 */
package info.monitorenter.cpdetector.io;

import org.mozilla.universalchardet.Constants;
import org.mozilla.universalchardet.UniversalDetector;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

public class JChardetFacade implements ICodepageDetector {

    private static final List<String> MULTI_BYTE = Arrays.asList(
            Constants.CHARSET_UTF_8, Constants.CHARSET_UTF_16BE, Constants.CHARSET_UTF_16LE,
            Constants.CHARSET_UTF_32BE, Constants.CHARSET_UTF_32LE, Constants.CHARSET_BIG5,
            Constants.CHARSET_EUC_JP, Constants.CHARSET_EUC_KR, Constants.CHARSET_EUC_TW,
            Constants.CHARSET_GB18030, Constants.CHARSET_HZ_GB_2312, Constants.CHARSET_ISO_2022_CN,
            Constants.CHARSET_ISO_2022_JP, Constants.CHARSET_ISO_2022_KR, Constants.CHARSET_SHIFT_JIS);

    private static final JChardetFacade INSTANCE = new JChardetFacade();

    private JChardetFacade() {
    }

    public static JChardetFacade getInstance() {
        return INSTANCE;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        UniversalDetector detector = new UniversalDetector(null);
        byte[] buf = new byte[4096];
        int total = 0, n;
        while (total < length && !detector.isDone() && (n = in.read(buf, 0, Math.min(buf.length, length - total))) > 0) {
            detector.handleData(buf, 0, n);
            total += n;
        }
        detector.dataEnd();
        String name = detector.getDetectedCharset();
        if (name == null || !MULTI_BYTE.contains(name)) {
            return null;
        }
        try {
            return Charset.forName(name);
        } catch (Exception e) {
            return null;
        }
    }
}
