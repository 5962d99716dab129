/*
 * Shows a modal dialog whose content, built in onCreate, is one centred ProgressBar; the theme
 * given to the constructor sets the dialog's look.
 */
package com.belnonia.changka.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A small modal dialog with a spinning wheel, shown while something loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(getContext()));
        setContentView(layout);
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
    }
}
