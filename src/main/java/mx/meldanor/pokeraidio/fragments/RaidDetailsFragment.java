/*
 * Shows one raid's creature name, level, time and image, with buttons to share it or open its
 * chat. newInstance stores only the raid id in the arguments. onCreateView looks that id up in
 * MainActivity.getRaids(), so the raid must be in that collection when the view is created,
 * otherwise the views keep their defaults. setRaid can replace the raid later and refreshes the
 * views once they exist. The showing flag is only stored here for callers to read and set.
 */
package mx.meldanor.pokeraidio.fragments;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.willy.ratingbar.ScaleRatingBar;

import info.hoang8f.widget.FButton;

import mx.meldanor.pokeraidio.R;
import mx.meldanor.pokeraidio.activities.ChatRaidActivity;
import mx.meldanor.pokeraidio.activities.MainActivity;
import mx.meldanor.pokeraidio.model.Raid;

/**
 * Shows the details of a single raid.
 */
public class RaidDetailsFragment extends Fragment {

    public static final String  TAG = "raid_details";
    private TextView pokemon;
    private ScaleRatingBar level;
    private TextView time;
    private ImageView image;
    private FButton shareButton;
    private FButton chatButton;
    private Raid raid;
    private boolean showing = false;
    /**
     * Static, so all instances share it. Each onCreateView reassigns it from the current context.
     */
    private static AssetManager assetManager;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public RaidDetailsFragment() {
    }

    /**
     * Only the id goes into the arguments, so the fragment can be recreated from its bundle. The
     * raid is fetched again on each view creation.
     */
    public static RaidDetailsFragment newInstance(Raid raid){
        Bundle mBundle = new Bundle();
        mBundle.putString("raid_id", raid.id);
        RaidDetailsFragment detailsFragment = new RaidDetailsFragment();
        detailsFragment.setArguments(mBundle);
        return detailsFragment;
    }

    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            // The click handlers and fillView check for null, so a lookup that finds nothing
            // leaves the screen inert.
            raid = MainActivity.getRaids().get(bundle.getString("raid_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_raid_details, container, false);
        pokemon = view.findViewById(R.id.raid_overlay_pokemon);
        level = view.findViewById(R.id.raid_overlay_level);
        time = view.findViewById(R.id.raid_overlay_time);
        image = view.findViewById(R.id.raid_overlay_image);
        shareButton = view.findViewById(R.id.raid_overlay_btn_share);
        chatButton = view.findViewById(R.id.raid_overlay_btn_details);

        assetManager = getContext().getAssets();
        // The raid must be read from the arguments before fillView, which shows it when it is still
        // in MainActivity's raids map.
        readBundle(getArguments());
        fillView();

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (raid != null)
                    raid.share(getContext());
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (raid == null)
                    return;
                // Opens the raid's chat, using the raid id as chat id and "raid" as the chat type.
                Intent intent = new Intent(getContext(), ChatRaidActivity.class);
                intent.putExtra("chat_id", raid.id);
                intent.putExtra("chat_type", "raid");
                getContext().startActivity(intent);
            }
        });
        return view;
    }

    private void fillView(){
        // Without a raid or its pokemon map the views keep their layout defaults.
        if (raid != null && raid.pokemon != null){
            pokemon.setText(raid.pokemon.get("name"));
            // The raid level sets the number of stars drawn.
            level.setNumStars(raid.level);
            time.setText(raid.time);
            Picasso.with(getContext())
                    .load(raid.getPokemonFullImagePath())
                    .into(image);
        }

    }


    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * A non-null pokemon view means onCreateView has run. If this is called earlier and arguments
     * are present, readBundle in onCreateView replaces the raid with the one it looks up.
     */
    public void setRaid(Raid raid) {
        this.raid = raid;
        if (pokemon != null)
            fillView();
    }
}
