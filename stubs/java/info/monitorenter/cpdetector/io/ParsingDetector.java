/*
 * Stand-in for cpdetector's ParsingDetector (info.monitorenter.cpdetector), which no registry
 * serves: finds a charset the text declares itself, in an XML prolog (encoding="...") or an HTML
 * meta tag (charset=...).
 */
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParsingDetector implements ICodepageDetector {

    private static final Pattern DECLARATION = Pattern.compile(
            "(?:<\\?xml[^>]*encoding\\s*=\\s*[\"']|<meta[^>]*charset\\s*=\\s*[\"']?)([A-Za-z0-9._:-]+)",
            Pattern.CASE_INSENSITIVE);

    private final boolean verbose;

    public ParsingDetector(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public Charset detectCodepage(InputStream in, int length) throws IOException {
        byte[] head = Bytes.read(in, Math.min(length, 4096));
        Matcher m = DECLARATION.matcher(new String(head, "ISO-8859-1"));
        if (!m.find()) {
            return null;
        }
        String name = m.group(1);
        if (verbose) {
            System.out.println("ParsingDetector: declared charset " + name);
        }
        try {
            return Charset.forName(name);
        } catch (Exception e) {
            return null;
        }
    }
}
