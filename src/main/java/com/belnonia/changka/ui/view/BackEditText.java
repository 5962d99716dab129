/*
 * Hides the soft keyboard when Back reaches this edit text before the input method, then lets the
 * normal pre-IME handling run.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.evlavan.views.FreeEditText;

public class BackEditText extends FreeEditText {

    private Context context;

    public BackEditText(Context context) {
        super(context);
        // The service lookup in onKeyPreIme uses this context, which is set only by the single
        // constructor.
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // 判断当用户输入关闭输入法
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager manager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
        // Returns whatever the superclass returns, so handling Back here does not consume the
        // event.
        return super.onKeyPreIme(keyCode, event);
    }
}
