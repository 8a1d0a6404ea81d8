/*
 * Lists the places passed in the arguments as two-line text rows of name and coordinates. The list
 * is scrolled to a chosen row. A tap builds a geo URI for that place and sends it in an
 * ACTION_VIEW intent.
 */
package cz.nordevio.adamviewer.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.model.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * List of places with their coordinates. A tap opens the place in a maps app through a geo: URI.
 * BaseFragment hides the action bar for this screen.
 */
public class MapFragment extends BaseFragment {
    public static final String TAG = "MapFragment";

    private static final String PLACES_KEY = "places";
    private static final String SELECTED_KEY = "selected";

    public static MapFragment newInstance(List<Place> places, int selectedIndex) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable object
        // and the List interface is not one. Each Place must therefore be serializable as well.
        args.putSerializable(PLACES_KEY, new ArrayList<>(places));
        args.putInt(SELECTED_KEY, selectedIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        @SuppressWarnings("unchecked")
        final List<Place> places = (List<Place>) getArguments().getSerializable(PLACES_KEY);

        List<String> rows = new ArrayList<>();
        for (Place place : places) {
            // For example, name "Depot", lat 50.1 and lon 14.4 give the row "Depot\n50.1, 14.4".
            rows.add(place.getName() + "\n" + place.getLat() + ", " + place.getLon());
        }

        ListView list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        // Scrolls so the selected row is at the top of the list; the row is not checked or
        // highlighted.
        list.setSelection(getArguments().getInt(SELECTED_KEY));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                Place place = places.get(i);
                // For the same place the URI becomes "geo:50.1,14.4?q=50.1,14.4(Depot)". The name
                // is encoded so that spaces or parentheses cannot break the query; for example,
                // "Old Town" turns into "Old%20Town".
                String latLon = place.getLat() + "," + place.getLon();
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:" + latLon + "?q=" + latLon + "(" + Uri.encode(place.getName()) + ")")));
            }
        });
    }
}
