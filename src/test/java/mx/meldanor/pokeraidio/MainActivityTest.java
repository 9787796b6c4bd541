/*
 * Robolectric tests that start MainActivity through helpers inherited from AppTestBase, seed raid
 * and club records around a fixed position, and then check what reaches the map, the list, dialogs
 * and started intents. Each test acts the way a user would, either by clicking views or by calling
 * the map's listeners directly, and calls idle() between an action and the assertions that depend
 * on it. Preferences, seeded records and mainController belong to the base class and carry across
 * restarts inside a test, so a second start sees what the first one stored.
 */
package mx.meldanor.pokeraidio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.robolectric.Robolectric;

import mx.meldanor.pokeraidio.activities.ChatClubActivity;
import mx.meldanor.pokeraidio.activities.ChatRaidActivity;
import mx.meldanor.pokeraidio.activities.MainActivity;
import mx.meldanor.pokeraidio.fragments.RaidDetailsFragment;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTheMapScreenAndStoresADefaultName() {
        MainActivity main = startMain(null);

        assertTrue(main.getSupportFragmentManager().findFragmentByTag("map").isAdded());
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertEquals(3, navigation.getMenu().size());
        assertEquals("Raids Nearby", ((TextView) main.getSupportActionBar().getCustomView()).getText().toString());
        String name = prefs().getString("username", null);
        // The name must be "Master-" followed by exactly three lowercase hex digits, so
        // "Master-0a9" passes while "Master-0A9" or "Master-0a9f" fails; the name itself is the
        // failure message.
        assertTrue(name, name.matches("Master-[0-9a-f]{3}"));

        // A second start must find the stored name and keep it instead of generating another.
        startMain(null);
        assertEquals(name, prefs().getString("username", null));
    }

    @Test
    public void nearbyRaidsAndClubsAppearOnTheMapAndInTheList() {
        seedRaid("raidNear", 25, "Pikachu", 1, "Fountain");
        seedRaid("raidFar", 150, "Mewtwo", 10, "");
        seedGroup("clubNear", "Night Club", 0.5);
        MainActivity main = startMain(null);

        MapboxMap map = mapOf(main);
        CameraPosition camera = map.getCameraPosition();
        // The camera must sit on the seeded position within 1e-6 degrees.
        assertEquals(LAT, camera.target.getLatitude(), 1e-6);
        assertEquals(LNG, camera.target.getLongitude(), 1e-6);
        // The latitude is read back as a float, which keeps fewer digits, hence the looser 1e-4
        // tolerance.
        assertEquals(LAT, prefs().getFloat("latitude", 0), 1e-4);
        // The first polygon on the map must be drawn with 36 points.
        assertEquals(36, map.getPolygons().get(0).getPoints().size());
        assertNotNull(markerWithSnippet(map, "raidNear"));
        // A club marker carries the club id behind a "GROUP" prefix, while a raid marker carries
        // the bare raid id.
        assertNotNull(markerWithSnippet(map, "GROUPclubNear"));
        assertNull(markerWithSnippet(map, "raidFar"));
        // Only two seeded records are in range but three markers are expected, so one marker on
        // the map is not a seeded record.
        assertEquals(3, map.getMarkers().size());

        RecyclerView list = showList(main);
        // The list holds only the two records in range, with the club card before the raid card.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Night Club", text(list.getChildAt(0), R.id.group_card_name));
        assertEquals("Pikachu", text(list.getChildAt(1), R.id.raid_card_name));

        // Locating again replaces the queries, and a closed screen stops listening.
        main.findViewById(R.id.floating_location_button).performClick();
        idle();
        seedRaid("raidLate", 26, "Raichu", 2, "");
        // The raid seeded after locating again adds exactly one marker (3 + 1 = 4), so only one
        // live query reports it.
        assertEquals(4, map.getMarkers().size());
        mainController.pause().stop().destroy();
        seedRaid("raidAfter", 27, "Pichu", 3, "");
        // Seeded after the activity is destroyed, raidAfter must leave the count at 4.
        assertEquals(4, map.getMarkers().size());
    }

    @Test
    public void refusedPermissionShowsTheWarningAndTheLocationButtonLocatesAgain() {
        // Built directly instead of through startMain, so the permission request is left for the
        // test to answer.
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The request must use code 99, which is the code the denial below is reported with.
        assertEquals(99, shadowOf(refused).getLastRequestedPermission().requestCode);
        refused.onRequestPermissionsResult(99, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial must raise a dialog whose message is the location warning string.
        assertEquals(app.getString(R.string.location_denied_warning), message(dialog()));

        MainActivity main = startMain(null);
        // The device moves north by 3 * KM before the tap, so a camera at that latitude shows that
        // the tap located again.
        setDeviceLocation(LAT + 3 * KM, LNG);
        main.findViewById(R.id.floating_location_button).performClick();
        idle();
        assertEquals(LAT + 3 * KM, mapOf(main).getCameraPosition().target.getLatitude(), 1e-6);

        // A second tap before the first fix leaves no request behind that moves the map later.
        View button = main.findViewById(R.id.floating_location_button);
        button.performClick();
        // Only one queued task runs between the taps, so the second tap arrives while the first
        // request is still waiting for its fix.
        shadowOf(Looper.getMainLooper()).runOneTask();
        button.performClick();
        idle();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        setDeviceLocation(LAT + 6 * KM, LNG);
        // Pushes the GPS provider's last known position, now at LAT + 6 * KM, as a fresh fix to
        // every listener still registered.
        shadowOf(manager).simulateLocation(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        idle();
        // The camera must stay at 3 * KM, because a leftover listener from either tap would have
        // moved it to 6 * KM.
        assertEquals(LAT + 3 * KM, mapOf(main).getCameraPosition().target.getLatitude(), 1e-6);
    }

    @Test
    public void raidMarkerOpensItsPanelAndClubMarkerItsChat() {
        seedRaid("raidPanel", 25, "Pikachu", 1, "");
        seedGroup("clubPanel", "Night Club", 2);
        MainActivity main = startMain(null);
        MapboxMap map = mapOf(main);
        Marker raidMarker = markerWithSnippet(map, "raidPanel");

        // The listener is called directly, which takes the same path as a tap on the marker.
        map.getOnMarkerClickListener().onMarkerClick(raidMarker);
        idle();
        RaidDetailsFragment panel = (RaidDetailsFragment) main.getSupportFragmentManager().findFragmentByTag("raid_details");
        assertTrue(panel.isShowing());
        View view = panel.getView();
        assertEquals("Pikachu", text(view, R.id.raid_overlay_pokemon));
        // The time shows in 12-hour form with AM or PM.
        assertEquals("02:00 PM", text(view, R.id.raid_overlay_time));
        assertEquals(5, ((RatingBar) view.findViewById(R.id.raid_overlay_level)).getNumStars());
        view.findViewById(R.id.raid_overlay_btn_details).performClick();
        // The details button must start an activity whose chat_id extra is the raid id.
        assertEquals("raidPanel", nextStarted(main).getStringExtra("chat_id"));

        // A tap anywhere on the map, here at the marker's own position, must hide the panel.
        map.getOnMapClickListener().onMapClick(raidMarker.getPosition());
        assertFalse(panel.isShowing());
        map.getOnMarkerClickListener().onMarkerClick(raidMarker);
        idle();
        assertTrue(panel.isShowing());
        // The back key is sent with a null event, so the activity's back handling must not read
        // the event.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertFalse(panel.isShowing());

        // A club marker opens no panel and starts the club chat straight away.
        map.getOnMarkerClickListener().onMarkerClick(markerWithSnippet(map, "GROUPclubPanel"));
        android.content.Intent chat = nextStarted(main);
        assertEquals(ChatClubActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("clubPanel", chat.getStringExtra("chat_id"));

        // A rebuilt screen brings the panel back before its raid is found again.
        mainController.recreate();
        idle();
        panel = (RaidDetailsFragment) mainController.get().getSupportFragmentManager().findFragmentByTag("raid_details");
        // No assertion follows: these clicks must simply not throw on a panel restored before the
        // activity has found its raid again.
        panel.getView().findViewById(R.id.raid_overlay_btn_share).performClick();
        panel.getView().findViewById(R.id.raid_overlay_btn_details).performClick();
    }

    @Test
    public void listShowsCardsOrAnEmptyState() {
        MainActivity empty = startMain(null);
        showList(empty);
        // With nothing seeded, the empty-state view must be visible.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.raid_list_empty_state).getVisibility());

        seedRaid("raidCard", 25, "Pikachu", 0.85, "");
        seedRaid("raidGym", 26, "Raichu", 2, "Fountain");
        MainActivity main = startMain(null);
        RecyclerView list = showList(main);
        View card = list.getChildAt(0);
        // Once records exist, the empty state is GONE rather than just hidden.
        assertEquals(View.GONE, main.findViewById(R.id.raid_list_empty_state).getVisibility());
        assertEquals("Pikachu", text(card, R.id.raid_card_name));
        assertEquals("02:00 PM", text(card, R.id.raid_card_time));
        assertEquals("1", text(card, R.id.raid_card_confirmed));
        assertEquals(5, ((RatingBar) card.findViewById(R.id.raid_card_level)).getNumStars());
        // raidCard has an empty gym, which hides the gym row as INVISIBLE (the row keeps its
        // space) rather than GONE.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.raid_card_gym_container).getVisibility());
        // Rebinding the same holder to position 1, the "Fountain" raid, must show the row again,
        // so each bind sets the visibility both ways.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(card), 1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.raid_card_gym_container).getVisibility());
        assertEquals("Fountain", text(card, R.id.raid_card_gym));
        // The holder is bound back to position 0, so the click below must open raidCard's chat;
        // this proves the click follows the latest bind.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(card), 0);
        card.performClick();
        android.content.Intent chat = nextStarted(main);
        assertEquals(ChatRaidActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("raidCard", chat.getStringExtra("chat_id"));
    }

    @Test
    public void listIsKeptNearestFirstWithDistancesInMetres() {
        // The raids are seeded in the order 3, 1, 2, so the expected order can only come from
        // sorting, not from insertion.
        seedRaid("raidC", 3, "Venusaur", 3, "Gym");
        seedRaid("raidA", 1, "Bulbasaur", 1, "Gym");
        seedRaid("raidB", 2, "Ivysaur", 2, "Gym");
        MainActivity main = startMain(null);
        RecyclerView list = showList(main);
        String[] names = {"Bulbasaur", "Ivysaur", "Venusaur"};
        for (int i = 0; i < 3; i++) {
            View card = list.getChildAt(i);
            assertEquals(names[i], text(card, R.id.raid_card_name));
            String distance = text(card, R.id.raid_card_distance);
            // Distances show in whole metres only: "2003 mts" passes, while "2.003 km" or "2,003
            // mts" fails.
            assertTrue(distance, distance.matches("\\d+ mts"));
            // Card i must read (i + 1) * 1000 metres within 15, so for i = 2 anything from 2985 to
            // 3015 passes.
            assertEquals((i + 1) * 1000, Integer.parseInt(distance.split(" ")[0]), 15);
            assertEquals("Gym", text(card, R.id.raid_card_gym));
        }

        // Emptied for a new location, a short list scrolls without binding the items that are gone.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        // A fixed 1080 by 150 layout makes the list lay out real child views before its data is
        // emptied.
        list.layout(0, 0, 1080, 150);
        // Moving 20 * KM south and locating again must leave no seeded raid in the list.
        setDeviceLocation(LAT - 20 * KM, LNG);
        main.findViewById(R.id.floating_location_button).performClick();
        idle();
        list.scrollBy(0, 100);
        // After the scroll, no child view may remain.
        assertEquals(0, list.getChildCount());
    }
}
