package com.belnonia.changka.utils.GiftUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The play screen's gift area: a vertical column whose rows DanMuGiftView slides in, pulses and
 * fades out. start() (or init()) starts taking gifts from the queue.
 */
public class GiftLayout extends LinearLayout {
    private DanMuGiftView giftShowManager;

    public GiftLayout(Context context) {
        this(context, null);
    }

    public GiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        giftShowManager = new DanMuGiftView(context, this);
    }

    public DanMuGiftView getGiftShowManager() {
        return giftShowManager;
    }

    public void start() {
        giftShowManager.scheduleNext();
    }

    public void init() {
        start();
    }
}
