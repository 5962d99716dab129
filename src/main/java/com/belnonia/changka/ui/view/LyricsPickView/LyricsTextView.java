/*
 * Draws one lyric row as two stacked single-line copies of the same text: a base copy in the
 * default colour, and a progress-coloured copy on top whose width is cut to show how much has been
 * sung. setPercent sets that width as a share of the base copy's laid-out width.
 */
package com.belnonia.changka.ui.view.LyricsPickView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;

@SuppressLint("NewApi")
public class LyricsTextView extends RelativeLayout {

    private float percent;
    /**
     * Text size in sp for both copies.
     */
    private int textSize = 20;
    private TextView selectBgTv;
    private TextView tvDefault;

    public LyricsTextView(Context context) {
        super(context);

        initViews();
    }
    public LyricsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();

    }

    public LyricsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private String lrcText = "";

    public void setLrc(String txt) {
        lrcText = txt;
        tvDefault.setText(lrcText);
        selectBgTv.setText(lrcText);
    }

    private void initViews() {
        tvDefault = new TextView(getContext());
        tvDefault.setText(lrcText);
        tvDefault.setTextColor(ContextCompat.getColor(getContext(), R.color.lyrics_pick_choose_others_lyrics));
        tvDefault.setEllipsize(null);

        tvDefault.setSingleLine();
        tvDefault.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        selectBgTv = new TextView(getContext());
        selectBgTv.setTextColor(ContextCompat.getColor(getContext(), R.color.lyrics_pick_lyrics_progress));
        selectBgTv.setText(lrcText);
        selectBgTv.setEllipsize(null);
        selectBgTv.setSingleLine();
        selectBgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        addView(tvDefault);
        addView(selectBgTv);
        // The overlay starts zero wide, so no fill shows until setPercent is called.
        selectBgTv.setWidth(0);
    }

    public void setSize(int selectSize) {
        // The one-argument setTextSize takes sp.
        tvDefault.setTextSize(selectSize);
        selectBgTv.setTextSize(selectSize);
    }

    /**
     * resId is a colour resource id resolved here; only the base copy changes colour.
     */
    public void setTvDefaultTextColor(int resId) {
        tvDefault.setTextColor(ContextCompat.getColor(getContext(), resId));
    }

    public void setPercent(float percent) {
        // Two zeros in a row skip the width update.
        if (this.percent == 0 && percent == 0) {
            return;
        }
        this.percent = percent;

        // E.g. a 400 px base text at 0.25 gives a 100 px overlay; before layout the base width is
        // 0, so no fill shows.
        setSelectWidth((int) (getSelectWidth() * percent));
    }

    private int getSelectWidth() {
        return tvDefault.getWidth();
    }
    private void setSelectWidth(int selectWidth) {
        // Widths past the full text, which come from a percent above 1, are ignored.
        if (selectWidth > getSelectWidth()) {
            return;
        }
        selectBgTv.setWidth(selectWidth);
    }
}
