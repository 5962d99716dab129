/*
 * Shows a bottom-anchored alert dialog with male, female and cancel buttons, taken from a shared
 * layout. The choice is reported through GenderSelectListener as the localized label text. A
 * single click handler, set on every Button child of layout_dialog, routes clicks by view id, and
 * each of the three buttons dismisses the dialog.
 */
package com.belnonia.changka.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belnonia.changka.R;

public class BottomSexDialog {

    /**
     * Each callback receives the localized label string shown on the button, not a fixed code.
     */
    public interface GenderSelectListener {
        void male(String gender);

        void female(String gender);
    }

    public static void showSexDialog(final Activity activity, final GenderSelectListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View rootView = View.inflate(activity, R.layout.bottom_dialog_layout, null);
        Button btnTop = (Button) rootView.findViewById(R.id.btn_top_item);
        btnTop.setText(activity.getString(R.string.edit_profile_sex_male));

        Button btnCenter = (Button) rootView.findViewById(R.id.btn_center_item);
        btnCenter.setText(activity.getString(R.string.edit_profile_sex_female));

        Button btnBottom = (Button) rootView.findViewById(R.id.btn_cancel);
        btnBottom.setText(activity.getString(R.string.cancel));
        // Zero spacing removes the default padding the dialog puts around a custom view.
        dialog.setView(rootView, 0, 0, 0, 0);

        LinearLayout dialogLayout = (LinearLayout) rootView.findViewById(R.id.layout_dialog);
        // Only direct Button children of layout_dialog get the handler; a button nested deeper
        // would get no click listener.
        for (int i = 0, l = dialogLayout.getChildCount(); i < l; i++) {
            View childAt = dialogLayout.getChildAt(i);
            if (childAt instanceof Button) {
                childAt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Any other button id falls through silently and leaves the dialog open.
                        switch (v.getId()) {
                            case R.id.btn_top_item:
                                listener.male(activity.getString(R.string.edit_profile_sex_male));
                                dialog.dismiss();
                                break;
                            case R.id.btn_center_item:
                                listener.female(activity.getString(R.string.edit_profile_sex_female));
                                dialog.dismiss();
                                break;
                            case R.id.btn_cancel:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
            }
        }
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.personal_info_bottom_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        // An alpha of 0.8 makes the whole dialog window partly transparent. The width is set to
        // the full display width in pixels.
        lp.alpha = 0.8f;
        lp.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
    }
}
