/*
 * Starts an article lookup from the barcode field when its text is longer than seven characters.
 * It hides the soft keyboard, shows the indeterminate progress bar and then asks MainActivity to
 * fill the second frame with the article data. Shorter input does nothing.
 */
package obrano.msphoto.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import obrano.msphoto.R;
import obrano.msphoto.mainPackage.MainActivity;

public class BtnSearchOnClickListener implements View.OnClickListener {

    private EditText barcodeText;
    private MainActivity mainActivity;

    public BtnSearchOnClickListener(EditText barcodeText, MainActivity mainActivity) {
        this.barcodeText = barcodeText;
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {


        if(barcodeText.getText().toString().length()> 7){
            InputMethodManager inputManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mainActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            //mostro progress bar
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressBar progressBar = (ProgressBar) mainActivity.findViewById(R.id.progressBarGeneric2);
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });

            mainActivity.richiediRiempimentoSecondoFrameConDatiArticolo();
        }



    }
}
