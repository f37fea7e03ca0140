package obrano.msphoto.listeners;

import android.Manifest;
import android.content.pm.PackageManager;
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
        // The scanner opens on any result other than PERMISSION_DENIED.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED) {
            activity.openCameraZxing();
        } else {
            // Runtime requests exist only from API 23. Below that the click does nothing, and
            // the request code tags the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(
                        activity, new String[]{Manifest.permission.CAMERA}, MainActivity.MY_CAMERA_REQUEST_CODE_PERMISSION);
            }
        }


    }
}
