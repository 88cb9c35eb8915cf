/*
 * Drives the sign-in screen against the local test server. Empty fields give errors and send
 * nothing. A refusal shows the server's message and keeps the form open. A success stores the
 * driver's profile and session, starts LocGet and LocView, opens HomeActivity and finishes the
 * form. Further tests cover opening straight to home when the earlier sign-in flag is saved, and
 * the forgot-password round trip with its email check.
 */
package com.rennolin.tog_milestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.rennolin.tog_milestone.Main.HomeActivity;
import com.rennolin.tog_milestone.websvc.LocGet;
import com.rennolin.tog_milestone.websvc.LocView;
import com.rennolin.tog_milestone.websvc.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    /**
     * Each getNextStartedService call consumes one started intent, so the two asserts also fix the
     * order: LocGet, then LocView.
     */
    private void assertOpensHome(LogInForm form) {
        ShadowApplication app = shadowOf(form.getApplication());
        assertEquals(LocGet.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(LocView.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void signIn() {
        LogInForm form = Robolectric.setupActivity(LogInForm.class);
        EditText mobile = form.findViewById(R.id.mobile);
        EditText password = form.findViewById(R.id.password);

        // Both fields are empty, so each gets its own error; the call count of one checked below
        // shows that this press sent nothing.
        form.findViewById(R.id.sign_in).performClick();
        assertEquals("Enter mobile number", mobile.getError().toString());
        assertEquals("Enter password", password.getError().toString());

        server.answer("GetDriverLoginDetail", "{\"result\":\"0\",\"message\":\"Wrong password\"}");
        mobile.setText("0811111111");
        password.setText("bad");
        form.findViewById(R.id.sign_in).performClick();
        TestServer.Call call = awaitCall("GetDriverLoginDetail");
        assertEquals(1, server.calls.size());
        assertEquals("0811111111", call.form.get("mobile"));
        assertEquals("bad", call.form.get("password"));
        // The toast shows the server's message field as it is, and the form stays open.
        until(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        // Only the password changes; the mobile text from the refused try is reused, which is why
        // the session checked below holds that number.
        server.answer("GetDriverLoginDetail", "{\"result\":\"1\",\"DriverId\":\"7\",\"DriverName\":\"Somchai\","
                + "\"Email\":\"s@example.com\",\"DriverType\":\"1\"}");
        password.setText("secret");
        form.findViewById(R.id.sign_in).performClick();
        until(form::isFinishing);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(form);
        assertEquals("Somchai", prefs.getString("username", ""));
        assertEquals("s@example.com", prefs.getString("email", ""));
        assertEquals("1", prefs.getString("DriverType", ""));
        // This is the flag startWhenAlreadySignedIn sets to skip the form.
        assertTrue(prefs.getBoolean("pref_previously_started", false));
        SessionManager session = new SessionManager(form);
        assertTrue(session.checkLogin());
        assertEquals("7", session.getUserDetails().get("DriverId"));
        assertEquals("0811111111", session.getUserDetails().get("mobile"));
        assertOpensHome(form);
    }

    @Test
    public void startWhenAlreadySignedIn() {
        // commit makes the write synchronous, so the flag is stored before the form is created.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_previously_started", true).commit();
        // Only create runs here; with the flag set, no sign-in layout is expected, so the sign_in
        // lookup returns null.
        LogInForm form = Robolectric.buildActivity(LogInForm.class).create().get();
        assertNull(form.findViewById(R.id.sign_in));
        assertOpensHome(form);
    }

    @Test
    public void forgotPassword() {
        LogInForm form = Robolectric.setupActivity(LogInForm.class);
        form.findViewById(R.id.forgot).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(ForgotForm.class.getName(), intent.getComponent().getClassName());

        ForgotForm forgot = Robolectric.buildActivity(ForgotForm.class, intent).setup().get();
        EditText email = forgot.findViewById(R.id.username_email);
        forgot.findViewById(R.id.forgot_submit).performClick();
        // An empty email fails the check and keeps the screen open.
        assertEquals("Invalid Email", email.getError().toString());
        assertFalse(forgot.isFinishing());

        email.setText("driver@example.com");
        forgot.findViewById(R.id.forgot_submit).performClick();
        // A valid email returns to LogInForm and closes this screen; the test judges this path by
        // navigation only, not by any request.
        assertEquals(LogInForm.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        assertTrue(forgot.isFinishing());
    }
}
