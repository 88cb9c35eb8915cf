/*
 * Background service that reports the driver's last known position every 30 seconds. onCreate
 * builds a WebServiceCall with its progress dialog turned off and schedules a Runnable on a
 * Handler, first after 5 seconds, which reposts itself after each run. Each tick reads latitude,
 * longitude and GPS time from the default preferences, falling back to SessionManager, and posts
 * them with the driver id and trip number to the trip GPS endpoint. When the network is down it
 * instead raises a sticky notification with id 1, which a later send cancels. onDestroy removes
 * the pending Runnable, which ends the loop.
 */
package com.rennolin.tog_milestone.websvc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.rennolin.tog_milestone.R;
import com.rennolin.tog_milestone.Utils.ConnectionUtils;
import com.rennolin.tog_milestone.Utils.Constats;

import java.util.HashMap;

public class LocGet extends Service implements WebServiceListener {

    /**
     * Delay in milliseconds between ticks; 30000 gives one report every 30 seconds.
     */
    private static final long LOCATION_REFRESH_TIME = 30000;
    private double latitude, longitude;
    private Handler gpsHandler;
    SharedPreferences prefs;
    private Runnable gpsRunnable;
    String datetime;

    @Override
    public void onCreate() {
        super.onCreate();

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        svcCall = new WebServiceCall(this);
        svcCall.setWebServiceListener(this);
        // Turning progress off keeps callStringRequest from ever showing the dialog created in
        // WebServiceCall's constructor.
        svcCall.setProgress(false);
        gpsHandler = new Handler();
        gpsRunnable = new Runnable() {
            @Override
            public void run() {
                if (ConnectionUtils.isNetworkAvailable(getBaseContext())) {
                    // Double.parseDouble needs a numeric string; SessionManager's default "0.0"
                    // parses to 0, which the next check treats as no fix yet.
                    latitude = Double.parseDouble(prefs.getString(Constats.KEY_LAT, SessionManager.getLat()));
                    longitude = Double.parseDouble(prefs.getString(Constats.KEY_LNG, SessionManager.getLng()));
                    datetime = prefs.getString(Constats.KEY_GPS_DATETIME, SessionManager.getGpsDatetime());
                    // A latitude of exactly 0 means no fix has been stored, so nothing is sent
                    // this tick and no notification is shown either.
                    if (latitude != 0) {
                        sendLocData();
                    }
                } else {
                    int icon = R.drawable.desktop;        // icon from resources
                    long when = System.currentTimeMillis();         // notification time
                    String contentTitle = "Fleet notification";  // message title
                    String contentText = "Please check your internet and GPS connectivity";

                    Notification notification = new Notification(icon, "Fleet Notification", when);
                    NotificationManager mNotificationManager;
                    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_push);
                    contentView.setImageViewResource(R.id.image, R.drawable.desktop);
                    contentView.setTextViewText(R.id.title, contentTitle);
                    contentView.setTextViewText(R.id.text, contentText);

                    notification.contentView = contentView;

                    // Tapping the notification sends an intent to this same service rather than
                    // opening an activity.
                    Intent notificationIntent = new Intent(getApplicationContext(), LocGet.class);

                    PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0, notificationIntent, 0);
                    notification.contentIntent = contentIntent;
                    // FLAG_NO_CLEAR stops the user from swiping it away; only cancel(1) in
                    // sendLocData removes it.
                    notification.flags |= Notification.FLAG_NO_CLEAR; // keep notification until cancelled
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    // Id 1 is shared by both notification paths and by the cancel call, so
                    // repeated alerts replace one another instead of stacking.
                    mNotificationManager.notify(
                            1, notification);
                }
                // Reposting happens on every branch, so the loop keeps running while offline or
                // before a fix exists, until onDestroy removes it.
                gpsHandler.postDelayed(this, LOCATION_REFRESH_TIME);
            }
        };
        // The first tick runs 5 seconds after creation, not a full period later.
        gpsHandler.postDelayed(gpsRunnable, 5000);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    private WebServiceCall svcCall;

    private void sendLocData() {
        // String.valueOf(0.0) is "0.0", so this test rejects the same zero latitude that run()
        // already checks.
        if (!String.valueOf(latitude).equals("0.0")) {
            final HashMap<String, String> params = new HashMap<>();
            params.put("Latitude", String.valueOf(latitude));
            params.put("Longitude", String.valueOf(longitude));
            params.put("DriverId", SessionManager.getUserID());
            params.put("GPSDateTime", datetime);
            // The trip number sent is whatever SessionManager holds as trip status, "0" when none
            // has been set.
            params.put("TripNo", SessionManager.getTripStatus());
            // The request is only queued here, so the notification below is cancelled before any
            // reply arrives, whether or not the post succeeds.
            svcCall.callStringRequest(Constats.trip_gps_url, Request.Method.POST, params);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
        } else {
            int icon = R.drawable.desktop;        // icon from resources
            long when = System.currentTimeMillis();         // notification time
            String contentTitle = "Fleet notification";  // message title
            String contentText = "Please check your internet and GPS connectivity";

            Notification notification = new Notification(icon, "Fleet Notification", when);
            NotificationManager mNotificationManager;
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_push);
            contentView.setImageViewResource(R.id.image, R.drawable.desktop);
            contentView.setTextViewText(R.id.title, contentTitle);
            contentView.setTextViewText(R.id.text, contentText);

            notification.contentView = contentView;

            Intent notificationIntent = new Intent(getApplicationContext(), LocGet.class);

            PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0, notificationIntent, 0);
            notification.contentIntent = contentIntent;
            notification.flags |= Notification.FLAG_NO_CLEAR; // keep notification until cancelled
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            mNotificationManager.notify(
                    1, notification);
        }
    }

    @Override
    public void onTaskSuccess(String methodName, String response) {
        // A successful reply is only logged; its content is not read.
        Log.i("Response", response);

    }

    @Override
    public void onTaskError(String methodName, String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback stops the self-reposting Runnable; without it the Handler would
        // keep running ticks after the service ends.
        gpsHandler.removeCallbacks(gpsRunnable);
    }
}
