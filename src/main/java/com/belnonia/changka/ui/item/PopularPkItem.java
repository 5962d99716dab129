/*
 * Builds one list row 180 units tall. A round avatar with a white border sits at the left, with
 * three text lines to its right: name, score and time. At the right edge, a PK label is covered by
 * a larger transparent button, and a grey line runs along the bottom. The three text lines are
 * stacked by their top margins alone, not by rules relative to each other, so resizing one line
 * does not move the others. The owner sets the public avatar and text fields, and pkButton is the
 * public view sitting over the fixed label.
 */
package com.belnonia.changka.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PopularPkItem extends FreeLayout {

    public CircleImageView avatar; // 用户头像
    public FreeTextView nameText, // 用户名字
            scoreText, // 分数
            timeText; // 录制时间
    public Button pkButton;
    private FreeTextView pkLabel; // PK 标签

    private FreeLayout rowPanel; // 列表行面板
    private View divider;
    private Context context;
    /**
     * The 130-unit avatar is centred vertically in the 180-unit row, leaving 25 units above and
     * below it.
     */
    private final int rowHeight = 180;
    private final int avatarSize = 130;
    private final int nameLeftMargin = 15;
    private final int nameTopMargin = 45;
    private final int timeTopMargin = 75;
    private final int countTopMargin = 110;

    public PopularPkItem(Context context) {
        super(context);
        this.context = context;
        // 行面板
        rowPanel = (FreeLayout) addFreeView(new FreeLayout(this.context),//
                -1, rowHeight, new int[] { //
                RelativeLayout.ALIGN_PARENT_TOP });
        rowPanel.setBackgroundColor(this.context.getResources().getColor(R.color.changka_gray_black));
        // 用户头像
        avatar = (CircleImageView) rowPanel.addFreeView(new CircleImageView(this.context),//
                avatarSize, avatarSize, new int[] { //
                RelativeLayout.RIGHT_OF, //
                RelativeLayout.CENTER_VERTICAL });
        avatar.setBackgroundColor(this.context.getResources().getColor(R.color.changka_gray_black));
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatar.setBorderColor(Color.WHITE);
        // The border is 8 units of white drawn around the circular avatar, and the background
        // colour matches the row.
        avatar.setBorderWidth(8);
        setMargin(avatar, 25, 0, 0, 0);
        // 用户名字
        nameText = (FreeTextView) rowPanel.addFreeView(new FreeTextView(this.context),//
                300, 35, avatar, new int[] { //
                RelativeLayout.RIGHT_OF });
        nameText.setTextColor(Color.WHITE);
        nameText.setTextSizeFitSp(20);
        nameText.setSingleLine();
        nameText.setTypeface(Typeface.MONOSPACE);
        nameText.setGravity(Gravity.CENTER_VERTICAL);
        // All three text lines share the avatar anchor and nameLeftMargin. Their vertical places
        // come from nameTopMargin (45), timeTopMargin (75, used by scoreText) and countTopMargin
        // (110, used by timeText).
        setMargin(nameText, nameLeftMargin, nameTopMargin, 0, 0);
        // 分数
        scoreText = (FreeTextView) rowPanel.addFreeView(new FreeTextView(this.context),//
                300, 35, avatar, new int[] { //
                RelativeLayout.RIGHT_OF });
        scoreText.setTextColor(Color.YELLOW);
        scoreText.setTextSizeFitSp(25);
        scoreText.setSingleLine();
        scoreText.setTypeface(Typeface.DEFAULT_BOLD);
        scoreText.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(scoreText, nameLeftMargin, timeTopMargin, 0, 0);
        // 录制时间
        timeText = (FreeTextView) rowPanel.addFreeView(new FreeTextView(this.context),//
                400, 35, avatar, new int[] { //
                RelativeLayout.RIGHT_OF });
        timeText.setTextColor(Color.WHITE);
        timeText.setTextSizeFitSp(15);
        timeText.setSingleLine();
        timeText.setTypeface(Typeface.DEFAULT);
        timeText.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(timeText, nameLeftMargin, countTopMargin, 0, 0);
        // PK 标签
        pkLabel = (FreeTextView) rowPanel.addFreeView(new FreeTextView(this.context),//
                130, 40, new int[] { //
                RelativeLayout.ALIGN_PARENT_RIGHT, //
                RelativeLayout.CENTER_VERTICAL });
        pkLabel.setBackgroundResource(R.drawable.popular_pk_btn);
        pkLabel.setText("PK");
        pkLabel.setTextColor(Color.YELLOW);
        pkLabel.setTextSizeFitSp(15);
        pkLabel.setSingleLine();
        pkLabel.setGravity(Gravity.CENTER);
        setMargin(pkLabel, 0, 0, 10, 0);
        // PK 按钮（透明，覆盖在标签上）
        pkButton = (Button) rowPanel.addFreeView(new Button(this.context),//
                140, 80, new int[] { //
                RelativeLayout.ALIGN_PARENT_RIGHT, //
                RelativeLayout.CENTER_VERTICAL });
        // The transparent button is added after the label, so it lies over it, and both are
        // right-aligned and vertically centred. The button is 140 by 80 and the label is 130 by 40
        // with a 10-unit right margin, so their left edges meet. The button reaches 10 units
        // further right and 20 units further above and below, so taps just outside the label still
        // hit it.
        pkButton.setBackgroundColor(Color.TRANSPARENT);
        // 分隔线
        divider = rowPanel.addFreeView(new View(this.context),//
                -1, 4, new int[] { //
                RelativeLayout.ALIGN_PARENT_BOTTOM });
        // The 4-tall line spans the full row width at the bottom. It is added last, so it draws
        // over anything beneath it.
        divider.setBackgroundColor(Color.rgb(78, 77, 77));
    }
}
