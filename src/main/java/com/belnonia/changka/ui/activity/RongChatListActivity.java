/*
 * Shows the chat conversation list from the RongIM kit inside a ConversationListFragment, under a
 * top bar with a bold title and a back control. The static starter opens the screen. onCreate
 * builds the top bar and, depending on the client's current connection status, adds the list
 * fragment with a conversation-list URI. onDestroy releases the inflater and view references.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongChatListActivity extends BaseActivity{

	private View rootView;
	private View mTopBar;
	private LayoutInflater inflater;
	private TextView titleTextView;
	private TextView leftText;
	private Button leftButton;
	
	/**
	 * Launches with a plain explicit intent. The Bundle is created but never attached, so no
	 * extras are passed.
	 */
	public static void startRongChatListActivity(Activity Activity){
		Intent intent = new Intent();
		@SuppressWarnings("unused")
		Bundle bundle = new Bundle();
		intent.setClass(Activity, RongChatListActivity.class);
		Activity.startActivity(intent);
	}
	
	@Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated by hand so that rootView is kept for the top-bar lookups and for
		// release in onDestroy.
		inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.activity_rong_chat_list, null);
		setContentView(rootView);
		mTopBar = rootView.findViewById(R.id.topBar);
		titleTextView = (TextView) mTopBar.findViewById(R.id.titleText);
		// Title and back label share the yellow text colour and bold style.
		titleTextView.setTextColor(ContextCompat.getColor(this, R.color.text_yellow));
		titleTextView.setTypeface(null, Typeface.BOLD);
		titleTextView.setText(getString(R.string.chat_message_title));
		leftText = (TextView) mTopBar.findViewById(R.id.leftText);
		leftText.setText(getResources().getString(R.string.back));
		leftText.setTypeface(Typeface.DEFAULT_BOLD);
		leftText.setTextColor(getResources().getColor(R.color.text_yellow));
		leftText.setVisibility(View.VISIBLE);
		leftButton = (Button) mTopBar.findViewById(R.id.leftBtn);
		// The back control just finishes, returning to whichever screen started this one.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The conversation list is attached if the client is connected or still connecting when
		// this screen is created. Otherwise the content area stays empty, and nothing here adds
		// the list later.
		RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance().getCurrentConnectionStatus();
		if(status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
				|| status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING){
			ConversationListFragment listFragment = new ConversationListFragment();
			// Each conversation type is added as a query parameter set to false, which in RongIM's
			// conversation-list URI lists that type's conversations one by one instead of folding
			// them into a single entry.
			Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
			        .appendPath("conversationlist")
			        .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
			        .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
			        .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
			        .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
			        .appendQueryParameter(Conversation.ConversationType.CUSTOMER_SERVICE.getName(), "false").build();
			// The URI must be set before the fragment is added so the list knows which types to
			// show.
			listFragment.setUri(uri);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// The fragment goes into contentLayout and is not placed on the back stack, so back
			// leaves the screen directly.
			transaction.add(R.id.contentLayout, listFragment);
			transaction.commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		inflater= null;
		// All cached views are released together after the superclass teardown.
		ViewUtils.releaseViews(rootView, mTopBar, titleTextView, leftText, leftButton);
	}
}
