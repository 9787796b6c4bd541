/*
 * Creates a group: the user types a name and taps a spot on a map, and the group is written to
 * Firebase together with a geo index entry. onCreateView wires the views and starts the map.
 * onMapReady sets the first location from stored coordinates and lets map taps move it.
 * uploadGroup checks the name, the location and a two-minute per-device limit before writing. The
 * last successful creation time is kept in default shared preferences, which is where the limit
 * reads it. The lifecycle overrides forward each event to the MapView.
 */
package mx.meldanor.pokeraidio.fragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.core.GeoHash;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mx.meldanor.pokeraidio.R;
import mx.meldanor.pokeraidio.model.Group;
import mx.meldanor.pokeraidio.util.BitmapHelper;
import mx.meldanor.pokeraidio.util.LatLngEvaluator;

public class AddGroupFragment extends Fragment implements OnMapReadyCallback {

    private MapView mapView;
    private EditText groupName;
    private Button createButton;
    private FirebaseAnalytics firebaseAnalytics;
    private DatabaseReference databaseRef;
    private GeoLocation groupLocation;
    private SharedPreferences sharedPref;
    /**
     * Minimum gap between group creations on this device, in minutes; canPostGroup converts it to
     * seconds.
     */
    private static final int MINUTES_LIMIT = 2;

    /**
     * Works in seconds since the epoch: with a stored time of 1000, the next group is allowed from
     * 1120 on. With no stored time the default 0 lets the check pass.
     */
    private boolean canPostGroup () {
        Long tsLong = System.currentTimeMillis() / 1000;
        Long lastGroupCreationTimestamp = sharedPref.getLong("last_group_created_timestamp", 0) + (MINUTES_LIMIT * 60);
        return tsLong >= lastGroupCreationTimestamp;
    }

    private void uploadGroup() {
        if (groupName.getText().toString().isEmpty()) {
            new SweetAlertDialog(getContext(),SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(getString(R.string.error_empty_group_name))
                    .show();
            return;
        }
        // Relies on groupLocation, which is first set in onMapReady. Until then a tap does nothing.
        if (groupLocation == null) {
            return;
        }
        if (canPostGroup()) {
            // push() makes a new unique key on the client; the same id names both the group record
            // and its geo index entry.
            final String itemId = databaseRef.child("groups").push().getKey();
            // Generate a geo hash for this group
            GeoHash geoHash = new GeoHash(groupLocation);
            // Create a map for the data we want to set
            Map<String, Object> updates = new HashMap<String, Object>();
            Group group = new Group(itemId, groupName.getText().toString(), groupLocation, Locale.getDefault().getLanguage());
            // All paths go into one updateChildren call, so the group and its index entry are
            // written together or the whole update fails.
            updates.put("groups/" + itemId, group);
            // The g and l children hold the geohash and the [latitude, longitude] pair in the
            // layout GeoFire reads for location queries.
            updates.put("geoGroups/" + itemId + "/g", geoHash.getGeoHashString());
            updates.put("geoGroups/" + itemId + "/l",
                    Arrays.asList(groupLocation.latitude, groupLocation.longitude));
            // Update each location in Firebase
            databaseRef.updateChildren(updates, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    // On failure the database message is shown and no timestamp is saved, so the
                    // user can retry at once.
                    if (databaseError != null) {
                        new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(databaseError.getMessage())
                                .show();
                    } else {
                        new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(getString(R.string.group_created))
                                .setConfirmText(getString(R.string.back_to_list))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Finishes the whole host activity rather than only
                                            // removing this fragment.
                                            getActivity().finish();
                                        }
                                })
                                .show();
                        // Saved only after a successful write; canPostGroup measures the
                        // two-minute gap from this value.
                        sharedPref.edit().putLong("last_group_created_timestamp", System.currentTimeMillis() / 1000).apply();
                    }
                }
            });
        } else {
            new SweetAlertDialog(getContext(),SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(getString(R.string.error_group_limit))
                    .show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_group, container, false);
        // The same default preferences hold the coordinates read in onMapReady and the creation
        // timestamp.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        databaseRef = FirebaseDatabase.getInstance().getReference();
        mapView = view.findViewById(R.id.add_group_map);
        groupName = view.findViewById(R.id.add_group_name);
        createButton = view.findViewById(R.id.add_group_done);
        // MapView needs onCreate with the saved state before getMapAsync, which later calls
        // onMapReady on this fragment.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadGroup();
            }
        });
        return view;
    }

    /**
     * Each lifecycle callback from here on is passed to the MapView, which the Mapbox SDK needs in
     * order to run and release the map properly.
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
        // Destroys the map with the fragment's view, because the view that holds it is discarded
        // here.
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Move a bit up from the center location
        double lat = sharedPref.getFloat("latitude", 0) + 0.0003;
        // Coordinates are stored as floats with 0 as the default, so with nothing saved the map
        // opens near latitude 0.0003, longitude 0.
        double lng = sharedPref.getFloat("longitude", 0);
        // Setting this is what lets uploadGroup proceed; the start point is the shifted location,
        // not the raw stored one.
        groupLocation = new GeoLocation(lat, lng);
        final Icon iconClub = IconFactory.getInstance(getContext()).fromBitmap(BitmapHelper.getBitmapFromAsset(getContext(), "club.png"));
        final Marker marker = mapboxMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng))
                .icon(iconClub));
        mapboxMap.setLatLng(new LatLng(lat, lng));
        mapboxMap.setTilt(40);
        // Zoom can't go out past level 12, and with tilt gestures off the 40-degree tilt stays
        // fixed.
        mapboxMap.setMinZoomPreference(12);
        mapboxMap.getUiSettings().setTiltGesturesEnabled(false);
        mapboxMap.setOnMapClickListener(new MapboxMap.OnMapClickListener() {
            @Override
            public void onMapClick(@NonNull LatLng point) {
                // A tap changes the upload location at once, while the marker slides there over
                // one second, with LatLngEvaluator giving the positions in between.
                groupLocation = new GeoLocation(point.getLatitude(), point.getLongitude());
                ValueAnimator markerAnimator = ObjectAnimator.ofObject(marker, "position",
                        new LatLngEvaluator(), marker.getPosition(), point);
                markerAnimator.setDuration(1000);
                markerAnimator.start();
            }
        });
    }
}
