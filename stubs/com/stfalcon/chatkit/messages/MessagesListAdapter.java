// Stand-in for ChatKit's message adapter (com.stfalcon.chatkit.messages.MessagesListAdapter).
package com.stfalcon.chatkit.messages;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.List;

/** Messages newest first; those whose user id is the sender id are outgoing. No avatars. */
public class MessagesListAdapter<MESSAGE extends IMessage>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<MESSAGE> items = new ArrayList<>();
    private final String senderId;
    private final MessageHolders holders;
    private OnLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private int page;

    /**
     * The image loader is not kept, so no avatars are ever loaded, unlike ChatKit.
     */
    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
    }

    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return senderId.equals(items.get(position).getUser().getId()) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return holders.create(parent, viewType == 1);
    }

    /** Binding the oldest message asks the listener for more. */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holders.bind(holder, items.get(position));
        // This fires whenever the last item is bound, again on each rebind, and counts the page up
        // each time, where ChatKit asks for more while scrolling.
        if (loadMoreListener != null && position == items.size() - 1) {
            loadMoreListener.onLoadMore(++page, items.size());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }
}
