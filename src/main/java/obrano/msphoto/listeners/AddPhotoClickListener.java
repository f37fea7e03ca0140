/*
 * Opens the photo-source dialog when the add-photo control is clicked, provided camera, storage
 * read and storage write access are not denied. Otherwise it asks for all three permissions in one
 * request, and MainActivity receives the result under PERMISSIONS_MULTIPLE_REQUEST. Any exception
 * along the way is reported with a short toast and a stack trace.
 */
package obrano.msphoto.listeners;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import obrano.msphoto.mainPackage.CustomDialogClass;
import obrano.msphoto.mainPackage.MainActivity;

public class AddPhotoClickListener implements View.OnClickListener {

    View addPhoto;
    private MainActivity mainActivity;

    public AddPhotoClickListener(View addPhoto, MainActivity mainActivity) {
        this.addPhoto = addPhoto;
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        selectImage();
    }





    public void selectImage() {
        try
        {
            // All three checks must pass. A single denied permission sends the flow to the request
            // branch instead of the dialog.
            if(ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_DENIED &&
                    ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_DENIED &&
                    ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_DENIED)
            {
                final CharSequence[] items = { "Scatta Foto", "Scegli Dalla Galleria","Annulla"};

                CustomDialogClass cdd = new CustomDialogClass(mainActivity);
                // The window background is made transparent so that only the dialog's own layout
                // is painted.
                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cdd.show();

            }
            else if(Float.valueOf(Build.VERSION.SDK_INT) > 5.0)
            {
                // The request code identifies this result when it comes back to mainActivity.
                ActivityCompat.requestPermissions(mainActivity,new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},MainActivity.PERMISSIONS_MULTIPLE_REQUEST);
            }

        }
        catch(Exception e)
        {
            // Shown for any exception from the checks, the dialog or the request, not only for
            // permission failures.
            Toast.makeText(mainActivity, "Camera Permission error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

}
