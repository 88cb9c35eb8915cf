/*
 * Robolectric tests of HomeActivity that drive its drawer, dashboard tiles, language dialog and
 * arrival buttons. They check which fragment and title result, which services stop, and which form
 * fields reach the test server. Driver type "1" gets the full drawer; type "2" gets a shorter one
 * ending in load restraint and logout. Taps go through the row views, so clicks pass through
 * MenuAdapter's holders to the listener HomeActivity registered.
 */
package com.rennolin.tog_milestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennolin.tog_milestone.Fragment.AcceptedFragment;
import com.rennolin.tog_milestone.Fragment.CompletedFragment;
import com.rennolin.tog_milestone.Fragment.DefaultFragment;
import com.rennolin.tog_milestone.Fragment.LoadRestraintFragment;
import com.rennolin.tog_milestone.Fragment.PendingFragment;
import com.rennolin.tog_milestone.Main.HomeActivity;
import com.rennolin.tog_milestone.websvc.LocGet;
import com.rennolin.tog_milestone.websvc.LocView;
import com.rennolin.tog_milestone.websvc.SessionManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.Locale;

public class HomeTest extends AppTest {

    /**
     * Drawer positions: 0 is the header and title i sits at i + 1.
     */
    private static void select(HomeActivity home, int position) {
        RecyclerView menu = home.findViewById(R.id.RecyclerView);
        // The row must be laid out; findViewHolderForAdapterPosition gives null for a row not on
        // screen.
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String title(HomeActivity home) {
        return home.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void driverDrawerOpensEachScreen() {
        HomeActivity home = home("1");
        RecyclerView menu = home.findViewById(R.id.RecyclerView);
        // The header plus six titles gives 7.
        assertEquals(7, menu.getAdapter().getItemCount());
        // Positions 0 (the header) and 1 both open the dashboard, so DefaultFragment is expected
        // twice.
        Class<?>[] screens = {DefaultFragment.class, DefaultFragment.class, PendingFragment.class,
                AcceptedFragment.class, LoadRestraintFragment.class, CompletedFragment.class};
        String[] titles = {"Dashboard", "Dashboard", "Pending Job", "Accepted Job", "Load Restraint Job", "Completed Job"};
        for (int i = 0; i < screens.length; i++) {
            select(home, i);
            assertTrue(screens[i].isInstance(current(home)));
            assertEquals(titles[i], title(home));
        }
        // The last row is checked only by its text, because tapping it would log out.
        TextView row = menu.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.menu_text);
        assertEquals("Logout", row.getText().toString());
    }

    @Test
    public void inspectorDrawerAndLogout() {
        HomeActivity home = home("2");
        RecyclerView menu = home.findViewById(R.id.RecyclerView);
        // The header plus three rows; position 2 is load restraint and position 3 is logout.
        assertEquals(4, menu.getAdapter().getItemCount());
        select(home, 2);
        assertTrue(current(home) instanceof LoadRestraintFragment);

        select(home, 3);
        ShadowApplication app = shadowOf(home.getApplication());
        // Logout stops LocView before LocGet, and getNextStoppedService returns them in stop
        // order.
        assertEquals(LocView.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(LocGet.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(LogInForm.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // The default of true makes the assertion fail if the key were removed, so logout has to
        // store false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("pref_previously_started", true));
    }

    @Test
    public void languageSwitchRecreatesMenuInThai() {
        putPref("DriverType", "1");
        // The controller is kept so the activity it built can be queried again after the dialog's
        // positive button.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            controller.get().showChangeLangDialog();
            android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(1);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Called for its idle, so the switch has finished before anything is read.
            current(controller.get());
            assertEquals("th", PreferenceManager.getDefaultSharedPreferences(controller.get()).getString("LANG", ""));
            RecyclerView menu = controller.get().findViewById(R.id.RecyclerView);
            // Position 2 is the Pending Job row, now expected in Thai.
            TextView row = menu.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.menu_text);
            assertEquals("งานที่รอดำเนินการ", row.getText().toString());
        } finally {
            // Restores the JVM default locale the switch changed, so later tests see English text
            // again.
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void dashboardTilesOpenListsAndBackReturns() {
        HomeActivity home = home("1");
        // Tile i opens screens[i] and stores ListPosition as i + 1; for example, delivery_list3
        // gives "3".
        int[] tiles = {R.id.delivery_list1, R.id.delivery_list2, R.id.delivery_list3, R.id.delivery_list4};
        Class<?>[] screens = {PendingFragment.class, AcceptedFragment.class, LoadRestraintFragment.class, CompletedFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            current(home).getView().findViewById(tiles[i]).performClick();
            assertTrue(screens[i].isInstance(current(home)));
            assertEquals(String.valueOf(i + 1), PreferenceManager.getDefaultSharedPreferences(home).getString("ListPosition", ""));
            // Back must return to the dashboard, so every tile is tapped from DefaultFragment.
            home.onBackPressed();
            assertTrue(current(home) instanceof DefaultFragment);
        }

        // A new activity for an inspector; its third tile must still open load restraint.
        HomeActivity inspector = home("2");
        current(inspector).getView().findViewById(R.id.delivery_list3).performClick();
        assertTrue(current(inspector) instanceof LoadRestraintFragment);
    }

    @Test
    public void arrivalButtonsReportPosition() {
        HomeActivity home = home("1");
        // Seeded straight into SessionManager, standing in for a location fix.
        SessionManager.setLat("13.75");
        SessionManager.setLng("100.5");
        current(home).getView().findViewById(R.id.fab1).performClick();
        TestServer.Call call = awaitCall("SetTripStatusTable");
        assertEquals("71", call.form.get("DCID"));
        assertEquals("13.75", call.form.get("Latitude"));
        assertEquals("100.5", call.form.get("Longitude"));
        // "7" is the user id that home() set.
        assertEquals("7", call.form.get("DriverId"));
        assertEquals("On the way", call.form.get("driver_Arrivel_status"));

        current(home).getView().findViewById(R.id.fab5).performClick();
        // Picking item 1 of the dialog that fab5 opens sends another status call; until waits for
        // its DCID to read "other2".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        until(() -> "other2".equals(server.last("SetTripStatusTable").form.get("DCID")));
    }
}
