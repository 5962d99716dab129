/*
 * Builds the main tab screen: a 200-high tab bar at the bottom with four icon-and-label tabs, a
 * content frame filling the space above the bar, a 248-square sing button holder centred over the
 * bar, and a drag button that starts hidden. Tabs are anchored in pairs from each edge, which
 * leaves a gap in the middle for the sing button. release clears the context and hands the main
 * views to ViewUtils.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.view.DragView;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class MainTabLayout extends FreeLayout {

    public FreeLayout friendsTab;
    public ImageView friendsIcon;
    public FreeTextView friendsLabel;

    public FreeLayout rankTab;
    public ImageView rankIcon;
    public FreeTextView rankLabel;

    public FreeLayout moreTab;
    public ImageView moreIcon;
    public FreeTextView moreLabel;

    public FreeLayout liveTab;
    public ImageView liveIcon;
    public FreeTextView liveLabel;

    public FrameLayout contentFrame;

    public Button singButton;
    public FreeLayout singButtonHolder;
    public DragView dragButton;

    private FreeLayout tabBar;
    private Context context;

    /**
     * Every nested FreeLayout gets these same three setPicSize values, so child sizes are read the
     * same way at each level.
     */
    private final int designWidth = 1080;
    private final int designHeight = 1920;

    /* Tab Bar layout */
    private final int tabBarHeight = 200;
    /**
     * At 180, the labels are narrower than the 208-wide tabs, and each label is centred
     * horizontally inside its tab.
     */
    private final int labelWidth = 180;
    private final int extraSpacing = 50;
    private final int labelTextSize = 18;
    private final int labelTopMargin = 5;
    private final int iconTopMargin = 16;

    public MainTabLayout(Context context) {
        super(context);
        setPicSize(designWidth, designHeight, 4096);
        setFreeLayoutFW();
        this.context = context;

        // The tab bar is pinned to the bottom, and contentFrame and dragButton later anchor ABOVE
        // it.
        tabBar = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, tabBarHeight, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        tabBar.setPicSize(designWidth, designHeight, 4096);
        tabBar.setBackgroundColor(getResources().getColor(R.color.changka_black));

        {
            // All four tabs are 208 wide, so 1080 minus 4 × 208 leaves 248, exactly the width of
            // singButtonHolder centred between the pairs.
            friendsTab = (FreeLayout) tabBar.addFreeView(new FreeLayout(this.context), 208, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
            friendsTab.setPicSize(designWidth, designHeight, 4096);
            {
                friendsIcon = (ImageView) friendsTab.addFreeView(new ImageView(this.context), 63, 80, new int[]{RelativeLayout.CENTER_HORIZONTAL});
                friendsIcon.setImageResource(R.mipmap.bottom_fujinderen_w);
                setMargin(friendsIcon, 0, iconTopMargin, 0, 0);

                friendsLabel = (FreeTextView) friendsTab.addFreeView(new FreeTextView(this.context), labelWidth, LayoutParams.WRAP_CONTENT, friendsIcon, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
                friendsLabel.setGravity(Gravity.CENTER);
                friendsLabel.setTypeface(Typeface.DEFAULT_BOLD);
                friendsLabel.setTextSizeFitSp(labelTextSize);
                friendsLabel.setText(this.context.getText(R.string.main_tab_friends));
                setMargin(friendsLabel, 0, labelTopMargin, 0, 0);
            }

            // rankTab is chained RIGHT_OF friendsTab, which makes the left pair.
            rankTab = (FreeLayout) tabBar.addFreeView(new FreeLayout(this.context), 208, LayoutParams.WRAP_CONTENT, friendsTab, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
            rankTab.setPicSize(designWidth, designHeight, 4096);
            {
                rankIcon = (ImageView) rankTab.addFreeView(new ImageView(this.context), 88, 73, new int[]{RelativeLayout.CENTER_HORIZONTAL});
                rankIcon.setImageResource(R.mipmap.bottom_yinxiongbang_w);
                setMargin(rankIcon, 0, iconTopMargin, 0, 0);

                rankLabel = (FreeTextView) rankTab.addFreeView(new FreeTextView(this.context), labelWidth, LayoutParams.WRAP_CONTENT, rankIcon, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.BELOW});
                rankLabel.setGravity(Gravity.CENTER);
                rankLabel.setTypeface(Typeface.DEFAULT_BOLD);
                rankLabel.setTextSizeFitSp(labelTextSize);
                rankLabel.setText(this.context.getText(R.string.main_tab_rank));
                setMargin(rankLabel, 0, labelTopMargin, 0, 0);
            }

            // moreTab is pinned to the right edge, and liveTab is then placed LEFT_OF it, which
            // makes the right pair mirror the left one.
            moreTab = (FreeLayout) tabBar.addFreeView(new FreeLayout(this.context), 208, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
            moreTab.setPicSize(designWidth, designHeight, 4096);
            {
                moreIcon = (ImageView) moreTab.addFreeView(new ImageView(this.context), 67, 80, new int[]{RelativeLayout.CENTER_HORIZONTAL});
                moreIcon.setImageResource(R.mipmap.bottom_leyuyue_w);
                setMargin(moreIcon, 0, iconTopMargin, 0, 0);

                moreLabel = (FreeTextView) moreTab.addFreeView(new FreeTextView(this.context), labelWidth, LayoutParams.WRAP_CONTENT, moreIcon, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.BELOW});
                moreLabel.setGravity(Gravity.CENTER);
                moreLabel.setTypeface(Typeface.DEFAULT_BOLD);
                moreLabel.setTextSizeFitSp(labelTextSize);
                moreLabel.setText(this.context.getText(R.string.main_tab_more));
                setMargin(moreLabel, 0, labelTopMargin, 0, 0);
            }

            // Being LEFT_OF moreTab means liveTab moves along if moreTab's width or position
            // changes.
            liveTab = (FreeLayout) tabBar.addFreeView(new FreeLayout(this.context), 208, LayoutParams.WRAP_CONTENT, moreTab, new int[]{RelativeLayout.LEFT_OF, RelativeLayout.CENTER_VERTICAL});
            liveTab.setPicSize(designWidth, designHeight, 4096);
            {
                liveIcon = (ImageView) liveTab.addFreeView(new ImageView(this.context), 86, 76, new int[]{RelativeLayout.CENTER_HORIZONTAL});
                liveIcon.setImageResource(R.mipmap.bottom_liaotian_w);
                setMargin(liveIcon, 0, iconTopMargin, 0, 0);

                liveLabel = (FreeTextView) liveTab.addFreeView(new FreeTextView(this.context), labelWidth, LayoutParams.WRAP_CONTENT, liveIcon, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.BELOW});
                liveLabel.setGravity(Gravity.CENTER);
                liveLabel.setTypeface(Typeface.DEFAULT_BOLD);
                liveLabel.setTextSizeFitSp(labelTextSize);
                liveLabel.setText(this.context.getText(R.string.main_tab_live_show));
                setMargin(liveLabel, 0, labelTopMargin, 0, 0);
            }
        }

        // The frame is ABOVE the tab bar, so content never sits under it. Only singButtonHolder
        // and dragButton overlap the tabs.
        contentFrame = (FrameLayout) addFreeView(new FrameLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, tabBar, new int[]{RelativeLayout.ABOVE});
        // The frame gets a fixed resource id, so it can be found by that id as well as through
        // this field.
        contentFrame.setId(R.id.main_tab_frame_content);
        contentFrame.setBackgroundColor(getResources().getColor(R.color.changka_black));

        // The holder is added after tabBar and centred at the bottom, so it draws over the middle
        // gap of the bar.
        singButtonHolder = (FreeLayout) addFreeView(new FreeLayout(this.context), 248, 248, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL});
        singButtonHolder.setPicSize(designWidth, designHeight, 4096);
        {
            // The sing button is the same 248 square as its holder and fills it completely.
            singButton = (Button) singButtonHolder.addFreeView(new Button(this.context), 248, 248, tabBar, new int[]{RelativeLayout.CENTER_IN_PARENT});
            singButton.setBackgroundResource(R.mipmap.bottom_home_y);
            singButton.setBackgroundColor(getResources().getColor(R.color.changka_black));
            singButton.setText(getResources().getString(R.string.sing_song));
            // This also gets a fixed resource id, so it can be looked up by id.
            singButton.setId(R.id.main_tab_sing_btn);
        }

        // The drag button, 180 square, sits ABOVE the tab bar at the right edge. Its text is
        // anchored to the bottom centre.
        dragButton = (DragView) addFreeView(new DragView(this.context), 180, 180, tabBar, new int[]{RelativeLayout.ABOVE, RelativeLayout.ALIGN_PARENT_RIGHT});
        dragButton.setBackgroundResource(R.mipmap.bokongicon);
        dragButton.setText(R.string.main_tab_ktv_remote);
        dragButton.setTextColor(getResources().getColor(R.color.changka_black));
        dragButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        setMargin(dragButton, 0, 0, 40, 40);
        // It starts GONE and stays hidden until a caller shows it.
        dragButton.setVisibility(GONE);
    }

    /**
     * Call this only when the layout is discarded. context is cleared first, and since only the
     * constructor reads it, nothing here uses it afterwards.
     */
    public void release() {
        context = null;

        ViewUtils.release(tabBar);
        ViewUtils.release(friendsTab);
        ViewUtils.release(rankTab);
        ViewUtils.release(singButtonHolder);
        ViewUtils.release(liveTab);
        ViewUtils.release(moreTab);
        ViewUtils.release(singButton);
        ViewUtils.release(friendsLabel);
        ViewUtils.release(rankLabel);
        ViewUtils.release(liveLabel);
        ViewUtils.release(moreLabel);
        ViewUtils.release(contentFrame);
    }
}
