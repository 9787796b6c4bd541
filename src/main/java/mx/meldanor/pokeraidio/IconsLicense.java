/*
 * Supplies the licenses dialog library with a license entry for the app's icons. The summary,
 * version and web address are constants returned directly, so the Context arguments are never
 * read.
 */
package mx.meldanor.pokeraidio;

import android.content.Context;

import de.psdev.licensesdialog.licenses.License;

public class IconsLicense extends License {
    @Override
    public String getName() {
        return null;
    }

    @Override
    public String readSummaryTextFromResources(Context context) {
        // The summary is one hard-coded string built from two paragraphs separated by a blank
        // line; it is not read from resources.
        return "We created this fan are from scratch, and because we share our public work as CC-BY we don't mind if you share them as long as you give us credit. Of course we respect others' trademarks and can't indemnify or give you any special rights, so if you want to publish something involving Pok\u00e9mon characters, you ought to study up and get some legal advice.\n\n" +
                "We won't accept any payment or commissions. If you want to show your appreciation please follow @VeryArtificial on twitter and consider donating to the EFF.";
    }

    @Override
    public String readFullTextFromResources(Context context) {
        return "";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public String getUrl() {
        return "http://theartificial.nl/pokemonicons/";
    }
}
