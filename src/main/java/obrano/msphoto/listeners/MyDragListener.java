/*
 * Handles drag and drop among photo image views and a waste view. A drag records the dragged view
 * and its bitmap and shows the waste view, which is hidden again when the drag ends. A drop on the
 * waste view reports the dragged view's id for deletion. A drop on another image swaps the two
 * bitmaps and reports both ids, unless either image holds the shared empty bitmap.
 */
package obrano.msphoto.listeners;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import obrano.msphoto.R;
import obrano.msphoto.mainPackage.MainActivity;

public class MyDragListener implements View.OnDragListener {

    ImageView touchedView;
    Bitmap imageTouchedView;

    View wasteView;

    private Activity activity;


    public MyDragListener(Activity activity){
        this.activity = activity;
        wasteView = activity.findViewById(R.id.waste);

    }

    /**
     * Lets MyTouchListener record the dragged view and its bitmap just before the drag starts.
     */
    public void setTouchedView(View childView){
        this.touchedView=((ImageView)childView);
        Bitmap bitmap = ((BitmapDrawable) touchedView.getDrawable()).getBitmap();
        imageTouchedView=bitmap;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();

        switch (action)
        {
            case DragEvent.ACTION_DRAG_STARTED:

                // The local state is the view passed to startDrag, so this refreshes the same
                // record that setTouchedView made.
                touchedView = ((ImageView)event.getLocalState()) ;

                Bitmap bitmap = ((BitmapDrawable) touchedView.getDrawable()).getBitmap();
                imageTouchedView=bitmap;
                wasteView.setVisibility(View.VISIBLE);
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;

            case DragEvent.ACTION_DROP:
                ImageView imageDropppedView = (ImageView)v ;
                Bitmap imageDropppedViewBitmap = ((BitmapDrawable) imageDropppedView.getDrawable()).getBitmap();
                // Dropping a view onto itself changes nothing.
                if(v!=touchedView&&
                                v!=null&&
                                touchedView!=null&&
                                imageTouchedView!=null) {
                    if(v==wasteView){
                        ((MainActivity)activity).cancellazioneCallback(touchedView.getId());
                        //E' STATO ELIMINATO
                    }else{
                        // Empty images are detected by identity with MainActivity.bitmapVuota. If
                        // either side is empty, nothing is swapped or reported.
                        if(//almeno una delle immagini e' vuota
                        imageTouchedView== MainActivity.bitmapVuota
                                || imageDropppedViewBitmap == MainActivity.bitmapVuota)  {
                        } else{
                            // The two views exchange images first, then MainActivity is told which
                            // ids were swapped, source first.
                            imageDropppedView.setImageBitmap(imageTouchedView);
                            touchedView.setImageBitmap(imageDropppedViewBitmap);
                            ((MainActivity)activity).invertiCallback(touchedView.getId(),v.getId());
                        }

                    }

                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                wasteView.setVisibility(View.INVISIBLE);
                break;
        }
        // Returning true for every event, including DRAG_STARTED, keeps this view receiving the
        // rest of the drag and marks drops as accepted.
        return true;
    }
}
