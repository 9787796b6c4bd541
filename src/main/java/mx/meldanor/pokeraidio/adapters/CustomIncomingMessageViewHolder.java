/*
 * Incoming text message holder for the ChatKit message list that, besides the superclass's
 * standard binding, fills an extra text view with the sender's name.
 */
package mx.meldanor.pokeraidio.adapters;

import android.view.View;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessageHolders;

import mx.meldanor.pokeraidio.R;
import mx.meldanor.pokeraidio.model.Message;

public class CustomIncomingMessageViewHolder
        extends MessageHolders.IncomingTextMessageViewHolder<Message> {

    private TextView messageUserName;

    public CustomIncomingMessageViewHolder(View itemView) {
        super(itemView);
        messageUserName = itemView.findViewById(R.id.messageUserName);
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);
        messageUserName.setText(message.getUser().getName());
    }
}
