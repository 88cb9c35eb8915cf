/*
 * Lists pending trips from parallel string arrays, one row per job ID, each with an accept button.
 * Accepting saves the row position under "ListPosition" in the default shared preferences, then
 * posts status "2" with the trip number and the session's driver ID through WebServiceCall, with
 * this adapter as the listener. When the response's "result" field is "1", the hosting activity's
 * main container is replaced with DefaultFragment; other results and errors leave the screen as it
 * is.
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
import com.rennolin.tog_milestone.Fragment.DefaultFragment;
import com.rennolin.tog_milestone.Fragment.PendingFragment;
import com.rennolin.tog_milestone.R;
import com.rennolin.tog_milestone.websvc.SessionManager;
import com.rennolin.tog_milestone.websvc.WebServiceCall;
import com.rennolin.tog_milestone.websvc.WebServiceListener;

import java.util.HashMap;

import org.json.JSONObject;

public class PendingAdapter extends BaseAdapter implements WebServiceListener {
    String selectedItem;
    /**
     * The arrays are indexed in parallel by row position; getCount uses the length of jobIds, so
     * every array read in getView must be at least that long.
     */
    String[] jobIds;
    String[] deliveryNumbers;
    String[] dates;
    String[] customerNames;
    String []shipmentNumbers;
    String []deliveryLocations;
    String[] dnNumbers;
    int c[];
    /**
     * Its activity supplies the inflater, the preferences, the web-call context and the fragment
     * manager.
     */
    PendingFragment fragment;
    LayoutInflater inflater;

    public PendingAdapter(PendingFragment pendingFragment,String[] head, String[] delivery_number, String[] day, String[] cust_name, String[] shipment_number, String[] delivery_location, String[] DN) {
        fragment=pendingFragment;
        this.jobIds=head;
        this.deliveryNumbers=delivery_number;
        this.dates=day;
        this.customerNames=cust_name;
        this.shipmentNumbers=shipment_number;
        this.deliveryLocations=delivery_location;
        this.dnNumbers=DN;
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public int getCount() {
        return jobIds.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than any row data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Holder holder;
        // A holder is created once per inflated row and kept in the view's tag, though its views
        // are still looked up on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pending_adapter, null);
            holder = new Holder();
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }


        holder.job_id=(TextView)convertView.findViewById(R.id.job_id);
        holder.customer_name=(TextView)convertView.findViewById(R.id.customer_name);
        holder.delivery_number=(TextView)convertView.findViewById(R.id.delivery_number);
        holder.delivery_location=(TextView) convertView.findViewById(R.id.delivery_location);
        holder.DN=(TextView) convertView.findViewById(R.id.DN);
        holder.date=(TextView) convertView.findViewById(R.id.date);
        holder.time=(TextView) convertView.findViewById(R.id.time);
        holder.accept=(Button) convertView.findViewById(R.id.accept);


        holder.job_id.setText(jobIds[position]);
        holder.customer_name.setText(customerNames[position]);
        holder.delivery_number.setText(deliveryNumbers[position]);
        holder.delivery_location.setText(dates[position]);
        holder.DN.setText(dnNumbers[position]);
        // A new listener per bind captures this row's position, so a recycled row accepts the job
        // it currently shows.
        holder.accept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
                final SharedPreferences.Editor edit = pref.edit();
                edit.putString("ListPosition",String.valueOf(position));
                // commit writes synchronously, so the position is stored before the request is
                // sent.
                edit.commit();
                performAcceptSvc("2", position);
            }
        });
        return convertView;
    }
    /**
     * Exceptions thrown while building or sending the request are printed and not passed on, so
     * the caller gets no signal of failure.
     */
    private void performAcceptSvc(String status, int position) {
        try {
            HashMap<String, String> reqMap = new HashMap<>();
            reqMap.put("status", status);
            reqMap.put("TripNo", jobIds[position]);
            reqMap.put("DriverId", SessionManager.getUserID());
            WebServiceCall wsvc = new WebServiceCall(fragment.getActivity());
            wsvc.setWebServiceListener(this);
            wsvc.callStringRequest("http://203.0.113.42/Application/MilestoneAPI/api/DriverLogin/SetTripAccepted",
                    Request.Method.POST, reqMap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskSuccess(String taskID, String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            String result = jObj.getString("result");
            FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
            // Only "1" counts as accepted; any other value leaves the list in place.
            if (result.equals("1")) {
                Fragment newFragment = new DefaultFragment();
                fragmentManager.beginTransaction().replace(R.id.main_fragment_container, newFragment).commit();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTaskError(String taskID, String errMessage) {

    }

    public class Holder
    {
        TextView job_id,customer_name,delivery_number,delivery_location,DN,shipment_number,date,time;
        Button accept;

    }
}
