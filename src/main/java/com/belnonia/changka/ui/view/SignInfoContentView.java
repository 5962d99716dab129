/*
 * Builds, entirely in code, a sign-up form for a singing event. It has a dark container holding
 * five labelled person-info rows, a hidden song section with two lists, a hidden block of three
 * song-entry fields, and a submit button. Each child is placed by addFreeView with a relative rule
 * (top of parent, below a sibling, or right of a sibling), so the constructor must create each
 * anchor before any view that refers to it. Rows, lists, inputs and the button are public so an
 * owning screen can fill the lists, toggle the hidden sections, read the inputs and attach
 * listeners. release() recycles the views and releases each info row.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.view.SingEventView.PersonInfoItem;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SignInfoContentView extends FreeLayout {
    /**
     * Held weakly and read through get() for every child view built in the constructor; release()
     * sets it to null, so contextRef.get() cannot be called here after release.
     */
    private WeakReference<Context> contextRef;

    /**
     * Person-info rows, built in this order and each stacked below the previous one. The rows
     * created with true (name, phone) are configured through inputField; the rows created with
     * false (sex, birthday, works) are configured through hintText.
     */
    public PersonInfoItem nameItem;
    public PersonInfoItem phoneItem;
    public PersonInfoItem sexItem;
    public PersonInfoItem birthdayItem;
    public PersonInfoItem worksItem;

    /**
     * Starts GONE and holds the location and time lists plus versionSection. Showing this section
     * alone still leaves versionSection and timeTitle hidden, because each has its own GONE
     * visibility.
     */
    public FreeLayout songSection;
    public RecyclerView locationList;
    public RecyclerView timeList;

    /**
     * Free-text entries for three songs, each showing formatExample as its hint; the constructor
     * sets no input type on them.
     */
    public FreeEditText firstSongInput;
    public FreeEditText secondSongInput;
    public FreeEditText thirdSongInput;

    public Button submitButton;

    private FreeLayout infoContainer;
    /**
     * Collects every PersonInfoItem added in the constructor so release() can release each one;
     * release() sets it to null afterwards.
     */
    private ArrayList<PersonInfoItem> infoItems;

    private FreeTextView locationTitle;
    private FreeTextView timeTitle;
    private FreeLayout versionSection;
    private FreeTextView versionTitle;
    private FreeTextView versionHint;
    private FreeLayout firstSongRow;
    private FreeTextView firstSongLabel;
    private FreeLayout secondSongRow;
    private FreeTextView secondSongLabel;
    private FreeLayout thirdSongRow;
    private FreeTextView thirdSongLabel;

    private FreeLayout submitSection;

    /**
     * Shown in versionHint above the three song rows; the embedded newline puts the three-song
     * note on a second line.
     */
    private final String formatHint = "填写格式如下 歌曲《我爱你中国》，演唱者：谭晶\n（填写3首）";
    /**
     * Single-line hint shared by all three song inputs.
     */
    private final String formatExample = "填写格式如下：歌曲《我爱你中国》，演唱者：谭晶";

    private final int maxEntries = 15;

    public SignInfoContentView(Context context) {
        super(context);

        // Every nested FreeLayout below repeats this call with the same arguments; keep them in
        // step when adding or changing a container.
        setPicSize(1080, 1920, 4096);
        setFreeLayoutFW();

        contextRef = new WeakReference<>(context);

        infoItems = new ArrayList<PersonInfoItem>();

        // Fills the whole view and is anchored to the top; every section below is added inside it
        // rather than to this view directly.
        infoContainer = (FreeLayout)addFreeView(new FreeLayout(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_TOP});
        infoContainer.setPicSize(1080, 1920, 4096);
        infoContainer.setBackgroundColor(getResources().getColor(R.color.gray_holo_dark));

        // First row, anchored to the container top. Each later row passes the previous row as
        // anchor with BELOW, so the order of creation is the vertical order on screen.
        nameItem = (PersonInfoItem)infoContainer.addFreeView(new PersonInfoItem(contextRef.get(), true), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        nameItem.icon.setImageResource(R.mipmap.gerenzhongxin_nicheng);
        setMargin(nameItem.icon, 15, 0, 0, 0);
        nameItem.titleText.setText(getResources().getString(R.string.sing_event_person_info_name));
        nameItem.inputField.setHint(getResources().getString(R.string.sing_event_person_info_name_hint));
        // Name takes plain text, while the phone row below uses TYPE_CLASS_NUMBER, so its keyboard
        // is numeric.
        nameItem.inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        infoItems.add(nameItem);

        phoneItem = (PersonInfoItem)infoContainer.addFreeView(new PersonInfoItem(contextRef.get(), true), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, nameItem, new int[]{BELOW});
        phoneItem.icon.setImageResource(R.mipmap.gerenzhongxin_shouji);
        setMargin(phoneItem.icon, 15, 0, 0, 0);
        phoneItem.titleText.setText(getResources().getString(R.string.sing_event_person_info_phone));
        phoneItem.inputField.setHint(getResources().getString(R.string.sing_event_person_info_phone_hint));
        phoneItem.inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        infoItems.add(phoneItem);

        // Sex, birthday and works pass false and get a hintText line instead of an input hint; no
        // input type is set on them.
        sexItem = (PersonInfoItem)infoContainer.addFreeView(new PersonInfoItem(contextRef.get(), false), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, phoneItem, new int[]{BELOW});
        sexItem.icon.setImageResource(R.mipmap.gerenzhongxin_xingbie);
        setMargin(sexItem.icon, 15, 0, 0, 0);
        sexItem.titleText.setText(getResources().getString(R.string.sing_event_person_sexual));
        sexItem.hintText.setText(getResources().getString(R.string.sing_event_person_sexual_hint));
        infoItems.add(sexItem);

        birthdayItem = (PersonInfoItem)infoContainer.addFreeView(new PersonInfoItem(contextRef.get(), false), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, sexItem, new int[]{BELOW});
        birthdayItem.icon.setImageResource(R.mipmap.gerenzhongxin_shengri);
        setMargin(birthdayItem.icon, 15, 0, 0, 0);
        birthdayItem.titleText.setText(getResources().getString(R.string.sing_event_person_birthday));
        birthdayItem.hintText.setText(getResources().getString(R.string.sing_event_person_sing_event_person_birthday_hint));
        infoItems.add(birthdayItem);

        worksItem = (PersonInfoItem)infoContainer.addFreeView(new PersonInfoItem(contextRef.get(), false), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, birthdayItem, new int[]{BELOW});
        worksItem.icon.setImageResource(R.mipmap.sound_effect);
        setMargin(worksItem.icon, 15, 0, 0, 0);
        // Title and hint of the works row are literal strings, while the rows above take theirs
        // from string resources.
        worksItem.titleText.setText("参赛作品");
        worksItem.hintText.setText("請選擇参赛作品");
        infoItems.add(worksItem);

        // Anchored below worksItem, and submitSection is anchored below this section, so the
        // submit strip follows whatever this section contains.
        songSection = (FreeLayout)infoContainer.addFreeView(new FreeLayout(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, worksItem, new int[]{BELOW});
        songSection.setPicSize(1080, 1920, 4096);
        songSection.setVisibility(GONE);
        setMargin(songSection, 0, 10, 0, 0);

        // Titles, labels and inputs in this class share one style: 20sp fit size, bold, vertically
        // centred, white, ellipsized at the end.
        locationTitle = (FreeTextView)songSection.addFreeView(new FreeTextView(contextRef.get()), 500, 80, new int[]{ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP});
        locationTitle.setTextSizeFitSp(20f);
        locationTitle.setTypeface(Typeface.DEFAULT_BOLD);
        locationTitle.setGravity(Gravity.CENTER_VERTICAL);
        locationTitle.setTextColor(getResources().getColor(R.color.white));
        locationTitle.setEllipsize(TextUtils.TruncateAt.END);
        locationTitle.setText("【海选地和时间】");

        // No layout manager or adapter is set here, so the list shows nothing until the owner
        // supplies both.
        locationList = (RecyclerView)songSection.addFreeView(new RecyclerView(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, locationTitle, new int[]{BELOW});
        locationList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Stacked below locationList; timeList and then versionSection follow, forming one
        // vertical chain inside songSection.
        timeTitle = (FreeTextView)songSection.addFreeView(new FreeTextView(contextRef.get()), 500, 80, locationList, new int[]{BELOW});
        timeTitle.setTextSizeFitSp(20f);
        timeTitle.setTypeface(Typeface.DEFAULT_BOLD);
        timeTitle.setGravity(Gravity.CENTER_VERTICAL);
        timeTitle.setTextColor(getResources().getColor(R.color.white));
        timeTitle.setEllipsize(TextUtils.TruncateAt.END);
        timeTitle.setText("【海选地和时间】");
        // Stays hidden even when songSection is shown, while timeList below it keeps the default
        // visibility.
        timeTitle.setVisibility(GONE);

        timeList = (RecyclerView)songSection.addFreeView(new RecyclerView(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, timeTitle, new int[]{BELOW});
        timeList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Starts GONE independently of songSection and holds the version title, the format hint
        // and the three song rows.
        versionSection = (FreeLayout)songSection.addFreeView(new FreeLayout(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, timeList, new int[]{BELOW});
        versionSection.setPicSize(1080, 1920, 4096);
        versionSection.setVisibility(GONE);

        // 800 wide where the other section titles are 500, leaving room for the longer heading.
        versionTitle = (FreeTextView)versionSection.addFreeView(new FreeTextView(contextRef.get()), 800, 80, new int[]{BELOW});
        versionTitle.setTextSizeFitSp(20f);
        versionTitle.setTypeface(Typeface.DEFAULT_BOLD);
        versionTitle.setGravity(Gravity.CENTER_VERTICAL);
        versionTitle.setTextColor(getResources().getColor(R.color.white));
        versionTitle.setEllipsize(TextUtils.TruncateAt.END);
        versionTitle.setText("【海选演唱曲目和演唱歌手的版本】");

        versionHint = (FreeTextView)versionSection.addFreeView(new FreeTextView(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, versionTitle, new int[]{BELOW});
        versionHint.setTextSizeFitSp(20f);
        versionHint.setTypeface(Typeface.DEFAULT_BOLD);
        versionHint.setGravity(Gravity.CENTER_VERTICAL);
        versionHint.setTextColor(getResources().getColor(R.color.white));
        versionHint.setEllipsize(TextUtils.TruncateAt.END);
        versionHint.setText(formatHint);
        setMargin(versionHint, 15, 0, 0, 0);

        // Each song row is a fixed 120-high FreeLayout with a 120-wide label at its left and a
        // 900-wide input to the label's right, both vertically centred. The second and third rows
        // repeat this pattern, each anchored below the previous row.
        firstSongRow = (FreeLayout)versionSection.addFreeView(new FreeLayout(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, 120, versionHint, new int[]{BELOW});
        firstSongRow.setPicSize(1080, 1920, 4096);
        setMargin(firstSongRow, 0, 10, 0, 0);

        firstSongLabel = (FreeTextView)firstSongRow.addFreeView(new FreeTextView(contextRef.get()), 120, 80, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        firstSongLabel.setTextSizeFitSp(20f);
        firstSongLabel.setTypeface(Typeface.DEFAULT_BOLD);
        firstSongLabel.setGravity(Gravity.CENTER_VERTICAL);
        firstSongLabel.setTextColor(getResources().getColor(R.color.white));
        firstSongLabel.setText("第一首");
        setMargin(firstSongLabel, 15, 10, 0, 0);

        // RIGHT_OF ties the input's horizontal position to firstSongLabel, so the label has to be
        // added to the row first.
        firstSongInput = (FreeEditText)firstSongRow.addFreeView(new FreeEditText(contextRef.get()), 900, 100, firstSongLabel, new int[]{RIGHT_OF, CENTER_VERTICAL});
        firstSongInput.setTextSizeFitSp(20f);
        firstSongInput.setTypeface(Typeface.DEFAULT_BOLD);
        firstSongInput.setGravity(Gravity.CENTER_VERTICAL);
        firstSongInput.setTextColor(getResources().getColor(R.color.white));
        firstSongInput.setHintTextColor(getResources().getColor(R.color.gray_holo_light));
        firstSongInput.setEllipsize(TextUtils.TruncateAt.END);
        firstSongInput.setBackgroundColor(Color.TRANSPARENT);
        // Setting a background resource replaces the transparent colour set just above, so the
        // yellow square drawable is the background that is shown.
        firstSongInput.setBackgroundResource(R.drawable.yellow_square_background);
        firstSongInput.setHint(formatExample);
        // A left padding of 20 keeps the typed text and the hint off the drawable's left edge.
        firstSongInput.setPadding(20, 0, 0, 0);
        setMargin(firstSongInput, 15, 10, 0, 0);

        // Repeats the first row's layout, anchored below firstSongRow.
        secondSongRow = (FreeLayout)versionSection.addFreeView(new FreeLayout(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, 120, firstSongRow, new int[]{BELOW});
        secondSongRow.setPicSize(1080, 1920, 4096);
        setMargin(secondSongRow, 0, 10, 0, 0);

        secondSongLabel = (FreeTextView)secondSongRow.addFreeView(new FreeTextView(contextRef.get()), 120, 80, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        secondSongLabel.setTextSizeFitSp(20f);
        secondSongLabel.setTypeface(Typeface.DEFAULT_BOLD);
        secondSongLabel.setGravity(Gravity.CENTER_VERTICAL);
        secondSongLabel.setTextColor(getResources().getColor(R.color.white));
        secondSongLabel.setText("第二首");
        setMargin(secondSongLabel, 15, 10, 0, 0);

        secondSongInput = (FreeEditText)secondSongRow.addFreeView(new FreeEditText(contextRef.get()), 900, 100, secondSongLabel, new int[]{RIGHT_OF, CENTER_VERTICAL});
        secondSongInput.setTextSizeFitSp(20f);
        secondSongInput.setTypeface(Typeface.DEFAULT_BOLD);
        secondSongInput.setGravity(Gravity.CENTER_VERTICAL);
        secondSongInput.setTextColor(getResources().getColor(R.color.white));
        secondSongInput.setHintTextColor(getResources().getColor(R.color.gray_holo_light));
        secondSongInput.setEllipsize(TextUtils.TruncateAt.END);
        secondSongInput.setBackgroundColor(Color.TRANSPARENT);
        secondSongInput.setBackgroundResource(R.drawable.yellow_square_background);
        secondSongInput.setHint(formatExample);
        secondSongInput.setPadding(20, 0, 0, 0);
        setMargin(secondSongInput, 15, 10, 0, 0);

        // Last child of versionSection, anchored below secondSongRow.
        thirdSongRow = (FreeLayout)versionSection.addFreeView(new FreeLayout(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, 120, secondSongRow, new int[]{BELOW});
        thirdSongRow.setPicSize(1080, 1920, 4096);
        setMargin(thirdSongRow, 0, 10, 0, 0);

        thirdSongLabel = (FreeTextView)thirdSongRow.addFreeView(new FreeTextView(contextRef.get()), 120, 80, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        thirdSongLabel.setTextSizeFitSp(20f);
        thirdSongLabel.setTypeface(Typeface.DEFAULT_BOLD);
        thirdSongLabel.setGravity(Gravity.CENTER_VERTICAL);
        thirdSongLabel.setTextColor(getResources().getColor(R.color.white));
        thirdSongLabel.setText("第三首");
        setMargin(thirdSongLabel, 15, 10, 0, 0);

        thirdSongInput = (FreeEditText)thirdSongRow.addFreeView(new FreeEditText(contextRef.get()), 900, 100, thirdSongLabel, new int[]{RIGHT_OF, CENTER_VERTICAL});
        thirdSongInput.setTextSizeFitSp(20f);
        thirdSongInput.setTypeface(Typeface.DEFAULT_BOLD);
        thirdSongInput.setGravity(Gravity.CENTER_VERTICAL);
        thirdSongInput.setTextColor(getResources().getColor(R.color.white));
        thirdSongInput.setHintTextColor(getResources().getColor(R.color.gray_holo_light));
        thirdSongInput.setEllipsize(TextUtils.TruncateAt.END);
        thirdSongInput.setBackgroundColor(Color.TRANSPARENT);
        thirdSongInput.setBackgroundResource(R.drawable.yellow_square_background);
        thirdSongInput.setHint(formatExample);
        thirdSongInput.setPadding(20, 0, 0, 0);
        setMargin(thirdSongInput, 15, 10, 0, 0);

        // A fixed 200-high strip placed below songSection, with the button centred inside it.
        submitSection = (FreeLayout)infoContainer.addFreeView(new FreeLayout(contextRef.get()), ViewGroup.LayoutParams.MATCH_PARENT, 200, songSection, new int[]{BELOW});
        submitSection.setPicSize(1080, 1920, 4096);

        // Only appearance and label are set here; click handling is attached by the owner through
        // this public field.
        submitButton = (Button)submitSection.addFreeView(new Button(contextRef.get()), 450, 120, new int[]{CENTER_IN_PARENT});
        submitButton.setBackgroundResource(R.mipmap.shezhipk_sousuoduishou_kuang);
        submitButton.setTypeface(Typeface.DEFAULT_BOLD);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setTextColor(getResources().getColor(R.color.text_yellow));
        submitButton.setText("确认送出报名");
    }

    /**
     * Tears the form down. It drops the context reference, passes every container, label, list,
     * input and the button to ViewUtils.recycle, and then releases each info row. The public row
     * fields still point at the released rows afterwards.
     */
    public void release() {
        contextRef = null;

        // Recycling is split over three calls. Together they pass every view field except the five
        // rows exactly once; the rows are handled through infoItems below.
        ViewUtils.recycle(infoContainer, locationTitle, timeTitle, versionSection, versionTitle, versionHint);
        ViewUtils.recycle(firstSongRow, secondSongRow, thirdSongRow, firstSongLabel, secondSongLabel, thirdSongLabel);
        ViewUtils.recycle(submitSection, submitButton, songSection, locationList, timeList, firstSongInput, secondSongInput, thirdSongInput);

        // On a second call this loop is skipped, because infoItems is set to null below.
        if (infoItems != null) {
            for (PersonInfoItem item : infoItems) {
                item.release();
            }
        }

        infoItems = null;
    }
}
