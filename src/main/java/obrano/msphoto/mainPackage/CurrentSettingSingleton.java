/*
 * Holds session state in one lazily created instance shared by the whole process. That state is
 * the access token, the user's defaults from the login JSON, the current store selection and the
 * list of stores parsed from a JSON array. inizializza copies the default store values into the
 * current ones, so the current getters return null until it has run. getPuntiVenditaAzienda and
 * getIdAziendaFromRagSociale iterate elencoPuntiVendita, which stays null until settaPuntiVendita
 * is called; calling them earlier throws NullPointerException.
 */
package obrano.msphoto.mainPackage;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrentSettingSingleton {

    private static CurrentSettingSingleton currentSettingSingleton = null;
    private String accessToken;
    private String numeroPuntoVenditaCorrente;
    private String DescrizionePuntoVenditaCorrente;
    private String IDPuntoVenditaCorrente;
// Accesso punto vendita
    private String Username;
    private String IdUser;
    private String RagioneSocialeAziendaDefault;
    private String DescrizionePuntoVenditaDefault;
    private String NumeroPuntoVenditaDefault;
    private String IdPuntoVenditaDefault;
    private String IdAziendaDefault;
    private String ListinoPv;
    /**
     * Stays null until settaPuntiVendita assigns it.
     */
    private ArrayList<PuntoVendita> elencoPuntiVendita;
    private boolean isTotaleAzienda=false;
    private String ragioneSocialeAzienda;

    public int IDAziendaCorrente;


    /**
     * Replaces the list on every call and then fills it in array order. Each element needs Id,
     * NumeroPv, Descrizione and listinoAssociato, plus an Azienda object with Id and
     * RagioneSociale. A missing key throws from org.json and leaves the list holding only the
     * elements parsed before it.
     */
    public void settaPuntiVendita(JSONArray dataArray) throws Exception {
        elencoPuntiVendita=new ArrayList<>();
        for (int h=0; h<dataArray.length();h++){
            PuntoVendita puntoVenditaTemp=new PuntoVendita();
            puntoVenditaTemp.setIdPuntoVendita(dataArray.getJSONObject(h).getInt("Id"));
            puntoVenditaTemp.setNumeroPuntoVendita(dataArray.getJSONObject(h).getString("NumeroPv"));
            puntoVenditaTemp.setDescrizionePuntoVendita(dataArray.getJSONObject(h).getString("Descrizione"));
            puntoVenditaTemp.setListinoAssociatoPuntoVendita(dataArray.getJSONObject(h).getInt("listinoAssociato"));
            puntoVenditaTemp.setIdAzienda(dataArray.getJSONObject(h).getJSONObject("Azienda").getInt("Id"));
            puntoVenditaTemp.setRagioneSocialeAzienda(dataArray.getJSONObject(h).getJSONObject("Azienda").getString("RagioneSociale"));
            elencoPuntiVendita.add(puntoVenditaTemp);
        }
    }

    public ArrayList<PuntoVendita> getPuntiVendita(){
        return elencoPuntiVendita;
    }

    /**
     * Keeps the stored order and returns an empty list when no store belongs to the given company
     * id.
     */
    public ArrayList<PuntoVendita> getPuntiVenditaAzienda(int idAzienda){
        Iterator<PuntoVendita> elencoPuntiVendita=this.elencoPuntiVendita.iterator();
        ArrayList<PuntoVendita> toReturn=new ArrayList<>();
        while (elencoPuntiVendita.hasNext()){
            PuntoVendita temp=elencoPuntiVendita.next();
            if(temp.getIdAzienda()==idAzienda){
                toReturn.add(temp);
            }
        }
        return toReturn;
    }

    /**
     * Returns the company id of the first store whose company name matches exactly, or -1 if none
     * does. Stores of the same company share that id, so the first match is enough.
     */
    public int getIdAziendaFromRagSociale(String ragSociale){
        Iterator<PuntoVendita> elencoPuntiVendita=this.elencoPuntiVendita.iterator();
        while (elencoPuntiVendita.hasNext()){
            PuntoVendita temp=elencoPuntiVendita.next();
            if(temp.getRagioneSocialeAzienda().equals(ragSociale)){
                return temp.getIdAzienda();
            }
        }
        return -1;
    }



    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static CurrentSettingSingleton getInstance(){
        if(currentSettingSingleton == null){
            currentSettingSingleton = new CurrentSettingSingleton();
        }
        return currentSettingSingleton;
    }

    private CurrentSettingSingleton() {
    }

    public void setRagioneSocialeAziendaDefault(String ragioneSocialeAziendaDefault){
        this.RagioneSocialeAziendaDefault=ragioneSocialeAziendaDefault;
    }
    /**
     * Every one of the eight keys is required. If getString throws, the fields assigned before the
     * failing key keep their new values, and the exception is printed and rethrown to the caller.
     */
    public void inizializza(JSONObject jsonObject) throws Exception {
        try {
            this.IdUser = jsonObject.getString("IdUser");
            this.ListinoPv= jsonObject.getString("ListinoPv");
            this.NumeroPuntoVenditaDefault= jsonObject.getString("NumeroPuntoVenditaDefault");
            this.RagioneSocialeAziendaDefault =  jsonObject.getString("RagioneSocialeAziendaDefault");
            this.Username= jsonObject.getString("Username");
            this.IdPuntoVenditaDefault= jsonObject.getString("IdPuntoVenditaDefault");
            this.DescrizionePuntoVenditaDefault = jsonObject.getString("DescrizionePuntoVenditaDefault");
            this.IdAziendaDefault =  jsonObject.getString("IdAziendaDefault");
            // Inizilize
            this.IDPuntoVenditaCorrente = this.IdPuntoVenditaDefault;
            this.setNumeroPuntoVenditaCorrente(this.NumeroPuntoVenditaDefault);
            this.setDescrizionePuntoVenditaCorrente(this.DescrizionePuntoVenditaDefault);

        }catch (Exception e){
            e.printStackTrace();
            throw e;
        }

    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }



    public String getIDPuntoVenditaCorrente() {
        return IDPuntoVenditaCorrente;
    }

    public void setIDPuntoVenditaCorrente(String IDPuntoVenditaCorrente) {
        this.IDPuntoVenditaCorrente = IDPuntoVenditaCorrente;
    }

    public  String getDescrizionePuntoVenditaCorrente(){
        return DescrizionePuntoVenditaCorrente;
    }
    public void setDescrizionePuntoVenditaCorrente(String descrizionePuntoVenditaCorrente) {
            this.DescrizionePuntoVenditaCorrente = descrizionePuntoVenditaCorrente;
    }

    public String getNumeroPuntoVenditaCorrente() {
        return numeroPuntoVenditaCorrente;
    }

    public void setNumeroPuntoVenditaCorrente(String numeroPuntoVenditaCorrente) {
        this.numeroPuntoVenditaCorrente = numeroPuntoVenditaCorrente;
    }

    public boolean isTotaleAzienda() {
        return isTotaleAzienda;
    }

    public void setTotaleAzienda(boolean totaleAzienda) {
        isTotaleAzienda = totaleAzienda;
    }

    public void setRagioneSocialeAzienda(String ragioneSocialeAzienda) {
        this.ragioneSocialeAzienda = ragioneSocialeAzienda;
    }

    public String getRagioneSocialeAzienda(){
        return this.ragioneSocialeAzienda;
    }
}
