/*
 * Holds one photo record: its own id, the id of the article it belongs to, its sequence number and
 * its file name. Each field has a plain getter and setter with no checks.
 */
package obrano.msphoto.dto;

public class PhotoDto {


    private long idFoto;

    private long idArticolo;

    private long progressivoFoto;

    private String nomeFileFoto;

    public long getIdArticolo() {
        return idArticolo;
    }

    public void setIdArticolo(long idArticolo) {
        this.idArticolo = idArticolo;
    }

    public long getIdFoto() {
        return idFoto;
    }

    public void setIdFoto(long idFoto) {
        this.idFoto = idFoto;
    }

    public long getProgressivoFoto() {
        return progressivoFoto;
    }

    public void setProgressivoFoto(long progressivoFoto) {
        this.progressivoFoto = progressivoFoto;
    }

    public String getNomeFileFoto() {
        return nomeFileFoto;
    }

    public void setNomeFileFoto(String nomeFileFoto) {
        this.nomeFileFoto = nomeFileFoto;
    }
}
