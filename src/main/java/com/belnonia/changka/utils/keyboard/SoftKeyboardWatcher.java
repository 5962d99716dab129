/*
 * Reports when the soft keyboard appears or disappears by watching the height of the window's
 * visible frame. A global layout listener on the decor view compares each new height with a stored
 * baseline. A drop of more than 200 pixels counts as shown and a rise of more than 200 counts as
 * hidden, and the difference is passed to the listener. Callers go through watch, since the
 * listener setter is private.
 */
package com.belnonia.changka.utils.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher {

    /**
     * 软键盘显示/隐藏回调提醒
     */
    public interface OnSoftKeyBoardChangeListener {
        void onKeyboardShown(int delta);

        void onKeyboardHidden(int delta);
    }

    private View rootView;
    /**
     * Baseline height, where 0 means not yet measured; it changes only on the first measurement or
     * after a shown or hidden report, so changes of 200 pixels or less leave it as it was.
     */
    private int lastVisibleHeight;
    private OnSoftKeyBoardChangeListener changeListener;

    public SoftKeyboardWatcher(final Activity activity){
        rootView = activity.getWindow().getDecorView();

        rootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        int visibleHeight = r.height();
                        if (lastVisibleHeight == 0) {
                            lastVisibleHeight = visibleHeight;
                        }
                        // 没有变化，不通知键盘隐藏、键盘显示
                        else if (lastVisibleHeight == visibleHeight) {

                        }
                        // 键盘显示
                        else if (lastVisibleHeight - visibleHeight > 200) {
                            if (changeListener != null) {
                                // With a baseline of 1920 and a new height of 1100, this reports
                                // 820 and makes 1100 the baseline; a return to 1920 then reports
                                // hidden with 820.
                                changeListener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                            }

                            lastVisibleHeight = visibleHeight;
                        }
                        // 键盘隐藏
                        else if (visibleHeight - lastVisibleHeight > 200) {
                            if(changeListener != null) {
                                changeListener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                            }

                            lastVisibleHeight = visibleHeight;
                        }
                    }
                });

    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener){
        this.changeListener=listener;
    }

    public static void watch(Activity activity, OnSoftKeyBoardChangeListener listener){
        SoftKeyboardWatcher watcher = new SoftKeyboardWatcher(activity);
        watcher.setOnSoftKeyBoardChangeListener(listener);
    }
}
