/*
 * Replaces an EditText's filters with a length limit that also shows a toast when an edit meets a
 * text already at the limit, with the character count in the message.
 */
package com.belnonia.changka.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;

public class InputLimitUtils {

    public static void setMaxLength(EditText editText, final int maxLength) {
        if (editText != null) {
            // setFilters replaces every filter already on the view, including one from an XML
            // maxLength.
            InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength) {

                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    int destLen = 0;
                    if (dest != null) {
                        destLen = dest.length();
                    }
                    // destLen + dstart - dend is the length left after removing the replaced
                    // range, before source is inserted. Example: with max 10 and 10 characters,
                    // typing at the end gives 10 + 10 - 10 = 10, so the toast shows and
                    // LengthFilter rejects the input. With 9 characters, 9 + 9 - 9 = 9, so there
                    // is no toast and the character is accepted.
                    if (destLen + dstart - dend == maxLength) {
                        ToastUtils.showToast(String.format("%s: %d",
                                ChangKaApplication.getInstance().getString(R.string.over_max_word_limit),
                                maxLength));
                    }
                    return super.filter(source, start, end, dest, dstart, dend);
                }
            }};
            editText.setFilters(filters);
        }

    }


}
