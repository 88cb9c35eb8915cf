/*
 * Endpoint addresses and key names shared by the app: each URL joins one base address with a path,
 * and the key strings serve as SharedPreferences keys and, for the GPS fields, match the form
 * field names sent to the server.
 */
package com.rennolin.tog_milestone.Utils;

public class Constats {

    public static final String common_url = "http://203.0.113.10/Application/TrackingAPI/api/";
    /**
     * Each endpoint is built by concatenation, so changing common_url moves every endpoint at
     * once.
     */
    public static final String login_url = common_url + "DriverLogin/GetDriverLoginDetail";
    public static final String pending_trips_url = common_url + "DriverLogin/PendingTrips";
    public static final String trip_accepted_url = common_url + "DriverLogin/SetTripAccepted";
    public static final String accepted_trips_url = common_url + "DriverLogin/AcceptedTrips";
    public static final String trip_gps_url = common_url + "DriverLogin/SetTripGPS";
    public static final String trip_list_url = common_url + "DriverLogin/GetTripList";
    public static final String status_for_trip_url = common_url + "DriverLogin/SetStatusForTrip";
    public static final String location_update_url = common_url + "DriverLogin/SetLocationUpdate";
    public static final String load_restraint_trips_url = common_url + "DriverLogin/AcceptedTripsForLoadRestraint";
    public static final String completed_trips_url = common_url + "DriverLogin/CompletedTrips";
    public static final String trip_status_table_url = common_url + "DriverLogin/SetTripStatusTable";


    public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";
    public static final String KEY_JOB_ID = "jobid";
    public static final String KEY_LOGIN_STATUS = "login_status";
    public static final String KEY_TRIP_STATUS = "trip_status";
    public static final String KEY_LOCATION_ID = "location_id";
    public static final String KEY_driver_availability = "driver_availability";
    public static final String KEY_driver_Arrivel_status = "driver_Arrivel_status";
    /**
     * Keys below are read and written by SessionManager in the "DriverSessionPref" store.
     */
    public static final String KEY_LOC = "location";
    public static final String KEY_DriverType = "DriverType";
    public static final String KEY_LOGGED_IN = "LoggedIn";


    public static final String KEY_MOBILE_NO = "mobile";
    /**
     * The value "DriverId" is also the form field name LocGet posts, so the stored key and the
     * request field happen to share one string.
     */
    public static final String KEY_USER_ID = "DriverId";
    public static final String KEY_TripNo = "TripNo";
    /**
     * LocGet looks up these three keys first in the default preferences and only then falls back
     * to SessionManager's stored copies.
     */
    public static final String KEY_LAT = "Latitude";
    public static final String KEY_LNG = "Longitude";
    public static final String KEY_GPS_DATETIME = "GPSDateTime";
    

}
