// Stand-in for Rong IMKit's InputView: the text box and send button under a conversation.
package io.rong.imkit.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class InputView extends LinearLayout {
    public final EditText editText;
    public final Button sendButton;
    private OnSendListener onSendListener;

    public InputView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (text.trim().isEmpty() || onSendListener == null) return;
                onSendListener.onSend(text);
                editText.setText("");
            }
        });
        addView(sendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public void setOnSendListener(OnSendListener listener) {
        onSendListener = listener;
    }

    public interface OnSendListener {
        void onSend(String text);
    }
}
