/*
 * A screen with no layout that turns the "Lat" and "Long" extras into a geo: URI, asks the system
 * to view it, and finishes at once whatever the outcome.
 */
package com.rennolin.tog_milestone.JobList;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Hands a stop's position to the device's navigation app.
 */
public class MapNavigationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // An absent key reads as 0.0 through getDouble. Example: 13.75 and 100.5 give
        // "13.75,100.5".
        String point = bundle.getDouble("Lat") + "," + bundle.getDouble("Long");
        try {
            // The point is given both as the geo position and as the q query.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "No navigation app found", Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not an app opened, so this activity never stays on the back stack.
        finish();
    }
}
