/*
 * Downloads one bitmap per URL string off the UI thread, then on the UI thread pads each
 * non-square bitmap onto a white square and shows it in the ImageView at the same index.
 * doInBackground fills bmp by index and onPostExecute reads it back, so urlString[i], bmp[i] and
 * imageView[i] must line up. A null URL or a failed download leaves its slot null, and that view
 * is left untouched.
 */
package obrano.msphoto.threads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.net.URL;

class RetrieveImageUrlThread extends AsyncTask<Void, String, String> {


    Context context;
    Activity activity;
    String[] urlString;
    /**
     * Holds eight slots, one for each index of urlString; null means nothing to show.
     */
    Bitmap[] bmp = new Bitmap[8];
    private ImageView[] imageView;
    BitmapDrawable background;
    private Exception exception;
    public RetrieveImageUrlThread(ImageView[] imageView, Activity activity, String[] urlString) {
        this.imageView = imageView;
        this.context = activity.getApplicationContext();
        this.activity=activity;
        this.urlString=urlString;
    }

    protected String doInBackground(Void... x) {
              for (int i = 0; i < urlString.length; i++) {
            	  // Null entries are skipped, so later bitmaps keep their original index.
            	  if(urlString[i]==null){}else{
            	    try {
            		  URL url = new URL(urlString[i]);
                      // BitmapFactory.decodeStream returns null when the data cannot be decoded,
                      // so that slot stays empty.
                      bmp[i] = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                      
            	    } catch (Exception me) {
                      // Only the most recent failure is kept, and the loop goes on to the next
                      // URL.
                      exception = me;
                      me.printStackTrace();
            	    }
            	  }

              }
           return null;
    }

    protected void onPostExecute(String x) {
    
      for (int i = 0; i < bmp.length; i++) {
 
    	  if(bmp[i]==null){}else{
    		  Bitmap output1= bmp[i];

		          // A 400x300 bitmap gets a 400x400 white square and is drawn at y = (400-300)/2 =
		          // 50, which centres it vertically; square bitmaps are shown as they are.
		          if (output1.getWidth() > output1.getHeight()) {
		        	  Bitmap whiteofSquareSize = createImage(output1.getWidth(), output1.getWidth());
		        	  int value=(output1.getWidth() - output1.getHeight())/2;
		        	  
		              output1 = overlay(whiteofSquareSize, output1, 0, value);
		          } else if (output1.getWidth() < output1.getHeight()) {
		        	  Bitmap whiteofSquareSize = createImage(output1.getHeight(), output1.getHeight());
		        	  int value1=(output1.getHeight() - output1.getWidth())/2;
		        	  
		              // For a taller bitmap the offset is horizontal; 300x400 is drawn at x = 50
		              // on a 400x400 square.
		              output1 = overlay(whiteofSquareSize, output1, value1, 0);
		          }

        	  imageView[i].setImageBitmap(output1);
						
        }
       }
    }
    
    /**
     * Returns an opaque white ARGB_8888 bitmap of the given size, used as the padding square.
     */
    public static  Bitmap createImage(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#FFFFFF"));
        canvas.drawRect(0F, 0F, (float) width, (float) height, paint);
        return bitmap;
    }
    /**
     * Copies bmp1 into a new bitmap of the same size and config, then draws bmp2 with its top-left
     * corner at x = left and y = right.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2,int left,int right) {
    	
    	Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
     	Canvas canvas = new Canvas(bmOverlay);
     	canvas.drawBitmap(bmp1, new Matrix(), null);
     	Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
     	canvas.drawBitmap(bmp2, left, right, paint);
        return bmOverlay;
    }
}
