/*
 * Builds a personal-details form: five stacked PersonInfoItem rows for nickname, phone, age,
 * region and tag, then a row with an icon and two-colored rules text, and a next-step button under
 * the form. The first four rows are editable and get a hint and keyboard type; the tag row is
 * read-only and only shows a prompt. Each row is hidden when a model is given and its enable flag
 * is false; with a null model every row shows. The rows and the button container are public fields
 * for the owner to use.
 */
package com.belnonia.changka.ui.view.SingEventView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.model.SingEventModel;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class PersonInfoView extends FreeLayout {
    private Context context;
    /**
     * Read only in the constructor to choose which rows to hide; it may be null.
     */
    private SingEventModel model;
    private FreeLayout container;

    public PersonInfoItem nicknameItem;
    public PersonInfoItem phoneItem;
    public PersonInfoItem ageItem;
    public PersonInfoItem regionItem;
    public PersonInfoItem tagItem;

    private FreeLayout lawContainer;
    public ImageView lawIcon;
    public FreeTextView lawText;

    public FreeLayout nextStepContainer;
    private FreeTextView nextStepText;

    public PersonInfoView(Context context, SingEventModel singEventModel) {
        super(context);

        setPicSize(1080, 1920, 0x1000);
        setFreeLayoutFW();

        model = singEventModel;
        this.context = context;

        container = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_TOP});
        container.setPicSize(1080, 1920, 0x1000);
        container.setBackgroundColor(getResources().getColor(R.color.gray_holo_dark));

        // Every later row is placed BELOW the one before it, so the order of these blocks is the
        // order on screen.
        nicknameItem = (PersonInfoItem) container.addFreeView(new PersonInfoItem(this.context, true), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        nicknameItem.icon.setImageResource(R.mipmap.gerenzhongxin_nicheng);
        nicknameItem.titleText.setText(getResources().getString(R.string.sing_event_person_info_name));
        nicknameItem.inputField.setHint(getResources().getString(R.string.sing_event_person_info_name_hint));
        // TYPE_CLASS_TEXT gives a plain text keyboard; the phone and age rows use
        // TYPE_CLASS_NUMBER for a digit keyboard.
        nicknameItem.inputField.setInputType(InputType.TYPE_CLASS_TEXT);

        // GONE rather than INVISIBLE, so a hidden row takes no space.
        if (model != null && !model.enableName) nicknameItem.setVisibility(GONE);

        phoneItem = (PersonInfoItem) container.addFreeView(new PersonInfoItem(this.context, true), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, nicknameItem, new int[]{BELOW});
        phoneItem.icon.setImageResource(R.mipmap.gerenzhongxin_shouji);
        phoneItem.titleText.setText(getResources().getString(R.string.sing_event_person_info_phone));
        phoneItem.inputField.setHint(getResources().getString(R.string.sing_event_person_info_phone_hint));
        phoneItem.inputField.setInputType(InputType.TYPE_CLASS_NUMBER);

        if (model != null && !model.enableMobile) phoneItem.setVisibility(GONE);

        ageItem = (PersonInfoItem) container.addFreeView(new PersonInfoItem(this.context, true), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, phoneItem, new int[]{BELOW});
        ageItem.icon.setImageResource(R.mipmap.quku_clock);
        ageItem.titleText.setText(getResources().getString(R.string.sing_event_person_info_age));
        ageItem.inputField.setHint(getResources().getString(R.string.sing_event_person_info_age_hint));
        ageItem.inputField.setInputType(InputType.TYPE_CLASS_NUMBER);

        if (model != null && !model.enableAge) ageItem.setVisibility(GONE);

        regionItem = (PersonInfoItem) container.addFreeView(new PersonInfoItem(this.context, true), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, ageItem, new int[]{BELOW});
        regionItem.icon.setImageResource(R.mipmap.leyuyue_dibiao);
        regionItem.titleText.setText(getResources().getString(R.string.sing_event_person_info_location));
        regionItem.inputField.setHint(getResources().getString(R.string.sing_event_person_info_location_hint));
        regionItem.inputField.setInputType(InputType.TYPE_CLASS_TEXT);

        if (model != null && !model.enableRegion) regionItem.setVisibility(GONE);

        // Passing false builds this row with hintText and without inputField, so only hintText may
        // be used on it, while the four editable rows have no hintText.
        tagItem = (PersonInfoItem) container.addFreeView(new PersonInfoItem(this.context, false), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, regionItem, new int[]{BELOW});
        tagItem.icon.setImageResource(R.mipmap.biaoqian);
        tagItem.titleText.setText(getResources().getString(R.string.sing_event_person_info_tag));

        // Assumes the row's container gives its children RelativeLayout.LayoutParams, or the cast
        // throws. Widening to WRAP_CONTENT lets the subtitle, which sits RIGHT_OF the title,
        // follow straight after the title's text instead of after a 400-wide box.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagItem.titleText.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        tagItem.titleText.setLayoutParams(params);

        tagItem.subtitleText.setText(getResources().getString(R.string.sing_event_person_info_tag_hint));
        tagItem.subtitleText.setTextColor(getResources().getColor(R.color.text_yellow));
        tagItem.subtitleText.setTextSizeFitSp(15.0f);

        tagItem.hintText.setText(getResources().getString(R.string.sing_event_person_info_tag_select_hint));

        // No separator under the last row; the black rules row sits 10 units below it instead.
        tagItem.divider.setVisibility(GONE);

        if (model != null && !model.enableTag) tagItem.setVisibility(GONE);

        lawContainer = (FreeLayout) container.addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, 100, tagItem, new int[]{BELOW});
        lawContainer.setPicSize(1080, 1920, 0x1000);
        lawContainer.setBackgroundColor(getResources().getColor(R.color.changka_black));
        setMargin(lawContainer, 0, 10, 0, 0);

        lawIcon = (ImageView) lawContainer.addFreeView(new ImageView(this.context), 60, 60, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        lawIcon.setImageResource(R.mipmap.yinyueba_6);
        setMargin(lawIcon, 45, 0, 0, 0);

        lawText = (FreeTextView) lawContainer.addFreeView(new FreeTextView(this.context), ViewGroup.LayoutParams.WRAP_CONTENT, 60, lawIcon, new int[]{RIGHT_OF, CENTER_VERTICAL});
        lawText.setTextSizeFitSp(20.0f);
        lawText.setTypeface(Typeface.DEFAULT_BOLD);
        lawText.setGravity(Gravity.CENTER_VERTICAL);
        lawText.setEllipsize(TextUtils.TruncateAt.END);

        // Resource strings are joined into HTML unescaped, so any '<' or '&' in them is read as
        // markup. The first part is drawn in #ffffff, the second in #fccf00.
        String textReal = "<font color=#ffffff>" + getResources().getString(R.string.sing_event_person_info_law_1) + "</font><font color=#fccf00>" + getResources().getString(R.string.sing_event_person_info_law_2) + "</font>";
        lawText.setText(Html.fromHtml(textReal));
        setMargin(lawText, 15, 0, 0, 0);

        // Added to this view, not to the form container, and placed BELOW that container with a
        // 100 top margin; its background, size and text styling match the button in SignUpView.
        nextStepContainer = (FreeLayout) addFreeView(new FreeLayout(this.context), 500, 90, container, new int[]{BELOW, CENTER_HORIZONTAL});
        nextStepContainer.setPicSize(1080, 1920, 0x1000);
        nextStepContainer.setBackgroundResource(R.mipmap.diange_gequ_pk_xinxitishikuang);
        setMargin(nextStepContainer, 0, 100, 0, 0);

        nextStepText = (FreeTextView) nextStepContainer.addFreeView(new FreeTextView(this.context), ViewGroup.LayoutParams.WRAP_CONTENT, 70, new int[]{CENTER_IN_PARENT});
        nextStepText.setTextColor(getResources().getColor(R.color.text_yellow));
        nextStepText.setTypeface(Typeface.DEFAULT_BOLD);
        nextStepText.setGravity(Gravity.CENTER);
        nextStepText.setTextSizeFitSp(25);
        nextStepText.setSingleLine(true);
        nextStepText.setText(getResources().getString(R.string.sing_event_person_info_next_step));
    }

    /**
     * Clears the Context, releases this view's own children, then releases each row and nulls its
     * field; the null checks skip rows already released by an earlier call.
     */
    public void release() {
        context = null;
        ViewUtils.release(container, lawContainer, nextStepText, lawIcon, lawText, nextStepContainer);

        if (nicknameItem != null) nicknameItem.release();
        nicknameItem = null;

        if (phoneItem != null) phoneItem.release();
        phoneItem = null;

        if (ageItem != null) ageItem.release();
        ageItem = null;

        if (regionItem != null) regionItem.release();
        regionItem = null;

        if (tagItem != null) tagItem.release();
        tagItem = null;
    }
}
