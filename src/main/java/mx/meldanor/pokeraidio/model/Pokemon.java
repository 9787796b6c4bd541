package mx.meldanor.pokeraidio.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A raid boss, read from the assets list pokemon.csv, one "id,name" line each.
 */
public class Pokemon {

    private static final String LIST_ASSET = "pokemon.csv";

    private int id;
    private String name;

    public Pokemon(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads the whole list in asset order. Each call returns a new mutable list, because the
     * autocomplete adapter clears and refills the list it is given.
     */
    public static List<Pokemon> getAll(Context context) {
        List<Pokemon> pokemons = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(LIST_ASSET), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int comma = line.indexOf(',');
                pokemons.add(new Pokemon(Integer.parseInt(line.substring(0, comma)), line.substring(comma + 1)));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + LIST_ASSET, e);
        }
        return pokemons;
    }

    public String getName() {
        return name;
    }

    public String getPokemonFullImagePath() {
        return String.format("file:///android_asset/pokemon/%03d.webp", id);
    }

    /**
     * The form stored as a raid's pokemon field; Raid reads "id" back for the image path.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("name", name);
        return map;
    }
}
