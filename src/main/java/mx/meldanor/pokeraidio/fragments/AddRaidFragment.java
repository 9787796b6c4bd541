/*
 * Lets the user report a raid by picking a creature from autocomplete suggestions, a time, a
 * level, a gym name and a map position, and then writes it to the Firebase Realtime Database.
 * onCreateView binds the views and starts loading the map. onMapReady then sets a starting
 * raidLocation from stored preferences, and each later map tap replaces that location and animates
 * the marker to it. The create button calls uploadRaid, which needs a chosen creature and a
 * location, and enforces a two-minute cooldown. That cooldown is kept in the default
 * SharedPreferences. Each fragment lifecycle callback is forwarded to the MapView, which relies on
 * that to work.
 */
package mx.meldanor.pokeraidio.fragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.core.GeoHash;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.willy.ratingbar.ScaleRatingBar;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mx.meldanor.pokeraidio.R;
import mx.meldanor.pokeraidio.adapters.PokemonItemViewAdapter;
import mx.meldanor.pokeraidio.model.Pokemon;
import mx.meldanor.pokeraidio.model.Raid;
import mx.meldanor.pokeraidio.util.LatLngEvaluator;

public class AddRaidFragment extends Fragment implements OnMapReadyCallback {


    /**
     * Root reference, assigned in onCreateView. Every write in uploadRaid is a path relative to
     * this root.
     */
    private DatabaseReference databaseRef;


    private FirebaseAnalytics firebaseAnalytics;
    private SharedPreferences sharedPref;
    /**
     * Given in minutes. canPostRaid multiplies it by 60 because the stored timestamp is in
     * seconds.
     */
    private static final int MINUTES_LIMIT = 2;
    /**
     * Null until onMapReady runs. uploadRaid reads whatever value it holds at click time.
     */
    private GeoLocation raidLocation;
    private EditText gymEditText;
    private ImageView pokemonImage;
    private Button timeButton;
    private ScaleRatingBar levelRatingBar;
    /**
     * Backs the autocomplete adapter. The position from an item click is used as an index into
     * this list.
     */
    private List<Pokemon> pokemons;
    /**
     * Typing text alone never sets this. Only choosing a suggestion does, so a typed but unpicked
     * name still counts as no selection.
     */
    private Pokemon selectedPokemon;
    private AutoCompleteTextView pokemonAutoComplete;
    private Button createButton;
    private MapView mapView;

    /**
     * Both sides are in seconds. Example: last post at 1000 and now 1119 gives 1119 >= 1120, which
     * is false. At 1120 it becomes true. The default of 0 lets the first post through.
     */
    private boolean canPostRaid() {
        Long timestamp = System.currentTimeMillis() / 1000L;
        Long previousTimestamp = sharedPref.getLong("last_raid_created_timestamp", 0);

        return timestamp >= previousTimestamp + (MINUTES_LIMIT * 60);
    }

    /**
     * Checks run in order: a creature must be picked, then the cooldown must have passed.
     * raidLocation comes from onMapReady or the latest map tap; until then nothing is posted.
     */
    private void uploadRaid(){
        if (selectedPokemon == null){
            new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(getString(R.string.error_no_pokemon_selected))
                    .show();
        } else if (raidLocation == null){
            // The map is not ready yet, so there is no point to post.
        } else if (canPostRaid()){
            // Indeterminate because the write gives no progress. The completion listener dismisses
            // it on both success and failure.
            final ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.creating));
            progressDialog.show();

            // push().getKey() only makes a new unique key on the client without writing anything.
            // The same key is reused under all three paths so the entries match up.
            String itemId = databaseRef.child("raids").push().getKey();
            // The geohash and the coordinate pair are stored as "g" and "l", the layout that
            // GeoFire location queries read.
            GeoHash geoHash = new GeoHash(raidLocation);
            final Map<String, Object> updates = new HashMap<>();
            // Built from the widgets as they are now. The time is the button's current text,
            // whether or not a time was picked. The level is the rating cast to int, so 3.5
            // becomes 3. The language is the device's language code.
            final Raid raid = new Raid(itemId, selectedPokemon, timeButton.getText().toString(), gymEditText.getText().toString(), (int) levelRatingBar.getRating(), raidLocation, Locale.getDefault().getLanguage());
            HashMap<String, Object> confirmInfo = new HashMap<>();
            confirmInfo.put("confirmed", 1);

            // write raid, confirmation and geo index in one multi-path update
            updates.put("raids/" + itemId, raid);
            // Starts the raid's confirmation entry at 1.
            updates.put("raidsConfirmed/" + itemId, confirmInfo);
            updates.put("geoRaids/" + itemId + "/g", geoHash.getGeoHashString());
            // Stored as a two-element list, latitude first and then longitude.
            updates.put("geoRaids/" + itemId + "/l", Arrays.asList(raidLocation.latitude, raidLocation.longitude));

            // A multi-path updateChildren succeeds or fails as a whole, so the three entries are
            // either all written or none are.
            databaseRef.updateChildren(updates, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    progressDialog.dismiss();
                    // The cooldown only starts after a successful write, so a failed upload can be
                    // retried at once. The value is in seconds, the same as canPostRaid. It starts
                    // even when the screen was left meanwhile, which then shows no dialog.
                    if (databaseError == null) {
                        sharedPref.edit()
                                .putLong("last_raid_created_timestamp", System.currentTimeMillis() / 1000L)
                                .apply();
                    }
                    // Once the fragment is detached, getContext and getActivity no longer refer to
                    // a live screen, so no dialog is built.
                    if (!isAdded()) {
                        return;
                    }
                    if (databaseError != null){
                        new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(databaseError.getMessage())
                                .show();
                    } else {
                        //success
                        new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(getString(R.string.raid_created))
                                .setCancelText(getString(R.string.share))
                                .setConfirmText(getString(R.string.back_to_list))
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // The dialog's cancel button is relabelled as "share", so
                                        // this handler shares the raid instead of closing.
                                        raid.share(getContext());
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener(){
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Finishing the host activity returns the user to the
                                        // screen that opened it.
                                        getActivity().finish();
                                    }
                                })
                                .show();
                    }
                }
            });
        } else {

            // Reached when a creature and location are set but fewer than MINUTES_LIMIT minutes
            // have passed since the last successful post.
            new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(getString(R.string.error_raid_limit))
                    .show();

        }
    }

    /**
     * Builds the dialog once, set to the time at which the view was created, in 12-hour mode
     * because of the false argument. The shared calendar keeps that day's date, and only its hour
     * and minute change.
     */
    private void setTimePicker(){
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        final TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // A pick of 14:05 becomes "02:05 PM". The AM/PM marker follows the default locale.
                SimpleDateFormat mSDF = new SimpleDateFormat("hh:mm a");
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                calendar.set(Calendar.MINUTE, selectedMinute);
                timeButton.setText(mSDF.format(calendar.getTime()));

            }
        }, hour, minute, false);

        // Every click reopens the same dialog instance that was built above.
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTimePicker.show();
            }
        });

    }

    /**
     * The context must be an Activity, because the click handler casts it to find the focused
     * view. onCreateView passes getActivity().
     */
    private void setPokemonAutoComplete(final Context context){
        pokemons = Pokemon.getAll(context);
        PokemonItemViewAdapter pokemonAdapter = new PokemonItemViewAdapter(context, R.layout.activity_add_chat, R.id.list_item_pokemon_name, pokemons);
        // Suggestions appear from the first typed character.
        pokemonAutoComplete.setThreshold(1);
        pokemonAutoComplete.setAdapter(pokemonAdapter);
        pokemonAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedPokemon = pokemons.get(position);
                // Loads the chosen creature's full image into the preview asynchronously.
                Picasso.with(context)
                        .load(selectedPokemon.getPokemonFullImagePath())
                        .into(pokemonImage);

                // Hides the soft keyboard after a choice. When nothing holds focus there is no
                // window token, so the step is skipped.
                View currentFocus = ((Activity) context).getCurrentFocus();
                if (currentFocus != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }

            }
        });

    }

    public AddRaidFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_raid, container, false);
        // These default preferences supply the stored position read in onMapReady and the cooldown
        // timestamp.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        databaseRef = FirebaseDatabase.getInstance().getReference();
        mapView = view.findViewById(R.id.add_raid_map);
        pokemonAutoComplete = view.findViewById(R.id.add_raid_pokemon);
        pokemonImage = view.findViewById(R.id.add_raid_image);
        timeButton = view.findViewById(R.id.add_raid_time_button);
        levelRatingBar = view.findViewById(R.id.add_raid_level);
        gymEditText = view.findViewById(R.id.add_raid_gym);
        createButton = view.findViewById(R.id.add_raid_done);
        // The MapView must get onCreate with the saved state before getMapAsync. onMapReady is
        // then called later, once the map has loaded.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        setTimePicker();
        // Passes the activity, not just any context, because the item click handler casts it to
        // Activity.
        setPokemonAutoComplete(getActivity());

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadRaid();
            }
        });

        return view;
    }


    /**
     * These overrides each pass one lifecycle event to the MapView, which needs every one of them.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroyed here rather than in onDestroy because each onCreateView inflates a new
        // MapView.
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state goes into the fragment's bundle and comes back to mapView.onCreate when
        // the view is recreated.
        mapView.onSaveInstanceState(outState);
    }



    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        // start the marker slightly offset from the last stored position
        double latitude = sharedPref.getFloat("latitude", 0) + 0.0002;
        // Preferences hold floats. If no position is stored, both values are 0, so the marker
        // starts at 0.0002, 0.0002. An offset of 0.0002 degrees of latitude is about 22 m.
        double longitude = sharedPref.getFloat("longitude", 0) + 0.0002;

        // Giving the location a starting value lets a raid be posted without tapping the map.
        raidLocation = new GeoLocation(latitude, longitude);

        final Marker marker = mapboxMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude)));

        // Centres the camera on the marker. Tilt gestures are turned off so the 40-degree tilt
        // stays fixed, and zoom cannot go below 12.
        mapboxMap.setLatLng(new LatLng(latitude, longitude));
        mapboxMap.setTilt(40);
        mapboxMap.setMinZoomPreference(12);
        mapboxMap.getUiSettings().setTiltGesturesEnabled(false);

        mapboxMap.setOnMapClickListener(new MapboxMap.OnMapClickListener() {
            @Override
            public void onMapClick(@NonNull LatLng point) {
                // The location changes at once, before the animation ends, so an upload during the
                // animation uses the tapped point.
                raidLocation = new GeoLocation(point.getLatitude(), point.getLongitude());
                // ObjectAnimator calls the marker's setPosition with positions between old and new
                // that LatLngEvaluator interpolates.
                ValueAnimator markerAnimator = ObjectAnimator.ofObject(marker, "position",
                        new LatLngEvaluator(), marker.getPosition(), point);


                // The marker glides to the tapped point over one second.
                markerAnimator.setDuration(1000);
                markerAnimator.start();
            }
        });


    }
}
