/*
 * Starts a drag when an image view is pressed, unless the view shows the shared empty bitmap.
 */
package obrano.msphoto.listeners;

import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import obrano.msphoto.mainPackage.MainActivity;

public class MyTouchListener implements View.OnTouchListener {

    MyDragListener myDragListener;

    public MyTouchListener(MyDragListener myDragListener) {
        this.myDragListener = myDragListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction()==MotionEvent.ACTION_DOWN)
        {
            ImageView childView = (ImageView) view;
            Bitmap bitmap = ((BitmapDrawable) childView.getDrawable()).getBitmap();
            // Returning false for an empty image starts no drag, so empty slots cannot be moved.
            if(bitmap==MainActivity.bitmapVuota){
                return false;
            }else {
                // The view is passed both to MyDragListener and as the drag's local state, which
                // the drag listener reads back on DRAG_STARTED.
                myDragListener.setTouchedView(view);
                // The clip data carries nothing; drop handling relies only on the local state.
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(data, shadowBuilder, view, 0);
                return true;
            }

        } else
        {
            return false;
        }
    }
}
