/*
 * Connects the portrait fragment's view fields to widgets in its inflated layout through
 * Butterknife, and releases them again. The constructor looks up each widget by resource id under
 * the given root view, checks its class and assigns it straight into the fragment, so those
 * fragment fields must be visible from this package. unbind() nulls the same fields and forgets
 * the fragment, and it may succeed only once per binding.
 */
package com.belnonia.changka.ui.fragment.VGearLiveContentFragment.VGearPortraitViewFragment;

import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.GiftUtil.NewGiftLayout;
import com.belnonia.changka.utils.HeartView.HeartLayout;

public class VGearPortraitViewFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; kept so unbind() can reach its fields, and set to null there to mark the
   * binding as released.
   */
  private VGearPortraitViewFragment target;

  /**
   * The source must be the root of the already inflated layout; a missing id or a widget of
   * another class makes the lookup throw at once, so layout ids and field types have to change
   * together.
   */
  public VGearPortraitViewFragment_ViewBinding(VGearPortraitViewFragment target, View source) {
    this.target = target;

    // The third argument is only text for the error message naming the field; it plays no part in
    // the lookup itself.
    target.mainRootLayout = Utils.findRequiredViewAsType(source, R.id.main_root_layout, "field 'mainRootLayout'", PercentRelativeLayout.class);
    // Top bar: clock, ticket switcher, close control, host info, viewer count, like button and the
    // viewer list.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_Layout, "field 'topLayout'", RelativeLayout.class);
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", RelativeLayout.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.clock_text, "field 'timeText'", TextView.class);
    target.ticketSwitcher = Utils.findRequiredViewAsType(source, R.id.ticket_switcher, "field 'ticketSwitcher'", TextSwitcher.class);
    // Field types follow the layout, not the names: closeBtn, likeBtn and the bottom icon fields
    // are RelativeLayout containers, so the fragment must declare them as that class or a
    // superclass.
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_img, "field 'closeBtn'", RelativeLayout.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", RelativeLayout.class);
    target.hostPicImg = Utils.findRequiredViewAsType(source, R.id.host_head_img, "field 'hostPicImg'", ImageView.class);
    target.hostNameText = Utils.findRequiredViewAsType(source, R.id.host_name_text, "field 'hostNameText'", TextView.class);
    target.viewerSwitcher = Utils.findRequiredViewAsType(source, R.id.number_viewer_switcher, "field 'viewerSwitcher'", TextSwitcher.class);
    target.likeBtn = Utils.findRequiredViewAsType(source, R.id.like_btn, "field 'likeBtn'", RelativeLayout.class);
    target.likeIconImg = Utils.findRequiredViewAsType(source, R.id.like_img, "field 'likeIconImg'", ImageView.class);
    target.viewerListLayout = Utils.findRequiredViewAsType(source, R.id.viewer_list_layout, "field 'viewerListLayout'", RelativeLayout.class);
    target.viewerList = Utils.findRequiredViewAsType(source, R.id.viewer_list, "field 'viewerList'", RecyclerView.class);
    // Separate clock, ticket and close controls for landscape; they are bound together with the
    // portrait ones, so both sets must exist in the same layout.
    target.landscapeTimeTicketLayout = Utils.findRequiredViewAsType(source, R.id.landscape_time_ticket_Layout, "field 'landscapeTimeTicketLayout'", RelativeLayout.class);
    target.landscapeCloseBtn = Utils.findRequiredViewAsType(source, R.id.landscape_close_img, "field 'landscapeCloseBtn'", RelativeLayout.class);
    target.landscapeTimeLayout = Utils.findRequiredViewAsType(source, R.id.landscape_time_layout, "field 'landscapeTimeLayout'", RelativeLayout.class);
    target.landscapeTimeText = Utils.findRequiredViewAsType(source, R.id.landscape_clock_text, "field 'landscapeTimeText'", TextView.class);
    target.landscapeTicketSwitcher = Utils.findRequiredViewAsType(source, R.id.landscape_ticket_switcher, "field 'landscapeTicketSwitcher'", TextSwitcher.class);
    // Overlay area: the gift layout, the danmu container with its single row layout, and the chat
    // ListView.
    target.giftLayout = Utils.findRequiredViewAsType(source, R.id.gift_layout, "field 'giftLayout'", NewGiftLayout.class);
    target.danmuParentLayout = Utils.findRequiredViewAsType(source, R.id.danmu_layout, "field 'danmuParentLayout'", RelativeLayout.class);
    target.danmuOneLayout = Utils.findRequiredViewAsType(source, R.id.danmu_one_layout, "field 'danmuOneLayout'", RelativeLayout.class);
    target.chatList = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'chatList'", ListView.class);
    // The bottom bar holds two groups: the input row with the bullet checkbox, edit field and send
    // control, and the function row of icons.
    target.mainBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mainBottomLayout'", RelativeLayout.class);
    target.bottomInputLayout = Utils.findRequiredViewAsType(source, R.id.bottom_input_layout, "field 'bottomInputLayout'", PercentRelativeLayout.class);
    target.bulletCheckBox = Utils.findRequiredViewAsType(source, R.id.bullet_checkbox, "field 'bulletCheckBox'", CheckBox.class);
    target.chatEditText = Utils.findRequiredViewAsType(source, R.id.chat_edit, "field 'chatEditText'", EditText.class);
    target.sendMessageBtn = Utils.findRequiredViewAsType(source, R.id.send_message_btn, "field 'sendMessageBtn'", RelativeLayout.class);
    target.bottomFunctionLayout = Utils.findRequiredViewAsType(source, R.id.bottom_function_layout, "field 'bottomFunctionLayout'", RelativeLayout.class);
    target.chatImg = Utils.findRequiredViewAsType(source, R.id.chat_img, "field 'chatImg'", RelativeLayout.class);
    target.fullScreenImg = Utils.findRequiredViewAsType(source, R.id.full_screen_img, "field 'fullScreenImg'", RelativeLayout.class);
    target.privateMessageImg = Utils.findRequiredViewAsType(source, R.id.message_img, "field 'privateMessageImg'", RelativeLayout.class);
    target.giftImg = Utils.findRequiredViewAsType(source, R.id.gift_img, "field 'giftImg'", RelativeLayout.class);
    // orderSongImg is looked up by R.id.song_layout rather than an image id, so renaming either
    // side means updating both.
    target.orderSongImg = Utils.findRequiredViewAsType(source, R.id.song_layout, "field 'orderSongImg'", RelativeLayout.class);
    target.numberSongCountText = Utils.findRequiredViewAsType(source, R.id.number_song_count_text, "field 'numberSongCountText'", TextView.class);
    target.shareImg = Utils.findRequiredViewAsType(source, R.id.share_img, "field 'shareImg'", RelativeLayout.class);
    target.heartLayout = Utils.findRequiredViewAsType(source, R.id.heart_layout, "field 'heartLayout'", HeartLayout.class);
    // Only this lookup skips the class check and yields a plain View, so heartClickView can be any
    // widget class.
    target.heartClickView = Utils.findRequiredView(source, R.id.click_heart_view, "field 'heartClickView'");
    target.gifImg = Utils.findRequiredViewAsType(source, R.id.gif_img, "field 'gifImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    VGearPortraitViewFragment target = this.target;
    // A second call finds target already null and throws, reporting a double unbind instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRootLayout = null;
    target.topLayout = null;
    target.timeLayout = null;
    target.timeText = null;
    target.ticketSwitcher = null;
    target.closeBtn = null;
    target.infoLayout = null;
    target.hostPicImg = null;
    target.hostNameText = null;
    target.viewerSwitcher = null;
    target.likeBtn = null;
    target.likeIconImg = null;
    target.viewerListLayout = null;
    target.viewerList = null;
    target.landscapeTimeTicketLayout = null;
    target.landscapeCloseBtn = null;
    target.landscapeTimeLayout = null;
    target.landscapeTimeText = null;
    target.landscapeTicketSwitcher = null;
    target.giftLayout = null;
    target.danmuParentLayout = null;
    target.danmuOneLayout = null;
    target.chatList = null;
    target.mainBottomLayout = null;
    target.bottomInputLayout = null;
    target.bulletCheckBox = null;
    target.chatEditText = null;
    target.sendMessageBtn = null;
    target.bottomFunctionLayout = null;
    target.chatImg = null;
    target.fullScreenImg = null;
    target.privateMessageImg = null;
    target.giftImg = null;
    target.orderSongImg = null;
    target.numberSongCountText = null;
    target.shareImg = null;
    target.heartLayout = null;
    target.heartClickView = null;
    target.gifImg = null;
  }
}
