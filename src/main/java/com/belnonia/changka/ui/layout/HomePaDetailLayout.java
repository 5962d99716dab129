/*
 * Builds a party detail screen with a top bar, a fixed bottom bar with "saved" and "join" panels,
 * and a scrolling content area that fills the space between them. The content area shows a cover
 * image, then fixed label/value rows for time, location, address and price, then a detail section
 * with owner and phone rows. The constructor builds and styles everything once. Callers fill the
 * public value views, load the cover image and attach listeners to the public buttons, while the
 * labels keep the text they take from string resources.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class HomePaDetailLayout extends FreeLayout {
    private FreeLayout root;
    private TopBarLayout topBar;
    /**
     * topBarTitle and the other topBar* fields copy references held by topBar. This lets callers
     * set the title and click listeners without reaching into TopBarLayout.
     */
    public TextView topBarTitle;
    private ImageView topBarLeftIcon;
    public Button topBarBackButton;
    private ImageView topBarRightIcon;
    public Button topBarActionButton;

    private FreeLayout partyBar;
    private FreeLayout savedPartyPanel;
    public ImageView savedPartyIcon;
    public FreeTextView savedPartyLabel;
    public Button savedPartyButton;

    private FreeLayout joinPanel;
    public FreeTextView joinPartyLabel;
    public Button joinPartyButton;

    private Context context;

    private ScrollView scrollView;
    private FreeLayout contentLayout;
    private FreeLayout scrollContent;
    public ImageView coverImage;

    /**
     * Each row pairs a private label, whose text is fixed, with a public value view. The value
     * views start with no text until a caller sets it.
     */
    private FreeLayout timeRow, locationRow, addressRow, priceRow;
    private FreeTextView timeLabel, locationLabel, addressLabel, priceLabel;
    public FreeTextView timeValue, locationValue, addressValue, priceValue;
    private FreeLayout detailSection;
    private FreeTextView detailLabel;
    public FreeTextView detailValue;
    private FreeTextView ownerLabel;
    public FreeTextView ownerValue;
    private FreeTextView phoneLabel;
    public FreeTextView phoneValue;

    public HomePaDetailLayout(Context context){
        super(context);
        this.context = context;
        // Only root fits system windows. Root has no background of its own, so this colour shows
        // through in the padding that root gains from the system window insets.
        setBackgroundColor(getResources().getColor(R.color.app_status_bar_color));

        root = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        root.setFitsSystemWindows(true);

        topBar = (TopBarLayout) root.addFreeView(new TopBarLayout(this.context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        // The white background covers the outer colour behind the bar, since root itself is
        // transparent.
        topBar.setBackgroundColor(Color.WHITE);
        topBarTitle = topBar.titleText;
        topBarLeftIcon = topBar.backIcon;
        topBarBackButton = topBar.backButton;
        topBarRightIcon = topBar.rightIcon;
        topBarActionButton = topBar.rightButton;

        // The bottom bar, 100 high and pinned to the bottom, must be created before contentLayout
        // because contentLayout uses it as its ABOVE anchor.
        partyBar = (FreeLayout) root.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 100, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        partyBar.setBackgroundColor(Color.WHITE);

        {
            // savedPartyPanel (210 wide, left) and joinPanel (430 wide, right) are anchored to
            // opposite edges and never reference each other. Their widths add up to 640.
            savedPartyPanel = (FreeLayout) partyBar.addFreeView(new FreeLayout(this.context), 210, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_LEFT});
            savedPartyPanel.setBackgroundColor(Color.GRAY);

            {
                // The icon is centred horizontally, with no vertical anchor of its own, so the
                // label below uses it as its BELOW anchor.
                savedPartyIcon = (ImageView) savedPartyPanel.addFreeView(new ImageView(this.context), 50, 50, new int[]{RelativeLayout.CENTER_HORIZONTAL});
                savedPartyIcon.setBackgroundColor(Color.RED);
                setMargin(savedPartyIcon, 0, 10, 0, 0);

                savedPartyLabel = (FreeTextView) savedPartyPanel.addFreeView(new FreeTextView(this.context), 150, 40, savedPartyIcon, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
                savedPartyLabel.setTextColor(Color.BLACK);
                savedPartyLabel.setGravity(Gravity.CENTER);
                savedPartyLabel.setTextSizeFitSp(16);
                savedPartyLabel.setText(this.context.getResources().getText(R.string.already_save_party));

                // The button is added last and matches the panel size, so it draws over the icon
                // and label and catches taps anywhere in the panel.
                savedPartyButton = (Button) savedPartyPanel.addFreeView(new Button(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                savedPartyButton.setBackgroundColor(Color.GREEN);
                // setBackgroundColor has just installed a colour drawable, and alpha 100 of 255
                // (about 39%) turns it into a see-through green tint, leaving the icon and label
                // under the button visible.
                savedPartyButton.getBackground().setAlpha(100);
            }

            joinPanel = (FreeLayout) partyBar.addFreeView(new FreeLayout(this.context), 430, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});

            {
                // The label fills the whole panel and centres its text, so the panel needs no
                // other children to position it.
                joinPartyLabel = (FreeTextView) joinPanel.addFreeView(new FreeTextView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                joinPartyLabel.setTextColor(Color.BLACK);
                joinPartyLabel.setGravity(Gravity.CENTER);
                joinPartyLabel.setTextSizeFitSp(25);
                joinPartyLabel.setText(this.context.getResources().getText(R.string.join_party));

                // A transparent button the same size as the label lies over it, so the label's
                // text is what shows while taps go to this button.
                joinPartyButton = (Button) joinPanel.addFreeView(new Button(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                joinPartyButton.setBackgroundColor(Color.TRANSPARENT);

            }
        }

        // The ScrollView is not added to the tree directly. It is passed to addFreeScrollView
        // below, which returns the FreeLayout that holds all the scrolled rows.
        scrollView = new ScrollView(this.context);
        // This uses two anchor and rule pairs, BELOW topBar and ABOVE partyBar, so the content
        // fills exactly the space between the two bars instead of running under them.
        contentLayout = (FreeLayout) root.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, topBar, new int[]{RelativeLayout.BELOW}, partyBar, new int[]{RelativeLayout.ABOVE});
        contentLayout.setBackgroundColor(Color.WHITE);
        // Every detail row below is added to scrollContent, not to scrollView, and is laid out
        // with the same anchor rules as any FreeLayout child.
        scrollContent = contentLayout.addFreeScrollView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        {
            // The cover is 400 high at the top of the scrolled content. CENTER_CROP fills the full
            // width and height and crops whatever overflows.
            coverImage = (ImageView) scrollContent.addFreeView(new ImageView(this.context), LayoutParams.MATCH_PARENT, 400, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
            coverImage.setBackgroundColor(Color.WHITE);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The rows form a chain in which each one is BELOW the one before. Inserting or
            // removing a row means re-anchoring the row that follows it.
            timeRow =  (FreeLayout)  scrollContent.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 80, coverImage, new int[]{RelativeLayout.BELOW});
            {
                // Labels are 150 wide and each value view is 400 wide and RIGHT_OF its label, so a
                // row uses 550 of its width.
                timeLabel = (FreeTextView) timeRow.addFreeView(new FreeTextView(this.context), 150, 50, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
                timeLabel.setTextColor(Color.BLACK);
                timeLabel.setTextSizeFitSp(18);
                timeLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                timeLabel.setText(this.context.getResources().getText(R.string.party_time));

                timeValue = (FreeTextView) timeRow.addFreeView(new FreeTextView(this.context), 400, 50, timeLabel, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
                timeValue.setTextColor(Color.BLACK);
                timeValue.setTextSizeFitSp(18);
                timeValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }

            locationRow =  (FreeLayout)  scrollContent.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 80, timeRow, new int[]{RelativeLayout.BELOW});
            {
                locationLabel = (FreeTextView) locationRow.addFreeView(new FreeTextView(this.context), 150, 50, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
                locationLabel.setTextColor(Color.BLACK);
                locationLabel.setTextSizeFitSp(18);
                locationLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                locationLabel.setText(this.context.getResources().getText(R.string.party_location));

                locationValue = (FreeTextView) locationRow.addFreeView(new FreeTextView(this.context), 400, 50, locationLabel, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
                locationValue.setTextColor(Color.BLACK);
                locationValue.setTextSizeFitSp(18);
                locationValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }

            // The other rows are a fixed 80 high, but the address row wraps its content. Together
            // with addressValue's wrapped height, this lets a long address make the row taller.
            addressRow =  (FreeLayout)  scrollContent.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, locationRow, new int[]{RelativeLayout.BELOW});
            {
                addressLabel = (FreeTextView) addressRow.addFreeView(new FreeTextView(this.context), 150, 50, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
                addressLabel.setTextColor(Color.BLACK);
                addressLabel.setTextSizeFitSp(18);
                addressLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                addressLabel.setText(this.context.getResources().getText(R.string.party_address));

                // Height is WRAP_CONTENT here rather than 50, so multi-line address text is not
                // cut off.
                addressValue = (FreeTextView) addressRow.addFreeView(new FreeTextView(this.context), 400, LayoutParams.WRAP_CONTENT, addressLabel, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
                addressValue.setTextColor(Color.BLACK);
                addressValue.setTextSizeFitSp(18);
                addressValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }

            priceRow =  (FreeLayout)  scrollContent.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 80, addressRow, new int[]{RelativeLayout.BELOW});
            {
                priceLabel = (FreeTextView) priceRow.addFreeView(new FreeTextView(this.context), 150, 50, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
                priceLabel.setTextColor(Color.BLACK);
                priceLabel.setTextSizeFitSp(18);
                priceLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                priceLabel.setText(this.context.getResources().getText(R.string.party_price));

                priceValue = (FreeTextView) priceRow.addFreeView(new FreeTextView(this.context), 400, 50, priceLabel, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
                priceValue.setTextColor(Color.BLACK);
                priceValue.setTextSizeFitSp(18);
                priceValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }

            // The section wraps its height so it grows with detailValue. It ends the chain, so
            // nothing is anchored below it.
            detailSection = (FreeLayout) scrollContent.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, priceRow, new int[]{RelativeLayout.BELOW});
            {
                detailLabel = (FreeTextView) detailSection.addFreeView(new FreeTextView(this.context), LayoutParams.MATCH_PARENT, 50, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
                detailLabel.setTextColor(Color.BLACK);
                detailLabel.setTextSizeFitSp(20);
                detailLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                detailLabel.setText(this.context.getResources().getText(R.string.party_detail));

                // detailValue wraps its height, so long detail text pushes the owner and phone
                // rows further down.
                detailValue = (FreeTextView) detailSection.addFreeView(new FreeTextView(this.context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, detailLabel, new int[]{RelativeLayout.BELOW});
                detailValue.setTextColor(Color.BLACK);
                detailValue.setTextSizeFitSp(18);
                detailValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                // ownerLabel is anchored BELOW detailValue, so its position depends on how much
                // detail text there is.
                ownerLabel = (FreeTextView) detailSection.addFreeView(new FreeTextView(this.context), 150, 50, detailValue, new int[]{RelativeLayout.BELOW});
                ownerLabel.setTextColor(Color.BLACK);
                ownerLabel.setTextSizeFitSp(18);
                ownerLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                ownerLabel.setText(this.context.getResources().getText(R.string.party_owner));

                // Two anchor and rule pairs, BELOW detailValue and RIGHT_OF ownerLabel, put the
                // owner value on the same line as its label and directly beside it.
                ownerValue = (FreeTextView) detailSection.addFreeView(new FreeTextView(this.context), 250, 50, detailValue, new int[]{RelativeLayout.BELOW}, ownerLabel, new int[]{RelativeLayout.RIGHT_OF});
                ownerValue.setTextColor(Color.BLACK);
                ownerValue.setTextSizeFitSp(18);
                ownerValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                // Being BELOW ownerLabel moves the phone row down by one 50-high row. Its value,
                // in the next statement, copies this pattern with ownerLabel and phoneLabel as
                // anchors.
                phoneLabel = (FreeTextView) detailSection.addFreeView(new FreeTextView(this.context), 150, 50, ownerLabel, new int[]{RelativeLayout.BELOW});
                phoneLabel.setTextColor(Color.BLACK);
                phoneLabel.setTextSizeFitSp(18);
                phoneLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                phoneLabel.setText(this.context.getResources().getText(R.string.owner_phone_num));

                phoneValue = (FreeTextView) detailSection.addFreeView(new FreeTextView(this.context), 250, 50, ownerLabel, new int[]{RelativeLayout.BELOW}, phoneLabel, new int[]{RelativeLayout.RIGHT_OF});
                phoneValue.setTextColor(Color.BLACK);
                phoneValue.setTextSizeFitSp(18);
                phoneValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }

        }
    }
}
