/*
 * Builds the scrollable page of the song-ordering panel: a song list with a hidden empty-state
 * image, an input panel for typing a requested song placed to the list's right, and a hidden
 * bottom bar with a diamond balance, a charge link and a submit button. All views are built in the
 * constructor, and callers fill and toggle the public ones. Because the list and the input panel
 * sit side by side, the horizontal scroll view that hosts this layout in VGearLiveOrderSongLayout
 * decides which of them is in view.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class VGearLiveOrderSongContentLayout extends FreeLayout {

    private FreeLayout contentContainer;
    private View topDivider;
    private View bottomDivider;
    private FreeLayout inputPanel;
    private FreeLayout inputFrame;

    public RecyclerView recyclerView;
    public FreeLayout placeholderLayout;
    public FreeEditText songInput;
    public FreeTextView balanceText;
    public FreeTextView chargeText;
    public FreeTextView submitText;

    private ImageView placeholderImage;
    private ImageView diamondIcon;
    public FreeLayout chargePanel;

    private Context context;

    public VGearLiveOrderSongContentLayout(Context context) {
        super (context);

        setPicSize(1080, 1920, 4096);
        setBackgroundColor(getResources().getColor(R.color.changka_black));
        // Comes after setBackgroundColor so it acts on the ColorDrawable that call creates; 180
        // scales the color's own alpha to 180/255 of its value.
        getBackground().setAlpha(180);

        this.context = context;

        //***** container *****//
        contentContainer = (FreeLayout)this.addFreeView(new FreeLayout(this.context), LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        contentContainer.setPicSize(1080, 1920, 4096);
        contentContainer.setBackgroundColor(Color.TRANSPARENT);

        // Both dividers are 1080 wide and pinned to the top, one from the left edge and one from
        // the right.
        topDivider = contentContainer.addFreeView(new View(this.context), 1080,3,new int[]{RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.ALIGN_PARENT_LEFT});
        topDivider.setBackgroundColor(getResources().getColor(R.color.text_yellow));
        setMargin(topDivider, 0,10,0,0);

        bottomDivider = contentContainer.addFreeView(new View(this.context), 1080,3,new int[]{RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.ALIGN_PARENT_RIGHT});
        bottomDivider.setBackgroundColor(getResources().getColor(R.color.text_yellow));
        setMargin(bottomDivider, 0,10,0,0);

        // Uses topDivider as its BELOW anchor, which is why the dividers are created before the
        // list.
        recyclerView = (RecyclerView)contentContainer.addFreeView(new RecyclerView(this.context), 1080,LayoutParams.WRAP_CONTENT,topDivider,new int[]{RelativeLayout.BELOW});
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        setMargin(recyclerView, 0,10,0,0);

        // Starts GONE and covers the list's area at full height; it is public so code outside this
        // class can show it.
        placeholderLayout = (FreeLayout)contentContainer.addFreeView(new FreeLayout(this.context), 1080, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_LEFT});
        placeholderLayout.setVisibility(GONE);
        placeholderImage = (ImageView)placeholderLayout.addFreeView(new ImageView(this.context), 180,180, new int[]{RelativeLayout.CENTER_IN_PARENT});
        placeholderImage.setImageResource(R.mipmap.icon_geren_moren_shouye2);

        //------ input panel -------
        inputPanel = (FreeLayout)contentContainer.addFreeView(new FreeLayout(this.context),960,LayoutParams.MATCH_PARENT, recyclerView,new int[]{RelativeLayout.RIGHT_OF});
        inputPanel.setPicSize(1080, 1920, 4096);
        setMargin(inputPanel,0,10,0,0);

        inputFrame = (FreeLayout)inputPanel.addFreeView(new FreeLayout(this.context), 950, 350,new int[]{RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.CENTER_HORIZONTAL});
        inputFrame.setPicSize(1080, 1920, 4096);
        inputFrame.setBackgroundResource(R.drawable.gray_square_background);
        setMargin(inputFrame,0,15,0,0);

        // The 900 by 320 editor is centered in the 950 by 350 gray frame, leaving a border of
        // (950-900)/2 = 25 on each side and (350-320)/2 = 15 above and below.
        songInput = (FreeEditText)inputFrame.addFreeView(new FreeEditText(this.context), 900, 320, new int[]{RelativeLayout.CENTER_IN_PARENT});
        songInput.setTextColor(getResources().getColor(R.color.edit_frame_gray));
        songInput.setHintTextColor(getResources().getColor(R.color.edit_frame_gray));
        songInput.setBackgroundColor(Color.TRANSPARENT);
        songInput.setTypeface(Typeface.DEFAULT_BOLD);
        songInput.setTextSizeFitSp(22);
        songInput.setHint(getResources().getString(R.string.vgear_order_song_hint));
        songInput.setGravity(Gravity.LEFT);
        // Padding of 50 on the left and right and 20 on top keeps typed text off the frame edges;
        // gravity LEFT with no vertical flag starts the text at the top.
        songInput.setPadding(50,20, 50, 0);

        //------ charge panel ------
        chargePanel = (FreeLayout)contentContainer.addFreeView(new FreeLayout(this.context), 1080, 120, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.ALIGN_PARENT_RIGHT});
        chargePanel.setPicSize(1080, 1920, 4096);
        chargePanel.setBackgroundColor(getResources().getColor(R.color.changka_black));
        chargePanel.setVisibility(GONE);

        diamondIcon = (ImageView)chargePanel.addFreeView(new ImageView(this.context), 61, 46, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        diamondIcon.setImageResource(R.mipmap.zhibo_zuanshi);

        // Anchored RIGHT_OF the diamond icon, and chargeText is in turn RIGHT_OF this text, so a
        // longer balance pushes the charge link further right.
        balanceText = (FreeTextView) chargePanel.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 80,diamondIcon,new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
        balanceText.setTypeface(Typeface.DEFAULT_BOLD);
        balanceText.setTextColor(getResources().getColor(R.color.text_yellow));
        balanceText.setTextSizeFitSp(22);
        // Shows 0 until a caller writes the real balance.
        balanceText.setText("0");
        balanceText.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(balanceText,15,0,0,0);

        chargeText = (FreeTextView) chargePanel.addFreeView(new FreeTextView(this.context), 150, 80,balanceText,new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
        chargeText.setTypeface(Typeface.DEFAULT_BOLD);
        chargeText.setTextColor(getResources().getColor(R.color.text_yellow));
        chargeText.setTextSizeFitSp(22);
        // Appends a literal " >" to the localized charge title as an arrow marker.
        chargeText.setText(getResources().getString(R.string.charge_title) + " >");
        chargeText.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(chargeText,20,0,0,0);

        //------ submit panel -------
        submitText = (FreeTextView) chargePanel.addFreeView(new FreeTextView(this.context), 180, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
        submitText.setTypeface(Typeface.DEFAULT_BOLD);
        submitText.setTextColor(getResources().getColor(R.color.white));
        submitText.setTextSizeFitSp(22);
        submitText.setText(getResources().getString(R.string.vgear_order_song_button_title));
        submitText.setGravity(Gravity.CENTER);
        submitText.setBackgroundColor(getResources().getColor(R.color.text_yellow));
        setMargin(submitText, 0,0,0,0);
    }

    //------------------------------------------------------------------------------------------------
    public void releaseViews()
    {
        // Clears this class's own context field; the View superclass keeps its own.
        context = null;

        // The views are handed over together; the public fields still reference them afterwards,
        // since Java cannot clear a caller's fields through arguments.
        ViewUtils.release(contentContainer, inputPanel, inputFrame, placeholderImage, diamondIcon, recyclerView, placeholderLayout, balanceText, chargePanel, chargeText, submitText, songInput);
    }
}
