/*
 * Lists completed jobs from parallel string arrays and lets the driver accept a row. The accept
 * button stores the row position in shared preferences, then performAcceptSvc posts a status
 * update for that row's job through WebServiceCall, with this adapter as listener. onTaskSuccess
 * parses the reply and, on status "1", replaces the main container with the default screen.
 * onTaskError does nothing, so a failed request leaves the list as it is.
 */
package com.rennolin.tog_milestone.Adapter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.rennolin.tog_milestone.Fragment.CompletedFragment;
import com.rennolin.tog_milestone.Fragment.DefaultFragment;
import com.rennolin.tog_milestone.R;
import com.rennolin.tog_milestone.websvc.SessionManager;
import com.rennolin.tog_milestone.websvc.WebServiceCall;
import com.rennolin.tog_milestone.websvc.WebServiceListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Rows come from the parallel arrays indexed by position. Every array read in getView must be at
 * least as long as jobIds, which alone sets getCount.
 */
public class CompletedAdapter extends BaseAdapter implements WebServiceListener {
    CompletedFragment fragment;
    String[] jobIds, deliveryNumbers, dates, customerNames, shipmentNumbers,deliveryLocations,dnNumbers;
    String selectedItem;
    int indices[];
    LayoutInflater inflater;

    public CompletedAdapter(CompletedFragment context, String[] head, String[] delivery_number, String[] day,
                               String[] cust_name, String[] shipment_number, String[] delivery_location, String[] DN) {
        fragment = context;
        jobIds = head;
        deliveryNumbers = delivery_number;
        dates = day;
        customerNames = cust_name;
        shipmentNumbers = shipment_number;
        deliveryLocations=delivery_location;
        dnNumbers=DN;
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public int getCount() {
        return jobIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row's data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The Holder is kept as the view's tag for reuse, but child views are looked up again on
        // each bind.
        final Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.completed_adapter, null);
            holder = new Holder();
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.job_id = (TextView) convertView.findViewById(R.id.job_id);
        holder.customer_name = (TextView) convertView.findViewById(R.id.customer_name);
        holder.delivery_number = (TextView) convertView.findViewById(R.id.delivery_number);
        holder.delivery_location = (TextView) convertView.findViewById(R.id.delivery_location);
        holder.DN=(TextView)convertView.findViewById(R.id.DN);
        holder.date=(TextView)convertView.findViewById(R.id.date);
        holder.time=(TextView)convertView.findViewById(R.id.time);
        holder.accept = (Button) convertView.findViewById(R.id.accept);
        holder.job_id.setText(jobIds[position]);
        holder.customer_name.setText(customerNames[position]);
        holder.delivery_number.setText(deliveryNumbers[position]);
        holder.delivery_location.setText(deliveryLocations[position]);
        holder.DN.setText(dnNumbers[position]);

        // The listener is set on every bind, so a recycled view always accepts the job for the row
        // it currently shows.
        holder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
                SharedPreferences.Editor edit2 = prefs.edit();
                edit2.putString("ListPosition", String.valueOf(position));
                // commit() writes synchronously, so "ListPosition" is stored before the request
                // starts; row 3 is saved as the text "3".
                edit2.commit();
                // This button always sends status "2".
                performAcceptSvc("2",position);

            }
        });
        return convertView;
    }

    public class Holder {
        TextView job_id, customer_name, shipment_number, delivery_number,delivery_location,DN;
        TextView date, time;
        Button accept;

    }
    private void performAcceptSvc(String status, int pos)
    {
        try {

            // The request body holds the status, the row's job id and the logged-in driver id from
            // SessionManager. Tapping row 0 posts status "2" with jobIds[0].
            HashMap<String, String> reqMap = new HashMap<>();
            reqMap.put("status", status);
            reqMap.put("jobid_trip", jobIds[pos]);
            reqMap.put("DriverId", SessionManager.getUserID());

            WebServiceCall wsvc = new WebServiceCall(fragment.getActivity());
            // Registering this adapter routes the server reply to onTaskSuccess or onTaskError
            // below.
            wsvc.setWebServiceListener(CompletedAdapter.this);
            wsvc.callStringRequest("http://203.0.113.42/Application/DeliveryAPI/api/DriverLogin/SetTripAccepted",
                    Request.Method.POST, reqMap);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onTaskSuccess(String task, String result) {
        try {

            // The reply must be a JSON object with a "status" string. Otherwise the catch prints a
            // JSONException and nothing changes.
            JSONObject jsonObject = new JSONObject(result);

            String result_status = jsonObject.getString("status");

            FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
            // Only "1" moves to DefaultFragment, and that replace adds no back-stack entry; any
            // other value keeps this list on screen.
            if(result_status.equals("1")){

                Fragment fragment = new DefaultFragment();
                fragmentManager.beginTransaction().replace(R.id.main_fragment_container, fragment)
                        .commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskError(String task, String errorMsg) {

    }
}
