/*
 * Checks the location services against the local test server. LocView is given a simulated fix
 * from the shadow LocationManager, and one round of LocGet, created and then given five seconds of
 * main-looper time, is expected to post that fix with the session's driver and trip as a
 * SetTripGPS form. The second test removes the network and expects one notification and no post.
 * It then restores the network and expects a post and no notification within thirty more seconds.
 */
package com.rennolin.tog_milestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.rennolin.tog_milestone.websvc.LocGet;
import com.rennolin.tog_milestone.websvc.LocView;
import com.rennolin.tog_milestone.websvc.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class LocationServiceTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creating the service is not enough on its own: idling the main looper for five seconds lets
     * work it scheduled within that time run before the test looks at the server.
     */
    private void runLocGetRound() {
        Robolectric.buildService(LocGet.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void fixFromLocViewIsPostedByLocGet() {
        // Granted first, so the location service created next is allowed to read fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildService(LocView.class).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.75);
        fix.setLongitude(100.52);
        fix.setTime(1797500000000L);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        SessionManager.setUserID("7");
        SessionManager.setTripStatus("T1");

        runLocGetRound();
        TestServer.Call call = awaitCall("SetTripGPS");
        assertEquals("13.75", call.form.get("Latitude"));
        assertEquals("100.52", call.form.get("Longitude"));
        // Built with a zone-less SimpleDateFormat, so the expected string follows the test JVM's
        // default time zone rather than a fixed one.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1797500000000L)), call.form.get("GPSDateTime"));
        assertEquals("7", call.form.get("DriverId"));
        assertEquals("T1", call.form.get("TripNo"));
    }

    @Test
    public void noNetworkShowsNotificationUntilItReturns() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Kept so the same network can be put back after the outage.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        runLocGetRound();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertNull(server.last("SetTripGPS"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        SessionManager.setLat("13.75");
        SessionManager.setLng("100.52");
        // Advances the main looper thirty seconds, so work LocGet scheduled after the failed round
        // can run now that the network is back, posting the session coordinates set just above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        awaitCall("SetTripGPS");
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
