/*
 * Stand-in for the barcode scanner's camera screen (com.google.zxing.client.android), which no
 * package registry serves. The camera, a device, is replaced by a picture file: barcode.png at the
 * root of external storage. zxing core decodes the barcode in it; its text goes back as
 * SCAN_RESULT with RESULT_OK, or RESULT_CANCELED comes back when there is no readable barcode.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        Bitmap picture = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "barcode.png").getAbsolutePath());
        if (picture != null) {
            int[] pixels = new int[picture.getWidth() * picture.getHeight()];
            picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
            try {
                String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
                setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
            } catch (ReaderException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
