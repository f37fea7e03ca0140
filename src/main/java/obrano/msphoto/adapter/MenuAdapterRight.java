/*
 * Feeds a menu list where each row shows an item string and an icon chosen by its position: main,
 * suite, settings and logout for rows 0 to 3. Rows are inflated from item_menu_right on every
 * getView call, and row ids are simply positions.
 */
package obrano.msphoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import obrano.msphoto.R;

public class MenuAdapterRight extends BaseAdapter {
    private final int idLogout = R.drawable.logouticon_2x;
    private final int idMain = R.drawable.mainicon_2x;
    private final int idSuite = R.drawable.suiteicon_2x;
    private final int idSettings= R.drawable.settingsicon_2x;

    private Context context;
    private ArrayList<String> items ;
    private LayoutInflater inflater;

    public MenuAdapterRight(Context context , ArrayList<String> items, Activity act ) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // The row is inflated without a parent, so a new row is made each time and the passed-in
        // view is not reused.
        view = inflater.inflate(R.layout.item_menu_right, null);

        TextView title = (TextView) view.findViewById(R.id.menu_title);

        ImageView imageView = (ImageView) view.findViewById(R.id.item_icon);
        int image=0;
        // The icon depends only on position, so the items list must be in this order for icons to
        // match titles.
        if(i==0)image=idMain;
        else  if(i==1)image=idSuite;
        else  if(i==2)image=idSettings;
        else  if(i==3)image=idLogout;

        // Below Jelly Bean the drawable is loaded through Resources. From Jelly Bean on,
        // ContextCompat.getDrawable resolves it against the image view's context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setImageDrawable(view.getResources().getDrawable(image));
        }else {
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), image));
        }

        title.setText(getItem(i));
        return view;
    }

    @Override
    public int getCount() {
        return  items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
