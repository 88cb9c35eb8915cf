/*
 * Backs an expandable list of job locations: each Group becomes a header row with pick-up, drop
 * and DN text plus a set of action icons, and each Child under it shows its coil type.
 * getGroupView enables or dims each icon from flags on the group and wires its clicks to a
 * CallbackInterface that the host registers through setCallbackListener, passing status strings
 * and the group's location ID. The map icon instead opens MapNavigationActivity itself. A group
 * whose trip status is 4 hides both icon rows and resets the session trip status to "0".
 */
package com.rennolin.tog_milestone.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennolin.tog_milestone.JobList.Child;
import com.rennolin.tog_milestone.JobList.Group;
import com.rennolin.tog_milestone.JobList.MapNavigationActivity;
import com.rennolin.tog_milestone.R;
import com.rennolin.tog_milestone.websvc.SessionManager;

import java.util.ArrayList;

public class LocationAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Kept as given by the caller, not copied; every getter indexes straight into it by position.
     */
    private ArrayList<Group> groups;
    /**
     * Null until setCallbackListener runs; every icon click except the map calls through it, so
     * the host must set it before any row can be clicked.
     */
    CallbackInterface mCallback;
    /**
     * Saved into SessionManager as the active trip when the start icon is clicked.
     */
    String jobID;
    int button_position=0;
    ViewGroup parent;
    long groupParentId;
    /**
     * The adapter does nothing with the data until the list asks for views, so the groups list and
     * job ID only need to be ready by then.
     */
    public LocationAdapter(Context context, ArrayList<Group> groups, String jobID) {
        this.context = context;
        this.groups = groups;
        this.jobID=jobID;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Group and child positions index the lists directly; a position out of range throws from
        // ArrayList.get.
        ArrayList<Child> chList = groups.get(groupPosition).getItems();
        return chList.get(childPosition);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Child child = (Child) getChild(groupPosition, childPosition);
        // Inflates only when the list offers no recycled row; a reused row keeps its views and
        // only has its text replaced below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.child_item, null);
        }

        TextView coils_type = (TextView) convertView.findViewById(R.id.coils_type);
        coils_type.setText(child.getCoils_type());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the group's own item list, so a group with an empty list
        // shows no children when expanded.
        ArrayList<Child> chList = groups.get(groupPosition).getItems();
        return chList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        // Group IDs are the positions themselves, just as child IDs are the child positions.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition,final  boolean isExpanded, View convertView, final ViewGroup parent) {
        final Group group = (Group) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.group_item, null);
        }

        LinearLayout group_expand = (LinearLayout) convertView.findViewById(R.id.group_expand);
        LinearLayout linear1=(LinearLayout) convertView.findViewById(R.id.linear1);
        LinearLayout linear2=(LinearLayout) convertView.findViewById(R.id.linear2);

        TextView pickUpText = (TextView) convertView.findViewById(R.id.group_name);
        TextView dropText = (TextView) convertView.findViewById(R.id.group_names);
        TextView dnText = (TextView) convertView.findViewById(R.id.group_namess);
        final ImageView listHeaderArrow = (ImageView) convertView.findViewById(R.id.listHeaderArrow);
        // The arrow follows the expansion state the list passes in for this bind: up when
        // expanded, down when collapsed.
        listHeaderArrow.setImageResource((isExpanded ? R.drawable.up_arrow : R.drawable.down_arrow));

        pickUpText.setText("Pick Up :- "+group.getAddress2());
        dropText.setText("Drop :- "+group.getName());
        dnText.setText("DN :- "+group.getBarcodeCount());

        ImageView map_view = (ImageView) convertView.findViewById(R.id.map_view);
        ImageView scan_view=(ImageView)convertView.findViewById(R.id.scan_view);
        ImageView pod=(ImageView)convertView.findViewById(R.id.pod);
        ImageView loc_update=(ImageView)convertView.findViewById(R.id.update_loc);
        ImageView start=(ImageView)convertView.findViewById(R.id.start_view);
        ImageView reached=(ImageView)convertView.findViewById(R.id.reached);
        ImageView loaded=(ImageView)convertView.findViewById(R.id.loaded);
        ImageView unloaded=(ImageView)convertView.findViewById(R.id.unloaded);
        // Toggles the group from the header area, using isExpanded as captured when this row was
        // bound. A click on an expanded group collapses it, and one on a collapsed group expands
        // it with animation.
        group_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listHeaderArrow.setImageResource((isExpanded ? R.drawable.up_arrow : R.drawable.down_arrow));

                if (isExpanded){
                  ((ExpandableListView) parent).collapseGroup(groupPosition);
                }

                else{
                  ((ExpandableListView) parent).expandGroup(groupPosition, true);
                }
            }
        });

        // The reset of the session trip status to "0" happens as a side effect of drawing the row,
        // so it runs again each time this group's row is bound.
        if(group.getTripStatus()==4)
        {
            SessionManager.setTripStatus("0");
            linear1.setVisibility(View.GONE);
            linear2.setVisibility(View.GONE);

        }
        else{
            {
                // Both rows are made visible again here, since a recycled row may have been hidden
                // by the branch above while showing another group.
                linear1.setVisibility(View.VISIBLE);
                linear2.setVisibility(View.VISIBLE);
                // Each icon has an enabled look and a dimmed, disabled look chosen from a flag on
                // the group, 0 meaning dimmed. Both branches set image and enabled state, so a
                // recycled row never keeps the previous group's state. For example getStart() 0
                // gives a disabled start_tripdull icon, and any other value the enabled start_trip
                // icon.
                if(group.getStart()==0){
                    start.setEnabled(false);
                    start.setImageResource(R.drawable.start_tripdull);
                }
                else
                {start.setEnabled(true);
                    start.setImageResource(R.drawable.start_trip);
                }
                if(group.getReached()==0)
                {
                    reached.setImageResource(R.drawable.reacheddull);
                    reached.setEnabled(false);
                }
                else {
                    reached.setImageResource(R.drawable.reached);
                    reached.setEnabled(true);
                }
                if(group.getLoad()==0)
                {
                    loaded.setImageResource(R.drawable.unloaddull);
                    loaded.setEnabled(false);
                }
                else {
                    loaded.setImageResource(R.drawable.loaded);
                    loaded.setEnabled(true);
                }
                if(group.getUnLoad()==0) {
                    unloaded.setImageResource(R.drawable.unloaddull);
                    unloaded.setEnabled(false);
                }
                else {
                    unloaded.setImageResource(R.drawable.unload);
                    unloaded.setEnabled(true);
                }
                if(group.getPOD()==0)
                {
                    pod.setImageResource(R.drawable.signdull);
                    pod.setEnabled(false);
                }
                else {
                    pod.setImageResource(R.drawable.sign);
                    pod.setEnabled(true);
                }
                // The location-update icon is gated by the group's barcode status flag.
                if(group.getBarcodeStatus()==0)
                {
                    loc_update.setImageResource(R.drawable.barscandull);
                    loc_update.setEnabled(false);
                }
                else {
                    loc_update.setImageResource(R.drawable.loc_update);
                    loc_update.setEnabled(true);
                }

                // The scan icon hands the group's line number, barcode count and location ID to
                // the host.
                scan_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCallback.onHandleBarcode(group.getLineNo(),group.getBarcodeCount(),group.getLocationID());
                    }
                });

                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Start records this adapter's job as the session's active trip and blanks
                        // three stored image entries before asking the host to post status "3" for
                        // this location. apply writes the preferences asynchronously, so the
                        // callback can run before they reach storage.
                        SessionManager.setTripStatus(jobID);
                        SharedPreferences shre = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor edit = shre.edit();
                        edit.putString("image_data1", "");
                        edit.putString("image_data2", "");
                        edit.putString("image_data3", "");
                        edit.apply();
                        mCallback.onHandleStatusUpdate("3",group.getLocationID());
                    }
                });
                loc_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The coordinates are passed on as the group's strings, unparsed.
                        mCallback.onHandleLocationUpdate(group.getLocationID(),group.getProductLat(),group.getProductLong());
                    }
                });
                scan_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCallback.onHandleBarcode(group.getLineNo(),group.getBarcodeCount(),group.getLocationID());
                    }
                });
                map_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(context, MapNavigationActivity.class);
                        Bundle bundle=new Bundle();
                        // Latitude and longitude are stored as strings on the group and parsed
                        // only here; a value that is not a number makes parseDouble throw during
                        // the click.
                        bundle.putDouble("Lat",Double.parseDouble(group.getProductLat()));
                        bundle.putDouble("Long",Double.parseDouble(group.getProductLong()));
                        intent.putExtras(bundle);
                        // Starting an activity from a Context that is not an Activity requires a
                        // new task, so this flag lets the click work with any context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                pod.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Proof of delivery goes through onHandleBarcode2 with status "6" instead
                        // of through onHandleStatusUpdate.
                        mCallback.onHandleBarcode2("6",group.getLocationID());
                    }
                });
                reached.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Reached Destination
                        mCallback.onHandleStatusUpdate("4",group.getLocationID());
                    }
                });
                loaded.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Loaded
                        mCallback.onHandleStatusUpdate("1",group.getLocationID());
                    }
                });
                unloaded.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Unloaded
                        mCallback.onHandleStatusUpdate("5",group.getLocationID());
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean  isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Implemented by the host to carry out each icon action; this adapter only passes IDs and
     * status strings and makes no network request itself.
     */
    public interface CallbackInterface {
        public void onHandleSelection(int pos, String loc_code,ArrayList<Child> chList,String address,String address2);
        public void onHandleStatusUpdate(String status,String loc_code);
        public void onHandleLocationUpdate(String loc_code,String lat,String lng);
        public void onHandleBarcode(String line_no,String barcode,String loc_code);
        public void onHandleBarcode2(String status,String loc_code);
    }

    // setter listener for the parent activity
    public void setCallbackListener(CallbackInterface callback) {
        this.mCallback = callback;
    }
}
