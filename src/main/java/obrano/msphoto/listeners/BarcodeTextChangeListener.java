/*
 * Enables the search button only while the barcode text is longer than seven characters, and
 * switches its background to show the enabled or disabled state.
 */
package obrano.msphoto.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import obrano.msphoto.R;

public class BarcodeTextChangeListener implements TextWatcher {

    private LinearLayout btnSearch;

    public BarcodeTextChangeListener(LinearLayout btnSearch) {
        this.btnSearch=btnSearch;
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Eight or more characters enable it. A seven-character code, for example, stays
        // unclickable with the clicked-style background.
        if(editable.toString().length()> 7){
            btnSearch.setClickable(true);
            btnSearch.setBackgroundResource(R.drawable.shape_white_border_red);
        }else{
            btnSearch.setClickable(false);
            btnSearch.setBackgroundResource(R.drawable.shape_white_border_red_clicked);
        }
    }
}
