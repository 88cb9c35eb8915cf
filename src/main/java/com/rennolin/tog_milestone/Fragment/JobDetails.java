/*
 * Shows one trip's details as three tabs. onCreateView reads the trip number stored under
 * jobid_trip in default shared preferences and posts it with the driver id to the GetTripList
 * endpoint. The reply arrives in onTaskSuccess, which saves the raw text under JobDetails and
 * parses it. It then fills the ViewPager with summary, locations and map pages, and binds the
 * TabLayout and its icons. The nested adapter gives every page the same JSON as a string argument.
 */
package com.rennolin.tog_milestone.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.rennolin.tog_milestone.R;
import com.rennolin.tog_milestone.websvc.SessionManager;
import com.rennolin.tog_milestone.websvc.WebServiceCall;
import com.rennolin.tog_milestone.websvc.WebServiceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class JobDetails extends Fragment implements WebServiceListener
{
    private ViewPager viewPager;
    View view;
    int ListPosition;
    private TabLayout tabLayout;
    /**
     * Icons for tabs 0, 1 and 2, in the order the pages are added.
     */
    private int[] tabIcons = {R.drawable.a_1, R.drawable.a_2, R.drawable.a_3};
    private Toolbar toolbar;
    SharedPreferences.Editor edit2;
    SharedPreferences prefs;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Job Items");
        view = inflater.inflate(R.layout.tabmain,container,false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        edit2 = prefs.edit();
        // ListPosition must hold a decimal integer string, as DefaultFragment writes it, because
        // parseInt throws on anything else; "0" is used when the key is absent.
        ListPosition = Integer.parseInt(prefs.getString("ListPosition","0"));
        String jobid_trip = prefs.getString("jobid_trip","");
        performTripDetailsSvc(jobid_trip);
        return view;
    }
    private void performTripDetailsSvc(String jobid_trip)
    {
        try
        {
            HashMap<String,String> reqMap = new HashMap<String, String>();
            reqMap.put("TripNo",jobid_trip);
            reqMap.put("DriverId", SessionManager.getUserID());
            WebServiceCall wsvc = new WebServiceCall(getActivity());
            wsvc.setWebServiceListener(this);
            wsvc.callStringRequest("http://203.0.113.10/Application/TripAPI/api/DriverLogin/GetTripList", Request.Method.POST, reqMap);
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
            // Saved before parsing, so the raw reply is stored even when it is not valid JSON; no
            // result code is checked here.
            edit2.putString("JobDetails",response);
            edit2.apply();
            JSONObject jsonObject = new JSONObject(response);
            viewPager = (ViewPager) view.findViewById(R.id.viewpager1);
            setupViewPager(viewPager,jsonObject);
            tabLayout = (TabLayout) view.findViewById(R.id.tabs1);
            // Tabs are created from the adapter's pages. This call must therefore follow
            // setupViewPager and come before setupTabIcons, which expects exactly three tabs.
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskError(String url, String errorMsg)
    {

    }

    private void setupTabIcons()
    {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
    }

    private void setupViewPager(ViewPager viewPager,JSONObject jsonObject) {
        // Uses the child fragment manager because the pages live inside this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new TripSummary(), getResources().getString(R.string.trip_summary),jsonObject);
        adapter.addFrag(new Locations(), getResources().getString(R.string.location),jsonObject);
        adapter.addFrag(new MapView(), getResources().getString(R.string.map),jsonObject);
        viewPager.setAdapter(adapter);
    }
    class ViewPagerAdapter extends FragmentPagerAdapter
    {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        /**
         * Replaced on every addFrag call, so it holds the JSON from the last call; here all three
         * calls pass the same object.
         */
        private  JSONObject jsonObject= new JSONObject();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Returns the instance that addFrag stored at this position, after setting its
            // arguments to a Bundle holding the JSON text under jobListJson.
            Fragment fragment = mFragmentList.get(position);
            Bundle args = new Bundle();
            args.putString("jobListJson",jsonObject.toString());
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Fragments and titles are appended together, so index i in both lists describes the same
         * page.
         */
        public void addFrag(Fragment fragment, String title,JSONObject json_Object) {
            mFragmentList.add(fragment);
            jsonObject = json_Object;
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
