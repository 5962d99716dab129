/*
 * Runs off the main thread: downloads the picture, saves the bytes unchanged, then decodes them,
 * passes the bitmap through BitmapUtils.centerCrop with BLUR_SIZE for both sides, applies two
 * box-blur passes and saves that result. The Boolean result is false when the download or the
 * decode fails; otherwise it is whatever the second write reports.
 */
package com.belnonia.changka.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.belnonia.changka.utils.storage.ParcelFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the user's head picture and keeps it on disk: params are (url, dir, fileName, blurDir,
 * blurFileName). The picture is written as downloaded; the blurred copy as JPEG.
 */
public class LoadHeadPicTask extends AsyncTask<String, Void, Boolean> {
    private static final int BLUR_SIZE = 64;
    private static final int BLUR_RADIUS = 3;

    @Override
    protected Boolean doInBackground(String... params) {
        // Null when the url is null or empty, the server does not answer 200, or an IOException
        // occurs; the task then returns false without writing anything.
        byte[] bytes = download(params[0]);
        if (bytes == null) {
            return false;
        }
        // The raw bytes are saved before decoding, so data that is not a decodable image is still
        // written to params[1]/params[2]; this write's result does not affect the task's result.
        ParcelFileUtils.writeBytes(params[1], params[2], bytes);
        // decodeByteArray returns null for data it cannot decode; the task then ends false and no
        // blurred copy is written.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return false;
        }
        // A small input keeps the blur cheap: with a 64 by 64 crop each pass sums 49 samples for
        // each of 4096 pixels, about 200,000 reads.
        Bitmap blurred = blur(BitmapUtils.centerCrop(bitmap, BLUR_SIZE, BLUR_SIZE));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel, which loses nothing here because boxBlur makes every pixel
        // opaque.
        blurred.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return ParcelFileUtils.writeBytes(params[3], params[4], out.toByteArray());
    }

    private static byte[] download(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 10 seconds, so a stalled server ends the task with false instead
            // of holding the background thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Box blur, applied twice, on a small bitmap.
     */
    private static Bitmap blur(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // Two passes of the same box blur weight nearer pixels more than one pass would, giving a
        // smoother, tent-shaped result.
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, w, h);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Each output pixel is the mean of the (2 * BLUR_RADIUS + 1) squared = 49 pixels around it;
     * coordinates past an edge are clamped to the nearest edge pixel, so n is always 49 and edge
     * pixels are counted more than once.
     */
    private static int[] boxBlur(int[] in, int w, int h) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int dy = -BLUR_RADIUS; dy <= BLUR_RADIUS; dy++) {
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -BLUR_RADIUS; dx <= BLUR_RADIUS; dx++) {
                        int xx = Math.min(w - 1, Math.max(0, x + dx));
                        // Pixels are stored row by row, so the pixel at column xx of row yy is at
                        // index yy * w + xx.
                        int c = in[yy * w + xx];
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // Alpha is forced to 0xff and the source alpha is ignored; each mean is at most
                // 255, so the shifted channels never overlap. Example: 49 red samples summing to
                // 4900 give r / n = 100.
                out[y * w + x] = 0xff000000 | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return out;
    }
}
