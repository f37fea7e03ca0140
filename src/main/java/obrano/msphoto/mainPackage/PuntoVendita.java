/*
 * A plain holder for a store record: a company name, company and store ids, the id of the
 * associated price list, a description and a store number. It has only getters and setters, with
 * no checks, so the int fields read 0 and the String fields read null until they are set.
 */
package obrano.msphoto.mainPackage;

public class PuntoVendita {
    private String ragioneSocialeAzienda;
    private int idAzienda;
    private int idPuntoVendita;
    private int listinoAssociatoPuntoVendita;
    private String descrizionePuntoVendita;
    /**
     * Kept as text rather than an int, unlike the ids above, so it is returned exactly as it was
     * set.
     */
    private String numeroPuntoVendita;


    public String getRagioneSocialeAzienda() {
        return ragioneSocialeAzienda;
    }

    public void setRagioneSocialeAzienda(String ragioneSocialeAzienda) {
        this.ragioneSocialeAzienda = ragioneSocialeAzienda;
    }

    public int getIdAzienda() {
        return idAzienda;
    }

    public void setIdAzienda(int idAzienda) {
        this.idAzienda = idAzienda;
    }

    public int getIdPuntoVendita() {
        return idPuntoVendita;
    }

    public void setIdPuntoVendita(int idPuntoVendita) {
        this.idPuntoVendita = idPuntoVendita;
    }

    public int getListinoAssociatoPuntoVendita() {
        return listinoAssociatoPuntoVendita;
    }

    public void setListinoAssociatoPuntoVendita(int listinoAssociatoPuntoVendita) {
        this.listinoAssociatoPuntoVendita = listinoAssociatoPuntoVendita;
    }

    public String getDescrizionePuntoVendita() {
        return descrizionePuntoVendita;
    }

    public void setDescrizionePuntoVendita(String descrizionePuntoVendita) {
        this.descrizionePuntoVendita = descrizionePuntoVendita;
    }

    public String getNumeroPuntoVendita() {
        return numeroPuntoVendita;
    }

    public void setNumeroPuntoVendita(String numeroPuntoVendita) {
        this.numeroPuntoVendita = numeroPuntoVendita;
    }
}
