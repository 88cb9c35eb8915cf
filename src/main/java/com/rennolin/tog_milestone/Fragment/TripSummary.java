/*
 * Shows a summary of one trip. When the view is built, the job JSON saved under "JobDetails" in
 * the default shared preferences is parsed, and the first entry of its "Tripsdetails" array fills
 * ten TextViews in the job_summary layout. Nothing is fetched here, so whatever wrote that
 * preference before this fragment opened decides what is shown.
 */
package com.rennolin.tog_milestone.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennolin.tog_milestone.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripSummary extends Fragment {
    View view;
    SharedPreferences prefs;
    SharedPreferences.Editor edit2;
    TextView job_id, delivery_number, shipment_number,
            delivery_location, pick_location, customer_name, coils_type, order_qty, gross_weight, net_weight;
    String jobDetails;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Job Items");
        // The preference handle is kept in a field so that onResume can read from it later.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        edit2 = prefs.edit();
        view = inflater.inflate(R.layout.job_summary, container, false);
        job_id = (TextView) view.findViewById(R.id.job_id);
        delivery_number = (TextView) view.findViewById(R.id.delivery_number);
        shipment_number = (TextView) view.findViewById(R.id.shipment_number);
        delivery_location = (TextView) view.findViewById(R.id.delivery_location);
        pick_location = (TextView) view.findViewById(R.id.pick_location);
        customer_name = (TextView) view.findViewById(R.id.customer_name);
        coils_type = (TextView) view.findViewById(R.id.coils_type);
        order_qty = (TextView) view.findViewById(R.id.order_qty);
        net_weight = (TextView) view.findViewById(R.id.net_weight);
        gross_weight = (TextView) view.findViewById(R.id.gross_weight);

        // The JSON text is read once each time the view is created, and the default is an empty
        // string when nothing is stored.
        jobDetails = prefs.getString("JobDetails", "");
        // Any JSONException is only printed, whether from text that is not a JSON object, a
        // missing "Tripsdetails" array, an empty array or a missing key. Views filled before the
        // failing key keep their new text, and the rest keep the layout's defaults.
        try {
            JSONObject jsonObj = new JSONObject(jobDetails);
            JSONArray Tripsdetailsarray = jsonObj.getJSONArray("Tripsdetails");

            // Only index 0 is shown, and any further trips in the array are ignored.
            JSONObject jsontripsdetails = Tripsdetailsarray.getJSONObject(0);

            // Keys are paired with views exactly as written here, for example delivery_number
            // shows TruckNo and delivery_location shows TripDate, so changing what a view displays
            // means changing the key in its call.
            job_id.setText(jsontripsdetails.getString("TripNo"));
            delivery_number.setText(jsontripsdetails.getString("TruckNo"));
            shipment_number.setText(jsontripsdetails.getString("DeliveryNumber"));
            delivery_location.setText(jsontripsdetails.getString("TripDate"));

            pick_location.setText(jsontripsdetails.getString("PickUpLocation"));
            customer_name.setText(jsontripsdetails.getString("DriverName"));
            coils_type.setText(jsontripsdetails.getString("PackType"));
            order_qty.setText(jsontripsdetails.getString("GrossVolume"));
            net_weight.setText(jsontripsdetails.getString("NetWeight"));
            gross_weight.setText(jsontripsdetails.getString("GrossWeight"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onResume() {
        // This rereads the stored text into jobDetails, but the views are only filled in
        // onCreateView, so a changed value shows up only after the view is rebuilt.
        jobDetails = prefs.getString("JobDetails", "");
        super.onResume();


    }
}
