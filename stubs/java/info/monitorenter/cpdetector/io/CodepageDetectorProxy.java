/*
 * Stand-in for cpdetector's CodepageDetectorProxy (info.monitorenter.cpdetector), which no registry
 * serves. Written from the app's callers: asks the added detectors in the order added and returns
 * the first charset one of them gives, or null when none can tell.
 */
package info.monitorenter.cpdetector.io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class CodepageDetectorProxy {

    /** How many leading bytes the detectors look at. */
    private static final int LENGTH = 64 * 1024;

    private static final CodepageDetectorProxy INSTANCE = new CodepageDetectorProxy();

    private final List<ICodepageDetector> detectors = new ArrayList<>();

    private CodepageDetectorProxy() {
    }

    public static CodepageDetectorProxy getInstance() {
        return INSTANCE;
    }

    /** Adds a detector; one of a kind already added is not added again. */
    public synchronized boolean add(ICodepageDetector detector) {
        for (ICodepageDetector d : detectors) {
            if (d.getClass() == detector.getClass()) {
                return false;
            }
        }
        return detectors.add(detector);
    }

    public Charset detectCodepage(URL url) throws IOException {
        List<ICodepageDetector> copy;
        synchronized (this) {
            copy = new ArrayList<>(detectors);
        }
        for (ICodepageDetector detector : copy) {
            InputStream in = new BufferedInputStream(url.openStream());
            try {
                Charset charset = detector.detectCodepage(in, LENGTH);
                if (charset != null) {
                    return charset;
                }
            } finally {
                in.close();
            }
        }
        return null;
    }
}
