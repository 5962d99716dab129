/*
 * Downloads an APK from the URL given as the first execute argument into the app root directory,
 * naming the file after the URL's last path segment. When started from WelcomeActivity, it shows a
 * non-cancelable progress dialog that onProgressUpdate feeds in whole MB. onPostExecute dismisses
 * the dialog and calls the listener with the file on success, or with an empty error on failure.
 * Any failure while opening, connecting or reading yields a null result instead of an exception.
 */
package com.belnonia.changka.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;

import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.ui.activity.WelcomeActivity;
import com.belnonia.changka.ui.view.DownloadApkDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Params are URL strings, progress values are (downloaded bytes, total bytes) pairs, and the
 * result is the saved file or null.
 */
public class DownloadApkTask extends AsyncTask<String, Long, File> {

    public interface DownloadListener {
        void onSuccess(File apkFile);

        void onFailure(String error);
    }

    boolean cancelled = false;
    private String tag = "DownloadApkTask";
    private Context context;

    private DownloadApkDialog downloadDialog;
    private File apkDirectory;
    private File apkFile;
    private DownloadListener listener;


    public DownloadApkTask(Context context, DownloadListener listener) {

        DebugLog.debug("DownloadApkTask");
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DebugLog.debug("onPreExecute");


        if (context == null) {
            // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so neither
            // listener method runs.
            cancel(true);
        }
        // Only a WelcomeActivity context gets the dialog; any other context downloads with no UI
        // and leaves downloadDialog null, which the later null checks allow for.
        if (context instanceof WelcomeActivity) {
            //显示下载弹窗
            FragmentTransaction transaction =
                    ((WelcomeActivity) context).getSupportFragmentManager()
                            .beginTransaction();
            downloadDialog = DownloadApkDialog.newInstance();
            downloadDialog.setCancelable(false);
            transaction.add(downloadDialog, DownloadApkDialog.TAG_DOWNLOAD_APK_DIALOG);
            // Committing with state loss allows the dialog to be added even after the activity has
            // saved its state.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected File doInBackground(String... params) {
        String url = params[0];
        String[] split = url.split("/");

        String filename = split[split.length - 1];
        String path = ServerConfig.getAppRootDir();
        apkDirectory = new File(path);
        if (!apkDirectory.exists()) {
            apkDirectory.mkdirs();
        }
        apkFile = new File(path, filename);


        DebugLog.debug(String.format("doInBackground: %s", url));
        DebugLog.debug(String.format("onPreExecute: apkFile:%s ", apkFile.getAbsolutePath()));
        // Any earlier file of the same name is discarded, so only bytes from this download end up
        // in it.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        try {
            apkFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        File result = null;
        URL u = null;
        HttpURLConnection connection = null;
        try {
            u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(false);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The connection is null only when the URL was malformed or openConnection threw.
        if (connection == null) {
            return result;
        }
        long total = 0;
        InputStream in = null;
        try {
            connection.connect();
            // getContentLength returns -1 when the server sends no length, so total can be -1.
            total = connection.getContentLength();
            in = connection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(apkFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        byte[] buffer = new byte[1024];
        long downloaded = 0;
        int len;

        try {

            // If connecting failed, in is null and read throws a NullPointerException. That
            // exception is caught below, so the result stays null; the same happens when fos could
            // not be opened.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                fos.write(buffer, 0, len);
                downloaded += len;
                // Progress is published once per chunk of up to 1024 bytes.
                publishProgress(downloaded, total);
            }

            // The file is returned only when the loop reaches end of stream without an exception.
            result = apkFile;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        long newtotal = values[0];
        long total = values[1];
        // Example: 5767168 bytes is 5.5 MB, which the casts below truncate to 5. A file under 1 MB
        // shows 0 of 0.
        double newtotalM = (Double.valueOf(newtotal) / 1024) / 1024;
        double totalM = (Double.valueOf(total) / 1024) / 1024;

        if (!cancelled && downloadDialog != null) {
            // The title and maximum are set again on every progress update, not just once.
            downloadDialog.intiView("更新包下载中", (int) totalM);
        }
        if (downloadDialog != null) {
            downloadDialog.setmNumberProgressBar((int) newtotalM);

        }

    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        dismissDialog();
        if (file != null) {
            DebugLog.debug(String.format("onPostExecute: file!=null: %s", file.getAbsolutePath()));
            // The apkFile field is the same file doInBackground returned whenever the result is
            // not null.
            listener.onSuccess(apkFile);


        } else {
            DebugLog.debug("onPostExecute: file==null: ");
            listener.onFailure("");
        }
    }

    private void dismissDialog() {
        if (downloadDialog != null) {
            // Only a visible dialog is dismissed; one that was added but is not yet visible stays.
            if (downloadDialog.isVisible()) {
                downloadDialog.dismissAllowingStateLoss();
            }
        }
    }

}
