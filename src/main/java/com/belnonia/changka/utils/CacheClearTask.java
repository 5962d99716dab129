package com.belnonia.changka.utils;

import android.os.AsyncTask;
import android.os.Handler;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.data2.ProfilePrefs;
import com.belnonia.changka.model.ChangKaUserModel;

import java.io.File;

/**
 * Clears the logged-in user's local data at logout: the session in memory, the stored tokens and
 * settings, and the files under Belnonia/Users and Belnonia/Cache. When done it sends an empty
 * message to the handler.
 */
public class CacheClearTask extends AsyncTask<Void, Void, Void> {
    private final Handler handler;

    public CacheClearTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ChangKaApplication app = ChangKaApplication.getInstance();
        app.token = "";
        app.apiKey = "";
        app.user = new ChangKaUserModel();
        new AppPrefs().clearAll();
        new ProfilePrefs().clearAll();
        deleteContents(new File(ServerConfig.getUsersDir()));
        deleteContents(new File(ServerConfig.getCacheDir()));
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
