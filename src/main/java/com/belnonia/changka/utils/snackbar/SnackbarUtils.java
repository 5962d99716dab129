package com.belnonia.changka.utils.snackbar;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belnonia.changka.R;

/**
 * Snackbar工具类
 */
public class SnackbarUtils {

    /**
     * 展示消息
     *
     * @param view 所属View
     * @param message 消息内容
     */
    public static void showSnackbar(View view, String message) {
        // 0 为长时间显示
        Snackbar snackbar = createSnackbar(view, message, Snackbar.LENGTH_LONG);
        // The message view is found by the snackbar_text id. The cast assumes it is a TextView.
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setGravity(Gravity.CENTER);//设置文本居中。有的时候snackbar中会出现换行的情况
        // Gravity and text alignment are both set so that wrapped, multi-line messages stay
        // centred.
        snackbar.getView().findViewById(R.id.snackbar_text).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);//居中显示
        snackbar.show();
    }

    /**
     * 展示具有行为的消息
     *
     * @param view 所属View
     * @param message 消息内容
     * @param actionMessage 动作文字，如忽略、更多等
     * @param duration 展示多久
     * @param clickListener 相应的事件
     */
    public static void showSnackbarWithAction(View view, String message, String actionMessage,
                                              int duration, View.OnClickListener clickListener) {
        // The duration is passed through as given, whereas showSnackbar always uses 0.
        Snackbar snackbar = createSnackbar(view, message, duration);
        snackbar.setAction(actionMessage, clickListener);
        TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // Only this variant forces white message text, and it does not centre it.
        snackbarTextView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * 生成可支持行为的Snackbar
     *
     * @param view 所属View
     * @param message 内容
     * @param duration 展示时间
     * @return Snackbar
     */
    private static Snackbar createSnackbar(View view, String message, int duration) {
        // Both public methods share this action text colour, rgb(255, 64, 129).
        return Snackbar.make(view, message, duration)
                .setActionTextColor(Color.rgb(255, 64, 129));
    }
}
