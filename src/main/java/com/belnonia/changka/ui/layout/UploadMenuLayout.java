/*
 * Builds a dimmed full-screen sheet with an 808-high panel along the bottom holding a white title
 * and five buttons: four square picture buttons for works, chorus, pk and the song library, plus a
 * wide cancel button. Each button's position comes from the same bottom and center rules and
 * bottomMargin, so only its size sets its extent. The buttons are public. release() clears the
 * Context and passes the panel, title and each button to ViewUtils.release, one call per view.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

public class UploadMenuLayout extends FreeLayout {
    /**
     * Height of the bottom panel in the 1080x1920 design units; the title at its top and the
     * buttons near its bottom are placed within it.
     */
    private final int panelHeight = 808;
    private final int buttonSize = 151;
    /**
     * Gap kept between each button's bottom edge and the panel bottom.
     */
    private final int bottomMargin = 100;

    private Context context;

    private FreeLayout panelLayout;
    private FreeTextView titleView;
    public FreeTextButton worksButton;
    public FreeTextButton chorusButton;
    public FreeTextButton pkButton;
    public FreeTextButton songLibraryButton;
    public FreeTextButton cancelButton;

    public UploadMenuLayout(Context context) {
        super(context);
        setPicSize(1080, 1920, 4096);
        setBackgroundColor(getResources().getColor(R.color.changka_black));
        // Alpha 180 of 255 makes the whole sheet about 71% black; the panel repeats the same
        // dimming on top, so its area is about 91% opaque, since 1 - (75/255)^2 is about 0.91.
        getBackground().setAlpha(180);

        this.context = context;

        panelLayout = (FreeLayout) this.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, panelHeight, new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM});
        panelLayout.setPicSize(1080, 1920, 4096);
        panelLayout.setBackgroundColor(getResources().getColor(R.color.changka_black));
        panelLayout.getBackground().setAlpha(180);

        // 672 wide and 80 high at the top of the panel, single-line, with its gravity keeping the
        // text at the top center of that box.
        titleView = (FreeTextView) panelLayout.addFreeView(new FreeTextView(this.context),
                672, 80, new int[] {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL});
        titleView.setSingleLine();
        titleView.setTextSizeFitSp(25);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        titleView.setText(getResources().getText(R.string.upload_my_work_title));

        // The four icon buttons share one 151x151 size, one set of rules and the 100 bottom
        // margin. Their background images and words tell them apart.
        worksButton = (FreeTextButton) panelLayout.addFreeView(new FreeTextButton(this.context),
                buttonSize, buttonSize, new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_IN_PARENT});
        // Under RelativeLayout rules ALIGN_PARENT_BOTTOM sets the vertical place, so
        // CENTER_IN_PARENT only centers horizontally; with the 100 bottom margin the 151 square
        // spans 557 to 708 of the 808-high panel.
        worksButton.setBackgroundColor(Color.TRANSPARENT);
        worksButton.setBackgroundResource(R.mipmap.fabuzuopindao_zuopin);
        // Zero padding gives the text the whole 151 square.
        worksButton.setPadding(0, 0, 0, 0);
        // A color state list, so the text color follows the button's state as defined in the
        // upload_menu_button_text resource; all four picture buttons use it.
        worksButton.setTextColor(getResources().getColorStateList(R.color.upload_menu_button_text));
        worksButton.setText(getResources().getString(R.string.upload_menu_work));
        setMargin(worksButton, 0, 0, 0, bottomMargin);

        chorusButton = (FreeTextButton) panelLayout.addFreeView(new FreeTextButton(this.context),
                buttonSize, buttonSize, new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_IN_PARENT});
        chorusButton.setBackgroundColor(Color.TRANSPARENT);
        chorusButton.setBackgroundResource(R.mipmap.fabuzuopindao_hechang);
        chorusButton.setPadding(0, 0, 0, 0);
        chorusButton.setTextColor(getResources().getColorStateList(R.color.upload_menu_button_text));
        chorusButton.setText(getResources().getString(R.string.changka_category_charus));
        setMargin(chorusButton, 0, 0, 0, bottomMargin);

        pkButton = (FreeTextButton) panelLayout.addFreeView(new FreeTextButton(this.context),
                buttonSize, buttonSize, new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_IN_PARENT});
        pkButton.setBackgroundColor(Color.TRANSPARENT);
        pkButton.setBackgroundResource(R.mipmap.fabuzuopindao_pk);
        pkButton.setPadding(0, 0, 0, 0);
        pkButton.setTextColor(getResources().getColorStateList(R.color.upload_menu_button_text));
        pkButton.setText(getResources().getString(R.string.changka_category_pk));
        setMargin(pkButton, 0, 0, 0, bottomMargin);

        songLibraryButton = (FreeTextButton) panelLayout.addFreeView(new FreeTextButton(this.context),
                buttonSize, buttonSize, new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_IN_PARENT});
        songLibraryButton.setBackgroundColor(Color.TRANSPARENT);
        songLibraryButton.setBackgroundResource(R.mipmap.fabuzuopindao_quku);
        songLibraryButton.setPadding(0, 0, 0, 0);
        songLibraryButton.setTextColor(getResources().getColorStateList(R.color.upload_menu_button_text));
        songLibraryButton.setText(getResources().getString(R.string.upload_menu_song_library));
        setMargin(songLibraryButton, 0, 0, 0, bottomMargin);

        // 695 by 104 with the same rules, so it is centered horizontally and spans 604 to 708 of
        // the panel height.
        cancelButton = (FreeTextButton) panelLayout.addFreeView(new FreeTextButton(this.context),
                695, 104, new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_IN_PARENT});
        cancelButton.setTextSizeFitSp(20);
        cancelButton.setTypeface(Typeface.DEFAULT_BOLD);
        cancelButton.setTextColor(getResources().getColor(R.color.text_yellow));
        // The picture background supplies the box behind the yellow text, and the centered gravity
        // on the next line places the word in the middle of the 695x104 area.
        cancelButton.setBackgroundResource(R.mipmap.diange_gequ_pk_xinxitishikuang);
        cancelButton.setText(getResources().getString(R.string.cancel));
        cancelButton.setGravity(Gravity.CENTER);
        setMargin(cancelButton, 0, 0, 0, bottomMargin);
    }

    /**
     * Clears the Context, then releases the panel before its children, one view per call: title,
     * cancel, then the four picture buttons.
     */
    public void release() {
        context = null;

        ViewUtils.release(panelLayout);

        ViewUtils.release(titleView);
        ViewUtils.release(cancelButton);

        ViewUtils.release(worksButton);
        ViewUtils.release(chorusButton);
        ViewUtils.release(pkButton);
        ViewUtils.release(songLibraryButton);
    }
}
