/*
 * Login screen that locks the orientation by device type and prefills database, username and
 * password from the stored credentials. When all three saved values are non-empty it posts to
 * "msapp/login" at once; otherwise it waits for the button. Both paths send the same three-key
 * map, show the progress bar and start a RestFulCall only if none is already running.
 */
package obrano.msphoto.mainPackage;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

import obrano.msphoto.R;
import obrano.msphoto.threads.RestFulCall;
import obrano.msphoto.utils.UtilClass;

public class LoginActivity extends AppCompatActivity {

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are held in portrait and tablets in landscape.
        if (!UtilClass.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        activity = this;
        setContentView(R.layout.login_activity);
        final EditText database = (EditText) findViewById(R.id.login_database);
        final EditText username = (EditText) findViewById(R.id.login_username);
        final EditText password = (EditText) findViewById(R.id.login_password);

        String savedUsername = "";
        String savedPassword = "";
        String savedDbName = "";

        UtilClass.Credentials credentials = UtilClass.getCredentials(activity);
        // With no stored credentials the three fields stay empty and the automatic login is
        // skipped.
        if (credentials != null) {
            savedUsername = credentials.getUsername();
            savedPassword = credentials.getPassword();
            savedDbName = credentials.getDatabase();
        }

        database.setText(savedDbName);
        username.setText(savedUsername);
        password.setText(savedPassword);

        if (!savedUsername.isEmpty() && !savedDbName.isEmpty() && !savedPassword.isEmpty()) {

            String path = "msapp/login";
            Map<String, String> mappa = new HashMap<String, String>();
            // The values are read back from the fields just filled, so they equal the saved
            // credentials.
            mappa.put("Database", database.getText().toString());
            mappa.put("userName", username.getText().toString());
            mappa.put("passWord", password.getText().toString());

            final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progressBarLogin);
            // onCreate already runs on the UI thread, so runOnUiThread runs this block
            // immediately.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            // The static isRunning flag stops a second request while one is in flight, but the
            // progress bar is still shown.
            if (!RestFulCall.isRunning) {
                RestFulCall restFulCall = new RestFulCall(path, this, "POST", mappa, progressBar, null);
                restFulCall.execute();
            }
        }


        final ImageView btn = (ImageView) findViewById(R.id.login_button);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request as the automatic login, built from whatever the fields hold when
                // the button is clicked.
                String path = "msapp/login";
                Map<String, String> mappa = new HashMap<String, String>();
                mappa.put("Database", database.getText().toString());
                mappa.put("userName", username.getText().toString());
                mappa.put("passWord", password.getText().toString());

                final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progressBarLogin);
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setIndeterminate(true);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
                if (!RestFulCall.isRunning) {
                    RestFulCall restFulCall = new RestFulCall(path, LoginActivity.this, "POST", mappa, progressBar, null);
                    restFulCall.execute();
                }

            }
        });
        // Swaps to the pressed image on touch down and back on release or cancel; returning false
        // lets the click listener still fire.
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn.setImageResource(R.drawable.login_button_pressed);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    btn.setImageResource(R.drawable.login_button);
                }


                return false;
            }
        });
    }
}
