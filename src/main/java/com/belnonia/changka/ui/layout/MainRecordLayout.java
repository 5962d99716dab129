/*
 * Hosts one full-size RecordingLayout inside a container, passing on the sing type and the
 * screen-size flag it is given. release and pause hand work to that recording view, so an owner
 * only has to call these two methods on this layout.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.MainRecordActivity;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;

public class MainRecordLayout extends FreeLayout {
    public RecordingLayout recordingView;
    private FreeLayout container;

    public MainRecordLayout(Context context, MainRecordActivity.SingType singType, boolean isUsableSizeEqualsScreenSize) {
        super(context);

        setFreeLayoutFW();
        //set all the picture's design mode
        setPicSize(1080, 1920, 4096);

        setBackgroundColor(getResources().getColor(R.color.changka_black));

        // The root fits system windows, and the changka_black background set just before fills any
        // inset area.
        setFitsSystemWindows(true);

        container = (FreeLayout) addFreeView(new FreeLayout(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        container.setPicSize(1080, 1920, 4096);

        {
            // singType and isUsableSizeEqualsScreenSize are only passed on to RecordingLayout.
            // This class does not read them.
            recordingView = (RecordingLayout) container.addFreeView(new RecordingLayout(context, singType, isUsableSizeEqualsScreenSize), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.CENTER_IN_PARENT});
            recordingView.setVisibility(View.VISIBLE);
            recordingView.setPicSize(1080, 1920, 4096);
        }
    }

    /**
     * The recording view releases its own resources first, and only then are the container and the
     * view handed to ViewUtils. The null check covers the case where the view was never set.
     */
    public void release() {
        if (recordingView != null) recordingView.release();
        ViewUtils.release(container, recordingView);
    }

    /**
     * Pausing only asks the recording view to expand its lyrics. It does nothing if the view is
     * null.
     */
    public void pause(){
        if (recordingView != null) recordingView.expandLyrics();
    }
}
