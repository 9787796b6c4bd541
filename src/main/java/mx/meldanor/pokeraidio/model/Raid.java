/*
 * Firebase raid record that adds the boss, level, attack time, gym and confirmation count to the
 * shared chat fields. The @Exclude getters build asset paths from the boss id and are not stored.
 * share formats a text summary and requests a short dynamic link. Only when that request succeeds
 * does it add the link and open the system send chooser.
 */
package mx.meldanor.pokeraidio.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.firebase.geofire.GeoLocation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ServerValue;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mx.meldanor.pokeraidio.R;
import mx.meldanor.pokeraidio.util.Util;

/**
 * Database keys that match no field are skipped when a raid is read back.
 */
@IgnoreExtraProperties
public class Raid extends Chat {

    public Map<String, String> pokemon;
    public int level;
    public String time;
    public String gym;
    public String team;
    public int confirmed;

    /**
     * Used when the database builds a raid; the map starts empty, so pokemon is not null while
     * fields are filled.
     */
    public Raid() {
        pokemon = new HashMap<>();
    }

    public Raid(String key, Pokemon pokemon, String time, String gym, int level, GeoLocation location, String language) {
        this.id = key;
        this.time = time;
        this.timestamp = ServerValue.TIMESTAMP;
        this.gym = gym;
        this.level = level;
        this.pokemon = pokemon.toMap();
        this.latitude = (float) location.latitude;
        this.longitude = (float) location.longitude;
        this.language = language;
        confirmed = 1;
    }

    @Exclude
    public String getPokemonImagePath() {
        // The boss id is zero-padded to three digits, so id "25" gives pokemon/025.webp; a missing
        // or non-numeric id makes parseInt throw NumberFormatException.
        return String.format("pokemon/%03d.webp", Integer.parseInt(pokemon.get("id")));
    }

    @Exclude
    public String getPokemonFullImagePath() {
        // Same padded name as getPokemonImagePath, but as a file URL into the app's assets.
        return String.format("file:///android_asset/pokemon/%03d.webp", Integer.parseInt(pokemon.get("id")));
    }

    /**
     * The context must be an Activity because it is cast to one for the link listener; the
     * progress dialog stays up until the link request finishes.
     */
    public void share(final Context context) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("It's loading....");
        progressDialog.show();
        final Resources res = context.getResources();
        final Intent sendIntent = new Intent();
        final StringBuilder sb = new StringBuilder();
        int i;
        for (i = 0; i < 3; i++)
            sb.append(Util.getEmoji(0x1F4A5));
        // The name is wrapped in asterisks, a common chat markup for bold, between three emoji on
        // each side.
        sb.append(String.format("  *%s*  ", pokemon.get("name")));
        for (i = 0; i < 3; i++)
            sb.append(Util.getEmoji(0x1F4A5));
        sb.append(
            String.format("\n\n%s %s: %d ", Util.getEmoji(0x1F31F),
                    res.getText(R.string.boss_level), level));
        // Locale.US keeps the decimal separator a dot on every device, and %f prints six decimals,
        // e.g. 19.432608, -99.133209.
        sb.append(String.format(Locale.US, "\n%s CC: %f, %f", Util.getEmoji(0x1F30F), latitude, longitude));
        sb.append(
            String.format("\n%s %s: %s", Util.getEmoji(0x1F550),
                    res.getText(R.string.attack_time), time));
        if (gym != null && !gym.isEmpty())
            sb.append(
                String.format("\n%s %s: %s", Util.getEmoji(0x1F3DB),
                        res.getText(R.string.gym),
                        gym));
        sb.append(
            String.format("\n%s %s: %d", Util.getEmoji(0x270B),
                    res.getText(R.string.confirmed), confirmed));

        // The deep link embeds the raid id as the raid_id query parameter.
        Task<ShortDynamicLink> shortLinkTask = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://raids.example?raid_id=" + id))
                .setDynamicLinkDomain("YOUR_DYNAMIC_LINK_DOMAIN")
                // Open links with this app on Android
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder().build())
                .setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder().setSource("raid_share")
                        .setMedium("social").build())
                .buildShortDynamicLink()
                .addOnCompleteListener((Activity) context, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            // The text is finished only here, after the asynchronous result, so
                            // the shared message always ends with the short link.
                            sb.append(String.format("\n%s Link: %s", Util.getEmoji(0x1F517), shortLink.toString()));
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                            sendIntent.setType("text/plain");
                            context.startActivity(
                                    Intent.createChooser(sendIntent, res.getText(R.string.send_to)));
                            progressDialog.dismiss();
                        }
                        else {
                            // On failure nothing is shared; the error is only logged and the
                            // dialog closed.
                            Log.d("DynamicLink", task.getException().getLocalizedMessage());
                            progressDialog.dismiss();
                        }
                    }
                });
    }

}
