package obrano.msphoto.mainPackage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import obrano.msphoto.R;
import obrano.msphoto.utils.UtilClass;

/**
 * Splash screen that hands over to LoginActivity after 2 seconds.
 */
public class CoverActivity extends AppCompatActivity {

    public static CoverActivity tempCover = null;
    Activity thisActivity;
    public boolean isActive = false;
    /** Set when the 2 s ran out while the splash was stopped; onStart then opens login. */
    private boolean loginPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait and tablets to landscape.
        if (!UtilClass.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_cover);
        // After 2000 ms it opens login only if the splash is still started. onStop clears
        // isActive, so leaving early does not bring up login until the user comes back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tempCover != null && isActive) {
                    Intent mainIntent = new Intent(CoverActivity.this, LoginActivity.class);
                    CoverActivity.this.startActivity(mainIntent);
                    CoverActivity.this.finish();
                } else {
                    loginPending = true;
                }
            }
        }, 2000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The delayed redirect requires tempCover to be non-null.
        tempCover = this;
        isActive = true;
        if (loginPending) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }
}
