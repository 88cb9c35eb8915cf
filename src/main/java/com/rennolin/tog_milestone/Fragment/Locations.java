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
    String userProfileString, JobID = "", Location_ID = "";
    public static final int SIGNATURE_ACTIVITY = 1;
    public static final int BARCODE = 2;
    String BarValue, BarCount;
    int inputBarcount;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onResume() {
        userProfileString = prefs.getString("JobDetails", "");
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Job Items");
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        edit2 = prefs.edit();
        view = inflater.inflate(R.layout.main_list_view, container, false);
        ExpandList = (ExpandableListView) view.findViewById(R.id.exp_list);
        userProfileString = prefs.getString("JobDetails", "");
        setAdaptervalues(userProfileString);

        ExpandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ArrayList<Child> ch_list = group_list.get(groupPosition).getItems();
                String JobIds = ch_list.get(childPosition).getProductJobTripID();
                String LocationIds = ch_list.get(childPosition).getProductLocCode();
                return false;
            }
        });

        ExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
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

    private void setAdaptervalues(String userProfileString) {
     try {
         JSONObject jsonObject = new JSONObject(userProfileString);
         JSONArray jsonArray = jsonObject.getJSONArray("Trips");
         JSONArray jsonJobArray = jsonObject.getJSONArray("Tripsdetails");
         JSONObject ob=jsonJobArray.getJSONObject(0);
         JobID=ob.getString("TripNo");
         group_list = new ArrayList<>();
         for (int j = 0; j < jsonArray.length(); j++) {
             final JSONObject jsonObj = jsonArray.getJSONObject(j);
             child_list = new ArrayList<>();
             final Group gru1 = new Group();
             gru1.setName(jsonObj.getString("LocationName"));
             gru1.setLocationID(jsonObj.getString("jobid"));
             gru1.setProductLat(jsonObj.getString("latitude"));
             gru1.setProductLong(jsonObj.getString("longitude"));
             gru1.setTripStatus(jsonObj.getInt("TripStatus"));
             gru1.setStart(jsonObj.getInt("tripstart"));
             gru1.setReached(jsonObj.getInt("reached"));
             gru1.setLoad(jsonObj.getInt("load"));
             gru1.setPOD(jsonObj.getInt("pod"));
             gru1.setUnLoad(jsonObj.getInt("unload"));
             gru1.setBarcodeStatus(jsonObj.getInt("location"));
             gru1.setBarcodeCount(jsonObj.getString("DeliveryNumber"));
             gru1.setLineNo(jsonObj.getString("TripDetailStatus"));
             gru1.setAddress(jsonObj.getString("CustomerAddress"));
             gru1.setAddress2(jsonObj.getString("PickupLocationName"));

             JSONArray productArray = jsonObj.getJSONArray("TripsList");
             for (int l = 0; l < productArray.length(); l++) {
                 Child ch1_1 = new Child();
                 final JSONObject jsonObj1 = productArray.getJSONObject(l);
                 ch1_1.setCoils_type(jsonObj1.getString("PackType"));
                 ch1_1.setOrder_qty(jsonObj1.getString("LocationName"));
                 ch1_1.setNet_weight(jsonObj1.getString("LocationName"));
                 ch1_1.setGross_weight(jsonObj1.getString("LocationName"));
                 ch1_1.setProductLineNo(jsonObj1.getString("LocationName"));
                 ch1_1.setProductLotNo(jsonObj1.getString("LocationName"));
                 ch1_1.setProductLocCode(jsonObj1.getString("LocationName"));
                 ch1_1.setProductJobTripID(jsonObj1.getString("TripNo"));
                 child_list.add(ch1_1);
             }
             gru1.setItems(child_list);
             group_list.add(gru1);
         }
     }catch (JSONException e){
         e.printStackTrace();
     }
        if (group_list != null && group_list.size() > 0) {
            ExpAdapter = new LocationAdapter(getActivity(), group_list, JobID);
            ExpAdapter.setCallbackListener(this);
            ExpandList.setAdapter(ExpAdapter);
            ExpAdapter.notifyDataSetChanged();
        }
    }

    public void onHandleSelection(int position, String Location_id, ArrayList<Child> chListItems, String address, String address2) {
        Location_ID = Location_id;
        Intent intent = new Intent(getActivity(), CaptureSignature.class);
        Bundle Bundle = new Bundle();
        Bundle.putString("Address", address);
        Bundle.putString("Address2", address2);
        Bundle.putParcelableArrayList("childItems", chListItems);
        intent.putExtras(Bundle);
        startActivityForResult(intent, SIGNATURE_ACTIVITY);
    }


    public void onHandleStatusUpdate(String pos, String location_id) {
        performStatusUpdateSvc(pos, location_id);
    }

    public void onHandleLocationUpdate(String location_id, String lng, String lat) {
        performlocUpdateSvc(location_id);
    }

    public void onHandleBarcode(String BarCode, String BarCount1,String JobID) {
        BarValue = BarCode;
        BarCount = BarCount1;
        Location_ID = JobID;
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivityForResult(intent, BARCODE);
    }

    public void onHandleBarcode2(String BarCode,String JobID) {
        BarValue = BarCode;
        Location_ID = JobID;
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivityForResult(intent, BARCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SIGNATURE_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    String PODName;
                    Bundle bundle = data.getExtras();
                    String status = bundle.getString("status");
                    String ImageFile = bundle.getString("ImageFile");
                    String barscancode = data.getStringExtra("barscancode");
                    PODName = bundle.getString("PODname");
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
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle1 = data.getExtras();
                    String status1 = bundle1.getString("Status");
                    String ImageFile1 = bundle1.getString("ImageFile");
                    String jobid=Location_ID;
                    String TripNo=JobID;
                    String DriverId= SessionManager.getUserID();
                    if (ImageFile1 != null) {
                        if (status1.equalsIgnoreCase("6")) {
                            performPodSvc(status1, ImageFile1, jobid, TripNo,DriverId);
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
            reqMap.put("TripNo", JobID);
            reqMap.put("DriverId", SessionManager.getUserID());
            WebServiceCall wsvc = new WebServiceCall(getActivity());
            wsvc.setWebServiceListener(this);
            wsvc.callStringRequest("http://203.0.113.10/Application/TripAPI/api/DriverLogin/GetTripList", Request.Method.POST, reqMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
        switch (url) {
            case "http://203.0.113.10/Application/TripAPI/api/DriverLogin/AcceptedTrips":
                try {
                    Toast toast = Toast.makeText(getActivity(), "POD Submitted successfully!", Toast.LENGTH_SHORT);
                    toast.show();
                    performRefreshSvc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "http://203.0.113.10/Application/TripAPI/api/DriverLogin/GetTripList":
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
                performRefreshSvc();
                break;
            case "http://203.0.113.10/Application/TripAPI/api/DriverLogin/SetLocationUpdate":
                performRefreshSvc();
                break;
        }
    }
    public void onTaskError(String url, String errorMsg) {}
}
