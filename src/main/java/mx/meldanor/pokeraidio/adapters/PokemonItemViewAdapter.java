/*
 * Drives an autocomplete dropdown of Pokemon, each row showing a name and an image. The filter
 * searches a private copy of the full list taken at construction and keeps up to 15
 * case-insensitive name matches. On the UI thread it then replaces the adapter's displayed list
 * with those matches. getView reads rows from that same displayed list, which the superclass also
 * holds.
 */
package mx.meldanor.pokeraidio.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import mx.meldanor.pokeraidio.R;
import mx.meldanor.pokeraidio.model.Pokemon;

public class PokemonItemViewAdapter extends ArrayAdapter<Pokemon> {

    private Context context;
    private int resource, textViewResourceId;
    /**
     * items is the list the superclass displays and changes through clear and add; tempItems is
     * the fixed copy used for searching; suggestions holds the latest matches.
     */
    private List<Pokemon> items, tempItems, suggestions;
    private static AssetManager assetManager;
    private int originalSize;


    public PokemonItemViewAdapter(Context context, int resource, int textViewResourceId, List<Pokemon> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        // Copied so filtering still sees every Pokemon after clear() has emptied the shown list.
        tempItems = new ArrayList<Pokemon>(items);
        originalSize = this.items.size();
        suggestions = new ArrayList<Pokemon>();
        assetManager = context.getAssets();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled row is offered; otherwise the old row's views are reused
        // and overwritten.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_pokemon, parent, false);
        }
        Pokemon pokemon = items.get(position);
        if (pokemon != null) {
            TextView lblName = view.findViewById(R.id.list_item_pokemon_name);
            ImageView imgPokemon = view.findViewById(R.id.list_item_pokemon_image);
            lblName.setText(pokemon.getName());
            Picasso.with(context).load(pokemon.getPokemonFullImagePath()).into(imgPokemon);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Picking a suggestion puts the Pokemon's name into the text field instead of the
                // object's toString.
                return ((Pokemon) resultValue).getName();
            }
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint yields empty results with count 0, which leaves the shown list
                // as it was.
                if(constraint != null) {
                    // A new list each pass, so the UI thread can still be publishing the last one.
                    suggestions = new ArrayList<Pokemon>();
                    // Stops after 15 matches in list order; the text "ar" would match both "Bar"
                    // and "ARC".
                    for (int i = 0; i < tempItems.size() && suggestions.size() < 15; i++) {
                        Pokemon current = tempItems.get(i);
                        if(current.getName().toLowerCase().contains(constraint.toString().toLowerCase())){
                            suggestions.add(current);
                        }
                    }
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                List<Pokemon> filterList = (ArrayList<Pokemon>) results.values;
                // With no matches the previous suggestions stay visible, since the list is cleared
                // only when there is something to add.
                if(results != null && results.count > 0) {
                    clear();
                    for (Pokemon pok : filterList) {
                        add(pok);
                    }
                }
                notifyDataSetChanged();
            }
        };
    }
}
