package com.belnonia.changka.utils.GiftUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The live room's gift area: a vertical column whose rows NewDanMuGiftView slides in, pulses and
 * fades out. init() starts taking gifts from the queue.
 */
public class NewGiftLayout extends LinearLayout {
    private NewDanMuGiftView giftShowManager;

    public NewGiftLayout(Context context) {
        this(context, null);
    }

    public NewGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        giftShowManager = new NewDanMuGiftView(context, this);
    }

    public NewDanMuGiftView getGiftShowManager() {
        return giftShowManager;
    }

    public void init() {
        giftShowManager.scheduleNext();
    }
}
