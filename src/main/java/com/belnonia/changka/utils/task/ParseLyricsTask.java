/*
 * Loads a lyrics file in the background into a LyricsRenderer and hands it, with a progress
 * dialog, to a LyricsTaskCallback. onPreExecute builds a dialog the user cannot dismiss, and
 * doInBackground reads the type and path from its two parameters and picks a parser. KAS files go
 * through LyricsLoader's observable, whose observer fills missing actor numbers before setting the
 * model; LRC files are parsed synchronously into line items. The task never dismisses the dialog
 * itself; both callbacks receive it, and neither fires if the dialog was never created.
 */
package com.belnonia.changka.utils.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belnonia.changka.R;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;
import com.belnonia.changka.ui.Lyrics.Kas.Lyrics.Rows.Rows;
import com.belnonia.changka.ui.Lyrics.Kas.render.LyricsRenderer;
import com.belnonia.changka.ui.Lyrics.Kas.model.KasModel;
import com.belnonia.changka.ui.Lyrics.Lrc.LrcParser;
import com.belnonia.changka.ui.Lyrics.Lrc.model.LyricItemModel;
import com.belnonia.changka.utils.LyricsLoader;

import java.io.File;
import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ParseLyricsTask extends AsyncTask {
    private LyricsRenderer kasLyrics;
    private Context context;
    private ProgressDialog progressDialog;
    private LyricsLoader kasParser;
    private MagicCameraDisplay.LyricsType lyricsType;
    private CompositeSubscription subscriptions;
    private LyricsTaskCallback callback;
    private RecordType recordType;

    private String lyricsPath;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A non-null context must be an Activity because it is cast below; the dialog is created
        // either way but shown only while that Activity is alive.
        if (context != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.deal_with_lyrics_hint));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            if (context != null && (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing())) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        kasLyrics = new LyricsRenderer(context);
        // params[0] must be a MagicCameraDisplay.LyricsType and params[1] the file path; any value
        // other than KAS or LRC reaches the default case and produces no callback.
        lyricsType = (MagicCameraDisplay.LyricsType) params[0];
        lyricsPath = (String) (params[1]);

        switch (lyricsType) {
            case KAS:
                File kasFile = new File(lyricsPath);
                kasParser = new LyricsLoader();
                // Kept in a local: the file is read on another thread, whose onCompleted may drop
                // the field before the subscription is added here.
                final CompositeSubscription taskSubscriptions = subscriptions = new CompositeSubscription();
                Subscription subscription = kasParser.loadKasModel(kasFile).subscribe(new Observer<KasModel>() {
                    @Override
                    public void onCompleted() {
                        // The null check makes repeated calls harmless, since applyKasModel also
                        // calls this directly.
                        if (subscriptions != null) {
                            subscriptions.clear();
                            subscriptions = null;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On a loading error the callback gets only the dialog, and no model is
                        // set on the renderer.
                        if (callback != null && progressDialog != null) {
                            callback.onError(progressDialog);
                        }
                    }

                    @Override
                    public void onNext(KasModel kasModel) {
                        applyKasModel(kasModel);
                    }


                    public void applyKasModel(KasModel kasModel) {

                        // rows without an actor inherit the actor of the preceding row
                        int m = -1;

                        // Trace: actors -1, 2, -1, -1, 3, -1 become -1, 2, 2, 2, 3, 3; rows before
                        // the first known actor keep -1.
                        for (Rows rows : kasModel.lyrics.rows) {
                            if (m == -1 && rows.actor > -1) {
                                m = rows.actor;
                                continue;
                            }

                            if (m > -1 && rows.actor > -1 && m != rows.actor) {
                                m = rows.actor;
                                continue;
                            }

                            if (m != -1 && rows.actor == -1) {
                                rows.actor = m;
                                continue;
                            }
                        }

                        if (kasLyrics != null) {
                            kasLyrics.setModel(kasModel);
                        }

                        // For KAS this runs on whichever thread the loader delivers items on, not
                        // necessarily the UI thread.
                        if (callback != null && kasLyrics != null && progressDialog != null) {
                            callback.onLyricsReady(kasLyrics, progressDialog);
                        }

                        // Called here so the subscriptions are cleared as soon as the model is
                        // handed over.
                        onCompleted();
                    }

                });
                taskSubscriptions.add(subscription);
                break;
            case LRC:
                LrcParser lrcParser = new LrcParser(lyricsPath);
                ArrayList<LyricItemModel> lyrics = null;
                try {
                    // Parsing runs directly on the task's background thread, so the callbacks
                    // below run there too, not on the UI thread.
                    lyrics = lrcParser.parse();

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null && progressDialog != null) {
                        callback.onError(progressDialog);
                    }
                    // Any exception from the parser ends the task right after onError, and the
                    // renderer stays without items.
                    return null;
                }

                if (kasLyrics != null) {
                    kasLyrics.setLyricItems(lyrics);
                }
                if (callback != null && kasLyrics != null && progressDialog != null) {
                    callback.onLyricsReady(kasLyrics, progressDialog);
                }
                break;
            default:
                break;
        }

        // The result is always null and onPostExecute is not overridden, so completion is
        // signalled only through the callback.
        return null;
    }

    public ParseLyricsTask(Context context, RecordType recordType, LyricsTaskCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.callback = callback;
    }

    /**
     * Called from the background side rather than from onPostExecute, so implementations that
     * touch the dialog or views must post to the UI thread.
     */
    public interface LyricsTaskCallback {
        void onLyricsReady(LyricsRenderer lyricsRenderer, ProgressDialog progressDialog);

        void onError(ProgressDialog progressDialog);
    }

    /**
     * Stored by the constructor; the code here does not branch on it.
     */
    public enum RecordType {
        MV,
        NORMAL,
    }
}
