/*
 * Draws a vertical index strip for a singer list. Its sections (a "热" entry followed by A to Z by
 * default) sit top to bottom in equal slots. On touch, the finger's y is mapped to a slot, that
 * label is shown in a floating header found in the parent, and the attached ListView scrolls to
 * the matching section of its SingerListAdapter. Scrolling needs setListView to have been called.
 * Touches are accepted only if the parent contains a TextView with id floatingHeaderText.
 * release() drops the paint, context and sections and recycles the header and list.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.adapter.SingerListAdapter;
import com.belnonia.changka.utils.DimenUtils;
import com.belnonia.changka.utils.ViewUtils;

public class SingerSidebar extends View {

    private Context context;
    private TextView floatingHeader;
    private ListView listView;
    private String[] sections = new String[]{"热", "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L",  "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Paint paint;
    private float sectionHeight;

    public SingerSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public String[] getSections() {
        return sections;
    }

    public void setSections(String[] sections) {
        this.sections = sections;
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.text_yellow));
        paint.setTextAlign(Paint.Align.CENTER);
        if (context != null)
            paint.setTextSize(DimenUtils.spToPx(context, 10));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sections == null || paint == null)
            return;

        // sectionHeight is recomputed on every draw and reused by the touch mapping, so touches
        // match the slots only after a draw at the current size. The height is divided as
        // integers: a height of 540 with 27 sections gives 20, so slot i spans y from 20*i to
        // 20*(i+1).
        float xPos = getWidth() / 2;
        sectionHeight = getHeight() / sections.length;

        for (int i = sections.length - 1; i > -1; i--) {
            // The text baseline sits at the bottom of slot i, for example y=20 for slot 0 with
            // 20-high slots. The CENTER alignment set in initPaint centres it on xPos.
            float yPos = sectionHeight * (i + 1);
            canvas.drawText(sections[i], xPos, yPos, paint);
        }
    }

    /**
     * Clamps the index to the first or last slot, so drags above or below the strip still select
     * the end sections. With 20-high slots, y=600 gives 30, which is clamped to 26.
     */
    private int sectionIndexForY(float y) {
        int idx = 0;
        if (sections != null) {
            idx = (int) (y / sectionHeight);
            if (idx < 0) {
                idx = 0;
            } else if (idx > sections.length - 1) {
                idx = sections.length - 1;
            }
        }
        return idx;
    }

    /**
     * The header text updates even when no adapter is attached, but scrolling requires a
     * SingerListAdapter on listView.
     */
    private void setHeaderTextAndScroll(MotionEvent event) {
        if (listView == null || floatingHeader == null || sections == null)
            return;
        String section = sections[sectionIndexForY(event.getY())];
        if (section != null) {
            floatingHeader.setText(section);
        }
        SingerListAdapter adapter = (SingerListAdapter) listView.getAdapter();
        if (adapter == null) {
            return;
        }
        if (section == null) {
            return;
        }

        // Matches the touched label against the adapter's own sections by trimmed,
        // case-insensitive text, so a letter the adapter lacks leaves the list where it is. The
        // counter i is the adapter's section index, not the sidebar's, and "热" always jumps to
        // adapter section 0.
        String sections[] = (String[]) adapter.getSections();

        int i = 0;
        for (String current : sections) {
            // Check if nav letter exists in list
            if (current.trim().equalsIgnoreCase(section.trim())) {
                if (section.trim().equalsIgnoreCase("热")) {
                    listView.setSelection(adapter.getPositionForSection(0));
                } else {
                    listView.setSelection(adapter.getPositionForSection(i));
                }

                return; // stop after the first matching section
            } else {
                i++;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN returns true so this view receives the rest of the gesture. If no header is
        // found it returns false, and the following MOVE and UP are not delivered here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (floatingHeader == null)
                    floatingHeader = (TextView) ((View)getParent()).findViewById(R.id.floatingHeaderText);
                if (floatingHeader == null)
                    return false;

                setHeaderTextAndScroll(event);
                floatingHeader.setVisibility(View.VISIBLE);
                setBackgroundResource(R.drawable.singer_sidebar_background_pressed);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                setHeaderTextAndScroll(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (floatingHeader == null)
                    return false;
                // Hides the header and clears the pressed background set on ACTION_DOWN.
                floatingHeader.setVisibility(View.INVISIBLE);
                setBackgroundColor(Color.TRANSPARENT);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * After release, onDraw returns early because sections and paint are null, and touch handling
     * returns before scrolling because sections is null.
     */
    public void release() {
        paint = null;
        context = null;
        sections = null;

        ViewUtils.recycle(floatingHeader);
        ViewUtils.recycle(listView);
    }
}
