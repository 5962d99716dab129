/*
 * Builds a video player screen in code, from top to bottom: a square video area with a
 * TextureView, a controls row with play button, seek bar and time labels, and a bottom area with a
 * restart button, a save button and a comment list. A close button, an achievement label and a
 * title sit over the top strip of the video. Interactive views are public fields; this class only
 * lays them out and attaches no listeners or playback logic.
 */
package com.belnonia.changka.ui.layout;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

public class PlayerLayout extends FreeLayout {
    //Video view
    public FreeLayout videoLayout;
    public TextureView textureView;

    //Close button
    private FreeLayout closeLayout;
    private ImageView closeIcon;
    public FreeTextButton closeButton;

    //Show achievement
    private FreeLayout archiveLayout;
    public FreeTextView archiveText;

    //Video Title
    public FreeTextView titleText;

    //Controllers
    public FreeLayout controlsLayout;//Video controllers

    public FreeTextButton playButton;
    public SeekBar progressBar;
    public FreeTextView currentTimeText;
    public FreeTextView totalTimeText;


    //Restart & Save
    public FreeLayout restartLayout;
    public FreeLayout restartContainer;
    public FreeTextButton restartButton;
    public ImageView restartIcon;
    public FreeTextButton saveButton;

    //Default layout
    public FreeLayout commentLayout;
    public RecyclerView recyclerView;

    public PlayerLayout(Context context) {
        super(context);

        setFreeLayoutFF();
        // All sizes below use numbers on this 640 x 960 scale. The 640 video and 100 controls
        // leave 960 - 640 - 100 = 220 for the restart area, and its 105-tall save row leaves 115
        // above it for the comment area.
        setPicSize(640,960);
        setBackgroundColor(context.getResources().getColor(R.color.app_status_bar_color));

        //Items
        videoLayout = (FreeLayout) addFreeView(new FreeLayout(context), 640, 640, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        textureView = (TextureView) videoLayout.addFreeView(new TextureView(context),MATCH_PARENT,MATCH_PARENT);

        // Close cell in the top-left corner; titleText later uses it as its left bound.
        closeLayout = (FreeLayout) addFreeView(
                new FreeLayout(context) ,
                100,
                75,
                new int[]{RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.ALIGN_PARENT_TOP});

        closeIcon=(ImageView)closeLayout.addFreeView(new ImageView(mContext),40,40,new int[]{RelativeLayout.CENTER_IN_PARENT});
        closeIcon.setImageResource(R.mipmap.close);

        // The transparent button is added after the 40x40 icon, so it is on top and catches taps
        // across the whole 100x75 cell while the icon shows through.
        closeButton =(FreeTextButton) closeLayout.addFreeView(new FreeTextButton(mContext),100,75,new int[]{RelativeLayout.CENTER_IN_PARENT});
        closeButton.setBackgroundColor(0);

        archiveLayout = (FreeLayout) addFreeView(
                new FreeLayout(context),
                100,
                75,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.ALIGN_PARENT_RIGHT});

        archiveText = (FreeTextView) archiveLayout.addFreeView(
                new FreeTextView(context),
                MATCH_PARENT,
                MATCH_PARENT);
        archiveText.setBackgroundColor(0);
        archiveText.setText(context.getString(R.string.show_archievent));
        archiveText.setTextColor(Color.WHITE);
        archiveText.setGravity(Gravity.CENTER);

        // RIGHT_OF closeLayout and LEFT_OF archiveLayout make the title fill the gap between the
        // two corner cells; long titles stay on one line and end with an ellipsis.
        titleText = (FreeTextView) addFreeView(new FreeTextView(context), MATCH_PARENT, 75, closeLayout, new int[]{RelativeLayout.RIGHT_OF},archiveLayout,new int[]{RelativeLayout.LEFT_OF});
        titleText.setTextColor(Color.WHITE);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setText("千里之外");
        titleText.setGravity(Gravity.CENTER);

        // Controls row directly BELOW the video area; it also anchors restartLayout.
        controlsLayout = (FreeLayout) addFreeView(new FreeLayout(context), 640, 100, videoLayout, new int[]{RelativeLayout.BELOW});

        playButton = (FreeTextButton) controlsLayout.addFreeView(new FreeTextButton(context), 100, 100, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        playButton.setBackgroundResource(R.mipmap.play);

        // The seek bar runs from the play button's right edge to the row's end. Both time labels
        // sit BELOW it: the current time on the left after the play button, the total time at the
        // right edge.
        progressBar= (SeekBar) controlsLayout.addFreeView(new SeekBar(context), MATCH_PARENT, WRAP_CONTENT, playButton, new int[]{RelativeLayout.RIGHT_OF,RelativeLayout.CENTER_VERTICAL});
        currentTimeText = (FreeTextView) controlsLayout.addFreeView(new FreeTextView(context), WRAP_CONTENT, WRAP_CONTENT, progressBar, new int[]{RelativeLayout.BELOW},playButton,new int[]{RelativeLayout.RIGHT_OF});
        currentTimeText.setTextColor(Color.GRAY);
        currentTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

        totalTimeText = (FreeTextView) controlsLayout.addFreeView(new FreeTextView(context), WRAP_CONTENT, WRAP_CONTENT, progressBar, new int[]{RelativeLayout.BELOW,RelativeLayout.ALIGN_PARENT_RIGHT});
        totalTimeText.setTextColor(Color.GRAY);
        totalTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);

        // BELOW controlsLayout combined with ALIGN_PARENT_BOTTOM stretches this area over all
        // remaining height under the controls.
        restartLayout= (FreeLayout) addFreeView(new FreeLayout(context), MATCH_PARENT, MATCH_PARENT,controlsLayout,new int[]{RelativeLayout.BELOW,RelativeLayout.ALIGN_PARENT_BOTTOM});//BELOW controlsLayout,ALIGN_PARENT_BOTTOM
        restartLayout.setBackgroundColor(Color.BLACK);

        restartContainer= (FreeLayout) restartLayout.addFreeView(new FreeLayout(context), 105, 105, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.ALIGN_PARENT_BOTTOM});
        restartContainer.setBackgroundColor(0);
        // The button is added before the icon, so the icon draws on top. A plain ImageView is not
        // clickable by default, so taps on it fall through to the button beneath.
        restartButton= (FreeTextButton) restartContainer.addFreeView(new FreeTextButton(context), 105, 105);
        restartButton.setBackgroundColor(0);
        restartIcon= (ImageView) restartContainer.addFreeView(new ImageView(context), 40, 40, new int[]{RelativeLayout.CENTER_IN_PARENT});
        restartIcon.setBackgroundResource(R.mipmap.restart);

        // The save button takes the rest of the bottom row, right of the 105-wide restart
        // container.
        saveButton= (FreeTextButton) restartLayout.addFreeView(new FreeTextButton(context), MATCH_PARENT, 105, restartContainer, new int[]{RelativeLayout.RIGHT_OF,RelativeLayout.ALIGN_PARENT_BOTTOM});
        saveButton.setBackgroundColor(getResources().getColor(R.color.app_status_bar_color));
        saveButton.setTextColor(Color.WHITE);
        saveButton.setText(context.getString(R.string.save_my_work));

        // The comment area spans from the top of the restart area down to the save row.
        commentLayout = (FreeLayout) restartLayout.addFreeView(new FreeLayout(context), MATCH_PARENT, MATCH_PARENT, saveButton, new int[]{RelativeLayout.ABOVE, RelativeLayout.ALIGN_PARENT_TOP});
        recyclerView= (RecyclerView) commentLayout.addFreeView(new RecyclerView(context),WRAP_CONTENT,WRAP_CONTENT,new int[]{RelativeLayout.CENTER_VERTICAL});
    }
}
