/*
 * Shows accepted jobs as list rows built from parallel string arrays, and turns a tap on a row's
 * show button into navigation to a job-details screen. getView fills each row and attaches a
 * listener that calls performViewSvc. performViewSvc saves the chosen job id in the default shared
 * preferences before swapping fragments, so the next screen can read it there. onTaskSuccess
 * replaces the main container with the default screen when a JSON reply carries status "1".
 */
package com.rennolin.tog_milestone.Adapter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rennolin.tog_milestone.Fragment.AcceptedFragment;
import com.rennolin.tog_milestone.Fragment.DefaultFragment;
import com.rennolin.tog_milestone.Fragment.JobDetails;
import com.rennolin.tog_milestone.R;
import com.rennolin.tog_milestone.websvc.WebServiceListener;

import org.json.JSONObject;

/**
 * getCount takes the row count from jobIds alone. customerNames, deliveryNumbers,
 * deliveryLocations and dnNumbers must each be at least as long, or getView throws
 * ArrayIndexOutOfBoundsException for the last rows.
 */
public class AcceptedAdapter extends BaseAdapter implements WebServiceListener {
    AcceptedFragment fragment;
    String[] jobIds, deliveryNumbers, dates, customerNames, shipmentNumbers,deliveryLocations,dnNumbers;
    String selectedItem,Status="";
    int indices[],Position=0;
    LayoutInflater inflater;

    public AcceptedAdapter(AcceptedFragment context, String[] head, String[] delivery_number, String[] day,
                               String[] cust_name, String[] shipment_number, String[] delivery_location, String[] DN) {
        fragment = context;
        jobIds = head;
        deliveryNumbers = delivery_number;
        dates = day;
        customerNames = cust_name;
        shipmentNumbers = shipment_number;
        deliveryLocations=delivery_location;
        dnNumbers=DN;
        // The inflater comes from the host fragment's activity, so the adapter must be built while
        // the fragment is attached.
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public int getCount() {
        return jobIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than row data; use it to index jobIds.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view gets a Holder stored as its tag and a recycled row reuses it, but the
        // child views are still looked up on every bind.
        final Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.accepted_adapter, null);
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
        holder.show = (Button) convertView.findViewById(R.id.show);
        holder.job_id.setText(jobIds[position]);
        holder.customer_name.setText(customerNames[position]);
        holder.delivery_number.setText(deliveryNumbers[position]);
        holder.delivery_location.setText(deliveryLocations[position]);
        holder.DN.setText(dnNumbers[position]);

        // The listener is replaced on each bind. A view first used for row 0 and rebound for row 7
        // therefore opens jobIds[7].
        holder.show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                performViewSvc(position);
            }
        });
        return convertView;
    }

    public class Holder {
        TextView job_id, customer_name, shipment_number, delivery_number,delivery_location,DN;
        TextView date, time;
        Button show;

    }
    private void performViewSvc(int position){
        FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
        SharedPreferences.Editor edit2 = prefs.edit();
        // apply() updates the in-memory preferences at once, so JobDetails can read "jobid_trip"
        // and "ListTitle" even before the disk write finishes.
        edit2.putString("jobid_trip", jobIds[position]);
        edit2.putString("ListTitle", "Job Items");
        edit2.apply();
        Fragment fragment_default = new JobDetails();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, fragment_default);
        transaction.addToBackStack("DeliveryFragment");
        // A null name with POP_BACK_STACK_INCLUSIVE queues removal of every back-stack entry. It
        // is queued before commit, so it runs first, and the back stack is left holding only this
        // new "DeliveryFragment" entry.
        fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.commit();
    }

    @Override
    public void onTaskSuccess(String task, String result) {
        try {

            // A reply that is not JSON, or has no "status", throws JSONException; the catch only
            // prints it and the screen stays as it is.
            JSONObject jsonObject = new JSONObject(result);

            String result_status = jsonObject.getString("status");

            FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
            // Any other status leaves the screen unchanged. "1" replaces the container without
            // adding a back-stack entry.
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
