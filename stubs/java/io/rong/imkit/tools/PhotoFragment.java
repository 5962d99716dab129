// Stand-in for Rong IMKit's PhotoFragment: shows the picture of an image message. A local picture
// is shown as it is; a picture on the server stand-in (System property "changka.server") is
// downloaded to the app's cache first. Pictures on any other host are not fetched (no other host
// may be reached) and count as a failed download. The listener hears the result on the main thread.
package io.rong.imkit.tools;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class PhotoFragment extends Fragment {
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    public void initPhoto(Message message, final PhotoDownloadListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Uri uri = message != null && message.getContent() instanceof ImageMessage
                ? ((ImageMessage) message.getContent()).getRemoteUri() : null;
        if (uri == null) {
            if (listener != null) listener.onDownloadError();
            return;
        }
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            show(new File(uri.getPath()), listener);
            return;
        }
        // Only URLs on the host and port named by the changka.server System property are
        // downloaded. A picture on any other remote host goes straight to onDownloadError, where
        // IMKit's PhotoFragment would fetch it.
        if (!onServerStandIn(uri) || getActivity() == null) {
            if (listener != null) listener.onDownloadError();
            return;
        }
        final String url = uri.toString();
        final File target = new File(new File(getActivity().getCacheDir(), "rong_photo"),
                Integer.toHexString(url.hashCode()) + ".jpg");
        Thread downloader = new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean downloaded = download(url, target);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloaded) {
                            show(target, listener);
                        } else if (listener != null) {
                            listener.onDownloadError();
                        }
                    }
                });
            }
        }, "rong-photo");
        downloader.setDaemon(true);
        downloader.start();
    }

    private void show(File file, PhotoDownloadListener listener) {
        if (!file.isFile()) {
            if (listener != null) listener.onDownloadError();
            return;
        }
        if (imageView != null) imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        if (listener != null) listener.onDownloaded(Uri.fromFile(file));
    }

    private static boolean download(String url, File target) {
        HttpURLConnection connection = null;
        try {
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != 200) return false;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static boolean onServerStandIn(Uri uri) {
        String server = System.getProperty("changka.server");
        if (server == null || server.isEmpty() || uri.getHost() == null) return false;
        Uri serverUri = Uri.parse(server);
        return uri.getHost().equalsIgnoreCase(serverUri.getHost()) && uri.getPort() == serverUri.getPort();
    }

    public interface PhotoDownloadListener {
        void onDownloaded(Uri uri);

        void onDownloadError();
    }
}
