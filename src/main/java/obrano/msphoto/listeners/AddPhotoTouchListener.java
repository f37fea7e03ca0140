/*
 * Gives the add-photo text button a pressed look. On touch down it switches to the clicked shape
 * with background-coloured text, and on release or cancel it restores the normal shape with white
 * text.
 */
package obrano.msphoto.listeners;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import obrano.msphoto.R;

public class AddPhotoTouchListener implements View.OnTouchListener {

    View addPhoto;
    Activity activity;

    public AddPhotoTouchListener(View btnTouch, Activity activity) {
        this.addPhoto = btnTouch;
        this.activity = activity;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
            addPhoto.setBackgroundResource(R.drawable.shape3_clicked);
            ((TextView)addPhoto).setTextColor(activity.getResources().getColor(R.color.colorBackground));
        }else if(motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL) {
            addPhoto.setBackgroundResource(R.drawable.shape3);
            ((TextView)addPhoto).setTextColor(activity.getResources().getColor(R.color.colorWhite));

        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires.
        return false;
    }
}
