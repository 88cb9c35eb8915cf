/*
 * Fetches the driver's trips for the load restraint screen and shows them in a list, or shows a
 * "no rides" label when there are none. onCreateView reads the list title and status position from
 * default shared preferences, posts a request carrying status, DriverType and DriverId, and then
 * inflates the layout. The reply reaches onTaskSuccess, which turns the Trips array into parallel
 * string arrays and hands them to LoadRestraintAdapter.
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.rennolin.tog_milestone.Adapter.LoadRestraintAdapter;
import com.rennolin.tog_milestone.R;
import com.rennolin.tog_milestone.websvc.SessionManager;
import com.rennolin.tog_milestone.websvc.WebServiceCall;
import com.rennolin.tog_milestone.websvc.WebServiceListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadRestraintFragment extends Fragment implements WebServiceListener {

    /**
     * Parallel arrays indexed by trip position. They are rebuilt on each successful reply and stay
     * null until the first one.
     */
    String[] head, cust_name, delivery_number, shipment_number, delivery_location, day, DN;
    /**
     * These are static, so adp, Norides and list hold whatever the most recently created instance
     * assigned, and they can be reached without a fragment reference.
     */
    public static LoadRestraintAdapter adp;
    public static TextView Norides;
    View view;
    public static ListView list;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String title = prefs.getString("ListTitle","Dispatcher");
        String pos = prefs.getString("ListPosition","2");
        // The request goes out before list and Norides are assigned below. onTaskSuccess writes to
        // both, so it depends on the reply arriving after this method returns. The default "2"
        // applies when no ListPosition was stored.
        performTripListSvc(pos);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        view = inflater.inflate(R.layout.delivery_list, container, false);
        list = (ListView) view.findViewById(R.id.list22);
        Norides = (TextView)view.findViewById(R.id.norides);
        return view;
    }

    private void performTripListSvc(String pos) {
        try {

            // An empty DriverType is sent when none is stored.
            String DriverType = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("DriverType", "");
            HashMap<String, String> reqMap = new HashMap<String, String>();
            reqMap.put("status", pos);
            reqMap.put("DriverType", DriverType);
            reqMap.put("DriverId", SessionManager.getUserID());
            WebServiceCall wsvc = new WebServiceCall(getActivity());
            wsvc.setWebServiceListener(this);
            wsvc.callStringRequest("http://203.0.113.10/Application/TripAPI/api/DriverLogin/AcceptedTripsForLoadRestraint", Request.Method.POST, reqMap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskSuccess(String url, String response) {
        try{
            JSONObject jsonObject = new JSONObject(response);
            String result=jsonObject.getString("result");
            if (result.equals("1")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Trips");
                // All seven arrays get the same length, so index j refers to the same trip in each
                // one; two Trips entries give arrays of length 2.
                head=new String[jsonArray.length()];
                cust_name=new String[jsonArray.length()];
                delivery_number=new String[jsonArray.length()];
                shipment_number=new String[jsonArray.length()];
                delivery_location = new String[jsonArray.length()];
                day=new String[jsonArray.length()];
                DN=new String[jsonArray.length()];
                for (int j = 0; j < jsonArray.length(); j++) {
                    final JSONObject jsonObj = jsonArray.getJSONObject(j);
                    head[j] = jsonObj.getString("TripNo");
                    cust_name[j] = jsonObj.getString("DriverName");
                    delivery_number[j] = jsonObj.getString("TruckNo");
                    // shipment_number, delivery_location and day are all filled from TripDate.
                    shipment_number[j] = jsonObj.getString("TripDate");
                    delivery_location[j] = jsonObj.getString("TripDate");
                    day[j] = jsonObj.getString("TripDate");
                    DN[j] = jsonObj.getString("DN");
                }
                // The arrays are passed by position in the order the adapter constructor takes
                // them, which differs from the order the fields are declared in.
                adp = new LoadRestraintAdapter(LoadRestraintFragment.this,head,delivery_number,day,cust_name,shipment_number,delivery_location,DN);
                list.setAdapter(adp);
                Norides.setVisibility(View.INVISIBLE);
                list.setVisibility(View.VISIBLE);
            } else if (head == null || head.length == 0) {
                Norides.setVisibility(View.VISIBLE);
                list.setVisibility(View.INVISIBLE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Request failures are ignored and change nothing on screen.
     */
    @Override
    public void onTaskError(String url, String errorMsg) {}
}
