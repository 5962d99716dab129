/*
 * Builds an 80-tall row for the no-package choice: a small yellow square, a bold white title from
 * a string resource, and a 100-wide arrow cell at the right edge. arrowLayout is public so outside
 * code can reach it, and setArrowHighlighted recolours the arrow.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class BookPackageNonSelectView extends FreeLayout {
    private final int rowHeight = 80;
    private final int titleWidth = 200;
    private final int iconSize = 40;
    private final int arrowSize = 40;
    private Context context;

    private FreeLayout rowLayout;
    private View marker;
    private FreeTextView titleText;
    public FreeLayout arrowLayout;
    private ImageView arrowImage;

    public BookPackageNonSelectView(Context context) {
        super(context);
        this.context = context;
        rowLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), ViewGroup.LayoutParams.MATCH_PARENT, rowHeight, new int[]{FreeLayout.ALIGN_PARENT_TOP});
        rowLayout.setBackgroundColor(Color.rgb(43, 47, 48));

        // iconSize minus 10 gives a 30 x 30 square, centred vertically and indented 30 from the
        // left.
        marker = rowLayout.addFreeView(new View(this.context), iconSize-10, iconSize-10, new int[]{FreeLayout.ALIGN_PARENT_LEFT, FreeLayout.CENTER_VERTICAL});
        marker.setBackgroundColor(getResources().getColor(R.color.yellow));
        setMargin(marker, 30, 0, 0, 0);

        // The title anchors RIGHT_OF the marker with another 30 gap, and its 40 height is centred
        // in the 80 row.
        titleText = (FreeTextView) rowLayout.addFreeView(new FreeTextView(this.context), titleWidth, iconSize, marker, new int[]{FreeLayout.RIGHT_OF, FreeLayout.CENTER_VERTICAL});
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleText.setTextSizeFitSp(30);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setText(getResources().getString(R.string.book_room_no_need_package));
        setMargin(titleText, 30, 0, 0, 0);

        // The arrow cell spans the row height; the 40 x 40 arrow inside is held 30 from the right
        // edge.
        arrowLayout = (FreeLayout) rowLayout.addFreeView(new FreeLayout(this.context), 100, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{FreeLayout.ALIGN_PARENT_RIGHT});

        arrowImage = (ImageView) arrowLayout.addFreeView(new ImageView(this.context), arrowSize, arrowSize, new int[]{FreeLayout.ALIGN_PARENT_RIGHT, FreeLayout.CENTER_VERTICAL});
        setMargin(arrowImage, 0, 0, 30, 0);
    }

    public void setArrowHighlighted(boolean highlighted) {
        if (arrowImage!=null) {
            // No image is set on arrowImage, so this background colour is all it shows: red when
            // highlighted, light grey otherwise.
            arrowImage.setBackgroundColor(highlighted?Color.RED:Color.LTGRAY);
        }
    }
}
