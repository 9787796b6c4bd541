/*
 * Runs the app's main screen: a bottom navigation switches between a map, a chat list and a
 * settings fragment, and a one-shot location fix drives everything shown on the map. Once both the
 * map and a fix exist, initMap centres the map on the fix and starts two GeoFire radius queries,
 * one over raid locations and one over group locations. Each matched key is read once from the
 * database and becomes both a list item in the chats fragment and a map marker whose snippet
 * identifies it. Tapping a raid marker slides in a details overlay, and tapping a group marker
 * opens its chat. Startup also shows Remote Config dialogs and follows a Firebase dynamic link
 * into a raid chat.
 */
package mx.meldanor.pokeraidio.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.firebase.geofire.util.GeoUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;
import com.mapbox.services.android.telemetry.MapboxTelemetry;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mx.meldanor.pokeraidio.R;
import mx.meldanor.pokeraidio.fragments.ChatsFragment;
import mx.meldanor.pokeraidio.fragments.RaidDetailsFragment;
import mx.meldanor.pokeraidio.fragments.SettingsFragment;
import mx.meldanor.pokeraidio.model.Group;
import mx.meldanor.pokeraidio.model.Raid;
import mx.meldanor.pokeraidio.util.BitmapHelper;
import mx.meldanor.pokeraidio.util.PermissionsHelper;
import mx.meldanor.pokeraidio.util.Util;

/**
 * The activity itself receives the navigation, map-ready, API client, marker click, map click and
 * raid-query callbacks; the group query uses its own anonymous listener.
 */
public class MainActivity extends AppCompatActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, MapboxMap.OnMarkerClickListener,
        GoogleApiClient.OnConnectionFailedListener, GeoQueryEventListener, MapboxMap.OnMapClickListener {

    private static final float QUERY_RADIUS = 2.5f;
    /**
     * Keyed by the raid's database key, which is also the snippet of its marker, so onMarkerClick
     * can find the raid again. Entries are only added; onCreate replaces the whole map with an
     * empty one.
     */
    private static Map<String, Raid> raids;

    private FrameLayout adContainer, raidDetailsFL;
    private FloatingActionButton addButton, locationButton;
    private SupportMapFragment mapFragment;
    private SettingsFragment profileFragment;
    private ChatsFragment chatsFragment;
    /**
     * Tag of the fragment now shown; replaceFragment hides the fragment found under this tag, so
     * it must always name an added fragment.
     */
    private String actualTagFragment;
    /**
     * Stays null until the first raid marker tap; afterwards it is reused through its
     * "raid_details" tag.
     */
    private RaidDetailsFragment raidDetailsFragment;
    /**
     * Stays null until onMapReady; callers check it because a fix or a query result can arrive
     * before the map.
     */
    private MapboxMap mapboxMap;
    /**
     * Null until the first location result; initMap, the raid distance and the query retry all
     * read it.
     */
    private Location lastLocation;
    private GeoFire geoFire;
    /**
     * Both are created together in initGeoFire, so a non-null geoQuery means geoQueryGroups is set
     * too.
     */
    private GeoQuery geoQuery, geoQueryGroups;

    private GoogleApiClient googleApiClient;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private FirebaseRemoteConfig firebaseRemoteConfig;

    private ProgressBar progressBar;

    /**
     * The value passed to fetch is the cache lifetime in seconds: 3600 (one hour) normally, 0 in
     * developer mode so every fetch reaches the server. onCreate turns developer mode off before
     * calling this, so startup uses 3600.
     */
    private void fetchRemoteConfig(){
        long cacheExpiration = 3600;

        if (firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The reads below run even when the fetch fails; they then see the values
                        // activated earlier or the defaults set in onCreate.
                        if (task.isSuccessful()) {
                            firebaseRemoteConfig.activateFetched();
                        }

                        if(firebaseRemoteConfig.getBoolean("show_welcome_message")){
                            new SweetAlertDialog(MainActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText(getString(R.string.hey_pokemon_master))
                                    .setContentText(firebaseRemoteConfig.getString("welcome_message"))
                                    .show();
                        }

                        // The update dialog needs both the "needs_update" flag and a
                        // "version_required" value greater than 6.
                        if(firebaseRemoteConfig.getBoolean("needs_update")
                                && firebaseRemoteConfig.getLong("version_required") > 6){
                            SweetAlertDialog alert =
                                    new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(
                                                getString(R.string.new_update))
                                        .setContentText(
                                                getString(R.string.update_explanation))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                final String appPackageName = getPackageName();
                                                // Tries the Play Store app first; if no activity
                                                // handles that URI, ActivityNotFoundException sends
                                                // the user to the store's web page.
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id=" + appPackageName)));
                                                } catch (android.content.ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                }
                                            }
                                        });
                            // Without cancel, the update dialog cannot be dismissed by back or an
                            // outside tap; its confirm button is the only action.
                            alert.setCancelable(false);
                            alert.show();
                        }
                    }
                });
    }

    /**
     * Resolves a dynamic link carried by the launch intent. Success with null data means there was
     * no link, so nothing happens. If the link has no raid_id parameter, the chat_id extra is
     * null.
     */
    private void getDynamicLink(Intent intent){
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                if (pendingDynamicLinkData != null) {
                    Uri deepLink = pendingDynamicLinkData.getLink();

                    Intent intent = new Intent(MainActivity.this, ChatRaidActivity.class);
                    intent.putExtra("chat_id", deepLink.getQueryParameter("raid_id"));
                    intent.putExtra("chat_type", "raid");

                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Only the map is added here, at zoom 14. The chats and settings fragments are created now so
     * geo queries can push into the list, but replaceFragment adds them the first time their tab
     * is chosen.
     */
    private void setInitialFragment(){
        MapboxMapOptions options = new MapboxMapOptions();
        options.camera(new CameraPosition.Builder().zoom(14).build());
        mapFragment = SupportMapFragment.newInstance(options);
        chatsFragment = new ChatsFragment();
        profileFragment = new SettingsFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.main_fragment_container, mapFragment, "map");
        ft.commit();

        actualTagFragment = "map";
    }

    /**
     * Fragments are hidden and shown, never removed, so each tab keeps its state. Example: going
     * from "map" to "raids" the first time adds chatsFragment under "raids"; going back to "map"
     * only shows the existing map fragment again.
     */
    private void replaceFragment(Fragment fragment, String tag){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.hide(getSupportFragmentManager().findFragmentByTag(actualTagFragment));

        if(getSupportFragmentManager().findFragmentByTag(tag) == null) {
            ft.add(R.id.main_fragment_container, fragment, tag);
        }else{
            ft.show(getSupportFragmentManager().findFragmentByTag(tag));
        }

        ft.commit();

        actualTagFragment = tag;
    }

    /**
     * Runs only when no username is stored. It saves "Master-" followed by the first 3 characters
     * of a random UUID, for example "Master-3f2".
     */
    private void setDefaults(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        if(!sharedPref.contains("username")) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("username", "Master-" + UUID.randomUUID().toString().substring(0, 3));
            editor.apply();
        }
    }

    /**
     * Both queries use a radius of 5 kilometres around the given location. Each call creates new
     * GeoFire queries and listeners, and releases those of the previous call.
     */
    private void initGeoFire(final GeoLocation location){
        removeGeoQueries();
        geoFire = new GeoFire(FirebaseDatabase.getInstance().getReference().child("geoRaids"));
        geoQuery = geoFire.queryAtLocation(location, 5);

        GeoFire geoFireGroups = new GeoFire(FirebaseDatabase.getInstance().getReference().child("geoGroups"));
        geoQueryGroups = geoFireGroups.queryAtLocation(location, 5);

        // Raid keys are handled by this activity's onKeyEntered; group keys by the listener below.
        geoQuery.addGeoQueryEventListener(this);

        geoQueryGroups.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String newLocationKey, final GeoLocation geoLocation) {
                DatabaseReference groupRef = FirebaseDatabase.getInstance().getReference();
                groupRef = groupRef.child("groups/".concat(newLocationKey));
                groupRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue() != null){
                            Group group = dataSnapshot.getValue(Group.class);

                            chatsFragment.pushItem(group);

                            Icon icon = IconFactory.getInstance(MainActivity.this)
                                    .fromBitmap(BitmapHelper.getBitmapFromAsset(MainActivity.this, "club.png"));
                            if (mapboxMap != null) {
                                mapboxMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(geoLocation.latitude, geoLocation.longitude))
                                        .snippet("GROUP" + dataSnapshot.getKey())
                                        .icon(icon));
                            }else{
                                Log.e("MAPA", "Hubo error al cargar el mapa");
                                // This group gets no marker here. Asking for the map again lets
                                // onMapReady run initMap, which clears the map and restarts both
                                // queries.
                                mapFragment.getMapAsync(MainActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(MainActivity.this,
                                databaseError.getDetails(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Exits and moves are ignored, so a group's marker stays until the next initMap clears
            // the map.
            @Override
            public void onKeyExited(String key) {
            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {

            }

            @Override
            public void onGeoQueryReady() {
                // Each query clears its own items from the shared chat list, and both hide the
                // shared progress bar when they become ready.
                chatsFragment.clear(Group.class);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {

            }
        });
    }

    /**
     * Stops the raid and group queries of the last initGeoFire, if any.
     */
    private void removeGeoQueries(){
        // Only geoQuery is checked because initGeoFire always sets both queries together.
        if (geoQuery != null) {
            geoQuery.removeAllListeners();
            geoQueryGroups.removeAllListeners();
        }
    }

    /**
     * Each call builds a new API client and callback, and drops those of the previous call. The
     * progress bar stays visible until a query reports ready. Updates are requested in onConnected
     * or after the permission result.
     */
    private void setupLocation(){
        // A fix still pending for the previous call would otherwise keep its callback registered.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }

        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // connect() returns at once and onConnected is delivered later on the main thread, so the
        // client, request and callback built below are in place when it asks for updates.
        googleApiClient.connect();

        progressBar.setVisibility(View.VISIBLE);

        fusedLocationProviderClient = new FusedLocationProviderClient(this);

        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Both intervals are 5000 ms, but the callback unregisters itself after the first result,
        // so each setupLocation call yields at most one fix.
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(5000);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Removing the updates here makes the request one-shot; the location button calls
                // setupLocation again to get a new fix.
                fusedLocationProviderClient.removeLocationUpdates(locationCallback);

                lastLocation = locationResult.getLastLocation();

                // If the map is not ready yet, onMapReady calls initMap later because lastLocation
                // is now set.
                if(mapboxMap != null) {
                    initMap();
                }
            }
        };

    }

    /**
     * Acts only while the overlay is showing. fillAfter keeps the slid-out end state because the
     * container stays VISIBLE. Disabling clicks on the three overlay views stops the hidden
     * overlay from taking taps; onMarkerClick enables them again.
     */
    private void dismissRaidDetailsFragment(){
        if(raidDetailsFragment != null && raidDetailsFragment.isShowing()) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
            animation.setFillAfter(true);
            raidDetailsFL.startAnimation(animation);
            raidDetailsFragment.setShowing(false);
            raidDetailsFragment.getView().findViewById(R.id.raid_overlay_btn_share).setClickable(false);
            raidDetailsFragment.getView().findViewById(R.id.raid_overlay_btn_details).setClickable(false);
            raidDetailsFragment.getView().findViewById(R.id.raid_overlay_container).setClickable(false);
        }
    }

    /**
     * Needs mapboxMap and lastLocation to be non-null. Clearing first removes every marker and
     * polygon of the previous fix before the restarted queries add new ones. The fix is also saved
     * as floats under "latitude" and "longitude", and the perimeter is drawn with the same 5 that
     * initGeoFire uses as its query radius.
     */
    private void initMap(){
        mapboxMap.clear();
        progressBar.setVisibility(View.VISIBLE);
        initGeoFire(new GeoLocation(lastLocation.getLatitude(), lastLocation.getLongitude()));

        mapboxMap.setLatLng(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));

        Icon icon = IconFactory.getInstance(MainActivity.this)
                .fromBitmap(BitmapHelper.getBitmapFromAsset(MainActivity.this, "marker.png"));

        mapboxMap.addMarker(new MarkerOptions()
                .position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))
                .icon(icon));

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putFloat("latitude", (float) lastLocation.getLatitude());
        editor.putFloat("longitude", (float) lastLocation.getLongitude());
        editor.apply();

        // Keeps the camera from zooming out below level 10.
        mapboxMap.setMinZoomPreference(10);

        mapboxMap.addPolygon(Util.generatePerimeter(
                new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude()), 5, 36));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapbox must be set up with the token before setContentView inflates any map view.
        Mapbox.getInstance(this, getString(R.string.mapbox_token));
        MapboxTelemetry.getInstance().setTelemetryEnabled(false);

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        setContentView(R.layout.activity_main);

        // Clears raids from any earlier instance, since the map is static and shared through
        // getRaids.
        raids = new HashMap<>();

        addButton = findViewById(R.id.floating_action_button);
        raidDetailsFL = findViewById(R.id.raid_details_container);
        locationButton = findViewById(R.id.floating_location_button);
        adContainer = findViewById(R.id.ad_container);
        progressBar = findViewById(R.id.main_progress_bar);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(this);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.toolbar_custom_view);

        // Tints the indeterminate spinner with the colour #EB4C62 using MULTIPLY.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#EB4C62"),
                android.graphics.PorterDuff.Mode.MULTIPLY);

        // Must run before getMapAsync and before any geo query, because it creates mapFragment and
        // chatsFragment.
        setInitialFragment();

        PermissionsHelper.checkLocationPermission(this);
        // When the permission is already held, onConnected requests the fix; otherwise
        // onRequestPermissionsResult requests it once the user grants it.
        setupLocation();
        setDefaults();

        getDynamicLink(getIntent());

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();

        // Settings go in before defaults and fetch, so fetchRemoteConfig sees developer mode off.
        firebaseRemoteConfig.setConfigSettings(configSettings);
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        fetchRemoteConfig();

        mapFragment.getMapAsync(this);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AddChatActivity.class));
            }
        });

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the list before a new fix; the resulting initMap clears the map and
                // restarts both queries.
                chatsFragment.clear();
                PermissionsHelper.checkLocationPermission(MainActivity.this);
                setupLocation();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED){
            PermissionsHelper.checkLocationPermission(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED){
            // Stops a location request that is still waiting for its first result when the
            // activity leaves the foreground.
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapFragment.onDestroyView();
        googleApiClient.disconnect();
        removeGeoQueries();
    }

    /**
     * Returns the shared static map; it is null until the first onCreate.
     */
    public static Map<String, Raid> getRaids() {
        return raids;
    }

    /**
     * Only the location request code from PermissionsHelper is handled. An empty grantResults
     * array means the request was interrupted and is handled as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PermissionsHelper.MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Updates are requested only if fine location is held.
                    if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        fusedLocationProviderClient
                                .requestLocationUpdates(locationRequest, locationCallback, null);
                    }

                } else {
                    new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText(getString(R.string.hey_pokemon_master))
                            .setContentText(getString(R.string.location_denied_warning))
                            .show();
                }
            }
        }
    }

    /**
     * Only the map tab shows the ad container and both floating buttons. The list and profile tabs
     * hide them and close the raid overlay. Returning true marks the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_list:
                replaceFragment(chatsFragment, "raids");
                adContainer.setVisibility(View.INVISIBLE);
                dismissRaidDetailsFragment();
                addButton.hide();
                locationButton.hide();
                break;
            case R.id.navigation_map:
                replaceFragment(mapFragment, "map");
                adContainer.setVisibility(View.VISIBLE);
                addButton.show();
                locationButton.show();
                break;
            case R.id.navigation_profile:
                replaceFragment(profileFragment, "profile");
                adContainer.setVisibility(View.INVISIBLE);
                addButton.hide();
                locationButton.hide();
                dismissRaidDetailsFragment();
                break;
        }
        return true;
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        // Tilt is fixed at 40 because tilt gestures are turned off.
        mapboxMap.setStyleUrl(getString(R.string.mapbox_map_style_url));

        mapboxMap.setTilt(40);

        mapboxMap.getUiSettings().setTiltGesturesEnabled(false);
        mapboxMap.getUiSettings().setCompassEnabled(false);

        mapboxMap.setOnMarkerClickListener(this);
        mapboxMap.setOnMapClickListener(this);

        // Only the first map reference is kept; a later getMapAsync call after a failed marker
        // still reaches initMap below.
        if (this.mapboxMap == null) {
            this.mapboxMap = mapboxMap;
        }

        // Covers the case where the fix arrived before the map: the location callback skipped
        // initMap, so it runs here.
        if (this.lastLocation != null) {
            initMap();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Either fine or coarse permission is enough to start updates; with neither, updates wait
        // for onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Reads "raids/<key>" once. The distance is computed from lastLocation to the raid's location,
     * and the raid is stored in raids under the same key used as its marker snippet before it
     * reaches the list and the map.
     */
    @Override
    public void onKeyEntered(String key, final GeoLocation geoLocation) {
        DatabaseReference raidRef = FirebaseDatabase.getInstance().getReference();
        raidRef = raidRef.child("raids/".concat(key));
        raidRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() != null){
                    Raid raid = dataSnapshot.getValue(Raid.class);
                    raid.distance = GeoUtils.distance(lastLocation.getLatitude(), lastLocation.getLongitude(), geoLocation.latitude, geoLocation.longitude);
                    raids.put(dataSnapshot.getKey(), raid);

                    chatsFragment.pushItem(raid);

                    Icon icon = IconFactory.getInstance(MainActivity.this)
                            .fromBitmap(BitmapHelper.getBitmapFromAsset(MainActivity.this, raid.getPokemonImagePath()));
                    if (mapboxMap != null) {
                        mapboxMap.addMarker(new MarkerOptions()
                                .position(new LatLng(geoLocation.latitude, geoLocation.longitude))
                                .snippet(dataSnapshot.getKey())
                                .title(raid.pokemon.get("name"))
                                .icon(icon));
                    }else{
                        Log.e("MAPA", "Hubo error al cargar el mapa");
                        // As with groups, the raid gets no marker, and requesting the map again
                        // leads to initMap restarting the queries.
                        mapFragment.getMapAsync(MainActivity.this);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MainActivity.this,
                        databaseError.getDetails(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Raids that leave the radius stay in raids and on the map until initMap clears the map.
     */
    @Override
    public void onKeyExited(String s) {
    }

    @Override
    public void onKeyMoved(String s, GeoLocation geoLocation) {
    }

    @Override
    public void onGeoQueryReady() {
        chatsFragment.clear(Raid.class);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onGeoQueryError(DatabaseError error) {
        Toast.makeText(this,
                error.getDetails(), Toast.LENGTH_SHORT).show();

        // Restarts both queries around the last fix; initGeoFire first drops the failed queries'
        // listeners.
        if (lastLocation != null) {
            initGeoFire(new GeoLocation(lastLocation.getLatitude(), lastLocation.getLongitude()));
        } else
            Toast.makeText(this, "Invalid location. Turn on GPS", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        // The user's own position marker has no snippet, so tapping it does nothing.
        if(marker.getSnippet() != null) {
            if(marker.getSnippet().contains("GROUP")){
                Intent intent = new Intent(this, ChatClubActivity.class);
                // Strips the prefix to get the chat id; for example "GROUPabc" opens the club chat
                // "abc".
                intent.putExtra("chat_id", marker.getSnippet().replace("GROUP", ""));
                startActivity(intent);
            }else{
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // On later taps the existing fragment is reused: it gets the new raid, its three
                // overlay views are made clickable again, and it is attached.
                if(fm.findFragmentByTag("raid_details") != null) {
                    raidDetailsFragment = (RaidDetailsFragment) fm.findFragmentByTag("raid_details");
                    raidDetailsFragment.setRaid(raids.get(marker.getSnippet()));
                    raidDetailsFragment.getView().findViewById(R.id.raid_overlay_container).setClickable(true);
                    raidDetailsFragment.getView().findViewById(R.id.raid_overlay_btn_share).setClickable(true);
                    raidDetailsFragment.getView().findViewById(R.id.raid_overlay_btn_details).setClickable(true);
                    ft.attach(raidDetailsFragment);
                }else {
                    raidDetailsFragment =
                            RaidDetailsFragment.newInstance(raids.get(marker.getSnippet()));

                    ft.add(R.id.raid_details_container, raidDetailsFragment, "raid_details");
                }

                ft.commit();

                Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
                // The container is made visible before the slide-in, which also undoes the hidden
                // end state kept by the slide-out animation.
                raidDetailsFL.setVisibility(View.VISIBLE);
                raidDetailsFL.startAnimation(animation);
                raidDetailsFragment.setShowing(true);
            }
        }
        // Returning true consumes the tap, so the map does not run its default marker handling.
        return true;
    }

    @Override
    public void onMapClick(@NonNull LatLng point) {
        // A tap on the map itself closes the raid overlay.
        dismissRaidDetailsFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;

        // Back is always consumed here: it only closes the raid overlay when one is showing and
        // never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            res = true;
            dismissRaidDetailsFragment();
        } else {
            res = super.onKeyDown(keyCode, event);
        }

        return res;
    }
}
