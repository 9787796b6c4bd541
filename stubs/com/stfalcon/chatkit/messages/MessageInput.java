// Stand-in for ChatKit's input bar (com.stfalcon.chatkit.messages.MessageInput).
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.stfalcon.chatkit.R;

/** Attachment button (hidden until a listener is set), text field and send button. */
public class MessageInput extends LinearLayout {

    private final EditText input;
    private final ImageButton attachmentButton;
    private final Button button;
    private InputListener inputListener;

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachmentButton = new ImageButton(context);
        attachmentButton.setId(R.id.attachmentButton);
        attachmentButton.setImageResource(android.R.drawable.ic_input_add);
        attachmentButton.setVisibility(GONE);
        addView(attachmentButton);
        input = new EditText(context);
        input.setId(R.id.messageInput);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // This is a text Button, where ChatKit's send button is an ImageButton, so getButton
        // returns another type. It is never disabled; the click checks for empty text instead.
        button = new Button(context);
        button.setId(R.id.messageSendButton);
        button.setText("Send");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.length() > 0 && inputListener != null && inputListener.onSubmit(text)) {
                    input.setText("");
                }
            }
        });
        addView(button);
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(final AttachmentsListener listener) {
        // Setting a listener is what shows the button here, while ChatKit decides its visibility
        // by a layout attribute.
        attachmentButton.setVisibility(VISIBLE);
        attachmentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddAttachments();
            }
        });
    }

    public EditText getInputEditText() {
        return input;
    }

    public Button getButton() {
        return button;
    }

    /** Gets non-empty text on send; returning true clears the field. */
    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }
}
