/*
 * A Dialog subclass that only passes its context to Dialog and declares DialogButtonStyle with
 * OneBtn and TwoBtn.
 */
package com.belnonia.changka.ui.view;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog {

    public enum DialogButtonStyle {
        OneBtn,
        TwoBtn
    }

    protected CustomDialog(Context context) {
        super(context);
    }
}
