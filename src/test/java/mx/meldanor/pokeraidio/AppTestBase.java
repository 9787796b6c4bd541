/*
 * Shared Robolectric base for the app's tests. Before each test it creates the Firebase provider
 * by hand, takes the database root and empties it. Its helpers start MainActivity with location
 * granted at LAT, LNG, and seed raids and clubs with the same multi-path writes the forms make.
 * Others read values back by idling the main looper, or reach into the map, list and dialogs so
 * tests can check them.
 */
package mx.meldanor.pokeraidio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.core.GeoHash;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.provider.FirebaseInitProvider;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import mx.meldanor.pokeraidio.activities.MainActivity;
import mx.meldanor.pokeraidio.model.Group;
import mx.meldanor.pokeraidio.model.Pokemon;
import mx.meldanor.pokeraidio.model.Raid;

/**
 * Starts the app as the launcher and the device would, on the stand-ins, with an empty database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The device position of every test. */
    protected static final double LAT = 19.4326, LNG = -99.1332;
    /** Degrees of latitude in one kilometre. */
    protected static final double KM = 1 / 111.2;

    /**
     * Set in startHost before every test; the helpers take preferences and system services from
     * it.
     */
    protected Context app;
    /**
     * Root reference; startHost deletes everything under it.
     */
    protected DatabaseReference db;
    /** The controller of the last startMain. */
    protected ActivityController<MainActivity> mainController;

    /**
     * JUnit runs this before each test method in every subclass.
     */
    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        // The platform creates the manifest's providers at start; Robolectric leaves that to tests.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "mx.meldanor.pokeraidio.firebaseinitprovider");
        // System properties outlive a single test, so any value left by an earlier test is removed
        // here.
        System.clearProperty("firebase.remoteconfig.file");
        db = FirebaseDatabase.getInstance().getReference();
        // Writing null at the root deletes all data, and idling lets the delete finish, so each
        // test starts from an empty database.
        db.setValue(null);
        idle();
    }

    protected static void idle() {
        // Three passes also run work that an idled task posts in turn, such as a database callback
        // that posts again; a longer chain may still be pending afterwards.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Starts MainActivity with the location permission granted and the device at LAT, LNG. */
    protected MainActivity startMain(Intent intent) {
        // Granted before setup, so MainActivity's permission check passes and no request dialog
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The last known GPS fix is set before the activity starts, so it is there on the first
        // location read.
        setDeviceLocation(LAT, LNG);
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return mainController.get();
    }

    protected void setDeviceLocation(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Writes a raid the way AddRaidFragment does, kmNorth of the device. */
    protected Raid seedRaid(String key, int pokemonId, String name, double kmNorth, String gym) {
        // kmNorth is turned into degrees with KM, 1/111.2 degrees per kilometre; for example, 1 km
        // north gives a latitude of 19.4326 + 0.008993 ≈ 19.441593.
        GeoLocation location = new GeoLocation(LAT + kmNorth * KM, LNG);
        Raid raid = new Raid(key, new Pokemon(pokemonId, name), "02:00 PM", gym, 5, location, "en");
        Map<String, Object> updates = new HashMap<>();
        // One updateChildren call writes the raid, its confirmed count of 1 and its GeoFire entry
        // together, so no listener sees a raid without its location.
        updates.put("raids/" + key, raid);
        updates.put("raidsConfirmed/" + key + "/confirmed", 1);
        updates.put("geoRaids/" + key + "/g", new GeoHash(location).getGeoHashString());
        // The GeoFire entry keeps the geohash in g and [lat, lng] in l.
        updates.put("geoRaids/" + key + "/l", Arrays.asList(location.latitude, location.longitude));
        db.updateChildren(updates);
        idle();
        return raid;
    }

    protected void seedGroup(String key, String name, double kmNorth) {
        GeoLocation location = new GeoLocation(LAT + kmNorth * KM, LNG);
        Map<String, Object> updates = new HashMap<>();
        updates.put("groups/" + key, new Group(key, name, location, "en"));
        updates.put("geoGroups/" + key + "/g", new GeoHash(location).getGeoHashString());
        updates.put("geoGroups/" + key + "/l", Arrays.asList(location.latitude, location.longitude));
        db.updateChildren(updates);
        idle();
    }

    /** The value stored at path, as the app would read it. */
    protected Object read(String path) {
        // The listener fills this one-slot array. Idling delivers the single value event, so null
        // is returned for an absent path, a cancelled read or an event that never arrived.
        final Object[] value = new Object[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    protected static MapboxMap mapOf(MainActivity main) {
        // Expects MainActivity to have added its map fragment under the tag map.
        SupportMapFragment fragment = (SupportMapFragment) main.getSupportFragmentManager().findFragmentByTag("map");
        final MapboxMap[] map = new MapboxMap[1];
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                map[0] = mapboxMap;
            }
        });
        idle();
        return map[0];
    }

    protected static Marker markerWithSnippet(MapboxMap map, String snippet) {
        for (Marker marker : map.getMarkers()) {
            // Calling equals on the argument avoids a null pointer for markers without a snippet;
            // the first match wins, and null means there is none.
            if (snippet.equals(marker.getSnippet())) {
                return marker;
            }
        }
        return null;
    }

    /** Opens the list tab and lays the list out, so that its cards are bound. */
    protected static RecyclerView showList(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_list);
        idle();
        // The list is laid out right after the tab switch so its cards are bound and can be read
        // through getChildAt.
        return layOut((RecyclerView) main.findViewById(R.id.raid_list));
    }

    protected static <T extends View> T layOut(T view) {
        // An explicit measure and layout at a fixed 1080 by 5000 px binds the child views so they
        // can be read; call it again after the adapter changes.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
        return view;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static AlertDialog dialog() {
        // Returns the latest AlertDialog shown in the test, so callers must read it right after
        // the action that opens it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    protected static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call takes the next queued started intent, or null when none is queued.
        return shadowOf(activity).getNextStartedActivity();
    }
}
