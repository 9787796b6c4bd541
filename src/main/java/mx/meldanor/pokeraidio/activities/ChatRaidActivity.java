/*
 * Shows a raid's chat with a card of the raid's details above the messages. onCreate binds the
 * card views and swaps the base message input for one whose attachment button records the user's
 * confirmation. It then loads the raid from the map MainActivity holds when that map has chatId,
 * or else reads it once from the database, and fills the card. A value listener on the confirmed
 * count keeps the card and the raid object current until onDestroy removes it, and an action bar
 * item reveals or hides the card with a circular animation.
 */
package mx.meldanor.pokeraidio.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.messages.MessageInput;
import com.willy.ratingbar.ScaleRatingBar;

import info.hoang8f.widget.FButton;

import java.util.HashMap;
import java.util.Locale;

import mx.meldanor.pokeraidio.R;
import mx.meldanor.pokeraidio.model.Raid;

/**
 * <h3>Chat for raids</h3>
 * <p>
 * This activity allows to show information and messages in a chat related to a raid
 * sharing information between users who are interested in information as link to
 * coordinate actions.
 */
public class ChatRaidActivity extends ChatBaseActivity {

    /**
     * Card with the raid details; onOptionsItemSelected toggles its visibility.
     */
    private CardView raidContainer;
    private LinearLayout gymContainer;

    /**
     * Stays null until loaded from the cached map or the database, so callbacks check it before
     * use.
     */
    private Raid raid;
    private TextView raidPokemonName;
    private ImageView raidPokemonImage;
    private ScaleRatingBar raidLevel;
    private TextView raidTime;
    private TextView raidDistance;
    private TextView raidConfirmed;
    private TextView gym;
    private FButton raidShare;
    /**
     * The raid's confirmed count and its listener, released when the activity is destroyed.
     */
    private DatabaseReference confirmedRef;
    private ValueEventListener confirmedListener;

    /**
     * Handles components of raid in the card view, for example show in
     * pokemon image view the image loaded from network using Picasso Library
     */
    private void fillRaidCard() {
        // Only called once raid is set, since every step here dereferences it.
        Picasso.with(this)
                .load(raid.getPokemonFullImagePath())
                .into(raidPokemonImage);

        // pokemon is a map, and both the card and the action bar title read its name entry.
        raidPokemonName.setText(raid.pokemon.get("name"));
        raidLevel.setNumStars(raid.level);
        raidTime.setText(raid.time);
        raidConfirmed.setText(String.valueOf(raid.confirmed));

        // Below 1000 the distance shows as whole meters, otherwise as kilometers with one decimal:
        // 850 gives "850 mts" and 2500 gives "2.5 km". Locale.US keeps a dot as the decimal
        // separator.
        if (raid.distance < 1000) {
            raidDistance.setText(String.format(Locale.US, "%.0f mts", raid.distance));
        } else {
            raidDistance.setText(String.format(Locale.US, "%.1f km",
                    raid.distance / 1000));
        }

        // Without a gym name the row is hidden with INVISIBLE, so it still takes its space in the
        // layout.
        if (raid.gym != null && !raid.gym.isEmpty())
            gym.setText(raid.gym);
        else
            gymContainer.setVisibility(View.INVISIBLE);

        // The click reads the raid field at click time, so it shares whichever raid is set then.
        raidShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                raid.share(ChatRaidActivity.this);
            }
        });
    }

    @Override
    protected void getChatInfo() {
        // super.getChatInfo sets chatId from the intent and starts the sign-in; the lookups below
        // need chatId.
        super.getChatInfo();

        // Reusing the raids MainActivity already holds avoids a database read and fills the card
        // right away.
        if (MainActivity.getRaids() != null && MainActivity.getRaids().containsKey(chatId)) {
            raid = MainActivity.getRaids().get(chatId);
            fillRaidCard();
            getSupportActionBar().setTitle(getString(R.string.raid) + " - " +
                    raid.pokemon.get("name"));
        } else {
            // A null value from this one-time read means the raid record is gone, so the user is
            // told the raid was deleted and the card stays empty.
            databaseRef.child("raids/").child(chatId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    raid = dataSnapshot.getValue(Raid.class);

                    if (raid != null) {
                        fillRaidCard();
                        getSupportActionBar().setTitle(getString(R.string.raid) + " - " +
                                raid.pokemon.get("name"));
                    } else {
                        SweetAlertDialog notFoundAlert = new SweetAlertDialog(ChatRaidActivity.this,
                                SweetAlertDialog.ERROR_TYPE);

                        notFoundAlert.setTitleText(getString(R.string.raid_deleted_title))
                                .setContentText(getString(R.string.raid_deleted_content))
                                .show();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    new SweetAlertDialog(ChatRaidActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(databaseError.getMessage())
                            .show();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Card views must be bound before getChatInfo runs, because a cached raid fills the card
        // synchronously.
        raidContainer = findViewById(R.id.chat_raid_container);
        raidPokemonName = findViewById(R.id.chat_raid_name);
        raidPokemonImage = findViewById(R.id.chat_raid_image);
        raidLevel = findViewById(R.id.chat_raid_level);
        raidTime = findViewById(R.id.chat_raid_time);
        raidDistance = findViewById(R.id.chat_raid_distance);
        raidConfirmed = findViewById(R.id.raid_chat_confirmed);
        raidShare = findViewById(R.id.chat_raid_share);
        gymContainer = findViewById(R.id.chat_raid_gym_container);
        gym = findViewById(R.id.chat_raid_gym);

        // The base input is hidden and replaced by the layout's input that has an attachment
        // button. The input listener is set again because the base class registered it on the
        // other view.
        messageInput.setVisibility(View.INVISIBLE);
        messageInput = findViewById(R.id.chat_input_with_attach);
        messageInput.setVisibility(View.VISIBLE);
        messageInput.setInputListener(this);

        // The attachment button confirms the user's assistance to the raid.
        messageInput.setAttachmentsListener(new MessageInput.AttachmentsListener() {
            @Override
            public void onAddAttachments() {
                // Nothing can be confirmed before the anonymous sign-in completes.
                if (user == null)
                    return;
                // Writes the user's name, device language and current time under this user's id in
                // the raid's confirmed users. Confirming again overwrites the same key instead of
                // adding a second entry.
                HashMap<String, Object> info = new HashMap<>();
                info.put("username", user.getName());
                info.put("language", Locale.getDefault().getLanguage());
                info.put("timestamp", System.currentTimeMillis());
                databaseRef.child("raidsConfirmed" + "/" + chatId + "/users/" + user.getId())
                        .setValue(info);
                // Shows the current count, once the raid has loaded. The listener on the confirmed
                // node updates it once the database changes.
                if (raid != null)
                    raidConfirmed.setText(String.valueOf(raid.confirmed));
            }
        });

        // Sets chatId, which the confirmed count path below is built from, so it has to come
        // first.
        getChatInfo();

        // Watches the raid's confirmed count for as long as the activity lives; the listener is
        // kept so onDestroy can remove it.
        confirmedRef = databaseRef.child("raidsConfirmed/" + chatId + "/confirmed");
        confirmedListener = confirmedRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The count arrives as a Long. A missing node returns early and leaves the
                        // shown count unchanged.
                        Object value = dataSnapshot.getValue();
                        if (value == null)
                            return;
                        // The raid may still be loading from the database.
                        if (raid != null)
                            raid.confirmed = ((Long) value).intValue();
                        raidConfirmed.setText(value.toString());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The count listener holds this activity, so it is released with it.
        confirmedRef.removeEventListener(confirmedListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.raid_info_action, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_raid) {

            // The reveal circle is centered 60 pixels left of the card's top-right corner. Because
            // cy is 0, the radius hypot(cx, 0) is just cx: for a 700-pixel-wide card, cx is 640
            // and the radius is 640.
            int cy = 0;
            int cx = raidContainer.getWidth() - 60;
            Animator anim;

            // When the card is hidden, the circle grows from 0 to the full radius. The card is
            // made visible before the animation starts so the reveal is drawn.
            if (raidContainer.getVisibility() == View.INVISIBLE) {

                float finalRadius = (float) Math.hypot(cx, cy);

                anim = ViewAnimationUtils.createCircularReveal(raidContainer,
                        cx, cy, 0, finalRadius);

                raidContainer.setVisibility(View.VISIBLE);
                anim.start();
            } else {
                // get the initial radius for the clipping circle
                float initialRadius = (float) Math.hypot(cx, cy);

                // create the animation (the final radius is zero)
                anim = ViewAnimationUtils.createCircularReveal(raidContainer, cx, cy, initialRadius, 0);

                // make the view invisible when the animation is done
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        raidContainer.setVisibility(View.INVISIBLE);
                    }
                });

                // start the animation
                anim.start();
            }

            return true;
        }

        // Items other than the raid toggle fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
