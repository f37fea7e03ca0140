package obrano.msphoto.mainPackage;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;

import java.io.File;

import obrano.msphoto.R;

/**
 * Dialog shown over MainActivity that offers either a camera capture or a multi-image pick from
 * the gallery. Touch listeners invert each button's colors while it is pressed, and return false
 * so the click still reaches onClick. onClick dismisses the dialog and starts the chosen activity
 * for a result on MainActivity with one of the two request codes, so the result comes back to
 * MainActivity.
 */
public class CustomDialogClass extends Dialog implements View.OnClickListener  {
    public Dialog dialog;
    public TextView yes, no;
    public MainActivity mainActivity;
    /**
     * Request codes that let MainActivity tell gallery results from camera results.
     */
    public static final int PICK_IMAGE_GALLERY = 9091;
    public static final int PICK_IMAGE_CAMERA = 9090;

    public CustomDialogClass(MainActivity a) {
        super(a);
        this.mainActivity=a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        View viewByIdNo = findViewById(R.id.btn_gallery);
        viewByIdNo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Colors are inverted on press and restored on release or cancel, so a drag off
                // the button also resets them.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.color.colorBackground);
                    ((TextView)v).setTextColor(mainActivity.getResources().getColor(R.color.colorWhite));
                }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundResource(R.color.colorWhite);
                    ((TextView)v).setTextColor(mainActivity.getResources().getColor(R.color.colorBackground));
                }

                return false;
            }
        });

        View viewByIdYes = findViewById(R.id.btn_photo_camera);
        viewByIdYes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.color.colorBackground);
                    ((TextView)v).setTextColor(mainActivity.getResources().getColor(R.color.colorWhite));
                }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundResource(R.color.colorWhite);
                    ((TextView)v).setTextColor(mainActivity.getResources().getColor(R.color.colorBackground));
                }
                return false;
            }
        });

        // yes is the camera button and no is the gallery button, the same views that got the touch
        // listeners above.
        yes = (TextView) findViewById(R.id.btn_photo_camera);
        no = (TextView) findViewById(R.id.btn_gallery);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_photo_camera:
                dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app is asked to write the full image to temp.jpg in the root of
                // external storage, which is the same path on every capture.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                "temp.jpg")));
                mainActivity.startActivityForResult(intent, PICK_IMAGE_CAMERA);
                break;


            case R.id.btn_gallery:
                dismiss();
                Intent galleryIntent = new Intent(mainActivity, AlbumSelectActivity.class);
                //set limit on number of images that can be selected
                galleryIntent.putExtra("limit", 8 - mainActivity.getNumeroImmagini());
                mainActivity.startActivityForResult(galleryIntent, PICK_IMAGE_GALLERY);

            default:
                break;
        }
        // Also reached for clicks from any other view id, so every click closes the dialog.
        dismiss();

    }
}
