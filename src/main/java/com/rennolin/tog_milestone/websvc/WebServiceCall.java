/*
 * Wraps Volley string requests for the app: callStringRequest queues a request on AppController's
 * shared queue and passes the form parameters as the body. Results reach the single registered
 * WebServiceListener, which gets the request URL as its method name and, on failure, a short
 * message picked from the Volley error type. A ProgressDialog made in the constructor shows while
 * a request runs when setProgress allows it, and is dismissed on either outcome.
 */
package com.rennolin.tog_milestone.websvc;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rennolin.tog_milestone.AppController;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WebServiceCall {
    private WebServiceListener listener;
    /**
     * Progress display is on by default; callers without a visible screen must switch it off with
     * setProgress(false).
     */
    private boolean canShow = true;
    private ProgressDialog pDialog;
    public WebServiceCall(Context context) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("loading...");
    }

    public void setProgress(boolean value) {
        this.canShow = value;
    }
    public void setWebServiceListener(WebServiceListener listener) {
        this.listener = listener;
    }



    public void callStringRequest(final String url, int method, final HashMap<String, String> params) {
        // Checking isShowing avoids a second show when calls overlap; the first reply to arrive
        // dismisses it even if others are still running.
        if (!pDialog.isShowing() && canShow) {
            pDialog.show();
        }

        StringRequest request = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Without a listener the result is discarded, but the dialog is still
                        // dismissed.
                        if (listener != null) {
                            listener.onTaskSuccess(url, response);
                        }

                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {

                            // Only these three error types get their own message; any other
                            // VolleyError, including an auth failure, becomes "Request failed".
                            if (error instanceof NoConnectionError) {
                                listener.onTaskError(url, "No Internet Connection");

                            } else if (error instanceof TimeoutError) {
                                listener.onTaskError(url, "Slow Internet Connection");

                            } else if (error instanceof ServerError) {
                                listener.onTaskError(url, "Server Error. Try Again");

                            } else

                                listener.onTaskError(url, "Request failed");
                        }

                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new LinkedHashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return super.getHeaders();
            }
        };


        // 30000 ms timeout with one retry and a backoff multiplier of 1, so the retry waits up to
        // 60000 ms, making at most two attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                1, 1));

        // Replies and errors are delivered on the main thread, so listener callbacks may touch the
        // UI.
        AppController.getInstance().addToRequestQueue(request);
    }
}
