/*
 * Shows the signed-in driver's trips for one status as a list. When the view is created, it reads
 * a title and a status code from default shared preferences, posts the status and the driver id to
 * the AcceptedTrips endpoint, and registers itself as the listener for the reply. onTaskSuccess
 * turns the reply into seven parallel string arrays, one entry per trip, and hands them to
 * AcceptedAdapter. It then toggles the list and the no-rides label so that only one of them is
 * visible.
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
import com.rennolin.tog_milestone.Adapter.AcceptedAdapter;
import com.rennolin.tog_milestone.R;
import com.rennolin.tog_milestone.websvc.SessionManager;
import com.rennolin.tog_milestone.websvc.WebServiceCall;
import com.rennolin.tog_milestone.websvc.WebServiceListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcceptedFragment extends Fragment implements WebServiceListener
{
    View view;
    /**
     * Static, so one value is shared by every instance, and each onCreateView overwrites the views
     * that onTaskSuccess later updates.
     */
    public static TextView Norides;
    public static ListView list;
    /**
     * Parallel arrays filled in onTaskSuccess, where index i of each holds one field of the i-th
     * trip; they stay null until the first reply whose result is "1".
     */
    String[] head,cust_name,delivery_number,shipment_number,delivery_location,day,DN;
    public static AcceptedAdapter adp;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String title = prefs.getString("ListTitle", "Dispatcher");
        // Sent to the server as the status. DefaultFragment stores "2" before opening this screen,
        // and "2" is also used when the key is absent.
        String pos = prefs.getString("ListPosition", "2");
        performTripListSvc(pos);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        view = inflater.inflate(R.layout.delivery_list,container,false);
        list = (ListView) view.findViewById(R.id.list22);
        Norides = (TextView) view.findViewById(R.id.norides);
        return view;
    }
    private void performTripListSvc(String pos)
    {
        try
        {
            HashMap<String,String> reqMap = new HashMap<String, String>();
            reqMap.put("status",pos);
            reqMap.put("DriverId", SessionManager.getUserID());
            WebServiceCall wsvc = new WebServiceCall(getActivity());
            wsvc.setWebServiceListener(this);
            wsvc.callStringRequest("http://203.0.113.10/Application/TripAPI/api/DriverLogin/AcceptedTrips", Request.Method.POST, reqMap);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onTaskSuccess(String url, String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            // Any reply whose result is not the string "1" goes to the else branch. A non-JSON
            // body, a missing key or a missing trip field throws and is caught below, which leaves
            // the views as they were.
            if(jsonObject.getString("result").equals("1"))
            {
                JSONArray result = jsonObject.getJSONArray("Trips");
                head=new String[result.length()];
                cust_name=new String[result.length()];
                delivery_number=new String[result.length()];
                shipment_number=new String[result.length()];
                delivery_location=new String[result.length()];
                day=new String[result.length()];
                DN=new String[result.length()];

                for (int i = 0; i < result.length(); i++) {
                    JSONObject jsonObj = result.getJSONObject(i);
                    head[i] = jsonObj.getString("TripNo");
                    cust_name[i] = jsonObj.getString("DriverName");
                    delivery_number[i] = jsonObj.getString("TruckNo");
                    shipment_number[i] = jsonObj.getString("TripDate");
                    delivery_location[i] = jsonObj.getString("TripDate");
                    day[i] = jsonObj.getString("TripDate");
                    DN[i] = jsonObj.getString("DN");
                }
                // Three arrays hold the same TripDate. For a trip with TripNo "T1", TruckNo "K9",
                // DriverName "A", TripDate "D" and DN "N", the adapter receives "T1", "K9", "D",
                // "A", "D", "D", "N" in argument order.
                adp = new AcceptedAdapter(this,head,delivery_number,day,cust_name,shipment_number,delivery_location,DN);
                list.setAdapter(adp);
                Norides.setVisibility(View.INVISIBLE);
                list.setVisibility(View.VISIBLE);
            }
            else
            {
                // The empty label is shown only if this instance has never loaded trips, so a list
                // from an earlier success stays on screen. A result of "1" with an empty Trips
                // array instead shows an empty list and hides the label.
                if(head == null || head.length == 0)
                {
                    Norides.setVisibility(View.VISIBLE);
                    list.setVisibility(View.INVISIBLE);
                }
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onTaskError(String url, String errorMsg)
    {

    }
}
