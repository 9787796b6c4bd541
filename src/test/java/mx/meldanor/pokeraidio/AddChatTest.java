/*
 * Robolectric tests of the posting screen. Each test opens AddChatActivity with a device position
 * already stored, finds the raid or club fragment inside its pager, and drives the form's widgets.
 * It then checks what the form wrote to the emptied database and which dialog appeared. Helpers
 * wait for the asynchronous parts, such as the map callback and the autocomplete filter, by idling
 * the main looper. Posting limits are tested by rewriting the last-post timestamps in shared
 * preferences before tapping done.
 */
package mx.meldanor.pokeraidio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.RatingBar;

import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.core.GeoHash;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

import mx.meldanor.pokeraidio.activities.AddChatActivity;
import mx.meldanor.pokeraidio.fragments.AddGroupFragment;
import mx.meldanor.pokeraidio.fragments.AddRaidFragment;
import mx.meldanor.pokeraidio.model.Pokemon;

/**
 * Inherits from AppTestBase an empty database, the app context and the LAT, LNG device position.
 */
public class AddChatTest extends AppTestBase {

    /**
     * Set by each call to open; a second open replaces both fields, so later steps act on the
     * newest screen.
     */
    private ActivityController<AddChatActivity> controller;
    private AddChatActivity form;

    /** Opens the posting screen with the device position stored, as MainActivity leaves it. */
    private View open(Class<? extends Fragment> type) {
        // Stored before setup so the forms find a position when they are created; the values are
        // cast to float, which is why the club test compares against (float) LAT.
        prefs().edit().putFloat("latitude", (float) LAT).putFloat("longitude", (float) LNG).apply();
        controller = Robolectric.buildActivity(AddChatActivity.class).setup();
        form = controller.get();
        // Lets the pager attach its page fragments before they are searched.
        idle();
        // The pager adds its pages to this manager, so both forms can be found here.
        for (Fragment fragment : form.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    private static MapboxMap mapOf(View form, int id) {
        // getMapAsync hands the map to a callback, and the one-slot array carries it out; after
        // idling, the slot holds the map, or null if the callback never ran.
        final MapboxMap[] map = new MapboxMap[1];
        ((MapView) form.findViewById(id)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                map[0] = mapboxMap;
            }
        });
        idle();
        return map[0];
    }

    /** Filters the creature field's suggestions as typing does, and waits for them. */
    private static ListAdapter suggest(AutoCompleteTextView field, String typed) throws InterruptedException {
        // The filter runs off the main thread and reports back through the main looper. The loop
        // sleeps and idles until onFilterComplete sets this flag, and it has no timeout.
        final boolean[] done = new boolean[1];
        ((Filterable) field.getAdapter()).getFilter().filter(typed, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                done[0] = true;
            }
        });
        while (!done[0]) {
            Thread.sleep(5);
            idle();
        }
        return field.getAdapter();
    }

    private static void pick(View raidForm, String typed) throws InterruptedException {
        AutoCompleteTextView field = raidForm.findViewById(R.id.add_raid_pokemon);
        suggest(field, typed);
        // Picks suggestion 0, the first match in list order, by calling the form's listener
        // directly with a null parent and view and an id of 0.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** The current second, read early in it, so that the form's clock reads the same one. */
    private static long startOfSecond() throws InterruptedException {
        // Timestamps here are whole seconds. Waiting until no more than 300 ms of the current
        // second has passed leaves about 700 ms for the tap to run within the same second, so the
        // 119- and 120-second offsets stay exact.
        while (System.currentTimeMillis() % 1000 > 300) {
            Thread.sleep(10);
        }
        return System.currentTimeMillis() / 1000;
    }

    private static Map<?, ?> only(Object children) {
        // Fails unless the node has exactly one child, then returns that child's value map; the
        // nodes checked here are keyed by generated ids.
        assertEquals(1, ((Map<?, ?>) children).size());
        return (Map<?, ?>) ((Map<?, ?>) children).values().iterator().next();
    }

    @Test
    public void raidFormPostsTheRaidConfirmationAndLocationAtOnce() throws InterruptedException {
        View raidForm = open(AddRaidFragment.class);
        // Tapping done with no creature chosen must stop at a validation dialog and write nothing.
        raidForm.findViewById(R.id.add_raid_done).performClick();
        assertEquals(app.getString(R.string.error_no_pokemon_selected), message(dialog()));

        pick(raidForm, "pika");
        // Calling the map's click listener directly places the raid at that point without a real
        // touch.
        mapOf(raidForm, R.id.add_raid_map).getOnMapClickListener().onMapClick(new LatLng(19.44, -99.14));
        ((RatingBar) raidForm.findViewById(R.id.add_raid_level)).setRating(4);
        ((EditText) raidForm.findViewById(R.id.add_raid_gym)).setText("Fountain");
        raidForm.findViewById(R.id.add_raid_time_button).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14:05 on the picker must come back as the 12-hour text 02:05 PM.
        time.updateTime(14, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        raidForm.findViewById(R.id.add_raid_done).performClick();
        idle();

        // One post writes exactly one child under each of raids, raidsConfirmed and geoRaids.
        Map<?, ?> raid = only(read("raids"));
        assertEquals("Pikachu", ((Map<?, ?>) raid.get("pokemon")).get("name"));
        assertEquals(4L, raid.get("level"));
        assertEquals("Fountain", raid.get("gym"));
        assertEquals("02:05 PM", raid.get("time"));
        // The poster counts as the first confirmation.
        assertEquals(1L, only(read("raidsConfirmed")).get("confirmed"));
        Map<?, ?> geo = only(read("geoRaids"));
        // GeoFire layout: l holds [lat, lng] and g holds the geohash of the same point, so geo
        // queries around the device can find the raid.
        assertEquals(Arrays.asList(19.44, -99.14), geo.get("l"));
        assertEquals(new GeoHash(new GeoLocation(19.44, -99.14)).getGeoHashString(), geo.get("g"));

        AlertDialog success = dialog();
        assertEquals(app.getString(R.string.raid_created), title(success));
        assertEquals(app.getString(R.string.share), success.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Confirming the success dialog closes the posting screen.
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(form.isFinishing());

        // The first post stamped last_raid_created_timestamp, so a second post from a fresh screen
        // is refused.
        raidForm = open(AddRaidFragment.class);
        pick(raidForm, "mew");
        raidForm.findViewById(R.id.add_raid_done).performClick();
        assertEquals(app.getString(R.string.error_raid_limit), message(dialog()));

        // Leaving the screen while the raid is written still starts the cooldown.
        prefs().edit().remove("last_raid_created_timestamp").apply();
        raidForm.findViewById(R.id.add_raid_done).performClick();
        // The screen is torn down before the looper is idled, so the database callback arrives
        // after destroy.
        controller.pause().stop().destroy();
        idle();
        assertEquals(2, ((Map<?, ?>) read("raids")).size());
        assertTrue(prefs().contains("last_raid_created_timestamp"));
    }

    @Test
    public void clubFormPostsTheClubAndItsLocationAtOnce() {
        View clubForm = open(AddGroupFragment.class);
        // Create is tapped on a new club form before its map is ready.
        AddGroupFragment early = new AddGroupFragment();
        // commitNow attaches the extra form at once and no idle follows, so its map callback has
        // not run when Create is tapped.
        form.getSupportFragmentManager().beginTransaction().add(early, "early").commitNow();
        ((EditText) early.getView().findViewById(R.id.add_group_name)).setText("Early Club");
        early.getView().findViewById(R.id.add_group_done).performClick();
        idle();
        // Nothing may be written before the map is ready: groups stays absent.
        assertNull(read("groups"));

        clubForm.findViewById(R.id.add_group_done).performClick();
        // An empty name is refused with its own message.
        assertEquals(app.getString(R.string.error_empty_group_name), message(dialog()));

        ((EditText) clubForm.findViewById(R.id.add_group_name)).setText("Night Club");
        clubForm.findViewById(R.id.add_group_done).performClick();
        idle();
        Map<?, ?> club = only(read("groups"));
        assertEquals("Night Club", club.get("name"));
        // The club is placed 0.0003 degrees north of the stored position. The position was stored
        // as floats, so the expected latitude is the float value plus the offset, and the
        // longitude is the float widened to double.
        assertEquals(Arrays.asList((float) LAT + 0.0003, (double) (float) LNG), only(read("geoGroups")).get("l"));
        assertEquals(app.getString(R.string.group_created), title(dialog()));

        clubForm = open(AddGroupFragment.class);
        ((EditText) clubForm.findViewById(R.id.add_group_name)).setText("Day Club");
        clubForm.findViewById(R.id.add_group_done).performClick();
        // The first club post started the club cooldown, which is kept apart from the raid
        // cooldown.
        assertEquals(app.getString(R.string.error_group_limit), message(dialog()));
    }

    @Test
    public void postingLimitsEndTwoMinutesAfterTheLastPost() throws InterruptedException {
        View raidForm = open(AddRaidFragment.class);
        pick(raidForm, "pika");
        // A post 119 seconds ago still blocks, but one 120 seconds ago does not, so a new post is
        // refused only while fewer than 120 seconds have passed.
        prefs().edit().putLong("last_raid_created_timestamp", startOfSecond() - 119).apply();
        raidForm.findViewById(R.id.add_raid_done).performClick();
        assertEquals(app.getString(R.string.error_raid_limit), message(dialog()));
        prefs().edit().putLong("last_raid_created_timestamp", startOfSecond() - 120).apply();
        raidForm.findViewById(R.id.add_raid_done).performClick();
        idle();
        assertEquals(app.getString(R.string.raid_created), title(dialog()));

        View clubForm = open(AddGroupFragment.class);
        ((EditText) clubForm.findViewById(R.id.add_group_name)).setText("Night Club");
        // The same two-minute rule holds for clubs, under their own preference key.
        prefs().edit().putLong("last_group_created_timestamp", startOfSecond() - 119).apply();
        clubForm.findViewById(R.id.add_group_done).performClick();
        assertEquals(app.getString(R.string.error_group_limit), message(dialog()));
        prefs().edit().putLong("last_group_created_timestamp", startOfSecond() - 120).apply();
        clubForm.findViewById(R.id.add_group_done).performClick();
        idle();
        assertEquals(app.getString(R.string.group_created), title(dialog()));
    }

    @Test
    public void creatureSuggestionsMatchAnyPartOfTheNameInListOrderUpToFifteen() throws InterruptedException {
        AutoCompleteTextView field = open(AddRaidFragment.class).findViewById(R.id.add_raid_pokemon);

        ListAdapter suggestions = suggest(field, "CHAR");
        // Matching ignores case: three names contain CHAR, in the order of the CSV list.
        assertEquals(3, suggestions.getCount());
        assertEquals("Charmander", ((Pokemon) suggestions.getItem(0)).getName());
        assertEquals("Charizard", ((Pokemon) suggestions.getItem(2)).getName());

        suggestions = suggest(field, "a");
        // A one-letter query is cut to fifteen suggestions, first to fifteenth in list order.
        assertEquals(15, suggestions.getCount());
        assertEquals("Bulbasaur", ((Pokemon) suggestions.getItem(0)).getName());
        assertEquals("Fearow", ((Pokemon) suggestions.getItem(14)).getName());
    }
}
