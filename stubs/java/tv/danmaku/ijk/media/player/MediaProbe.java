// Part of the ijkplayer stand-in (no counterpart in the real SDK): finds out, without decoding,
// whether a source can be played and its duration and video size. Local files are read (WAV
// header, MP4/M4A boxes via isoparser, otherwise a 128 kbit/s estimate from the size). HTTP sources
// on the server stand-in (System property "changka.server") are checked with a HEAD request; no
// other host is ever contacted: such sources, and live streams (rtmp, rtsp, .m3u8, .flv), count as
// playable with the default duration ("changka.player.duration", ms, default 60000; live: 0) and
// a 1280x720 picture.
package tv.danmaku.ijk.media.player;

import android.net.Uri;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.TrackBox;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;

final class MediaProbe {
    /** Causes, passed as the error "extra" (the PLDroid stand-in reports them as its error codes). */
    static final int ERROR_INVALID_URI = -2;
    static final int ERROR_IO = -5;
    static final int ERROR_CONNECTION_TIMEOUT = -110;
    static final int ERROR_CONNECTION_REFUSED = -111;
    static final int ERROR_UNAUTHORIZED = -401;
    static final int ERROR_NOT_FOUND = -404;

    private static final int DEFAULT_WIDTH = 1280;
    private static final int DEFAULT_HEIGHT = 720;

    int error;
    long durationMs;
    int width;
    int height;

    private MediaProbe() {
    }

    static MediaProbe probe(String source, int timeoutMs) {
        MediaProbe probe = new MediaProbe();
        if (source == null || source.trim().isEmpty()) {
            probe.error = ERROR_INVALID_URI;
            return probe;
        }
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.US);
        if (scheme.isEmpty() || scheme.equals("file")) {
            probe.probeFile(new File(scheme.isEmpty() ? source : uri.getPath()));
        } else if ((scheme.equals("http") || scheme.equals("https")) && !isLive(path)) {
            probe.probeHttp(source, uri, path, timeoutMs);
        } else if (scheme.equals("http") || scheme.equals("https") || scheme.equals("rtmp") || scheme.equals("rtsp")) {
            probe.durationMs = 0;
            probe.width = DEFAULT_WIDTH;
            probe.height = DEFAULT_HEIGHT;
        } else {
            probe.error = ERROR_INVALID_URI;
        }
        return probe;
    }

    private static boolean isLive(String path) {
        return path.endsWith(".m3u8") || path.endsWith(".flv");
    }

    private static boolean isAudio(String path) {
        return path.endsWith(".mp3") || path.endsWith(".m4a") || path.endsWith(".aac") || path.endsWith(".wav");
    }

    private static boolean isMp4(String path) {
        return path.endsWith(".mp4") || path.endsWith(".m4a") || path.endsWith(".m4v") || path.endsWith(".mov") || path.endsWith(".3gp");
    }

    private static long defaultDuration() {
        try {
            return Long.parseLong(System.getProperty("changka.player.duration", "60000"));
        } catch (NumberFormatException e) {
            return 60000;
        }
    }

    /** Milliseconds that this many bytes last at 128 kbit/s. */
    private static long estimateDuration(long bytes) {
        // ijkplayer reads the real duration from the stream; here it is estimated from the size,
        // so 960000 bytes give 960000 * 8 / 128 = 60000 ms.
        return bytes * 8 / 128;
    }

    private void probeFile(File file) {
        if (!file.isFile() || !file.canRead()) {
            error = ERROR_IO;
            return;
        }
        String name = file.getName().toLowerCase(Locale.US);
        try {
            if (name.endsWith(".wav")) {
                durationMs = wavDuration(file);
            } else if (isMp4(name)) {
                readMp4(file);
            }
        } catch (IOException | RuntimeException e) {
            durationMs = 0;
        }
        if (durationMs <= 0) durationMs = estimateDuration(file.length());
    }

    private static long wavDuration(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            byte[] header = new byte[44];
            in.readFully(header);
            long byteRate = littleEndian(header, 28);
            return byteRate <= 0 ? 0 : (file.length() - 44) * 1000 / byteRate;
        } finally {
            in.close();
        }
    }

    private static long littleEndian(byte[] b, int offset) {
        return (b[offset] & 0xffL) | (b[offset + 1] & 0xffL) << 8 | (b[offset + 2] & 0xffL) << 16 | (b[offset + 3] & 0xffL) << 24;
    }

    private void readMp4(File file) throws IOException {
        IsoFile isoFile = new IsoFile(file.getAbsolutePath());
        try {
            MovieBox movie = isoFile.getMovieBox();
            if (movie == null) return;
            MovieHeaderBox header = movie.getMovieHeaderBox();
            if (header != null && header.getTimescale() > 0) {
                durationMs = header.getDuration() * 1000 / header.getTimescale();
            }
            for (TrackBox track : movie.getBoxes(TrackBox.class)) {
                if (track.getTrackHeaderBox() != null && track.getTrackHeaderBox().getWidth() > 0) {
                    width = (int) track.getTrackHeaderBox().getWidth();
                    height = (int) track.getTrackHeaderBox().getHeight();
                    break;
                }
            }
        } finally {
            isoFile.close();
        }
    }

    private void probeHttp(String source, Uri uri, String path, int timeoutMs) {
        boolean audio = isAudio(path);
        durationMs = defaultDuration();
        width = audio ? 0 : DEFAULT_WIDTH;
        height = audio ? 0 : DEFAULT_HEIGHT;
        if (!onServerStandIn(uri)) return;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            int status = connection.getResponseCode();
            if (status == 401 || status == 403) {
                error = ERROR_UNAUTHORIZED;
            } else if (status == 404) {
                error = ERROR_NOT_FOUND;
            } else if (status >= 400 && status != 405) {
                error = ERROR_IO;
            } else if (audio && connection.getContentLength() > 0) {
                durationMs = estimateDuration(connection.getContentLength());
            }
        } catch (ConnectException e) {
            error = ERROR_CONNECTION_REFUSED;
        } catch (SocketTimeoutException e) {
            error = ERROR_CONNECTION_TIMEOUT;
        } catch (IOException e) {
            error = ERROR_IO;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static boolean onServerStandIn(Uri uri) {
        String server = System.getProperty("changka.server");
        if (server == null || server.isEmpty() || uri.getHost() == null) return false;
        Uri serverUri = Uri.parse(server);
        return uri.getHost().equalsIgnoreCase(serverUri.getHost()) && port(uri) == port(serverUri);
    }

    private static int port(Uri uri) {
        if (uri.getPort() != -1) return uri.getPort();
        return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
    }
}
