/*
 * Lazily creates one non-cancelable LoadingDialog per helper and reuses it on every later show.
 * The dialog stays bound to the activity passed to the first show; activities passed later are
 * ignored.
 */
package com.belnonia.changka.utils;

import android.app.Activity;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.view.LoadingDialog;

public class LoadingDialogHelper {

    private LoadingDialog dialog;

    public void show(Activity activity) {
        if (dialog == null) {
            dialog = new LoadingDialog(activity, R.style.CustomDialog);
        }
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before the first show or while the dialog is hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
