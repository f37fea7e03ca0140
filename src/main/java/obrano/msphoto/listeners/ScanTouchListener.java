/*
 * Swaps the scan button's background between its pressed and normal images on touch down and on
 * release or cancel.
 */
package obrano.msphoto.listeners;

import android.view.MotionEvent;
import android.view.View;

import obrano.msphoto.R;

public class ScanTouchListener implements View.OnTouchListener {
    private View scan;

    public ScanTouchListener(View scan) {
        this.scan = scan;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
            scan.setBackgroundResource(R.mipmap.scan_pressed);
        }
        else if(motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL) {
            scan.setBackgroundResource(R.mipmap.scan);
        }
        // False leaves the touch unconsumed, so clicks are still delivered.
        return false;
    }
}
