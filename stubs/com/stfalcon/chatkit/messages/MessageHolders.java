// Stand-in for ChatKit's holder setup (com.stfalcon.chatkit.messages.MessageHolders), text only.
package com.stfalcon.chatkit.messages;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stfalcon.chatkit.R;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Holder classes and layouts for incoming and outgoing text. */
public class MessageHolders {

    private Class<? extends IncomingTextMessageViewHolder<?>> incomingHolder;
    private int incomingLayout;
    private int outcomingLayout;

    /** The holder is made through its public (View) constructor. */
    public MessageHolders setIncomingTextConfig(
            Class<? extends IncomingTextMessageViewHolder<?>> holder, int layout) {
        incomingHolder = holder;
        incomingLayout = layout;
        return this;
    }

    public MessageHolders setOutcomingTextLayout(int layout) {
        outcomingLayout = layout;
        return this;
    }

    /**
     * Only the incoming and outgoing text types exist here, where ChatKit also has image and
     * date-header types.
     */
    RecyclerView.ViewHolder create(ViewGroup parent, boolean outgoing) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(outgoing ? outcomingLayout : incomingLayout, parent, false);
        try {
            return (outgoing ? OutcomingTextMessageViewHolder.class : incomingHolder)
                    .getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    void bind(RecyclerView.ViewHolder holder, IMessage message) {
        if (holder instanceof IncomingTextMessageViewHolder) {
            ((IncomingTextMessageViewHolder) holder).onBind(message);
        } else {
            ((OutcomingTextMessageViewHolder) holder).onBind(message);
        }
    }

    /** Shows the text and the HH:mm creation time. */
    private static void bindText(View itemView, IMessage message) {
        ((TextView) itemView.findViewById(R.id.messageText)).setText(message.getText());
        ((TextView) itemView.findViewById(R.id.messageTime)).setText(
                new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.getCreatedAt()));
    }

    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage>
            extends RecyclerView.ViewHolder {

        public IncomingTextMessageViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Only the text and time are bound, while ChatKit's incoming holder also shows the
         * author's avatar through the image loader.
         */
        public void onBind(MESSAGE message) {
            bindText(itemView, message);
        }
    }

    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage>
            extends RecyclerView.ViewHolder {

        public OutcomingTextMessageViewHolder(View itemView) {
            super(itemView);
        }

        public void onBind(MESSAGE message) {
            bindText(itemView, message);
        }
    }
}
