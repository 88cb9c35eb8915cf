/*
 * Collects an email on a password-reset screen. When the field is not blank, it shows a
 * confirmation toast, opens the login screen and finishes itself. Status bar styling runs first in
 * onCreate.
 */
package com.rennolin.tog_milestone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ForgotForm extends Activity {
    Button forgot_submit;
    EditText email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate and setContentView, so the window flags are set before the
        // content view is installed.
        setStatusBarColor();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        forgot_submit =  (Button)findViewById(R.id.forgot_submit);
        email = (EditText)findViewById(R.id.username_email);



        forgot_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only blank input is rejected: "  " trims to "" and gets the error, while any
                // other text, e.g. "abc", passes.
                if(!email.getText().toString().trim().equals("")){
                    email.setError(null);

                    Toast.makeText(getApplicationContext(),"Instructions has been sent to your e-mail address.", Toast.LENGTH_SHORT).show();
                    Intent in = new Intent(ForgotForm.this, LogInForm.class);
                    startActivity(in);
                    // Finishing removes this screen, so Back from LogInForm does not return here.
                    ForgotForm.this.finish();
                }else{
                    email.setError("Invalid Email");
                }

            }
        });


    }
    /**
     * Marks the method as targeting Lollipop so lint accepts the setStatusBarColor call inside the
     * version check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)

    public void setStatusBarColor(){
        // Above API 19 the status bar is also tinted with colorPrimaryDark; otherwise only the
        // flags change.
        if(Build.VERSION.SDK_INT > 19) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }else{
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
