/*
 * Fills the activity's topBar, webView and progressBar from the given root view, failing at once
 * if a required id is missing or has the wrong type. unbind nulls those three fields.
 */
package com.belnonia.changka.ui.activity.SixRoomActivity.SixRoomAlbumDetailActivity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;

public class SixRoomAlbumDetailActivity_ViewBinding implements Unbinder {

    private SixRoomAlbumDetailActivity activity;

    public SixRoomAlbumDetailActivity_ViewBinding(SixRoomAlbumDetailActivity activity, View source) {
        this.activity = activity;
        activity.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
        activity.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        activity.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SixRoomAlbumDetailActivity target = this.activity;
        // unbind works only once: the first call clears the stored activity, so a second call
        // throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        target.topBar = null;
        target.webView = null;
        target.progressBar = null;
    }
}
