/*
 * Base for the Robolectric tests. Each test gets a new TestServer, created before it and stopped
 * after it. Helpers drive the main looper, seed preferences and the session, and read views. until
 * is the one waiting routine, and awaitCall uses it to wait for a named request at the server.
 */
package com.rennolin.tog_milestone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.rennolin.tog_milestone.Main.HomeActivity;
import com.rennolin.tog_milestone.websvc.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected TestServer server;

    @Before
    public void startServer() throws Exception {
        server = new TestServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as Volley delivers its answers there. */
    protected static void until(BooleanSupplier condition) {
        // Fails the test after fifteen seconds of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Robolectric's main looper runs queued work only when idled, including the Volley
            // answers posted to it.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets Volley's background threads make progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle after success runs anything else the final answer queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected TestServer.Call awaitCall(String name) {
        // Waits until the server has recorded a call under this name, then returns the latest one.
        until(() -> server.last(name) != null);
        return server.last(name);
    }

    protected static void putPref(String key, String value) {
        // commit writes the value before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    /** HomeActivity as a signed-in driver (id 7) of the given DriverType sees it. */
    protected static HomeActivity home(String driverType) {
        // Both values are set before setup because HomeActivity reads them as it starts; HomeTest
        // expects "7" back as DriverId.
        putPref("DriverType", driverType);
        SessionManager.setUserID("7");
        return Robolectric.setupActivity(HomeActivity.class);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static Fragment current(HomeActivity home) {
        // Idling first commits pending fragment transactions before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }
}
