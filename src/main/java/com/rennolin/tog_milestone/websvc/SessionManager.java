/*
 * Keeps driver login and trip state in the private "DriverSessionPref" SharedPreferences file.
 * Instance methods reach that file through the Context passed to the constructor, while static
 * getters and setters use a copy opened once from AppController, so both paths read and write the
 * same keys. createSession marks the driver logged in; clearSession wipes the file and sends the
 * user to the home screen. Most setters write with commit, which is synchronous, while latitude
 * and longitude use apply, which writes in the background.
 */
package com.rennolin.tog_milestone.websvc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rennolin.tog_milestone.AppController;
import com.rennolin.tog_milestone.Utils.Constats;

import java.util.HashMap;

public class SessionManager {
    private Context context;
    private static final String TRIP_PREF = "TripSessionPref";
    private static final String SESSION_PREF = "DriverSessionPref";
    private static final String KEY_IS_EXECUTED = "nam_execute";
    private static final String KEY_TRIP_DISTANCE = "nam_tripdist";
    /**
     * Static fields are set when the class loads, so AppController.getInstance() must already
     * return the application before any SessionManager member is first used.
     */
    private static final SharedPreferences mApplicationSharedPref = AppController.getInstance().getSharedPreferences(SESSION_PREF, Context.MODE_PRIVATE);
    private static final SharedPreferences tripSharedPref = AppController.getInstance().getSharedPreferences(TRIP_PREF, Context.MODE_PRIVATE);

    public SessionManager(Context context) {
        this.context = context;
    }

    /**
     * Only the logged-in flag, mobile number and user id are written; the token and vehicle type
     * arguments are not stored.
     */
    public void createSession(String mobileNo, String userId, String token, String vehicletype) {
        SharedPreferences sessionPref = context.getSharedPreferences(SESSION_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor sessionPrefEditor = sessionPref.edit();
        sessionPrefEditor.putBoolean(Constats.KEY_LOGGED_IN, true);
        sessionPrefEditor.putString(Constats.KEY_MOBILE_NO, mobileNo);
        sessionPrefEditor.putString(Constats.KEY_USER_ID, userId);
        sessionPrefEditor.commit();
    }

    /**
     * Returns false when no session has ever been created, since false is the default.
     */
    public boolean checkLogin() {
        SharedPreferences sessionPref = context.getSharedPreferences(SESSION_PREF, Context.MODE_PRIVATE);
        boolean isLoggedIn = sessionPref.getBoolean(Constats.KEY_LOGGED_IN, false);
        return isLoggedIn;
    }

    /**
     * Missing values come back as empty strings, never null.
     */
    public HashMap<String, String> getUserDetails() {
        SharedPreferences sessionPref = context.getSharedPreferences(SESSION_PREF, Context.MODE_PRIVATE);
        String mobileNo = sessionPref.getString(Constats.KEY_MOBILE_NO, "");
        String userId = sessionPref.getString(Constats.KEY_USER_ID, "");
        HashMap<String, String> userMap = new HashMap<>();
        userMap.put(Constats.KEY_MOBILE_NO, mobileNo);
        userMap.put(Constats.KEY_USER_ID, userId);
        return userMap;
    }

    /**
     * Clearing empties the whole session file, including stored position, trip status and driver
     * type, not just the login keys.
     */
    public void clearSession() {
        SharedPreferences sessionPref = context.getSharedPreferences(SESSION_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor sessionPrefEditor = sessionPref.edit();
        sessionPrefEditor.clear();
        sessionPrefEditor.commit();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(homeIntent);
        ((Activity) context).finish();
    }


    public static String getUserID() {
        return mApplicationSharedPref.getString(Constats.KEY_USER_ID, "");
    }

    public static void setUserID(String userid) {
        SharedPreferences.Editor editor = mApplicationSharedPref.edit();
        editor.putString(Constats.KEY_USER_ID, userid);
        editor.commit();
    }

    public static String getDriverType() {
        return mApplicationSharedPref.getString(Constats.KEY_DriverType, "");
    }

    public static void setDriverType(String DriverType) {
        SharedPreferences.Editor editor = mApplicationSharedPref.edit();
        editor.putString(Constats.KEY_DriverType, DriverType);
        editor.commit();
    }

    public static String getTripStatus() {
        // "0" is the default trip status, and LocGet sends this value as TripNo.
        return mApplicationSharedPref.getString(Constats.KEY_TRIP_STATUS, "0");
    }


    public static void setTripStatus(String tripStaus) {
        SharedPreferences.Editor editor = mApplicationSharedPref.edit();
        editor.putString(Constats.KEY_TRIP_STATUS, tripStaus);
        editor.commit();
    }

    public static String getLoginStatus() {
        return mApplicationSharedPref.getString(Constats.KEY_LOGIN_STATUS, "0");
    }


    public static void setLoginStatus(String loginStatus) {
        SharedPreferences.Editor editor = mApplicationSharedPref.edit();
        editor.putString(Constats.KEY_LOGIN_STATUS, loginStatus);
        editor.commit();
    }


    public static String getMobileNo() {
        return mApplicationSharedPref.getString(Constats.KEY_MOBILE_NO, "");
    }

    public static void setMobileNo(String mobileNo) {
        SharedPreferences.Editor editor = mApplicationSharedPref.edit();
        editor.putString(Constats.KEY_MOBILE_NO, mobileNo);
        editor.commit();
    }

    public static String getLat() {
        // "0.0" as default makes LocGet skip sending until a real latitude has been stored.
        return mApplicationSharedPref.getString(Constats.KEY_LAT, "0.0");
    }

    public static void setLat(String lat) {
        SharedPreferences.Editor editor = mApplicationSharedPref.edit();
        editor.putString(Constats.KEY_LAT, lat);
        // apply returns at once and writes later, fitting frequent position updates; a read in the
        // same process still sees the new value.
        editor.apply();
    }

    public static String getLng() {
        return mApplicationSharedPref.getString(Constats.KEY_LNG, "0.0");
    }

    public static void setLng(String lng) {
        SharedPreferences.Editor editor = mApplicationSharedPref.edit();
        editor.putString(Constats.KEY_LNG, lng);
        editor.apply();
    }

    public static String getGpsDatetime() {
        // The placeholder time is sent as-is by LocGet only if a nonzero latitude exists without a
        // stored time.
        return mApplicationSharedPref.getString(Constats.KEY_GPS_DATETIME, "0000-00-00 00:00:00");
    }

    public static void setGpsDatetime(String gpsDatetime) {
        SharedPreferences.Editor editor = mApplicationSharedPref.edit();
        editor.putString(Constats.KEY_GPS_DATETIME, gpsDatetime);
        editor.commit();
    }

}
