package obrano.msphoto.listeners;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import obrano.msphoto.mainPackage.MainActivity;

public class ScanClickListener implements View.OnClickListener {

    MainActivity activity;

    public ScanClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // -1 is PackageManager.PERMISSION_DENIED, so the scanner opens on any other result.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != -1) {
            activity.openCameraZxing();
        } else {
            // Runtime requests exist only from API 23. Below that the click does nothing, and
            // request code 100 tags the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(
                        activity, new String[]{Manifest.permission.CAMERA}, 100);
            }
        }


    }
}
