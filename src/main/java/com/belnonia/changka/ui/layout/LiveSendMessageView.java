/*
 * Builds a message input bar: a 600-high area pinned to the bottom that holds a coloured row with
 * a single-line text field on the left and a send button on the right. Callers read messageInput
 * and attach a listener to sendButton through the public fields, and nothing is wired here.
 */
package com.belnonia.changka.ui.layout;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.view.BackEditText;
import com.evlavan.views.FreeLayout;

public class LiveSendMessageView extends FreeLayout{
    public FreeLayout inputArea;
    public FreeLayout inputRow;
    public BackEditText messageInput;
    public Button sendButton;

    private Context context;

    public LiveSendMessageView(Context context){
        super(context);
        setFreeLayoutFW();
        setPicSize(1080, 1920, 4096);
        this.context = context;

        inputArea = (FreeLayout) addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, 600, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        // Each nested FreeLayout gets the same three setPicSize values as this view, so sizes
        // given inside it are read the same way as sizes given at the top level.
        inputArea.setPicSize(1080, 1920, 4096);

        {
            // The row matches the whole 600-high area, and both children are centred vertically
            // within it.
            inputRow = (FreeLayout) inputArea.addFreeView(new FreeLayout(this.context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
            inputRow.setPicSize(1080, 1920, 4096);
            inputRow.setBackgroundColor(getResources().getColor(R.color.pink_blue));

            {
                messageInput = (BackEditText) inputRow.addFreeView(new BackEditText(this.context), 800, 120, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_LEFT});
                messageInput.setBackgroundResource(R.drawable.yellow_square_background);
                // Keeping the field to one line makes the keyboard offer the IME action set on the
                // next line instead of an Enter key.
                messageInput.setSingleLine();
                messageInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                setMargin(messageInput, 10, 0, 0, 0);

                // The field is 800 wide and the button 200 wide, with a margin of 10 on the outer
                // side of each. That comes to 1020 across the row.
                sendButton = (Button) inputRow.addFreeView(new Button(this.context), 200, 120, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT});
                sendButton.setBackgroundResource(R.drawable.yellow_square_background);
                setMargin(sendButton, 0, 0, 10, 0);
            }
        }
    }
}
