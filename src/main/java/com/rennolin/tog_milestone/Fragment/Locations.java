/*
 * Shows the locations of one trip as an expandable list and sends the driver's status, location
 * and proof-of-delivery updates for them. The trip JSON is read from the JobDetails preference,
 * parsed into Group rows that hold Child items, and handed to LocationAdapter, which calls back
 * into this fragment through CallbackInterface. Each callback either posts a request directly or
 * opens a signature or image screen, and the result of that screen later triggers a POD post. Each
 * successful post sent here ends in a GetTripList refresh, and its reply is written back to
 * JobDetails and parsed again, so the list follows the server.
 */
package com.rennolin.tog_milestone.Fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.rennolin.tog_milestone.Adapter.LocationAdapter;
import com.rennolin.tog_milestone.ImgUpload.MainActivity;
import com.rennolin.tog_milestone.JobList.Child;
import com.rennolin.tog_milestone.JobList.Group;
import com.rennolin.tog_milestone.R;
import com.rennolin.tog_milestone.Signature.CaptureSignature;
import com.rennolin.tog_milestone.websvc.SessionManager;
import com.rennolin.tog_milestone.websvc.WebServiceCall;
import com.rennolin.tog_milestone.websvc.WebServiceListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Locations extends Fragment implements LocationAdapter.CallbackInterface, WebServiceListener {

    View view;
    private ExpandableListView ExpandList;
    private LocationAdapter ExpAdapter;
    ArrayList<Group> group_list;
    ArrayList<Child> child_list;
    SharedPreferences prefs;
    SharedPreferences.Editor edit2;
    /**
     * JobID comes from the first Tripsdetails entry and is sent as TripNo. Location_ID records the
     * location picked by the last signature or barcode callback so that onActivityResult can use
     * it.
     */
    String jobDetails, JobID = "", Location_ID = "";
    /**
     * Request codes that let onActivityResult tell the signature screen's result apart from the
     * image screen's.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    public static final int BARCODE = 2;
    /**
     * Set by the barcode callbacks and by the count dialog, respectively.
     */
    String BarValue, BarCount;
    int inputBarcount;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onResume() {
        // prefs is assigned in onCreateView, which the fragment lifecycle runs before onResume, so
        // it is set here. Only the string is refreshed; the list is not rebuilt.
        jobDetails = prefs.getString("JobDetails", "");
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Job Items");
        // prefs and edit2 must be set before setAdaptervalues runs and before any reply reaches
        // onTaskSuccess, which writes through edit2.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        edit2 = prefs.edit();
        view = inflater.inflate(R.layout.main_list_view, container, false);
        ExpandList = (ExpandableListView) view.findViewById(R.id.exp_list);
        jobDetails = prefs.getString("JobDetails", "");
        setAdaptervalues(jobDetails);

        ExpandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves child clicks to the list's default handling.
                return false;
            }
        });

        ExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Enables the reached control inside the clicked group's row. Returning true
                // consumes the click, so tapping a group neither expands nor collapses it.
                v.findViewById(R.id.reached).setEnabled(true);
                return true;
            }
        });
        ExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {}
        });
        ExpandList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {}
        });

        return view;
    }

    private void setAdaptervalues(String jobDetails) {
     try {
         // Expects an object holding a Trips array of locations and a Tripsdetails array whose
         // first element supplies TripNo. An empty string or an empty Tripsdetails array throws
         // JSONException here.
         JSONObject jsonObject = new JSONObject(jobDetails);
         JSONArray jsonArray = jsonObject.getJSONArray("Trips");
         JSONArray jsonJobArray = jsonObject.getJSONArray("Tripsdetails");
         JSONObject ob=jsonJobArray.getJSONObject(0);
         JobID=ob.getString("TripNo");
         // group_list is replaced only after the header parses. If parsing fails earlier, the
         // previous list (null on the first call) is what the check below sees.
         group_list = new ArrayList<>();
         for (int j = 0; j < jsonArray.length(); j++) {
             final JSONObject jsonObj = jsonArray.getJSONObject(j);
             // Each group gets a fresh child list, so no two groups share Child items.
             child_list = new ArrayList<>();
             final Group group = new Group();
             group.setName(jsonObj.getString("LocationName"));
             group.setLocationID(jsonObj.getString("jobid"));
             group.setProductLat(jsonObj.getString("latitude"));
             group.setProductLong(jsonObj.getString("longitude"));
             // getInt throws if a field is missing or not a number. That ends parsing, and only
             // the groups added so far remain in group_list.
             group.setTripStatus(jsonObj.getInt("TripStatus"));
             group.setStart(jsonObj.getInt("tripstart"));
             group.setReached(jsonObj.getInt("reached"));
             group.setLoad(jsonObj.getInt("load"));
             group.setPOD(jsonObj.getInt("pod"));
             group.setUnLoad(jsonObj.getInt("unload"));
             group.setBarcodeStatus(jsonObj.getInt("location"));
             group.setBarcodeCount(jsonObj.getString("DeliveryNumber"));
             group.setLineNo(jsonObj.getString("TripDetailStatus"));
             group.setAddress(jsonObj.getString("CustomerAddress"));
             group.setAddress2(jsonObj.getString("PickupLocationName"));

             // Each TripsList entry becomes one Child under this group; an empty array gives a
             // group with no children.
             JSONArray productArray = jsonObj.getJSONArray("TripsList");
             for (int l = 0; l < productArray.length(); l++) {
                 Child child = new Child();
                 final JSONObject jsonObj1 = productArray.getJSONObject(l);
                 child.setCoils_type(jsonObj1.getString("PackType"));
                 child.setOrder_qty(jsonObj1.getString("LocationName"));
                 child.setNet_weight(jsonObj1.getString("LocationName"));
                 child.setGross_weight(jsonObj1.getString("LocationName"));
                 child.setProductLineNo(jsonObj1.getString("LocationName"));
                 child.setProductLotNo(jsonObj1.getString("LocationName"));
                 child.setProductLocCode(jsonObj1.getString("LocationName"));
                 child.setProductJobTripID(jsonObj1.getString("TripNo"));
                 child_list.add(child);
             }
             group.setItems(child_list);
             group_list.add(group);
         }
     }catch (JSONException e){
         e.printStackTrace();
     }
        // The adapter is rebuilt only when at least one group is in group_list. An empty Trips
        // array therefore keeps whatever list is already shown.
        if (group_list != null && group_list.size() > 0) {
            ExpAdapter = new LocationAdapter(getActivity(), group_list, JobID);
            ExpAdapter.setCallbackListener(this);
            ExpandList.setAdapter(ExpAdapter);
            ExpAdapter.notifyDataSetChanged();
        }
    }

    public void onHandleSelection(int position, String Location_id, ArrayList<Child> chListItems, String address, String address2) {
        // onActivityResult reads only status and ImageFile from the signature result, so the
        // location for the POD post comes from this field.
        Location_ID = Location_id;
        Intent intent = new Intent(getActivity(), CaptureSignature.class);
        Bundle bundle = new Bundle();
        bundle.putString("Address", address);
        bundle.putString("Address2", address2);
        // putParcelableArrayList accepts only Parcelable elements, so Child must implement
        // Parcelable.
        bundle.putParcelableArrayList("childItems", chListItems);
        intent.putExtras(bundle);
        startActivityForResult(intent, SIGNATURE_ACTIVITY);
    }


    public void onHandleStatusUpdate(String pos, String location_id) {
        // pos is forwarded as the Status value of a SetStatusForTrip post for this location.
        performStatusUpdateSvc(pos, location_id);
    }

    public void onHandleLocationUpdate(String location_id, String lat, String lng) {
        // The coordinates that are sent are read from SessionManager inside performlocUpdateSvc.
        performlocUpdateSvc(location_id);
    }

    public void onHandleBarcode(String BarCode, String BarCount1,String location_id) {
        // These values are stored before launching because the image screen's result arrives
        // later, in onActivityResult, under the BARCODE request code.
        BarValue = BarCode;
        BarCount = BarCount1;
        Location_ID = location_id;
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivityForResult(intent, BARCODE);
    }

    public void onHandleBarcode2(String BarCode,String location_id) {
        // Same as onHandleBarcode but without a count, so BarCount keeps its earlier value.
        BarValue = BarCode;
        Location_ID = location_id;
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivityForResult(intent, BARCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SIGNATURE_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    // The signature screen reports under the lowercase key "status". A POD is
                    // posted only when an image path came back and status is "done", and it is
                    // always sent with status "6".
                    Bundle bundle = data.getExtras();
                    String status = bundle.getString("status");
                    String ImageFile = bundle.getString("ImageFile");
                    if (ImageFile != null) {
                        if (status.equalsIgnoreCase("done")) {
                            performPodSvc("6", ImageFile, Location_ID, JobID, SessionManager.getUserID());
                        }
                        if (status.equalsIgnoreCase("ScanDone")) {
                        }
                    }
                }
                break;
            case BARCODE:
                // The image screen uses the key "Status" with a capital S. Only status "6" with an
                // image path leads to a POD post, so both request codes end in the same kind of
                // request.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle1 = data.getExtras();
                    String status1 = bundle1.getString("Status");
                    String ImageFile1 = bundle1.getString("ImageFile");
                    if (ImageFile1 != null) {
                        if (status1.equalsIgnoreCase("6")) {
                            performPodSvc(status1, ImageFile1, Location_ID, JobID, SessionManager.getUserID());
                        }
                    }
                }
                break;
        }
    }

    private void showBarCodeAlertDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setMessage("Invalid BarCode");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    private void showBarCodeCountDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Product Count");
        final EditText input = new EditText(getActivity());
        // A phone keypad is shown for the count. Empty text leaves inputBarcount unchanged;
        // otherwise the text is parsed as an int.
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mtext = input.getText().toString();
                if (mtext.equals("")) {
                } else {
                    inputBarcount = Integer.parseInt(mtext);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Posts a status, an image path, the trip and the location to SetStatusForTrip. TripNo is
     * taken from the JobID field and DriverId from SessionManager.
     */
    private void performPodSvc(String pos, String Image, String Location_id, String JobIds, String userId) {
        try {
            HashMap<String, String> reqMap = new HashMap<String, String>();
            reqMap.put("Status", pos);
            reqMap.put("ImageFile", Image);
            reqMap.put("TripNo", JobID);
            reqMap.put("jobid", Location_id);
            reqMap.put("DriverId", SessionManager.getUserID());
            WebServiceCall wsvc = new WebServiceCall(getActivity());
            wsvc.setWebServiceListener(this);
            wsvc.callStringRequest("http://203.0.113.10/Application/TripAPI/api/DriverLogin/SetStatusForTrip", Request.Method.POST, reqMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void performlocUpdateSvc(String location_id) {
        try {
            HashMap<String, String> reqMap = new HashMap<String, String>();
            // jobid here is a location ID, the same value each Group was built from.
            reqMap.put("jobid", location_id);
            reqMap.put("Latitude", SessionManager.getLat());
            reqMap.put("Longitude", SessionManager.getLng());
            reqMap.put("DriverId", SessionManager.getUserID());
            WebServiceCall wsvc = new WebServiceCall(getActivity());
            wsvc.setWebServiceListener(this);
            wsvc.callStringRequest("http://203.0.113.10/Application/TripAPI/api/DriverLogin/SetLocationUpdate", Request.Method.POST, reqMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void performRefreshSvc() {
        try {
            HashMap<String, String> reqMap = new HashMap<String, String>();
            // Asks for the whole trip again by JobID; the reply is handled in the GetTripList case
            // of onTaskSuccess.
            reqMap.put("TripNo", JobID);
            reqMap.put("DriverId", SessionManager.getUserID());
            WebServiceCall wsvc = new WebServiceCall(getActivity());
            wsvc.setWebServiceListener(this);
            wsvc.callStringRequest("http://203.0.113.10/Application/TripAPI/api/DriverLogin/GetTripList", Request.Method.POST, reqMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the SetStatusForTrip endpoint with performPodSvc but sends no image, so replies to
     * both land in the same onTaskSuccess case.
     */
    private void performStatusUpdateSvc(String pos, String location_id) {
        try {
            HashMap<String, String> reqMap = new HashMap<String, String>();
            reqMap.put("Status", pos);
            reqMap.put("jobid", location_id);
            reqMap.put("DriverId", SessionManager.getUserID());
            reqMap.put("TripNo", JobID);
            WebServiceCall wsvc = new WebServiceCall(getActivity());
            wsvc.setWebServiceListener(this);
            wsvc.callStringRequest("http://203.0.113.10/Application/TripAPI/api/DriverLogin/SetStatusForTrip", Request.Method.POST, reqMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskSuccess(String url, String response) {
        // Replies are routed by matching the exact URL string each request was sent to, so a URL
        // changed in one place must be changed in the other as well.
        switch (url) {
            case "http://203.0.113.10/Application/TripAPI/api/DriverLogin/AcceptedTrips":
                try {
                    // Shows a POD confirmation and reloads the trip.
                    Toast toast = Toast.makeText(getActivity(), "POD Submitted successfully!", Toast.LENGTH_SHORT);
                    toast.show();
                    performRefreshSvc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "http://203.0.113.10/Application/TripAPI/api/DriverLogin/GetTripList":
                // Saving before parsing again keeps JobDetails in step with the screen, so
                // onResume and a recreated view read the latest trip.
                edit2.putString("JobDetails", response);
                edit2.apply();
                setAdaptervalues(response);
                break;
            case "http://203.0.113.10/Application/TripAPI/api/DriverLogin/SetStatusForTrip":
                // Clear the cached images once they have been sent
                SharedPreferences shre = PreferenceManager.getDefaultSharedPreferences(getContext());
                shre.edit().remove("image_data1").commit();
                shre.edit().remove("image_data2").commit();
                shre.edit().remove("image_data3").commit();
                shre.edit().remove("image_data4").commit();
                // Runs after a status or POD post so the list shows the server's new state.
                performRefreshSvc();
                break;
            case "http://203.0.113.10/Application/TripAPI/api/DriverLogin/SetLocationUpdate":
                performRefreshSvc();
                break;
        }
    }
    /**
     * Failed requests are ignored: no message is shown and nothing is refreshed.
     */
    public void onTaskError(String url, String errorMsg) {}
}
