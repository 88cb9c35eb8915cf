/*
 * Exercises one trip's job details against the test server. openTrip shows JobDetails for T1
 * inside HomeActivity and waits for its three tabs, fed by a GetTripList reply that job builds
 * from stop flags. The tests check the summary, the stop headers whose buttons follow the
 * tripstart, reached, load, unload and pod flags, and the SetStatusForTrip posts for start,
 * reached, proof photo and signature. They also check the hand-off to navigation and the map tab's
 * markers. Screens opened for a result are run by hand, and sendResult feeds their result back to
 * home.
 */
package com.rennolin.tog_milestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennolin.tog_milestone.Fragment.JobDetails;
import com.rennolin.tog_milestone.Fragment.Locations;
import com.rennolin.tog_milestone.ImgUpload.MainActivity;
import com.rennolin.tog_milestone.JobList.Child;
import com.rennolin.tog_milestone.JobList.MapNavigationActivity;
import com.rennolin.tog_milestone.Main.HomeActivity;
import com.rennolin.tog_milestone.Signature.CaptureSignature;
import com.rennolin.tog_milestone.websvc.SessionManager;

import org.junit.Test;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class TripTest extends AppTest {
    /**
     * The default trip: S1 has only tripstart set, so only its start button should be enabled.
     */
    static final String JOB = job("1,0,0,0,0");

    /**
     * Builds one stop's JSON; flags holds five comma-separated values in the order tripstart,
     * reached, load, unload, pod, inserted unquoted as numbers, so 0,1,0,0,0 sets reached only.
     * Fewer than five values throws ArrayIndexOutOfBoundsException.
     */
    private static String stop(String jobid, String name, String lat, String lng, int status, String flags) {
        String[] f = flags.split(",");
        return "{\"jobid\":\"" + jobid + "\",\"LocationName\":\"" + name + "\",\"latitude\":\"" + lat + "\",\"longitude\":\"" + lng
                + "\",\"TripStatus\":" + status + ",\"tripstart\":" + f[0] + ",\"reached\":" + f[1] + ",\"load\":" + f[2]
                + ",\"unload\":" + f[3] + ",\"pod\":" + f[4] + ",\"location\":1,\"DeliveryNumber\":\"DN-" + jobid
                + "\",\"TripDetailStatus\":\"1\",\"CustomerAddress\":\"Address " + jobid + "\",\"PickupLocationName\":\"Port\","
                + "\"TripsList\":[{\"PackType\":\"Coil\",\"LocationName\":\"" + name + "\",\"TripNo\":\"T1\"}]}";
    }

    /** A trip of two stops: S1 with its flags (tripstart, reached, load, unload, pod) and S2 finished. */
    static String job(String flags) {
        return "{\"result\":\"1\",\"Trips\":[" + stop("S1", "Amata", "13.5", "100.5", 0, flags) + ","
                + stop("S2", "Rayong", "12.7", "101.3", 4, "0,0,0,0,0") + "],\"Tripsdetails\":[{\"TripNo\":\"T1\","
                + "\"TruckNo\":\"70-1234\",\"DeliveryNumber\":\"DN1\",\"TripDate\":\"2026-12-18\",\"PickUpLocation\":\"Port\","
                + "\"DriverName\":\"Somchai\",\"PackType\":\"Coil\",\"GrossVolume\":\"12\",\"NetWeight\":\"24000\",\"GrossWeight\":\"24600\"}]}";
    }

    /**
     * Set by openTrip and used later to start screens and receive results, so each test must call
     * openTrip first.
     */
    private HomeActivity home;

    private JobDetails openTrip(String json) {
        home = home("1");
        // Stored before the fragment is added; the GetTripList request is expected to carry it as
        // TripNo.
        putPref("jobid_trip", "T1");
        // Answered before the commit, so the first GetTripList request gets this reply.
        server.answer("GetTripList", json);
        JobDetails details = new JobDetails();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, details).commit();
        // commit is asynchronous, so the view may not exist yet; the wait checks for the view and
        // then for the tab count.
        until(() -> details.getView() != null && ((TabLayout) details.getView().findViewById(R.id.tabs1)).getTabCount() == 3);
        return details;
    }

    private ExpandableListView stops(JobDetails details) {
        // Finds the stops tab by type, not by index; if it is absent the test fails with an
        // AssertionError.
        for (Fragment fragment : details.getChildFragmentManager().getFragments()) {
            if (fragment instanceof Locations) {
                return fragment.getView().findViewById(R.id.exp_list);
            }
        }
        throw new AssertionError("no stops tab");
    }

    private static View header(ExpandableListView list, int group) {
        // Passing a null convert view builds a fresh header on each call, so a header read after
        // the data changes shows the new flags.
        return list.getExpandableListAdapter().getGroupView(group, false, null, list);
    }

    @Test
    public void jobDetailsTabsAndSummary() {
        JobDetails details = openTrip(JOB);
        assertEquals("T1", server.last("GetTripList").form.get("TripNo"));
        TabLayout tabs = details.getView().findViewById(R.id.tabs1);
        String[] titles = {"Trip Summary", "Location", "Map"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        View summary = details.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals("T1", text(summary, R.id.job_id));
        assertEquals("70-1234", text(summary, R.id.delivery_number));
        assertEquals("DN1", text(summary, R.id.shipment_number));
        assertEquals("Port", text(summary, R.id.pick_location));
        assertEquals("24600", text(summary, R.id.gross_weight));
    }

    @Test
    public void stopsFollowTheirFlags() {
        ExpandableListView list = stops(openTrip(JOB));
        View first = header(list, 0);
        assertEquals("Pick Up :- Port", text(first, R.id.group_name));
        assertEquals("Drop :- Amata", text(first, R.id.group_names));
        assertEquals("DN :- DN-S1", text(first, R.id.group_namess));
        // S1's flags 1,0,0,0,0 enable start and leave reached, loaded, unloaded and pod disabled.
        assertTrue(first.findViewById(R.id.start_view).isEnabled());
        for (int id : new int[]{R.id.reached, R.id.loaded, R.id.unloaded, R.id.pod}) {
            assertFalse(first.findViewById(id).isEnabled());
        }
        assertTrue(first.findViewById(R.id.update_loc).isEnabled());
        View finished = header(list, 1);
        // S2 has TripStatus 4, and its header hides both button rows.
        assertEquals(View.GONE, finished.findViewById(R.id.linear1).getVisibility());
        assertEquals(View.GONE, finished.findViewById(R.id.linear2).getVisibility());
        // Binding S1 into S2's hidden header must show the rows again, so an adapter that hides
        // rows for finished stops but never restores them fails here.
        View reused = list.getExpandableListAdapter().getGroupView(0, false, finished, list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.linear1).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.linear2).getVisibility());

        // The next GetTripList reply marks S1 as reached; lists records the call count so the wait
        // below can see the refresh that follows the status post.
        server.answer("GetTripList", job("0,1,0,0,0"));
        int lists = server.calls.size();
        first.findViewById(R.id.start_view).performClick();
        // Pressing start puts the trip number in the session, the value LocationServiceTest shows
        // LocGet posting as TripNo.
        assertEquals("T1", SessionManager.getTripStatus());
        TestServer.Call call = awaitCall("SetStatusForTrip");
        // Start posts status 3 for stop S1.
        assertEquals("3", call.form.get("Status"));
        assertEquals("S1", call.form.get("jobid"));
        assertEquals("T1", call.form.get("TripNo"));
        assertEquals("7", call.form.get("DriverId"));
        // More than lists plus one calls means the status post and a fresh GetTripList both
        // arrived; a new header then shows reached enabled and start disabled.
        until(() -> server.calls.size() > lists + 1 && header(list, 0).findViewById(R.id.reached).isEnabled());
        assertFalse(header(list, 0).findViewById(R.id.start_view).isEnabled());

        // update_loc posts whatever coordinates the session holds, so they are set first.
        SessionManager.setLat("13.6");
        SessionManager.setLng("100.6");
        header(list, 0).findViewById(R.id.update_loc).performClick();
        call = awaitCall("SetLocationUpdate");
        assertEquals("S1", call.form.get("jobid"));
        assertEquals("13.6", call.form.get("Latitude"));
        assertEquals("100.6", call.form.get("Longitude"));

        header(list, 0).findViewById(R.id.reached).performClick();
        // Reached posts status 4, and no toast is expected on that path.
        until(() -> "4".equals(server.last("SetStatusForTrip").form.get("Status")));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tripWithoutDetailsShowsNoStops() {
        // Empty Trips and Tripsdetails arrays leave the stops list with no adapter.
        assertNull(stops(openTrip("{\"result\":\"1\",\"Trips\":[],\"Tripsdetails\":[]}")).getExpandableListAdapter());
    }

    /** Returns what the app posts once the screen opened for a result hands its answer back. */
    private TestServer.Call sendResult(ShadowActivity.IntentForResult request, Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(home).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        return awaitCall("SetStatusForTrip");
    }

    @Test
    public void podButtonSendsThePhoto() throws Exception {
        // Only pod is set, so the pod button opens the photo screen for a result.
        ExpandableListView list = stops(openTrip(job("0,0,0,0,1")));
        header(list, 0).findViewById(R.id.pod).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), request.intent.getComponent().getClassName());

        MainActivity photos = Robolectric.buildActivity(MainActivity.class, request.intent).setup().get();
        photos.findViewById(R.id.upload).performClick();
        // Uploading before a photo is taken is refused with a toast, and the screen stays open.
        assertEquals("Please take a photo first", ShadowToast.getTextOfLatestToast());
        assertFalse(photos.isFinishing());

        photos.findViewById(R.id.take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries a small bitmap in its data extra, which the screen saves as a
        // string under image_data1 and shows in photo1.
        Bitmap thumbnail = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        String image = PreferenceManager.getDefaultSharedPreferences(photos).getString("image_data1", "");
        assertFalse(image.isEmpty());
        assertNotNull(((ImageView) photos.findViewById(R.id.photo1)).getDrawable());

        photos.findViewById(R.id.upload).performClick();
        // Stopping the server before the result is delivered makes the status post fail; once the
        // dialog closes, image_data1 must still be in preferences.
        server.stop(); // a send that fails keeps the photos for the next try
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).contains("image_data1"));

        // The new server gets a fresh port and sets the proxy properties to it, so later requests
        // reach it.
        server = new TestServer();
        header(list, 0).findViewById(R.id.pod).performClick();
        request = shadowOf(home).getNextStartedActivityForResult();
        photos = Robolectric.buildActivity(MainActivity.class, request.intent).setup().get();
        // The saved photo is still in preferences, so upload succeeds without taking a new one.
        photos.findViewById(R.id.upload).performClick();
        TestServer.Call call = sendResult(request, photos);
        assertEquals("6", call.form.get("Status"));
        // The posted ImageFile is the same string saved earlier, and after a successful post
        // image_data1 is removed.
        assertEquals(image, call.form.get("ImageFile"));
        assertEquals("S1", call.form.get("jobid"));
        assertEquals("T1", call.form.get("TripNo"));
        until(() -> !PreferenceManager.getDefaultSharedPreferences(home).contains("image_data1"));
    }

    @Test
    public void signatureIsSavedAndSent() {
        JobDetails details = openTrip(JOB);
        Locations locations = (Locations) details.getChildFragmentManager().getFragments().get(1);
        Child item = new Child();
        item.setCoils_type("Coil");
        ArrayList<Child> items = new ArrayList<>();
        items.add(item);
        // Calls the stops tab's selection handler directly with stop S1, its address, the pickup
        // and one item, instead of pressing a header button.
        locations.onHandleSelection(0, "S1", items, "Address S1", "Port");
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();

        CaptureSignature signature = Robolectric.buildActivity(CaptureSignature.class, request.intent).setup().get();
        assertEquals("Address S1", text(signature.getWindow().getDecorView(), R.id.address));
        assertEquals("Port", text(signature.getWindow().getDecorView(), R.id.address2));
        // The one item passed in gives one row in the signature screen's list.
        assertEquals(1, ((ListView) signature.findViewById(R.id.items)).getAdapter().getCount());
        TextView name = signature.findViewById(R.id.pod_name);
        // With no name, save puts an error on the name field; with a name but an empty pad, a
        // toast refuses it.
        signature.findViewById(R.id.save).performClick();
        assertNotNull(name.getError());
        name.setText("Mali");
        signature.findViewById(R.id.save).performClick();
        assertEquals("Please sign first", ShadowToast.getTextOfLatestToast());
        assertFalse(signature.isFinishing());

        View pad = ((FrameLayout) signature.findViewById(R.id.pad)).getChildAt(0);
        // A down followed by a move draws one stroke on the pad's first child, which is enough for
        // save to accept it.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
        signature.findViewById(R.id.save).performClick();
        assertEquals("Mali", shadowOf(signature).getResultIntent().getStringExtra("PODname"));
        TestServer.Call call = sendResult(request, signature);
        assertEquals("6", call.form.get("Status"));
        assertEquals("S1", call.form.get("jobid"));
        // ImageFile holds a PNG in Base64; after its first, non-ASCII byte, bytes 1 to 3 of any
        // PNG file spell PNG.
        byte[] png = Base64.decode(call.form.get("ImageFile"), Base64.DEFAULT);
        assertEquals("PNG", new String(png, 1, 3));
    }

    @Test
    public void mapButtonHandsThePointToNavigation() {
        ExpandableListView list = stops(openTrip(JOB));
        header(list, 0).findViewById(R.id.map_view).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MapNavigationActivity.class.getName(), intent.getComponent().getClassName());

        MapNavigationActivity navigation = Robolectric.buildActivity(MapNavigationActivity.class, intent).create().get();
        Intent geo = shadowOf(navigation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The navigation screen passes S1's latitude and longitude on as a geo URI, once as the
        // point and again as the query, and then finishes.
        assertEquals(Uri.parse("geo:13.5,100.5?q=13.5,100.5"), geo.getData());
        assertTrue(navigation.isFinishing());
    }

    @Test
    public void mapTabMarksEachStop() {
        JobDetails details = openTrip(JOB);
        ((ViewPager) details.getView().findViewById(R.id.viewpager1)).setCurrentItem(2);
        current(home);
        org.osmdroid.views.MapView map = (org.osmdroid.views.MapView) details.getChildFragmentManager().getFragments().get(2).getView();
        // One marker per stop, in reply order: S1 first, then S2.
        assertEquals(2, map.getOverlays().size());
        assertEquals("Amata", ((Marker) map.getOverlays().get(0)).getTitle());
        assertEquals("Rayong", ((Marker) map.getOverlays().get(1)).getTitle());
        // The map is centred on the first stop, within 0.01 degree.
        assertEquals(13.5, map.getMapCenter().getLatitude(), 0.01);
        assertEquals(100.5, map.getMapCenter().getLongitude(), 0.01);
    }
}
