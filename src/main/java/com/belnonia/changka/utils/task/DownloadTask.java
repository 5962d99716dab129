/*
 * Downloads two files over HTTP on an AsyncTask and reports one combined percentage and a single
 * success or failure to a DownloadListener. start passes four strings in the order firstUrl,
 * secondUrl, firstPath, secondPath. downloadFiles first probes both content lengths to build a
 * total and rejects a zero length. It then fetches the files one after the other, each into its
 * own slot of a two-element error array where null means success. handleResult turns that array
 * into onSuccess or onFailure, and onCancelled removes both destination files.
 */
package com.belnonia.changka.utils.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.VersionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class DownloadTask extends AsyncTask<String, Integer, String[]> {
    /**
     * Calls arrive through onProgressUpdate and onPostExecute, which AsyncTask runs on the UI
     * thread.
     */
    public interface DownloadListener {
        void onSuccess();

        void onFailure(String err);

        void onProgress(int progress);
    }

    /**
     * Lengths from the probe; 0 is the initial value and is also what remains if the probe throws
     * before a length is read.
     */
    private int firstLength = 0;
    private int secondLength = 0;
    /**
     * Sum of both lengths, or -1 when either server omits its length; progress is computed against
     * it.
     */
    private long totalLength = 0;
    /**
     * Counts bytes from both files together, so the percentage runs from 0 to 100 across the whole
     * pair.
     */
    private long downloadedBytes = 0;
    private DownloadListener listener;
    /**
     * Kept in fields so onCancelled can delete the partial files.
     */
    private String firstPath;
    private String secondPath;
    /**
     * Slot 0 is the first file and slot 1 the second; a null slot means that download reached end
     * of stream or stopped on cancel.
     */
    private String[] errors;
    private boolean finished = false;

    public DownloadTask(Context context, DownloadListener listener) {//TODO context没必要传
        this.listener = listener;
        errors = new String[2];
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        finished = false;
    }

    /**
     * Starts the task, on the thread pool executor where supported.
     */
    public static void start(DownloadTask downloadTask, String firstUrl, String secondUrl, String firstPath, String secondPath) {
        if (VersionUtils.supportsParallelExecution()) {
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, firstUrl, secondUrl, firstPath, secondPath);
        } else {
            downloadTask.execute(firstUrl, secondUrl, firstPath, secondPath);
        }
    }

    @Override
    protected String[] doInBackground(String... params) {
        return downloadFiles(params);
    }

    protected String[] downloadFiles(String... params) {
        String firstUrl = params[0];
        String secondUrl = params[1];
        firstPath = params[2];
        secondPath = params[3];
        try {
            URL urlO = new URL(firstUrl);
            URL urlS = new URL(secondUrl);
            HttpURLConnection firstConnection = (HttpURLConnection) urlO.openConnection();
            HttpURLConnection secondConnection = (HttpURLConnection) urlS.openConnection();
            firstConnection.setConnectTimeout(3000);
            secondConnection.setConnectTimeout(3000);
            // getContentLength sends the request itself and yields -1 when the length is unknown;
            // for example 1000 and 3000 give a total of 4000, while 1000 and -1 give -1.
            firstLength = firstConnection.getContentLength();
            secondLength = secondConnection.getContentLength();
            totalLength = (firstLength < 0 || secondLength < 0) ? -1 : firstLength + secondLength;
            DebugLog.buildMessage("DownloadTask totallength: %d", totalLength);
            firstConnection.disconnect();
            secondConnection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only an exact 0 is rejected here, and an unknown -1 still goes on to download; if the
        // probe threw, a length never read is still 0 and so fails this check too.
        if (firstLength == 0 || secondLength == 0) {
            String[] lengthErrors = new String[2];
            if (firstLength == 0) {
                lengthErrors[0] = "file length can't equals 0.";
            }
            if (secondLength == 0) {
                lengthErrors[1] = "file length can't equals 0.";
            }
            return lengthErrors;
        }
        // Downloads the first file and then the second, never in parallel; the second is attempted
        // even if the first failed.
        for (
                int i = 1;
                i <= 2; i++)

        {
            if (i == 1) {
                this.errors[0] = downloadFile(firstUrl, firstPath);
            } else {
                this.errors[1] = downloadFile(secondUrl, secondPath);
            }
        }

        return errors;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String... results) {
        handleResult(results);
    }

    protected void handleResult(String... results) {
        super.onPostExecute(results);
        DebugLog.debug("onPostExecute1");
        // Both null means both files arrived; otherwise the non-null messages are joined with no
        // separator, so two failures become one string.
        if (results[0] == null && results[1] == null) {
            DebugLog.debug("onPostExecute6");
            listener.onSuccess();
        } else {
            DebugLog.debug("onPostExecute2");
            if (results[0] != null && results[1] != null) {
                DebugLog.debug("onPostExecute3");
                listener.onFailure(String.format("%s%s", results[0], results[1]));
            } else if (results[0] != null) {
                DebugLog.debug("onPostExecute4");
                listener.onFailure(String.format("%s", results[0]));
            } else {
                DebugLog.debug("onPostExecute5");
                listener.onFailure(String.format("%s", results[1]));
            }
        }
        finished = true;
    }

    private String downloadFile(String url, String destFilePath) {
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        int responseCode;
        long bytesRead;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.connect();

            responseCode = connection.getResponseCode();

            // Any status other than 200 is returned as an error string, and no file is opened.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                String err = String.format("Server return responseCode: %d, responseMessage: %s "
                        , responseCode, connection.getResponseMessage());
                return err;
            }

            int fileLength = connection.getContentLength();

            in = connection.getInputStream();
            out = new FileOutputStream(destFilePath);

            byte data[] = new byte[4096];
            // Reads in 4096-byte chunks until end of stream, which returns null as success; the
            // finally block then closes both streams and the connection.
            while (true) {
                bytesRead = in.read(data);
                if (bytesRead == -1) {
                    return null;
                }
                // Cancelling also yields null, but AsyncTask then calls onCancelled instead of
                // onPostExecute, so the listener is not told of success.
                if (isCancelled()) {
                    in.close();
                    return null;
                } else {
                    downloadedBytes += bytesRead;
                    // Progress is published only when this file's own length and the combined
                    // total are known.
                    if (fileLength > 0 && totalLength > 0) {
                        // Multiplying before dividing keeps the fraction; for example 2000 of 4000
                        // bytes gives 200000 / 4000 = 50. The percent is published before the
                        // chunk is written.
                        publishProgress((int) ((downloadedBytes * 100) / totalLength));
                    }
                }
                out.write(data, 0, (int) bytesRead);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            String exception = String.format("MalformedURLException: %s", e.getMessage());
            return exception;
        } catch (IOException e) {
            e.printStackTrace();
            String exception = String.format("IOException: %s", e.getMessage());
            return exception;
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Runs on cancel and deletes both target paths, whether the files are partial or complete.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        deleteFile(firstPath);
        deleteFile(secondPath);
    }

    private void deleteFile(String path) {
        // A null or empty path, as when cancel comes before doInBackground has read its
        // parameters, is skipped.
        if (!TextUtils.isEmpty(path)) {
            FileUtils.deleteQuietly(new File(path));
        }
    }


}
