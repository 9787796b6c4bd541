package mx.meldanor.pokeraidio;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;

import mx.meldanor.pokeraidio.activities.MainActivity;

/**
 * Starts the app in its host, as the README says: Robolectric launches MainActivity as the
 * launcher does, with the location permission granted and the device at LAT, LNG, and this prints
 * what the first screen holds. Not a test: surefire runs it only when asked by name.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        MainActivity main = startMain(null);
        MapboxMap map = mapOf(main);
        CameraPosition camera = map.getCameraPosition();
        System.out.println("Map camera: " + camera.target + ", zoom " + camera.zoom + ", tilt " + camera.tilt);
        for (Marker marker : map.getMarkers()) {
            System.out.println("Marker: " + marker.getPosition() + (marker.getSnippet() == null ? " (you)"
                    : " " + marker.getSnippet() + (marker.getTitle() == null ? "" : " " + marker.getTitle())));
        }
        System.out.println("Perimeter points: " + map.getPolygons().get(0).getPoints().size());

        RecyclerView list = showList(main);
        System.out.println("List items: " + list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            TextView name = card.findViewById(R.id.raid_card_name);
            TextView distance = card.findViewById(R.id.raid_card_distance);
            System.out.println("  " + (name == null ? "Club " + text(card, R.id.group_card_name)
                    : "Raid " + name.getText() + ", " + distance.getText()));
        }
    }
}
