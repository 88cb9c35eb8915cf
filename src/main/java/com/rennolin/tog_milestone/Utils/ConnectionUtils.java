/*
 * Reports whether the system ConnectivityManager has an active network that is connected.
 */
package com.rennolin.tog_milestone.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
