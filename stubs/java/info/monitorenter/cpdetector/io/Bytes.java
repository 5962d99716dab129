/*
 * Part of the cpdetector stand-in (info.monitorenter.cpdetector), which no registry serves: reads a
 * stream's leading bytes for the detectors.
 */
package info.monitorenter.cpdetector.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class Bytes {

    private Bytes() {
    }

    /** Up to length bytes from the start of in. */
    static byte[] read(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while (out.size() < length && (n = in.read(buf, 0, Math.min(buf.length, length - out.size()))) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
