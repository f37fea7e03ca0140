/*
 * Keeps a list of named characteristics, each with a selected flag, in the default
 * SharedPreferences. The list is stored as a count under "caratteristicheSize" plus one
 * "Caratteristiche_i" string per item in the form name_true or name_false. getCaratteristiche
 * reads the list back, or seeds and saves a default list when the count is 0.
 * getCaratteristicheAttive builds on it to return only the selected names. The static helpers map
 * a display label to a field code and find a label's position in the top-ten array.
 */
package obrano.msphoto.mainPackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Iterator;

import obrano.msphoto.adapter.CaratteristicheArrayAdapter;
import obrano.msphoto.dto.Caratteristica;

public class CaratteristicheController {

    /**
     * getIntFromCaratteristica searches this array. The description array below holds the same ten
     * labels in the same order.
     */
    public static String[] arrayCaratteristicheTopTen = new String[]{"Marchio", "Codice Articolo", "Modello", "Reparto", "Colore",
            "Caratteristica 1", "Caratteristica 2", "Caratteristica 3", "Caratteristica 4", "Caratteristica 5"};
    public static String[] arrayDescrizioneCaratteristicheTopTen = new String[]{"Marchio", "Codice Articolo", "Modello", "Reparto", "Colore",
            "Caratteristica 1", "Caratteristica 2", "Caratteristica 3", "Caratteristica 4", "Caratteristica 5"};
    private CaratteristicheArrayAdapter adapterGlobal;
    private ArrayList<Caratteristica> arrayListCaratteristiche;

    /**
     * Builds the 17 default characteristics, saves them and keeps them in
     * arrayListCaratteristiche. The order of the add calls fixes each item's index in the
     * preferences and so the order callers get back.
     */
    public ArrayList<Caratteristica> inizializzaCaratteristicheToPreferences(Context context) {
        ArrayList<Caratteristica> caratteristiche = new ArrayList<>();
        // Only "Codice Articolo" starts selected, so on first use getCaratteristicheAttive returns
        // that single name.
        Caratteristica car2 = new Caratteristica("Codice Articolo", true);
        Caratteristica car5 = new Caratteristica("Anno", false);
        Caratteristica car6 = new Caratteristica("Descrizione Articolo", false);
        Caratteristica car7 = new Caratteristica("Stagione", false);
        Caratteristica car8 = new Caratteristica("Marchio", false);
        Caratteristica car11 = new Caratteristica("Misura", false);
        Caratteristica car12 = new Caratteristica("Reparto", false);
        Caratteristica car13 = new Caratteristica("Codice Modello", false);
        Caratteristica car14 = new Caratteristica("Modello", false);
        Caratteristica car15 = new Caratteristica("Variante Modello", false);
        Caratteristica car16 = new Caratteristica("Colore", false);
        Caratteristica car17 = new Caratteristica("Tipo Misura", false);
        Caratteristica car18 = new Caratteristica("Caratteristica 1", false);
        Caratteristica car19 = new Caratteristica("Caratteristica 2", false);
        Caratteristica car20 = new Caratteristica("Caratteristica 3", false);
        Caratteristica car21 = new Caratteristica("Caratteristica 4", false);
        Caratteristica car22 = new Caratteristica("Caratteristica 5", false);
        caratteristiche.add(car2);
        caratteristiche.add(car5);
        caratteristiche.add(car6);
        caratteristiche.add(car7);
        caratteristiche.add(car8);
        caratteristiche.add(car11);
        caratteristiche.add(car12);
        caratteristiche.add(car13);
        caratteristiche.add(car14);
        caratteristiche.add(car15);
        caratteristiche.add(car16);
        caratteristiche.add(car17);
        caratteristiche.add(car18);
        caratteristiche.add(car19);
        caratteristiche.add(car20);
        caratteristiche.add(car21);
        caratteristiche.add(car22);
        // Saving before returning gives the next getCaratteristiche a count of 17, so it reads
        // these entries instead of seeding again.
        this.saveCaratteristicheNellePreferenze(context, caratteristiche);
        arrayListCaratteristiche = caratteristiche;
        return caratteristiche;
    }

    /**
     * Maps a display label to its camelCase code; for example "Tipo Misura" gives "tipoMisura".
     * Any label not listed gives "-". A null argument throws NullPointerException at the first
     * equals.
     */
    public static String getCodice(String descrizione) {
        String tempCode;
        if (descrizione.equals("Codice Articolo")) tempCode = "codiceArticolo";
        else if (descrizione.equals("Anno")) tempCode = "anno";
        else if (descrizione.equals("Descrizione Articolo")) tempCode = "descrizioneArticolo";
        else if (descrizione.equals("Stagione")) tempCode = "stagione";
        else if (descrizione.equals("Marchio")) tempCode = "marchio";
        else if (descrizione.equals("Misura")) tempCode = "misura";
        else if (descrizione.equals("Reparto")) tempCode = "reparto";
        else if (descrizione.equals("Codice Modello")) tempCode = "codiceModello";
        else if (descrizione.equals("Modello")) tempCode = "modello";
        else if (descrizione.equals("Variante Modello")) tempCode = "varianteModello";
        else if (descrizione.equals("Colore")) tempCode = "colore";
        else if (descrizione.equals("Tipo Misura")) tempCode = "tipoMisura";
        else if (descrizione.equals("Caratteristica 1")) tempCode = "caratteristica1";
        else if (descrizione.equals("Caratteristica 2")) tempCode = "caratteristica2";
        else if (descrizione.equals("Caratteristica 3")) tempCode = "caratteristica3";
        else if (descrizione.equals("Caratteristica 4")) tempCode = "caratteristica4";
        else if (descrizione.equals("Caratteristica 5")) tempCode = "caratteristica5";
        else tempCode = "-";
        return tempCode;
    }

    /**
     * Rewrites the whole stored list. It removes the old indexed keys first, so a shorter list
     * leaves no stale entries: going from 17 to 5 items would otherwise keep keys 5 to 16.
     */
    public void saveCaratteristicheNellePreferenze(Context context, ArrayList<Caratteristica> caratteristicheDaSalvare) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEdit1 = sp.edit();
        int oldSize = sp.getInt("caratteristicheSize", 0);
        for (int i = 0; i < oldSize; i++) {
            mEdit1.remove("Caratteristiche_" + i);
        }
        mEdit1.remove("caratteristicheSize");
        // commit writes synchronously, so the removals are stored before the new count and entries
        // are put through the same editor and committed again.
        mEdit1.commit();
        mEdit1.putInt("caratteristicheSize", caratteristicheDaSalvare.size());
        for (int i = 0; i < caratteristicheDaSalvare.size(); i++) {
            // Reading splits each entry on "_" and keeps only the first piece as the name, so
            // names must not contain an underscore.
            mEdit1.putString("Caratteristiche_" + i, caratteristicheDaSalvare.get(i).getName() + "_" + ((caratteristicheDaSalvare.get(i).isSelected()) ? "true" : "false"));
        }
        mEdit1.commit();
    }

    /**
     * A stored count of 0 means nothing was saved, so the defaults are created, which also writes
     * them. Otherwise the items are rebuilt in index order.
     */
    public ArrayList<Caratteristica> getCaratteristiche(Context context) {
        ArrayList<Caratteristica> caratteristiche = new ArrayList<>();
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int caratteristicheSize = sp.getInt("caratteristicheSize", 0);
        if (caratteristicheSize == 0) {
            caratteristiche = this.inizializzaCaratteristicheToPreferences(context);
        } else {
            for (int i = 0; i < caratteristicheSize; i++) {
                String tempElement = sp.getString("Caratteristiche_" + i, "");
                // For example "Marchio_false" gives the name Marchio, unselected. Any second piece
                // other than exactly "true" reads as unselected.
                Caratteristica tempCar = new Caratteristica(tempElement.split("_")[0], (tempElement.split("_")[1].equals("true")));
                caratteristiche.add(tempCar);
            }
        }
        return caratteristiche;
    }

    /**
     * Reads the preferences on every call and keeps the stored order, returning only the names
     * whose flag is set.
     */
    public ArrayList<String> getCaratteristicheAttive(Context context) {
        ArrayList<String> toReturn = new ArrayList<>();
        ArrayList<Caratteristica> listaCaratteristiche = this.getCaratteristiche(context);
        Iterator<Caratteristica> listaEnumerator = listaCaratteristiche.iterator();
        while (listaEnumerator.hasNext()) {
            Caratteristica tempCar = listaEnumerator.next();
            if (tempCar.isSelected()) {
                toReturn.add(tempCar.getName());
            }
        }
        return toReturn;
    }

    public void setAdapterGlobal(CaratteristicheArrayAdapter adapterGlobal) {
        this.adapterGlobal = adapterGlobal;
    }

    /**
     * Linear search. For example "Reparto" returns 3, while "Anno" returns -1 because it is not
     * among the top ten.
     */
    public int getIntFromCaratteristica(String caratteristica) {
        int k = 0, lunghezza = 0;
        lunghezza = arrayCaratteristicheTopTen.length;
        for (k = 0; k < lunghezza; k++) {
            if (caratteristica.equals(arrayCaratteristicheTopTen[k])) {
                break;
            }
        }
        // k reaches the length only when the loop ends without a break, meaning no label matched.
        if (k == lunghezza) k = -1;
        return k;
    }
}
