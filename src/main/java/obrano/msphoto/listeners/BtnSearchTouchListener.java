/*
 * Gives the search button a pressed look, but only while the barcode text is long enough for a
 * search.
 */
package obrano.msphoto.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import obrano.msphoto.R;

public class BtnSearchTouchListener implements View.OnTouchListener {

    private TextView barcodeText;
    View btnSearch;

    public BtnSearchTouchListener(View btnTouch, TextView barcodeText) {

        this.btnSearch = btnTouch;
        this.barcodeText = barcodeText;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // With seven characters or fewer, the background set by the text watcher is left alone, so
        // a disabled button never looks pressed.
        if(barcodeText.getText().toString().length()> 7){
            if(motionEvent.getAction()==MotionEvent.ACTION_DOWN) {

                btnSearch.setBackgroundResource(R.drawable.shape_white_border_red_clicked);
            }else if(motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL) {

                btnSearch.setBackgroundResource(R.drawable.shape_white_border_red);
            }
        }

        // Not consuming the event lets the click listener handle it.
        return false;
    }
}
