/*
 * Builds a booking form as a tree of nested FreeLayouts inside one container. The rows run top to
 * bottom: a name row, a start row and an end row (each a date and a time field split by a tilde),
 * a phone row, a type title over a divider, and a RecyclerView for packages. Everything is built
 * once in the constructor, and each child is placed BELOW or RIGHT_OF an earlier one, so views
 * must be created in the order shown. A gender popup sits hidden over the top-right corner. Public
 * fields let outside code reach the editors, popup and list, and release() tears the tree down and
 * nulls several of them.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class BookInfoView extends FreeLayout {
    /**
     * Reference frame passed to every setPicSize call here; scaleToScreen divides by designWidth,
     * so the two must stay equal.
     */
    private final int designWidth = 1080;
    private final int designHeight = 1920;
    /**
     * A 974-wide row centred in the 1080 frame leaves 53 on each side.
     */
    private final int itemWidth = 974;
    private final int itemHeight = 115;
    private Context context;

    private FreeLayout container;
    public BookInfoItem nameItem;
    private FreeLayout startRow;
    private ImageView startIcon;
    public BookInfoTimeItem startDateItem;
    private FreeTextView startSeparator;
    public BookInfoTimeItem startTimeItem;
    private FreeLayout endRow;
    private ImageView endIcon;
    public BookInfoTimeItem endDateItem;
    private FreeTextView endSeparator;
    public BookInfoTimeItem endTimeItem;
    public BookInfoItem phoneItem;
    private FreeTextView typeTitle;
    private View divider;
    public RecyclerView packageList;
    public FreeLayout genderPopup;
    public FreeLayout manOption;
    private ImageView manIcon;
    private FreeTextView manText;
    public FreeLayout womanOption;
    private ImageView womanIcon;
    private FreeTextView womanText;

    public BookInfoView(Context context) {
        super(context);

        // Each nested FreeLayout in this file repeats this call with the same frame before its own
        // children are added.
        setPicSize(designWidth, designHeight, 4096);
        setFreeLayoutFW();
        setBackgroundColor(getResources().getColor(R.color.changka_black));
        this.context = context;

        container = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{FreeLayout.ALIGN_PARENT_TOP});
        container.setPicSize(designWidth, designHeight, 4096);

        // The name row is anchored to the container top, and every later row chains BELOW from it,
        // so moving it shifts the whole stack. It reuses BookInfoItem's phoneEdit editor, given a
        // name hint and icon.
        nameItem = (BookInfoItem) container.addFreeView(new BookInfoItem(this.context, true), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{FreeLayout.ALIGN_PARENT_TOP});
        setMargin(nameItem, 0, 10, 0, 0);
        Drawable dwb = this.context.getResources().getDrawable(R.mipmap.leyuyue_xingming);
        // setBounds takes screen pixels, so the 60 x 53 design size goes through scaleToScreen
        // first; setCompoundDrawables draws the drawable at these bounds.
        dwb.setBounds(0, 0, scaleToScreen(60), scaleToScreen(53));
        nameItem.phoneEdit.setHint(getResources().getString(R.string.book_room_enter_name_hint));
        nameItem.phoneEdit.setCompoundDrawables(dwb, null, null, null);
        nameItem.phoneEdit.setCompoundDrawablePadding(10);

        // Start row: the icon sits at the left, then date, tilde and time each anchor RIGHT_OF the
        // view before, so they must be added in this order.
        startRow = (FreeLayout) container.addFreeView(new FreeLayout(this.context), itemWidth, itemHeight, nameItem, new int[]{FreeLayout.BELOW, FreeLayout.CENTER_HORIZONTAL});
        startRow.setPicSize(designWidth, designHeight, 4096);
        startRow.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));
        setMargin(startRow, 0, 10, 0, 0);
        // The 99-wide icon spans the full 115 row height and is the left anchor for the date
        // field.
        startIcon = (ImageView) startRow.addFreeView(new ImageView(this.context), 99, itemHeight, new int[]{FreeLayout.ALIGN_PARENT_LEFT, FreeLayout.CENTER_VERTICAL});
        startIcon.setImageResource(R.mipmap.leyuyue_shijian);
        startDateItem = (BookInfoTimeItem) startRow.addFreeView(new BookInfoTimeItem(this.context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, startIcon, new int[]{FreeLayout.RIGHT_OF});
        setMargin(startDateItem, 0, 0, 0, 0);
        startDateItem.inputText.setHint(getResources().getString(R.string.book_room_date_start));
        // A 25 x 80 bold tilde; its transparent background lets the row's yellow tint show
        // through.
        startSeparator = (FreeTextView) startRow.addFreeView(new FreeTextView(this.context), 25, 80, startDateItem, new int[]{FreeLayout.RIGHT_OF, FreeLayout.CENTER_VERTICAL});
        startSeparator.setTypeface(Typeface.DEFAULT_BOLD);
        startSeparator.setGravity(Gravity.CENTER);
        startSeparator.setTextSizeFitSp(20);
        startSeparator.setBackgroundColor(0);
        startSeparator.setTextColor(getResources().getColor(R.color.text_yellow));
        startSeparator.setText("~");
        startTimeItem = (BookInfoTimeItem) startRow.addFreeView(new BookInfoTimeItem(this.context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, startSeparator, new int[]{FreeLayout.RIGHT_OF, FreeLayout.CENTER_VERTICAL});
        setMargin(startTimeItem, 10, 0, 0, 0);
        startTimeItem.inputText.setHint(getResources().getString(R.string.book_room_time_start));

        // The end row repeats the start row's structure with end hints, chained BELOW startRow
        // with a 10 top margin.
        endRow = (FreeLayout) container.addFreeView(new FreeLayout(this.context), itemWidth, itemHeight, startRow, new int[]{FreeLayout.BELOW, FreeLayout.CENTER_HORIZONTAL});
        endRow.setPicSize(designWidth, designHeight, 4096);
        endRow.setBackgroundColor(getResources().getColor(R.color.yellow_bg_with_alpha_20));
        setMargin(endRow, 0, 10, 0, 0);
        endIcon = (ImageView) endRow.addFreeView(new ImageView(this.context), 99, itemHeight, new int[]{FreeLayout.ALIGN_PARENT_LEFT, FreeLayout.CENTER_VERTICAL});
        endIcon.setImageResource(R.mipmap.leyuyue_shijian);
        endDateItem = (BookInfoTimeItem) endRow.addFreeView(new BookInfoTimeItem(this.context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, endIcon, new int[]{FreeLayout.RIGHT_OF, FreeLayout.CENTER_VERTICAL});
        endDateItem.inputText.setHint(getResources().getString(R.string.book_room_date_end));
        setMargin(endDateItem, 0, 0, 0, 0);
        endSeparator = (FreeTextView) endRow.addFreeView(new FreeTextView(this.context), 25, 80, endDateItem, new int[]{FreeLayout.RIGHT_OF, FreeLayout.CENTER_VERTICAL});
        endSeparator.setTypeface(Typeface.DEFAULT_BOLD);
        endSeparator.setGravity(Gravity.CENTER);
        endSeparator.setTextSizeFitSp(20);
        endSeparator.setBackgroundColor(0);
        endSeparator.setTextColor(getResources().getColor(R.color.text_yellow));
        endSeparator.setText("~");
        endTimeItem = (BookInfoTimeItem) endRow.addFreeView(new BookInfoTimeItem(this.context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, endSeparator, new int[]{FreeLayout.RIGHT_OF, FreeLayout.CENTER_VERTICAL});
        setMargin(endTimeItem, 10, 0, 0, 0);
        endTimeItem.inputText.setHint(getResources().getString(R.string.book_room_time_end));

        // dwb is reassigned for the phone icon, scaled from 35 x 73; the name editor keeps its own
        // reference to the earlier drawable.
        dwb = this.context.getResources().getDrawable(R.mipmap.dengru_shoujihao);
        dwb.setBounds(0, 0, scaleToScreen(35), scaleToScreen(73));
        phoneItem = (BookInfoItem) container.addFreeView(new BookInfoItem(this.context, false), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, endRow, new int[]{FreeLayout.BELOW});
        phoneItem.phoneEdit.setHint(getResources().getString(R.string.book_room_enter_phone));
        phoneItem.phoneEdit.setCompoundDrawables(dwb, null, null, null);
        phoneItem.phoneEdit.setCompoundDrawablePadding(10);
        setMargin(phoneItem, 0, 10, 0, 0);

        // An 80 left indent places the title inside the rows, whose left edge is at 53.
        typeTitle = (FreeTextView) container.addFreeView(new FreeTextView(this.context), 500, 60, phoneItem, new int[]{FreeLayout.BELOW});
        typeTitle.setTypeface(Typeface.DEFAULT_BOLD);
        typeTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        typeTitle.setTextSizeFitSp(22);
        typeTitle.setBackgroundColor(0);
        typeTitle.setTextColor(getResources().getColor(R.color.text_yellow));
        typeTitle.setText(getResources().getString(R.string.book_room_type));
        setMargin(typeTitle, 80, 15, 0, 0);

        // The title and the divider both anchor to phoneItem: the title's 15 margin plus 60 height
        // ends at 75, so the divider's 100 margin leaves a 25 gap under it.
        divider = container.addFreeView(new View(this.context), itemWidth, 3, phoneItem, new int[]{FreeLayout.BELOW, FreeLayout.CENTER_HORIZONTAL});
        divider.setBackgroundColor(getResources().getColor(R.color.text_yellow));
        setMargin(divider, 0, 100, 0, 0);

        // The list follows the divider with a 5 gap and wraps its content; no adapter or layout
        // manager is set here, and a RecyclerView shows no items until both are set.
        packageList = (RecyclerView) container.addFreeView(new RecyclerView(this.context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, divider, new int[]{FreeLayout.BELOW, FreeLayout.CENTER_HORIZONTAL});
        packageList.setBackgroundColor(getResources().getColor(R.color.changka_black));
        setMargin(packageList, 0, 5, 0, 0);

        // Added last, so under the usual child drawing order it draws over the rows. It is aligned
        // to the top right, moved down 120 and in 70, and starts GONE; nothing in this class shows
        // it.
        genderPopup = (FreeLayout) container.addFreeView(new FreeLayout(this.context), 240, 190, new int[]{FreeLayout.ALIGN_PARENT_RIGHT, FreeLayout.ALIGN_PARENT_TOP});
        genderPopup.setPicSize(designWidth, designHeight, 4096);
        genderPopup.setBackgroundResource(R.mipmap.fujinderen_beijingkuang);
        genderPopup.setVisibility(View.GONE);
        setMargin(genderPopup, 0, 120, 70, 0);
        // Two 235 x 90 options stack in the 240 x 190 popup: a 10 top margin plus 90 + 90 fills
        // the 190 height exactly.
        manOption = (FreeLayout) genderPopup.addFreeView(new FreeLayout(this.context), 235, 90, new int[]{FreeLayout.ALIGN_PARENT_TOP, FreeLayout.CENTER_HORIZONTAL});
        manOption.setPicSize(designWidth, designHeight, 4096);
        setMargin(manOption, 0, 10, 0, 0);
        manIcon = (ImageView) manOption.addFreeView(new ImageView(this.context), 60, 60, new int[]{FreeLayout.ALIGN_PARENT_LEFT, FreeLayout.CENTER_VERTICAL});
        manIcon.setImageResource(R.mipmap.icon_man);
        setMargin(manIcon, 10, 0, 0, 0);
        // 10 icon margin + 60 icon + 15 text margin + 150 text = 235, the option's full width.
        manText = (FreeTextView) manOption.addFreeView(new FreeTextView(this.context), 150, ViewGroup.LayoutParams.MATCH_PARENT, manIcon, new int[]{FreeLayout.RIGHT_OF, FreeLayout.CENTER_HORIZONTAL});
        manText.setTypeface(Typeface.DEFAULT_BOLD);
        manText.setGravity(Gravity.CENTER);
        manText.setTextSizeFitSp(20);
        manText.setTextColor(Color.DKGRAY);
        manText.setText(getResources().getString(R.string.book_room_sex_info_man));
        setMargin(manText, 15, 0, 0, 0);
        womanOption = (FreeLayout) genderPopup.addFreeView(new FreeLayout(this.context), 235, 90, manOption, new int[]{FreeLayout.BELOW, FreeLayout.CENTER_HORIZONTAL});
        womanOption.setPicSize(designWidth, designHeight, 4096);
        setMargin(womanOption, 0, 0, 0, 0);
        womanIcon = (ImageView) womanOption.addFreeView(new ImageView(this.context), 60, 60, womanOption, new int[]{FreeLayout.ALIGN_PARENT_LEFT, FreeLayout.CENTER_VERTICAL});
        womanIcon.setImageResource(R.mipmap.icon_woman);
        setMargin(womanIcon, 10, 0, 0, 0);
        womanText = (FreeTextView) womanOption.addFreeView(new FreeTextView(this.context), 150, ViewGroup.LayoutParams.MATCH_PARENT, womanIcon, new int[]{FreeLayout.RIGHT_OF, FreeLayout.CENTER_VERTICAL});
        womanText.setTypeface(Typeface.DEFAULT_BOLD);
        womanText.setGravity(Gravity.CENTER);
        womanText.setTextSizeFitSp(20);
        womanText.setTextColor(Color.DKGRAY);
        womanText.setText(getResources().getString(R.string.book_room_sex_info_woman));
        setMargin(womanText, 15, 0, 0, 0);
    }

    /**
     * Converts a length given in the 1080-wide design frame to screen pixels, rounded to the
     * nearest pixel. On a 720 px screen, 60 gives 43200 / 1080 = 40, and 53 gives 38160 / 1080 =
     * 35.3, so 35.
     */
    private int scaleToScreen(int origin){
        // Uses the current widthPixels, so the result follows the present orientation; adding 0.5
        // before the int cast rounds positive values half up.
        return (int)(getResources().getDisplayMetrics().widthPixels*origin/(float) designWidth + 0.5f);
    }

    /**
     * Drops the context, passes the container tree to ViewUtils.releaseView, then lets both
     * BookInfoItems release their own views. Afterwards nameItem, phoneItem and packageList are
     * null, so any later use of them throws a NullPointerException.
     */
    public void release() {
        context = null;

        ViewUtils.releaseView(container);
        if (nameItem!=null) {
            nameItem.releaseViews();
        }
        nameItem = null;
        if (phoneItem!=null) {
            phoneItem.releaseViews();
        }
        phoneItem = null;
        packageList = null;

    }
}
