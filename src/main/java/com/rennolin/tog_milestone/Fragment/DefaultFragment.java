/*
 * Builds the dashboard and turns taps on it into either navigation or status posts. The DriverType
 * preference picks the layout: "2" gets the inspector home with one tile, and any other value gets
 * the full home with four tiles and a floating action menu. Tile taps reach onClick, which writes
 * ListTitle and ListPosition to default shared preferences and then replaces the main container
 * with the matching list fragment. Menu buttons call driver_port, which posts a DCID code with the
 * session's coordinates and driver id to the trip status endpoint.
 */
package com.rennolin.tog_milestone.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.rennolin.tog_milestone.R;
import com.rennolin.tog_milestone.websvc.SessionManager;
import com.rennolin.tog_milestone.websvc.WebServiceCall;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.HashMap;

public class DefaultFragment extends Fragment implements View.OnClickListener
{
    /**
     * Dashboard tiles. When DriverType is "2", only delivery_list3 is bound and the other three
     * stay null.
     */
    LinearLayout delivery_list1,delivery_list2,delivery_list3,delivery_list4,delivery_list5,delivery_list6;
    ImageView profile1;
    FloatingActionMenu materialDesignFAM;
    /**
     * Bound only when DriverType is not "2". fab5 opens a picker, and each of the others posts one
     * fixed code.
     */
    FloatingActionButton fab1, fab2, fab3, fab4, fab5, fab6, fab7, fab8, fab9, fab10, fab11, fab12, fab13;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The empty default means a missing key falls through to the full dashboard.
        String DriverType = prefs.getString("DriverType", "");
        if(DriverType.equals("2"))
        {
            view = inflater.inflate(R.layout.home_inspector, container, false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.dashboard));
            profile1 = (ImageView)view.findViewById(R.id.profile1);
            delivery_list3 = (LinearLayout)view.findViewById(R.id.delivery_list3);
            // The fragment itself handles tile taps. onClick repeats the DriverType check so that
            // the ids it handles match the layout chosen here.
            delivery_list3.setOnClickListener(this);
        }
        else
        {
            view = inflater.inflate(R.layout.home, container, false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.dashboard));
            profile1 = (ImageView)view.findViewById(R.id.profile1);
            delivery_list1 = (LinearLayout)view.findViewById(R.id.delivery_list1);
            delivery_list2 = (LinearLayout)view.findViewById(R.id.delivery_list2);
            delivery_list3 = (LinearLayout)view.findViewById(R.id.delivery_list3);
            delivery_list4 = (LinearLayout)view.findViewById(R.id.delivery_list4);

            /********************************************************   FLOATING BUTTON ******************************************************/

            //Here is the action buttons
            materialDesignFAM = (FloatingActionMenu) view.findViewById(R.id.fab_menu);
            // These lookups expect the home layout to contain all thirteen button ids, since each
            // button gets a listener below.
            fab1 = (FloatingActionButton) view.findViewById(R.id.fab1);
            fab2 = (FloatingActionButton) view.findViewById(R.id.fab2);
            fab3 = (FloatingActionButton) view.findViewById(R.id.fab3);
            fab4 = (FloatingActionButton) view.findViewById(R.id.fab4);
            fab5 = (FloatingActionButton) view.findViewById(R.id.fab5);
            fab6 = (FloatingActionButton) view.findViewById(R.id.fab6);
            fab7 = (FloatingActionButton) view.findViewById(R.id.fab7);
            fab8 = (FloatingActionButton) view.findViewById(R.id.fab8);
            fab9 = (FloatingActionButton) view.findViewById(R.id.fab9);
            fab10 = (FloatingActionButton) view.findViewById(R.id.fab10);
            fab11 = (FloatingActionButton) view.findViewById(R.id.fab11);
            fab12 = (FloatingActionButton) view.findViewById(R.id.fab12);
            fab13 = (FloatingActionButton) view.findViewById(R.id.fab13);

            fab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each menu button posts its own fixed DCID code through driver_port and then
                    // closes the menu with animation.
                    driver_port("71","");
                    materialDesignFAM.close(true);
                }
            });

            fab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driver_port("72","");
                    materialDesignFAM.close(true);
                }
            });

            fab3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driver_port("75","");
                    materialDesignFAM.close(true);
                }
            });
            fab4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driver_port("84","");
                    materialDesignFAM.close(true);
                }
            });
            // fab5 is wired separately below because it asks for a choice before posting anything.
            fab6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driver_port("85","");
                    materialDesignFAM.close(true);
                }
            });
            fab7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driver_port("86","");
                    materialDesignFAM.close(true);
                }
            });
            fab8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driver_port("76","");
                    materialDesignFAM.close(true);
                }
            });
            fab9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   driver_port("77","");
                    materialDesignFAM.close(true);
                }
            });
            fab10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driver_port("78","");
                    materialDesignFAM.close(true);
                }
            });
            fab11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driver_port("91","");
                    materialDesignFAM.close(true);
                }
            });
            fab12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driver_port("92","");
                    materialDesignFAM.close(true);
                }
            });
            fab13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    driver_port("93","");
                    materialDesignFAM.close(true);
                }
            });

            // The menu stays open until an entry is picked, and dismissing the dialog without a
            // choice posts nothing.
            fab5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final CharSequence[] items = {"other1", "other2", "other3", "other4"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Warehouse List");
                    builder.setIcon(R.drawable.alert);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {

                            // The chosen label itself becomes the DCID, not its index; for
                            // example, picking the second entry posts DCID "other2".
                            String val = items[item].toString();
                            driver_port(val,val);
                            materialDesignFAM.close(true);
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            // Tile taps lead to navigation through onClick rather than to a status post.
            delivery_list1.setOnClickListener(this);
            delivery_list2.setOnClickListener(this);
            delivery_list3.setOnClickListener(this);
            delivery_list4.setOnClickListener(this);
        }
        return view;
    }
    private void driver_port(String data,String data2)
    {
        try
        {
            // Latitude and Longitude are read from SessionManager at the moment of the tap, and
            // driver_Arrivel_status is always "On the way".
            HashMap<String, String> reqMap = new HashMap<String, String>();
            reqMap.put("DCID", data);
            reqMap.put("Latitude", SessionManager.getLat());
            reqMap.put("Longitude", SessionManager.getLng());
            reqMap.put("DriverId", SessionManager.getUserID());
            reqMap.put("driver_Arrivel_status", "On the way");
            // No listener is set on this call and the fragment does not implement
            // WebServiceListener, so the reply is not handled here. An exception while building or
            // sending the request is only printed.
            new WebServiceCall(getActivity()).callStringRequest("http://203.0.113.10/Application/TripAPI/api/DriverLogin/SetTripStatusTable", Request.Method.POST, reqMap);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v)
    {
        FragmentTransaction transaction;
        Fragment fragment_default;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor edit2 = prefs.edit();
        // Re-read on every tap, so the tile ids handled match the layout built in onCreateView.
        String DriverType = prefs.getString("DriverType", "");
        if(DriverType.equals("2"))
        {
            switch (v.getId()) {
                // Inspectors can only open the load restraint list; a tap on any other id does
                // nothing.
                case R.id.delivery_list3:
                    edit2.putString("ListTitle", getResources().getString(R.string.load_restraint_job));
                    edit2.putString("ListPosition", "3");
                    edit2.apply();
                    fragment_default = new LoadRestraintFragment();
                    transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_fragment_container, fragment_default);
                    // Pushing the replacement onto the back stack lets the back button return to
                    // this dashboard.
                    transaction.addToBackStack("DeliveryFragment");
                    transaction.commit();
                    break;
            }
        }
        else
        {
            switch (v.getId())
            {
                case R.id.delivery_list1:
                    edit2.putString("ListTitle", getResources().getString(R.string.pending_job));
                    edit2.putString("ListPosition", "1");
                    edit2.apply();
                    fragment_default = new PendingFragment();
                    transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_fragment_container, fragment_default);
                    transaction.addToBackStack("DeliveryFragment");
                    transaction.commit();
                    break;
                case R.id.delivery_list2:
                    edit2.putString("ListTitle", getResources().getString(R.string.accepted_job));
                    // AcceptedFragment reads this back in its onCreateView and sends "2" as the
                    // status. apply() updates the in-memory preferences at once, so that read
                    // already sees the new value.
                    edit2.putString("ListPosition", "2");
                    edit2.apply();
                    fragment_default = new AcceptedFragment();
                    transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_fragment_container, fragment_default);
                    transaction.addToBackStack("DeliveryFragment");
                    transaction.commit();
                    break;
                case R.id.delivery_list4:
                    edit2.putString("ListTitle", getResources().getString(R.string.completed_job));
                    // CompletedFragment sends this as its status, so the completed list requests
                    // "4" rather than its own fallback of "1".
                    edit2.putString("ListPosition", "4");
                    edit2.apply();
                    fragment_default = new CompletedFragment();
                    transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_fragment_container, fragment_default);
                    transaction.addToBackStack("DeliveryFragment");
                    transaction.commit();
                    break;
                // This uses the same target and keys as the inspector branch, so both driver types
                // open the load restraint list with position "3".
                case R.id.delivery_list3:
                    edit2.putString("ListTitle", getResources().getString(R.string.load_restraint_job));
                    edit2.putString("ListPosition", "3");
                    edit2.apply();
                    fragment_default = new LoadRestraintFragment();
                    transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_fragment_container, fragment_default);
                    transaction.addToBackStack("DeliveryFragment");
                    transaction.commit();
                    break;
            }
        }
    }
}
