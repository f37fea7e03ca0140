package obrano.msphoto.mainPackage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The parameters panel's list. A long press on a row picks its item up; while the finger moves,
 * the item follows it to the row under the finger and the rows in between shift by one. The list
 * handed to setCheeseList must be the adapter's own, so the adapter shows the new order.
 */
public class DynamicListView extends ListView {

    private ArrayList<String> cheeseList;
    /**
     * Position of the item being dragged, INVALID_POSITION while none is.
     */
    private int mobilePosition = INVALID_POSITION;

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mobilePosition = position;
                return true;
            }
        });
    }

    public void setCheeseList(ArrayList<String> cheeseList) {
        this.cheeseList = cheeseList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mobilePosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != INVALID_POSITION && position != mobilePosition) {
                cheeseList.add(position, cheeseList.remove(mobilePosition));
                mobilePosition = position;
                ((BaseAdapter) getAdapter()).notifyDataSetChanged();
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mobilePosition = INVALID_POSITION;
        }
        return true;
    }
}
