/*
 * Builds an osmdroid map in code for one trip, with a marker for each entry of the "Trips" array
 * inside the "jobListJson" argument string. Multi-touch is on and the zoom starts at 12. Any
 * parsing failure is printed and the map is still returned, keeping the markers added before the
 * failing stop.
 */
package com.rennolin.tog_milestone.Fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.config.Configuration;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;

/**
 * The trip's map tab: one marker per stop, titled with its LocationName, centred on the first.
 */
public class MapView extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Osmdroid's configuration is loaded from default preferences before the map view is
        // constructed.
        Configuration.getInstance().load(getActivity(), PreferenceManager.getDefaultSharedPreferences(getActivity()));
        org.osmdroid.views.MapView map = new org.osmdroid.views.MapView(getActivity());
        map.setMultiTouchControls(true);
        map.getController().setZoom(12.0);
        try {
            // A missing argument or bad JSON throws here, and the catch leaves an empty map at
            // zoom 12.
            JSONArray trips = new JSONObject(getArguments().getString("jobListJson")).getJSONArray("Trips");
            for (int i = 0; i < trips.length(); i++) {
                JSONObject stop = trips.getJSONObject(i);
                // The coordinates are read as strings and then parsed, so org.json also accepts
                // numeric JSON values here. A text that is not a number ends the loop at that
                // stop.
                GeoPoint point = new GeoPoint(Double.parseDouble(stop.getString("latitude")), Double.parseDouble(stop.getString("longitude")));
                Marker marker = new Marker(map);
                marker.setPosition(point);
                marker.setTitle(stop.getString("LocationName"));
                map.getOverlays().add(marker);
                // Only the first stop sets the centre; with no stops the map keeps its default
                // centre.
                if (i == 0) {
                    map.getController().setCenter(point);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
