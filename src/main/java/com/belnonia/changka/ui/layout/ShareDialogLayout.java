/*
 * Builds a share sheet that sits over a dimmed screen. A translucent black layer fills the view,
 * and a 600-high black sheet at its bottom holds a RecyclerView above a 200-high strip with a
 * centred cancel button. shareList and cancelButton are public for a controller to fill and wire
 * up. The other containers are private and only position them.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;

public class ShareDialogLayout extends FreeLayout
{
    private FreeLayout dimLayout;
    private FreeLayout statusBarSpacer;
    private FreeLayout sheetLayout;
    private FreeLayout sheetHeader;
    public FreeTextButton cancelButton;
    public RecyclerView shareList;
    private Context context;

    public ShareDialogLayout(Context context)
    {
        super(context);
        this.setPicSize(1080, 1920, 4096);
        this.setFreeLayoutFW();
        setBackgroundColor(getResources().getColor(R.color.transparent));

        this.context = context;

        // A 5-high strip in the status bar color is added first, so the full-size dimLayout added
        // next is drawn over it.
        statusBarSpacer = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 5, new int[]{ALIGN_PARENT_TOP});
        statusBarSpacer.setBackgroundColor(getResources().getColor(R.color.app_status_bar_color));
        statusBarSpacer.setPicSize(1080, 1920, 4096);

        dimLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_TOP});
        dimLayout.setPicSize(1080, 1920, 4096);
        dimLayout.setFitsSystemWindows(true);
        // An alpha of 100 out of 255 makes the dim layer about 40 percent black over whatever lies
        // behind the dialog.
        dimLayout.setBackgroundColor(Color.argb(100, 0, 0, 0));

        sheetLayout = (FreeLayout) dimLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 600, new int[]{ALIGN_PARENT_BOTTOM});
        sheetLayout.setPicSize(1080, 1920, 4096);
        sheetLayout.setBackgroundColor(getResources().getColor(R.color.changka_black));

        sheetHeader = (FreeLayout) sheetLayout.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 200, new int[]{ALIGN_PARENT_BOTTOM});
        sheetHeader.setPicSize(1080, 1920, 4096);

        cancelButton = (FreeTextButton) sheetHeader.addFreeView(new FreeTextButton(this.context), 695, 104, new int[]{CENTER_IN_PARENT});
        cancelButton.setBackgroundResource(R.drawable.yellow_frame_background);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(getResources().getString(R.string.cancel));
        cancelButton.setTextColor(getResources().getColor(R.color.text_yellow));
        cancelButton.setTextSizeFitSp(30);
        cancelButton.setPadding(0, 0, 0, 0);

        // shareList is placed ABOVE sheetHeader inside the 600-high sheet, so it has at most 400
        // above the cancel strip. No adapter or LayoutManager is set here, and a RecyclerView
        // shows no items until both are supplied.
        shareList = (RecyclerView) sheetLayout.addFreeView(new RecyclerView(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, sheetHeader, new int[]{ABOVE});
        shareList.setBackgroundColor(getResources().getColor(R.color.changka_black));
        setMargin(shareList, 0, 0, 0, 0);
    }

    public void releaseViews()
    {
        this.context = null;

        ViewUtils.release(dimLayout);
        ViewUtils.release(statusBarSpacer);
        ViewUtils.release(sheetLayout, sheetHeader);
        ViewUtils.release(cancelButton);
        ViewUtils.release(shareList);
    }
}
