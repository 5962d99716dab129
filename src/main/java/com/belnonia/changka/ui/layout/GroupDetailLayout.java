/*
 * Builds a group detail screen as a single stack of views, each anchored BELOW the one before it:
 * a top bar, a panel with a group-name row over a member list, a notice row, and two action
 * buttons. All views are created and styled once in the constructor, and no other method changes
 * them. Callers work through the public fields: they fill groupNameText and memberList, attach
 * listeners to the buttons, and decide when kickMemberButton, which starts hidden, is shown.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

public class GroupDetailLayout extends FreeLayout {
    /**
     * Public fields are the views that callers fill or attach listeners to. The containers and the
     * fixed label stay private because only the constructor uses them.
     */
    public Button noticeButton;
    public FreeTextView groupNameText;
    public RecyclerView memberList;
    public FreeTextButton kickMemberButton, deleteGroupButton;

    private TopBarLayout topBar;
    private FreeLayout groupPanel, nameBar, noticeLayout;
    private FreeTextView groupNameLabel, noNotificationText;
    /**
     * Height of groupPanel. Its children take 40 (nameBar) plus 220 (memberList), which is 260 of
     * the 300, stacked from the top down.
     */
    private final int panelHeight = 300;
    private Context context;

    public GroupDetailLayout(Context context) {
        super(context);
        this.context = context;
        // topBar has to exist first because groupPanel uses it as its BELOW anchor, and every
        // later view chains down from groupPanel.
        topBar = (TopBarLayout) addFreeView(new TopBarLayout(this.context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        {
            //Display group name, member list, etc.
            groupPanel = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, panelHeight, topBar, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
            {
                // nameBar is pinned to the top of groupPanel so that memberList can anchor BELOW
                // it inside the same panel.
                nameBar = (FreeLayout) groupPanel.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 40, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
                {
                    //Group name label
                    groupNameLabel = (FreeTextView) nameBar.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 30, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
                    // The label text comes from string resources. Only groupNameText beside it is
                    // meant to change at run time.
                    groupNameLabel.setText(this.context.getResources().getText(R.string.group_name));
                    groupNameLabel.setTextColor(Color.BLUE);
                    groupNameLabel.setTextSizeFitSp(20);
                    groupNameLabel.setGravity(Gravity.CENTER);

                    //Group name
                    groupNameText = (FreeTextView) nameBar.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 30, groupNameLabel, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
                    groupNameText.setGravity(Gravity.CENTER);
                    groupNameText.setTextColor(Color.BLUE);
                    groupNameText.setTextSizeFitSp(20);
                    // This text stays visible until a caller sets groupNameText.
                    groupNameText.setText("TEST GROUP");
                    // The margin keeps the name from touching the label it sits RIGHT_OF.
                    setMargin(groupNameText, 10, 0, 0, 0);
                }

                // No adapter or layout manager is set here, so the list shows nothing until a
                // caller supplies both.
                memberList = (RecyclerView) groupPanel.addFreeView(new RecyclerView(this.context), LayoutParams.MATCH_PARENT, 220, nameBar, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
            }

            // At 80 high, this row holds the 60-high message and button, both centred vertically,
            // and it anchors BELOW groupPanel.
            noticeLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 80, groupPanel, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
            {
                noNotificationText = (FreeTextView) noticeLayout.addFreeView(new FreeTextView(this.context), LayoutParams.WRAP_CONTENT, 60, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
                noNotificationText.setGravity(Gravity.CENTER);
                noNotificationText.setTextColor(Color.RED);
                noNotificationText.setText(this.context.getResources().getString(R.string.no_notification));
                noNotificationText.setTextSizeFitSp(25);

                // The button is 150 by 60 and pinned to the right edge. No text or listener is set
                // here.
                noticeButton = (Button) noticeLayout.addFreeView(new Button(this.context), 150, 60, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
            }

            kickMemberButton = (FreeTextButton) addFreeView(new FreeTextButton(this.context), 500, 80, noticeLayout, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
            kickMemberButton.setText(this.context.getResources().getString(R.string.kick_group_member));
            kickMemberButton.setGravity(Gravity.CENTER);
            kickMemberButton.setTextSizeFitSp(20);
            kickMemberButton.setTextColor(Color.RED);
            setMargin(kickMemberButton, 0, 80, 0, 0);
            // The button starts GONE and stays hidden until a caller makes it visible.
            kickMemberButton.setVisibility(View.GONE);

            // While kickMemberButton is GONE, RelativeLayout resolves this BELOW rule through that
            // button's own BELOW anchor, so the delete button moves up to sit under noticeLayout.
            deleteGroupButton = (FreeTextButton) addFreeView(new FreeTextButton(this.context), 500, 80, kickMemberButton, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
            deleteGroupButton.setText(this.context.getResources().getString(R.string.delete_group));
            deleteGroupButton.setGravity(Gravity.CENTER);
            deleteGroupButton.setTextSizeFitSp(20);
            deleteGroupButton.setTextColor(Color.RED);
            setMargin(deleteGroupButton, 0, 80, 0, 0);
        }
    }
}
