/*
 * Backs a list of checkable feature names, of which at most six can be checked at once. Each row
 * inflates the given layout, shows the item string and shows its state from checkedMap, which is
 * keyed by that string. Checking or unchecking an item moves it to the boundary between the
 * checked block and the rest of the shared list and renumbers mIdMap. notifyDataSetChanged then
 * redraws the rows. getListaCaratteristiche reads the result back in display order.
 */
package obrano.msphoto.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import obrano.msphoto.R;
import obrano.msphoto.dto.Caratteristica;

public class CaratteristicheArrayAdapter extends ArrayAdapter<String> {

    /**
     * Maps each item string to its current index in listaItem. getItemId returns these values, and
     * setFirstElement rebuilds them after every move. With duplicate strings the later index wins.
     */
    HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();
    private LayoutInflater inflater;
    int resourceId;
    final int INVALID_ID = -1;

    /**
     * Checked state by item string; a missing key reads as unchecked everywhere it is consulted.
     */
    HashMap<String, Boolean> checkedMap = new HashMap<String, Boolean>();
    /**
     * The same list object handed to super, so reordering it reorders what the adapter shows.
     */
    List<String> listaItem ;

    public CaratteristicheArrayAdapter _this;

    public CaratteristicheArrayAdapter(Context context, int resource, int textViewResourceId, List<String> objects, ArrayList<Caratteristica> listaCaratteristiche) {
        super(context, resource, textViewResourceId, objects);
        _this = this;
        // Seeds ids from the starting order, e.g. [A, B, C] gives A=0, B=1, C=2.
        for (int i = 0; i < objects.size(); ++i) {
            mIdMap.put(objects.get(i), i);
        }
        //se ci sono delle checkbox selezionate a priori
        for (int i =0 ; i < listaCaratteristiche.size(); i++){
            // Only selected entries are stored; unselected ones stay absent and later read as
            // false.
            if(listaCaratteristiche.get(i).isSelected()) {
                checkedMap.put(listaCaratteristiche.get(i).getName(), listaCaratteristiche.get(i).isSelected());
            }
        }
        listaItem=objects;
        inflater = LayoutInflater.from(context);
        resourceId=resource;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(inflater, position, convertView, parent, resourceId);
    }

    private View createViewFromResource(LayoutInflater inflater, int position, View convertView,
                                        ViewGroup parent, int resource) {

        final View view;
        final TextView text;
        CheckBox checkBox;

        try {
            // A new row is inflated on every call, so no state from a recycled view is carried
            // over.
            view = inflater.inflate(resource, parent, false);
            text = (TextView) view.findViewById(R.id.text_view);
            Object item = getItem(position);

            if (item instanceof CharSequence) {
                text.setText((CharSequence) item);
            } else {
                text.setText(item.toString());
            }
            checkBox = (CheckBox) view.findViewById(R.id.id_checkbox);
            checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The click has already toggled the box, so isChecked is the new state while
                    // checkedMap still holds the old one. The count below therefore excludes this
                    // item, which caps selections at six; a seventh attempt is reverted.
                    if (((CheckBox) v).isChecked()) {
                        //se ne ho gia' selezionate 6 non salvo
                        if(_this.contaOggettiSelezionati()>=6){
                            ((CheckBox)v).setChecked(false);
                        } else {
                            //save
                            checkedMap.put(text.getText().toString(), true);
                            // Moves the newly checked item to the end of the checked block, so
                            // checked items stay grouped at the top.
                            _this.setFirstElement(text.getText().toString());
                        }
                        _this.notifyDataSetChanged();
                    }else {
                        //un-save
                        checkedMap.put(text.getText().toString(), false);
                        // An unchecked item goes to the head of the unchecked block, just below
                        // the remaining checked ones.
                        _this.setFirstElement(text.getText().toString());
                        _this.notifyDataSetChanged();
                    }

                }
            });
            // Each row is freshly inflated, so the box state has to be restored from checkedMap
            // every time.
            if (checkedMap.get(text.getText()) != null && checkedMap.get(text.getText())) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } catch (ClassCastException e) {
            // A layout whose view at either id is not the expected widget type ends here as an
            // IllegalStateException.
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }


        return view;
    }

    /**
     * Removes value and reinserts it before the first unchecked item. Example: with [A, B, C, D]
     * and A checked, checking C gives [A, B, D]; the first unchecked item is B at index 1, so the
     * list becomes [A, C, B, D].
     */
    private void setFirstElement(String value) {
        listaItem.remove(value);
        for (int i = 0; i < listaItem.size(); i++) {
            if (checkedMap.get(listaItem.get(i)) == null || !checkedMap.get(listaItem.get(i)))
            {
                listaItem.add(i, value);
                break;
            }
        }
        // tutti gli altri elementi sono selezionati: va in fondo
        if (!listaItem.contains(value)) {
            // Reached when no unchecked item remains, so value goes last.
            listaItem.add(value);
        }
        // Renumbers every id after the move, so getItemId matches the new positions.
        for (int i = 0; i < listaItem.size(); i++) {
            mIdMap.put(listaItem.get(i), i);
        }
    }

    private void setFirstElementOLD(String value){
        List<String> newLista = new ArrayList<String>();
        newLista.add(value);
        for (Iterator<String> iteratoreStringhe = listaItem.iterator(); iteratoreStringhe.hasNext(); ) {
            String temp = iteratoreStringhe.next();
            newLista.add(temp);
        }
        while (!listaItem.isEmpty()) {
            listaItem.remove(0);
        }
        mIdMap.clear();
        for (Iterator<String> iteratoreStringhe2 = newLista.iterator(); iteratoreStringhe2.hasNext(); ) {
            String temp2 = iteratoreStringhe2.next();
            listaItem.add(temp2);
        }
        for (int i = 0; i < listaItem.size(); ++i) {
            mIdMap.put(listaItem.get(i), i);
        }
    }


    @Override
    public long getItemId(int position) {
        // Out-of-range positions return -1 instead of looking up an item.
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        String item = getItem(position);
        return mIdMap.get(item);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * Builds a new list in the current display order, pairing each name with its checked flag.
     * Names absent from checkedMap come back unchecked.
     */
    public ArrayList<Caratteristica> getListaCaratteristiche() {
        ArrayList<Caratteristica> listaCar = new ArrayList<Caratteristica>();
        for (int i = 0; i < listaItem.size(); i++) {
            String tempElement = listaItem.get(i);
            boolean tempStato = (checkedMap.get(tempElement) == null) ? false : checkedMap.get(tempElement);
            Caratteristica tempCar = new Caratteristica(tempElement, tempStato);
            listaCar.add(tempCar);
        }
        return listaCar;
    }

    /**
     * Counts only strings present in listaItem whose flag is true. Names seeded from
     * listaCaratteristiche that are not in the list are not counted.
     */
    public int contaOggettiSelezionati(){
        int selezionati = 0;
        for (int i = 0; i < listaItem.size(); i++) {
            if(checkedMap.get(listaItem.get(i))!=null && checkedMap.get(listaItem.get(i)).equals(true)){
                selezionati++;
            }
        }
        return selezionati;
    }
}
