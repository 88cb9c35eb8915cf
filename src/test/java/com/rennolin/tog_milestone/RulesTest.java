/*
 * Covers three app rules without the test server: the SessionManager login life cycle, the message
 * a WebServiceCall gives for each kind of Volley error, and that a Child keeps all twelve of its
 * fields through a Parcel. The HeldRequests application replaces the request queue, so requests
 * are held rather than sent. The test answers each held request by delivering an error to it.
 */
package com.rennolin.tog_milestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.rennolin.tog_milestone.JobList.Child;
import com.rennolin.tog_milestone.websvc.SessionManager;
import com.rennolin.tog_milestone.websvc.WebServiceCall;
import com.rennolin.tog_milestone.websvc.WebServiceListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = RulesTest.HeldRequests.class)
public class RulesTest {

    /** Keeps each request instead of sending it, so a test can answer it. */
    public static class HeldRequests extends AppController {
        /**
         * Only the latest request is kept; each loop pass in requestErrorsGetMessagesByKind reads
         * it straight after queueing, before the next call replaces it.
         */
        Request<?> last;

        @Override
        public <T> void addToRequestQueue(Request<T> req) {
            last = req;
        }
    }

    @Test
    public void sessionLifecycle() {
        ForgotForm activity = Robolectric.setupActivity(ForgotForm.class);
        SessionManager session = new SessionManager(activity);
        assertFalse(session.checkLogin());
        session.createSession("0811111111", "7", "", "1");
        assertTrue(session.checkLogin());
        assertEquals("0811111111", session.getUserDetails().get("mobile"));
        assertEquals("7", session.getUserDetails().get("DriverId"));

        // Clearing is expected to do more than forget the user: DriverId reads back as an empty
        // string, the home screen is launched and the calling activity finishes.
        session.clearSession();
        assertFalse(session.checkLogin());
        assertEquals("", session.getUserDetails().get("DriverId"));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requestErrorsGetMessagesByKind() {
        // The cast holds only because @Config makes HeldRequests the application.
        HeldRequests app = (HeldRequests) RuntimeEnvironment.getApplication();
        List<String> messages = new ArrayList<>();
        WebServiceCall call = new WebServiceCall(Robolectric.setupActivity(ForgotForm.class));
        call.setWebServiceListener(new WebServiceListener() {
            @Override
            public void onTaskSuccess(String methodName, String response) {
                messages.add("success " + response);
            }

            @Override
            public void onTaskError(String methodName, String msg) {
                messages.add(msg);
            }
        });
        // Order matters: the expected messages below line up one to one with these four errors,
        // and the listener appends each message as its error is delivered, so AuthFailureError
        // maps to the generic Request failed.
        for (VolleyError error : new VolleyError[]{new NoConnectionError(), new TimeoutError(), new ServerError(), new AuthFailureError()}) {
            call.callStringRequest("http://example.invalid/DriverLogin/Test", Request.Method.POST, new HashMap<>());
            // Volley's deliverError calls the error listener directly, so the message is in the
            // list before the next request is queued.
            app.last.deliverError(error);
        }
        assertEquals(Arrays.asList("No Internet Connection", "Slow Internet Connection", "Server Error. Try Again", "Request failed"), messages);
    }

    @Test
    public void childSurvivesParcel() {
        Child child = new Child();
        child.setCoils_type("Coil");
        child.setOrder_qty("12");
        child.setNet_weight("24000");
        child.setGross_weight("24600");
        child.setProductName("Steel");
        child.setProductCode("C1");
        child.setProductQtySku("4");
        child.setProductQtyUOM("t");
        child.setProductLotNo("L9");
        child.setProductLineNo("3");
        child.setProductLocCode("Amata");
        child.setProductJobTripID("T1");
        Parcel parcel = Parcel.obtain();
        child.writeToParcel(parcel, 0);
        // Rewinding to the start is needed before reading; otherwise CREATOR would read from the
        // end of what was written.
        parcel.setDataPosition(0);
        Child copy = Child.CREATOR.createFromParcel(parcel);
        // Comparing whole lists in one assertion checks the field order too, so two fields swapped
        // between writeToParcel and CREATOR show up as a mismatch.
        assertEquals(Arrays.asList("Coil", "12", "24000", "24600", "Steel", "C1", "4", "t", "L9", "3", "Amata", "T1"),
                Arrays.asList(copy.getCoils_type(), copy.getOrder_qty(), copy.getNet_weight(), copy.getGross_weight(),
                        copy.getProductName(), copy.getProductCode(), copy.getProductQtySku(), copy.getProductQtyUOM(),
                        copy.getProductLotNo(), copy.getProductLineNo(), copy.getProductLocCode(), copy.getProductJobTripID()));
    }
}
