/*
 * Builds the screen for posting a comment on a work. A top bar with title and back text sits above
 * a comment list, and an input row at the bottom holds a text field and a send button. The top
 * bar, send button, input field, avatar image and comment list are public so the owning screen can
 * wire them up. release tears down the layouts and the top bar.
 */
package com.belnonia.changka.ui.layout;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.InputLimitUtils;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;

public class PublishWorkCommentLayout extends FreeLayout {
  //Parent
  private Context context;

  //Root layout
  private FreeLayout rootLayout;

  private final int inputHeight = 115;
  private final int avatarSize = 150;
  private final int spacing = 80;
  private ImageView backgroundImage;

  public TopBarLayout topBar;
  private FreeLayout inputRow;
  public FreeTextButton sendButton;
  public EditText commentInput;

  private FreeLayout avatarLayout;
  public ImageView avatarImage;
  public RecyclerView commentList;

  public PublishWorkCommentLayout(Context context) {
    super(context);

    setFreeLayoutFW();
    setPicSize(1080,1920,4096);
    setBackgroundColor(getResources().getColor(R.color.app_status_bar_color));

    this.context=context;

    rootLayout = (FreeLayout) addFreeView(new FreeLayout(this.context), MATCH_PARENT, MATCH_PARENT,new int[]{RelativeLayout.ALIGN_PARENT_TOP});
    rootLayout.setPicSize(1080,1920,4096);
    rootLayout.setFitsSystemWindows(true);

    // Full-size background added first, so every later child draws over it.
    backgroundImage= (ImageView) rootLayout.addFreeView(new ImageView(this.context),MATCH_PARENT, MATCH_PARENT,new int[]{RelativeLayout.ALIGN_PARENT_TOP});
    backgroundImage.setBackgroundColor(getResources().getColor(R.color.changka_black));

    //Init top bar
    topBar = (TopBarLayout) rootLayout.addFreeView(new TopBarLayout(this.context), MATCH_PARENT, WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
    topBar.setBackgroundColor(getResources().getColor(R.color.app_title_bar_color));
    topBar.titleText.setText(getResources().getString(R.string.publish_work_comment));
    topBar.titleText.setTextColor(getResources().getColor(R.color.text_yellow));
    topBar.titleText.setTypeface(Typeface.DEFAULT_BOLD);
    topBar.titleText.setVisibility(View.VISIBLE);

    topBar.backText.setText(getResources().getString(R.string.back));
    topBar.backText.setTypeface(Typeface.DEFAULT_BOLD);
    topBar.backText.setTextColor(getResources().getColor(R.color.text_yellow));
    topBar.backText.setVisibility(View.VISIBLE);

    // GONE also removes the button from layout, not only from sight.
    topBar.rightButton.setVisibility(View.GONE);//Hide right button;

    //Init input row
    inputRow=(FreeLayout) rootLayout.addFreeView(new FreeLayout(this.context),972,inputHeight,new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.CENTER_HORIZONTAL});
    inputRow.setPicSize(1080,1920,4096);
    inputRow.setBackgroundColor(0);
    // Making the row focusable, including in touch mode, lets the row itself take focus rather
    // than only its text field.
    inputRow.setFocusable(true);
    inputRow.setFocusableInTouchMode(true);
    setMargin(inputRow,15,0,15,0);

    sendButton= (FreeTextButton) inputRow.addFreeView(new FreeTextButton(context),277,inputHeight,new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.CENTER_VERTICAL});
    sendButton.setBackgroundResource(R.mipmap.pinglun_fasong);
    sendButton.setTextColor(getResources().getColor(R.color.white));
    sendButton.setText(getResources().getString(R.string.send));

    // The field is bounded by the parent's left edge and the send button's left edge, so it takes
    // all the width that the 277-wide button leaves.
    commentInput=(EditText) inputRow.addFreeView(new EditText(this.context),MATCH_PARENT,inputHeight,new int[]{RelativeLayout.ALIGN_PARENT_LEFT},sendButton,new int[]{RelativeLayout.LEFT_OF,RelativeLayout.CENTER_VERTICAL});
    commentInput.setHint(getResources().getString(R.string.post_feed_hint));
    commentInput.setTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
    commentInput.setHintTextColor(getResources().getColor(R.color.text_white_with_alpha_50));
    commentInput.setPadding(30,0,0,0);//set left padding to make indent
    commentInput.setBackgroundResource(R.mipmap.dengru_shurushoujihaokuang);
    setMargin(commentInput,0,0,10,0);

    InputLimitUtils.setMaxLength(commentInput, 200);

    // avatarLayout and commentList both span from below the top bar to above the input row; the
    // list is added later, so it draws over the avatar area.
    avatarLayout= (FreeLayout) rootLayout.addFreeView(new FreeLayout(context),MATCH_PARENT, MATCH_PARENT,topBar,new int[]{RelativeLayout.BELOW},inputRow,new int[]{RelativeLayout.ABOVE});

    avatarImage= (ImageView) avatarLayout.addFreeView(new ImageView(context),200, 200, new int[]{RelativeLayout.CENTER_IN_PARENT});
    avatarImage.setImageResource(R.mipmap.icon_geren_moren_shouye2);
    // Starts hidden; callers can show it through the public field.
    avatarImage.setVisibility(View.GONE);

    commentList=(RecyclerView) rootLayout.addFreeView(new RecyclerView(this.context),MATCH_PARENT, MATCH_PARENT,topBar,new int[]{RelativeLayout.BELOW},inputRow,new int[]{RelativeLayout.ABOVE});
  }

  /**
   * After this, topBar is null, while the other public fields still refer to their views.
   */
  public void release(){
    context=null;

    ViewUtils.release(rootLayout);
    ViewUtils.release(backgroundImage);
    ViewUtils.release(inputRow);

    if(topBar!=null){
      topBar.release();
    }
    topBar=null;
  }
}
