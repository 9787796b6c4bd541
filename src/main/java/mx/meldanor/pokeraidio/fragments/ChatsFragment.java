/*
 * Shows Chat items in a RecyclerView, sorted by their distance field, with an empty-state view
 * when there are none. The item list is created in the constructor, so pushItem and clear can run
 * before the view exists, and onCreateView then binds whatever has been collected. Each pushItem
 * re-sorts the list and installs a new adapter. clear removes items of a given type and notifies
 * the current adapter. onAttach keeps the host as listener only when it implements the callback
 * interface.
 */
package mx.meldanor.pokeraidio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import mx.meldanor.pokeraidio.R;
import mx.meldanor.pokeraidio.adapters.ChatRecyclerViewAdapter;
import mx.meldanor.pokeraidio.model.Chat;
import mx.meldanor.pokeraidio.model.Raid;

/**
 * A fragment representing a list of chats.
 */
public class ChatsFragment extends Fragment {

    /**
     * Set only when the host implements the interface, and cleared on detach.
     */
    private OnListFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    /**
     * Each adapter is built on this same list object, so removals made in clear show up after
     * notifyDataSetChanged.
     */
    private List<Chat> items;
    private LinearLayout emptyState;
    private ChatRecyclerViewAdapter adapter;

    /**
     * Empties the data and tells the list. The empty state on screen stays as it is until the next
     * pushItem.
     */
    public void clear(){
        clear(Chat.class);
    }

    /**
     * Removes only the items of the given type, so a query that becomes ready keeps what the other
     * query has already pushed.
     */
    public void clear(Class<? extends Chat> type){
        for (Iterator<Chat> iterator = items.iterator(); iterator.hasNext(); ) {
            if (type.isInstance(iterator.next()))
                iterator.remove();
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Duplicates are not checked, so pushing the same chat twice lists it twice. Sorting is
     * ascending by distance: 3.2, 0.5, 1.1 becomes 0.5, 1.1, 3.2. Collections.sort is stable, so
     * equal distances keep their push order.
     */
    public void pushItem(Chat item) {
        items.add(item);
        Collections.sort(items, new Comparator<Chat>() {
            @Override
            public int compare(Chat o1, Chat o2) {
                return Double.compare(o1.distance, o2.distance);
            }
        });


        // Before onCreateView only the data changes. The view picks it up when it is created.
        if (recyclerView != null){
            adapter = new ChatRecyclerViewAdapter(items);
            recyclerView.setAdapter(adapter);

            emptyState.setVisibility(View.GONE);
            if (items.isEmpty()){
                emptyState.setVisibility(View.VISIBLE);
            } else {
                emptyState.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ChatsFragment() {
        items = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_raid_list, container, false);
        // Set the adapter
        Context context = view.getContext();

        recyclerView = view.findViewById(R.id.raid_list);
        emptyState = view.findViewById(R.id.raid_list_empty_state);

        if (items != null){
            if (items.isEmpty()){
                emptyState.setVisibility(View.VISIBLE);
            } else {
                emptyState.setVisibility(View.GONE);
            }
            // The layout manager is set only here, once per view creation.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new ChatRecyclerViewAdapter(items);
            recyclerView.setAdapter(adapter);

            emptyState.setVisibility(View.GONE);
            if (items.isEmpty()){
                emptyState.setVisibility(View.VISIBLE);
            } else {
                emptyState.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Installs an adapter only when the view has none yet, leaving one set by pushItem in
        // place.
        if (recyclerView.getAdapter() == null){
            adapter = new ChatRecyclerViewAdapter(items);
            recyclerView.setAdapter(adapter);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback an attached activity may implement to receive list interactions.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Raid item);
    }
}
