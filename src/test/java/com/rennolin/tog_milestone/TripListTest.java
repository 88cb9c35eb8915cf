/*
 * Walks the home dashboard's trip lists against the test server, using the two-trip TRIPS reply
 * for every list. Each tile sends its own endpoint with a status and the driver's id and fills
 * list22 with the rows. Row buttons then accept or complete a trip, open job details, or load the
 * restraint page in a web view. Home is opened with a driver type, which the load-restraint
 * request passes on to the server.
 */
package com.rennolin.tog_milestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.rennolin.tog_milestone.Fragment.DefaultFragment;
import com.rennolin.tog_milestone.Fragment.JobDetails;
import com.rennolin.tog_milestone.Fragment.WebViewtFragment;
import com.rennolin.tog_milestone.Main.HomeActivity;
import com.rennolin.tog_milestone.Utils.Constats;

import org.junit.Test;

public class TripListTest extends AppTest {
    /**
     * The same reply serves every list endpoint; firstRow expects exactly these two rows, and the
     * tests read the first.
     */
    static final String TRIPS = "{\"result\":\"1\",\"Trips\":["
            + "{\"TripNo\":\"T1\",\"DriverName\":\"Somchai\",\"TruckNo\":\"70-1234\",\"TripDate\":\"2026-12-18 08:00\",\"DN\":\"DN1\"},"
            + "{\"TripNo\":\"T2\",\"DriverName\":\"Somchai\",\"TruckNo\":\"70-5678\",\"TripDate\":\"2026-12-19 09:00\",\"DN\":\"DN2\"}]}";

    /** Opens the list behind a dashboard tile and returns its first row once the trips are in. */
    private View firstRow(HomeActivity home, int tile, String name) {
        // Registered before the click, since the list request goes out when the tile is pressed.
        server.answer(name, TRIPS);
        current(home).getView().findViewById(tile).performClick();
        // Looked up after the click, in whatever fragment the click made current.
        ListView list = current(home).getView().findViewById(R.id.list22);
        until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Built straight from the adapter with no convert view, giving a fresh row whose buttons
        // act on the first trip.
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void pendingTripsShowAndAccept() {
        HomeActivity home = home("1");
        View row = firstRow(home, R.id.delivery_list1, "PendingTrips");
        assertEquals("1", server.last("PendingTrips").form.get("status"));
        assertEquals("7", server.last("PendingTrips").form.get("DriverId"));
        assertEquals("T1", text(row, R.id.job_id));
        assertEquals("Somchai", text(row, R.id.customer_name));
        assertEquals("70-1234", text(row, R.id.delivery_number));
        assertEquals("2026-12-18 08:00", text(row, R.id.delivery_location));
        assertEquals("DN1", text(row, R.id.DN));

        server.answer("SetTripAccepted", "{\"result\":\"1\",\"status\":\"1\"}");
        row.findViewById(R.id.accept).performClick();
        TestServer.Call call = awaitCall("SetTripAccepted");
        assertEquals("T1", call.form.get("TripNo"));
        // Accepting a pending trip posts status 2 for T1, and a reply with result 1 returns home
        // to DefaultFragment.
        assertEquals("2", call.form.get("status"));
        until(() -> current(home) instanceof DefaultFragment);

        server.answer("SetTripAccepted", "{\"result\":\"0\"}");
        firstRow(home, R.id.delivery_list1, "PendingTrips").findViewById(R.id.accept).performClick();
        until(() -> server.count("SetTripAccepted") == 2);
        // A result of 0 is a refusal; after recreation the pending list is expected to load again,
        // making three PendingTrips requests: one for each firstRow call and one after recreate.
        home.recreate(); // the refused trip's list is shown again
        until(() -> server.count("PendingTrips") == 3);
    }

    @Test
    public void noPendingTripsShowsMessage() {
        HomeActivity home = home("1");
        current(home).getView().findViewById(R.id.delivery_list1).performClick();
        View norides = current(home).getView().findViewById(R.id.norides);
        // No answer is registered, so the list gets the default result 0, stays empty and shows
        // the norides view.
        until(() -> norides.getVisibility() == View.VISIBLE);
    }

    @Test
    public void acceptedTripOpensJobDetails() {
        HomeActivity home = home("1");
        View row = firstRow(home, R.id.delivery_list2, "AcceptedTrips");
        server.answer("GetTripList", TripTest.JOB);
        row.findViewById(R.id.show).performClick();
        assertTrue(current(home) instanceof JobDetails);
        // The trip number is stored under jobid_trip, and the GetTripList request from JobDetails
        // carries it as TripNo.
        assertEquals("T1", PreferenceManager.getDefaultSharedPreferences(home).getString("jobid_trip", ""));
        assertEquals("T1", awaitCall("GetTripList").form.get("TripNo"));
    }

    @Test
    public void completedTripButtonPostsIt() {
        HomeActivity home = home("1");
        View row = firstRow(home, R.id.delivery_list4, "CompletedTrips");
        assertEquals("4", server.last("CompletedTrips").form.get("status"));
        server.answer("SetTripAccepted", "{\"result\":\"1\",\"status\":\"1\"}");
        row.findViewById(R.id.accept).performClick();
        // The completed list's button sends the trip under jobid_trip rather than TripNo.
        assertEquals("T1", awaitCall("SetTripAccepted").form.get("jobid_trip"));
        until(() -> current(home) instanceof DefaultFragment);
    }

    @Test
    public void loadRestraintListAndPage() {
        // Opens home as driver type 2, which the request below carries along with status 3.
        HomeActivity home = home("2");
        View row = firstRow(home, R.id.delivery_list3, "AcceptedTripsForLoadRestraint");
        assertEquals("2", server.last("AcceptedTripsForLoadRestraint").form.get("DriverType"));
        assertEquals("3", server.last("AcceptedTripsForLoadRestraint").form.get("status"));

        row.findViewById(R.id.show).performClick();
        WebViewtFragment page = (WebViewtFragment) current(home);
        // The page URL is the common base plus the trip number and the session's driver id, loaded
        // straight into the fragment's WebView.
        assertEquals(Constats.common_url + "DriverLogin/LoadRestraint?TripNo=T1&DriverId=7",
                shadowOf((WebView) page.getView()).getLastLoadedUrl());
        assertEquals("Job Items", home.getSupportActionBar().getTitle().toString());
    }
}
