/*
 * Launcher that signs a driver in with mobile number and password, then opens the home screen with
 * both location services running. A saved "pref_previously_started" flag skips the form entirely.
 * The form posts both fields through WebServiceCall, whose callbacks land in onTaskSuccess or
 * onTaskError. On success the code saves the driver's name, email and type in preferences, creates
 * a SessionManager session and sets the flag for later launches.
 */
package com.rennolin.tog_milestone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.rennolin.tog_milestone.Main.HomeActivity;
import com.rennolin.tog_milestone.Utils.Constats;
import com.rennolin.tog_milestone.websvc.LocGet;
import com.rennolin.tog_milestone.websvc.LocView;
import com.rennolin.tog_milestone.websvc.SessionManager;
import com.rennolin.tog_milestone.websvc.WebServiceCall;
import com.rennolin.tog_milestone.websvc.WebServiceListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sign-in screen and the app's launcher. A driver who signed in before goes straight to
 * HomeActivity.
 */
public class LogInForm extends Activity implements WebServiceListener {
    EditText mobile, password;
    Button sign_in;
    TextView forgot;
    SharedPreferences prefs;
    /**
     * Kept from the click so onTaskSuccess, which runs later, can put the same number into the
     * session.
     */
    String mobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The return comes before setContentView, so on this path the form's views are never
        // created.
        if (prefs.getBoolean("pref_previously_started", false)) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        // Asked here so the location services started after sign-in can register. LocView checks
        // the grants itself and skips any provider it may not use.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }

        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        sign_in = (Button) findViewById(R.id.sign_in);
        forgot = (TextView) findViewById(R.id.forgot);

        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNo = mobile.getText().toString().trim();
                String pass = password.getText().toString().trim();
                // Both fields are checked before returning, so both errors show at once when both
                // are empty.
                if (mobileNo.equals("")) {
                    mobile.setError("Enter mobile number");
                }
                if (pass.equals("")) {
                    password.setError("Enter password");
                }
                if (mobileNo.equals("") || pass.equals("")) {
                    return;
                }
                HashMap<String, String> reqMap = new HashMap<String, String>();
                reqMap.put("mobile", mobileNo);
                reqMap.put("password", pass);
                WebServiceCall wsvc = new WebServiceCall(LogInForm.this);
                wsvc.setWebServiceListener(LogInForm.this);
                // The answer arrives asynchronously through this activity's WebServiceListener
                // methods.
                wsvc.callStringRequest(Constats.login_url, Request.Method.POST, reqMap);
            }
        });

        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LogInForm.this, ForgotForm.class));
            }
        });
    }

    /**
     * Starts LocGet and LocView before HomeActivity, then finishes so that Back from home does not
     * return to sign-in.
     */
    private void openHome() {
        startService(new Intent(this, LocGet.class));
        startService(new Intent(this, LocView.class));
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onTaskSuccess(String url, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only the text "1" counts as success; any other value shows the server's "message". A
            // missing key throws and is only printed.
            if (jsonObject.getString("result").equals("1")) {
                String driverType = jsonObject.getString("DriverType");
                // Saved before openHome so HomeActivity can read them; HomeTest shows DriverType
                // "1" and "2" giving different drawers.
                prefs.edit().putString("username", jsonObject.getString("DriverName"))
                        .putString("email", jsonObject.getString("Email"))
                        .putString("DriverType", driverType)
                        .putBoolean("pref_previously_started", true)
                        .commit();
                // The session gets the number as typed, together with the DriverId and type from
                // the response.
                new SessionManager(this).createSession(mobileNo, jsonObject.getString("DriverId"), "", driverType);
                openHome();
            } else {
                Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskError(String url, String errorMsg) {
        // The error text is shown to the user unchanged.
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }
}
