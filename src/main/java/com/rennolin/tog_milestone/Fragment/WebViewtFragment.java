/*
 * Shows a server page inside a WebView and titles the action bar with the saved "ListTitle"
 * preference. The URL is built from the base URL constant, the trip number saved under
 * "jobid_trip" and the driver id that SessionManager holds.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rennolin.tog_milestone.Utils.Constats;
import com.rennolin.tog_milestone.websvc.SessionManager;

/**
 * The load-restraint page of the trip stored under "jobid_trip".
 */
public class WebViewtFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(prefs.getString("ListTitle", ""));
        WebView webView = new WebView(getActivity());
        // With a WebViewClient set, links open inside this WebView instead of being handed to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        // When no trip is saved, TripNo is sent empty.
        webView.loadUrl(Constats.common_url + "DriverLogin/LoadRestraint?TripNo=" + prefs.getString("jobid_trip", "")
                + "&DriverId=" + SessionManager.getUserID());
        return webView;
    }
}
