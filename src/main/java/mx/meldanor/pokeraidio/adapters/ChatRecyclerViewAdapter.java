/*
 * Shows a mixed list of chats, drawing each Raid entry as a raid card and every other entry as a
 * Group card, and opens the matching chat screen when a card is tapped. getItemViewType picks type
 * 0 or 1 by the item's runtime class. onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder casts the holder and the item back by the same number. The inflating view's
 * Context is kept in a static field and used later for image loading and for starting activities.
 */
package mx.meldanor.pokeraidio.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.List;
import java.util.Locale;

import mx.meldanor.pokeraidio.R;
import mx.meldanor.pokeraidio.activities.ChatClubActivity;
import mx.meldanor.pokeraidio.activities.ChatRaidActivity;
import mx.meldanor.pokeraidio.model.Chat;
import mx.meldanor.pokeraidio.model.Group;
import mx.meldanor.pokeraidio.model.Raid;

public class ChatRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so the count and bindings read the caller's list directly and
     * see its changes once the adapter is notified.
     */
    private final List<Chat> mValues;
    private static AssetManager assetManager;
    /**
     * Overwritten on every onCreateViewHolder call; binding and the click listeners read it, which
     * works because RecyclerView always creates a holder before binding it.
     */
    private static Context context;

    public ChatRecyclerViewAdapter(List<Chat> items) {
        mValues = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 0 comes only from Raid items in getItemViewType; any other value falls to the group
        // layout.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_raid, parent, false);
            assetManager = view.getContext().getAssets();
            context = view.getContext();
            return new ViewHolderRaid(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_group, parent, false);
            assetManager = view.getContext().getAssets();
            context = view.getContext();
            return new ViewHolderGroup(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's type rather than re-checking the item; both come from
        // getItemViewType for this position, so the casts match.
        if (holder.getItemViewType() == 0) {
            final ViewHolderRaid holderRaid = (ViewHolderRaid) holder;
            // Stored on the holder so the click listener reads whichever raid was last bound to
            // this recycled view.
            holderRaid.raid = (Raid) mValues.get(position);
            holderRaid.name.setText(holderRaid.raid.pokemon.get("name"));
            // Rounds to whole metres with US formatting whatever the device locale, so 152.6 shows
            // as "153 mts".
            holderRaid.distance.setText(String.format(Locale.US, "%.0f mts", holderRaid.raid.distance));
            // The raid level sets how many stars the bar shows.
            holderRaid.ratingBar.setNumStars(holderRaid.raid.level);
            holderRaid.time.setText(holderRaid.raid.time);
            holderRaid.confirmed.setText(String.valueOf(holderRaid.raid.confirmed));
            Picasso.with(context).load(holderRaid.raid.getPokemonFullImagePath()).into(holderRaid.image);
            // A null or empty gym name hides the row with INVISIBLE, which still reserves its
            // space in the layout.
            if (holderRaid.raid.gym  != null && !holderRaid.raid.gym.isEmpty()) {
                holderRaid.gym.setText(holderRaid.raid.gym);
                holderRaid.gymContainer.setVisibility(View.VISIBLE);
            } else {
                holderRaid.gymContainer.setVisibility(View.INVISIBLE);
            }
            // Replaced on each bind, so a recycled card never opens the chat of an item it showed
            // before.
            holderRaid.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent chatRaidActivity = new Intent(context, ChatRaidActivity.class);
                    chatRaidActivity.putExtra("chat_id", holderRaid.raid.id);
                    chatRaidActivity.putExtra("chat_type", "raid");
                    context.startActivity(chatRaidActivity);
                }
            });
        } else {
            final ViewHolderGroup holderGroup = (ViewHolderGroup) holder;
            // Any non-Raid item is cast to Group here, so the list must hold only those two kinds.
            holderGroup.group = (Group) mValues.get(position);
            holderGroup.name.setText(holderGroup.group.name);
            // Every group card shows the same bundled club.png, loaded through the android_asset
            // file URL.
            Picasso.with(context).load("file:///android_asset/club.png").into(holderGroup.image);
            holderGroup.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent chatClubActivity = new Intent(context, ChatClubActivity.class);
                    chatClubActivity.putExtra("chat_id", holderGroup.group.id);
                    chatClubActivity.putExtra("chat_type", "group");
                    context.startActivity(chatClubActivity);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        // These numbers must stay in step with the checks in onCreateViewHolder and
        // onBindViewHolder.
        if (mValues.get(position) instanceof Raid) {
            return 0;
        }
        return 1;
    }

    /**
     * Looks up the raid card's child views once at creation so each bind only sets values; raid is
     * filled on every bind.
     */
    public class ViewHolderRaid extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView name;
        public final TextView distance;
        public final TextView time;
        public final TextView confirmed;
        public final ImageView image;
        public final ScaleRatingBar ratingBar;
        public final LinearLayout gymContainer;
        public final TextView gym;
        public Raid raid;

        public ViewHolderRaid(View view) {
            super(view);
            mView = view;
            name = view.findViewById(R.id.raid_card_name);
            distance = view.findViewById(R.id.raid_card_distance);
            time = view.findViewById(R.id.raid_card_time);
            confirmed = view.findViewById(R.id.raid_card_confirmed);
            image = view.findViewById(R.id.raid_card_image);
            ratingBar = view.findViewById(R.id.raid_card_level);
            gymContainer = view.findViewById(R.id.raid_card_gym_container);
            gym = view.findViewById(R.id.raid_card_gym);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + name.getText() + "'";
        }
    }

    /**
     * Holds the group card's name and image views; group is set on each bind for the click
     * listener.
     */
    public class ViewHolderGroup extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView name;
        public final ImageView image;
        public Group group;

        public ViewHolderGroup(View view) {
            super(view);
            mView = view;
            name = view.findViewById(R.id.group_card_name);
            image = view.findViewById(R.id.group_card_image);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + name.getText() + "'";
        }
    }
}
