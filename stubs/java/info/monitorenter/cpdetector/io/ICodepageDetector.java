/*
 * Stand-in for cpdetector's detector interface (info.monitorenter.cpdetector), which no registry
 * serves: one way of telling the charset of a stream's first bytes.
 */
package info.monitorenter.cpdetector.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public interface ICodepageDetector {

    /** The charset of up to length bytes of in, or null when this detector cannot tell. */
    Charset detectCodepage(InputStream in, int length) throws IOException;
}
