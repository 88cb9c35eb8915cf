/*
 * Lists jobs for the load-restraint screen from parallel string arrays. A tap on a row's show
 * button opens a web-view screen for that job. getView fills each row and wires the button to
 * performViewSvc, which saves the job id in the default shared preferences and then swaps
 * fragments. onTaskSuccess checks a JSON reply's "result" field and returns to the default screen
 * when it is "1".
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

import com.rennolin.tog_milestone.Fragment.DefaultFragment;
import com.rennolin.tog_milestone.Fragment.LoadRestraintFragment;
import com.rennolin.tog_milestone.Fragment.WebViewtFragment;
import com.rennolin.tog_milestone.R;
import com.rennolin.tog_milestone.websvc.WebServiceListener;

import org.json.JSONObject;

/**
 * getCount uses jobIds.length, so every other array read in getView must be at least that long, or
 * binding the last rows throws ArrayIndexOutOfBoundsException.
 */
public class LoadRestraintAdapter extends BaseAdapter implements WebServiceListener {
    LoadRestraintFragment fragment;
    String[] jobIds, deliveryNumbers, dates, customerNames, shipmentNumbers,deliveryLocations,dnNumbers;
    String selectedItem,Status="";
    int indices[],Position=0;
    LayoutInflater inflater;

    public LoadRestraintAdapter(LoadRestraintFragment context, String[] head, String[] delivery_number, String[] day,
                           String[] cust_name, String[] shipment_number, String[] delivery_location, String[] DN) {
        fragment = context;
        jobIds = head;
        deliveryNumbers = delivery_number;
        dates = day;
        customerNames = cust_name;
        shipmentNumbers = shipment_number;
        deliveryLocations=delivery_location;
        dnNumbers=DN;
        // Needs the fragment attached so getActivity() yields a context for the inflater.
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public int getCount() {
        return jobIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The position itself is returned as the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view gets a Holder as its tag and recycled views reuse it, while the child views
        // are found again on every bind.
        final Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.loadrestraint_adapter, null);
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


        // Re-set on each bind, so the click uses the position the view currently shows, e.g. a
        // view rebound from row 2 to row 9 opens jobIds[9].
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
        edit2.putString("jobid_trip", jobIds[position]);
        edit2.putString("ListTitle", "Job Items");
        // apply() updates the in-memory preferences at once, so WebViewtFragment sees "jobid_trip"
        // and "ListTitle" when it starts.
        edit2.apply();
        Fragment fragment_default = new WebViewtFragment();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, fragment_default);
        transaction.addToBackStack("DeliveryFragment");
        // Queues a pop of every back-stack entry before the commit. The pop runs first, leaving
        // the new "DeliveryFragment" transaction as the only entry.
        fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.commit();
    }

    @Override
    public void onTaskSuccess(String task, String result) {
        try {

            JSONObject jsonObject = new JSONObject(result);

            // Unlike the other adapters, this one reads the "result" key. A reply without it
            // throws JSONException, which is printed and ignored.
            String result_status = jsonObject.getString("result");

            FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
            // Any value but "1" leaves the screen unchanged. "1" swaps in DefaultFragment without
            // a back-stack entry.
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
