/*
 * A single Robolectric test of the profile screen. The name field starts from the stored username,
 * and its save button is enabled only for a non-empty name that differs from the stored one.
 * Saving writes the preference and shows a confirmation dialog, and the licenses entry opens a
 * dialog of its own.
 */
package mx.meldanor.pokeraidio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;

import org.junit.Test;

import mx.meldanor.pokeraidio.activities.MainActivity;

public class SettingsTest extends AppTestBase {

    @Test
    public void nameChangesOnlyToANewNonEmptyOneAndLicensesShow() {
        MainActivity main = startMain(null);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        idle();
        EditText name = main.findViewById(R.id.settings_username);
        android.view.View button = main.findViewById(R.id.settings_username_button);

        assertEquals(prefs().getString("username", null), name.getText().toString());
        // The unchanged stored name keeps the button disabled.
        assertFalse(button.isEnabled());
        name.setText("");
        assertFalse(button.isEnabled());
        name.setText("Ash");
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals("Ash", prefs().getString("username", null));
        // Once saved, "Ash" equals the stored name again, so the button goes back to disabled.
        assertFalse(button.isEnabled());
        AlertDialog changed = dialog();
        assertEquals(app.getString(R.string.name_changed), title(changed));

        main.findViewById(R.id.settings_licenses).performClick();
        // assertNotSame requires the licenses entry to open a new dialog rather than leave the
        // name-changed one as the latest.
        assertNotSame(changed, dialog());
        assertTrue(dialog().isShowing());
    }
}
