/*
 * Robolectric tests that feed Remote Config values to MainActivity through a temporary properties
 * file named in a system property, then check which startup dialog appears, if any. Each test
 * writes its values and only then starts the activity.
 */
package mx.meldanor.pokeraidio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import mx.meldanor.pokeraidio.activities.MainActivity;

public class RemoteConfigTest extends AppTestBase {

    /** Starts the app with the values that the Remote Config server would send. */
    private MainActivity startWith(String values) throws IOException {
        // The file is deleted when the JVM exits, not when the test ends.
        File file = File.createTempFile("remote-config", ".properties");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(values);
        }
        // The property is set before startMain, so the activity started next reads these values.
        System.setProperty("firebase.remoteconfig.file", file.getPath());
        return startMain(null);
    }

    @After
    public void activateNothing() throws IOException {
        // Activated values outlive the activity, as on a device: leave none for the next test.
        startWith("");
    }

    @Test
    public void welcomeMessageShowsWhenSwitchedOn() throws IOException {
        startWith("show_welcome_message=true\nwelcome_message=Raid at noon!\n");
        assertEquals(app.getString(R.string.hey_pokemon_master), title(dialog()));
        assertEquals("Raid at noon!", message(dialog()));
    }

    @Test
    public void updateDialogShowsForARequiredVersionAboveSixAndOpensTheStore() throws IOException {
        startWith("needs_update=true\nversion_required=6\n");
        // A required version of 6 gives no dialog while 7 below does, so the threshold is strictly
        // above 6.
        assertNull(dialog());

        MainActivity main = startWith("needs_update=true\nversion_required=7\n");
        AlertDialog update = dialog();
        assertEquals(app.getString(R.string.new_update), title(update));
        // The positive button must send a VIEW intent for this package's market: URI.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=mx.meldanor.pokeraidio", store.getDataString());
    }

    @Test
    public void nothingShowsWithoutFetchedValues() {
        // With no values written in this test, no dialog may appear.
        startMain(null);
        assertNull(dialog());
    }
}
