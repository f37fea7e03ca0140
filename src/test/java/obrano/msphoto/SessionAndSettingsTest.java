/*
 * Calls app classes directly, with no server and no login: CurrentSettingSingleton built from
 * login JSON and from a store array, CaratteristicheController's codes, indexes and saved
 * preferences, and UtilClass's saved credentials. Each case reads its values back through the same
 * public getters that other code uses.
 */
package obrano.msphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import obrano.msphoto.dto.Caratteristica;
import obrano.msphoto.mainPackage.CaratteristicheController;
import obrano.msphoto.mainPackage.CurrentSettingSingleton;
import obrano.msphoto.utils.UtilClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The calls that other code makes: session, stores, characteristics, credentials. */
@RunWith(ShopTestRunner.class)
public class SessionAndSettingsTest {

    /**
     * Builds one store in the JSON shape that settaPuntiVendita reads: an id, a number, a
     * description made as "PV " plus the number, price list 1, and a nested company with its id
     * and name.
     */
    private static JSONObject store(int id, String numero, int idAzienda, String ragioneSociale) throws Exception {
        return new JSONObject().put("Id", id).put("NumeroPv", numero).put("Descrizione", "PV " + numero)
                .put("listinoAssociato", 1).put("Azienda", new JSONObject().put("Id", idAzienda).put("RagioneSociale", ragioneSociale));
    }

    @Test
    public void inizializzaMakesTheDefaultStoreCurrentAndNeedsEveryField() throws Exception {
        // Every default field is given as a string, and inizializza makes the default store the
        // current one.
        JSONObject login = new JSONObject().put("IdUser", "7").put("ListinoPv", "1").put("NumeroPuntoVenditaDefault", "12")
                .put("RagioneSocialeAziendaDefault", "Obrano").put("Username", "negozio").put("IdPuntoVenditaDefault", "3")
                .put("DescrizionePuntoVenditaDefault", "Centro").put("IdAziendaDefault", "1");
        CurrentSettingSingleton session = CurrentSettingSingleton.getInstance();
        session.inizializza(login);
        assertEquals("12", session.getNumeroPuntoVenditaCorrente());
        assertEquals("3", session.getIDPuntoVenditaCorrente());
        assertEquals("Centro", session.getDescrizionePuntoVenditaCorrente());

        // Removing only IdAziendaDefault must make inizializza throw a JSONException, so this
        // field is required rather than optional.
        login.remove("IdAziendaDefault");
        try {
            session.inizializza(login);
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void storesAreFoundByCompany() throws Exception {
        CurrentSettingSingleton session = CurrentSettingSingleton.getInstance();
        // Stores 1 and 3 belong to company 10 and store 2 to company 20.
        session.settaPuntiVendita(new JSONArray().put(store(1, "01", 10, "Obrano")).put(store(2, "02", 20, "Altra"))
                .put(store(3, "03", 10, "Obrano")));
        assertEquals(2, session.getPuntiVenditaAzienda(10).size());
        // The filtered list keeps the array's order, so index 1 is store "03". A company name that
        // no store carries gives -1.
        assertEquals("03", session.getPuntiVenditaAzienda(10).get(1).getNumeroPuntoVendita());
        assertEquals(20, session.getIdAziendaFromRagSociale("Altra"));
        assertEquals(-1, session.getIdAziendaFromRagSociale("Nessuna"));
    }

    @Test
    public void characteristicCodesAndIndexes() {
        // getCodice matches the display name exactly, case included: "tipo misura" is not found
        // and gives "-".
        assertEquals("tipoMisura", CaratteristicheController.getCodice("Tipo Misura"));
        assertEquals("-", CaratteristicheController.getCodice("tipo misura"));
        CaratteristicheController controller = new CaratteristicheController();
        // "Reparto" has index 3, while "Anno" is not a known characteristic and gives -1.
        assertEquals(3, controller.getIntFromCaratteristica("Reparto"));
        assertEquals(-1, controller.getIntFromCaratteristica("Anno"));
    }

    @Test
    public void savedCharacteristicsReadBackWithoutStaleEntries() {
        Context context = RuntimeEnvironment.getApplication();
        CaratteristicheController controller = new CaratteristicheController();
        // With nothing saved yet, the controller returns a list of 17 characteristics.
        assertEquals(17, controller.getCaratteristiche(context).size());

        // The saved list replaces the earlier one outright: reading it back gives these 3 entries
        // in the same order, none of the 17, and keeps "Anno" although the controller has no index
        // for it.
        controller.saveCaratteristicheNellePreferenze(context, new ArrayList<>(Arrays.asList(
                new Caratteristica("Colore", true), new Caratteristica("Anno", false), new Caratteristica("Marchio", true))));
        ArrayList<Caratteristica> read = controller.getCaratteristiche(context);
        assertEquals(3, read.size());
        assertEquals("Anno", read.get(1).getName());
        // getCaratteristicheAttive returns only the selected names, in list order.
        assertEquals(Arrays.asList("Colore", "Marchio"), controller.getCaratteristicheAttive(context));
    }

    @Test
    public void credentialsAreAbsentUntilSavedAndLogoutKeepsDatabaseAndUser() {
        // The activity is only built, not set up, and with nothing saved getCredentials returns
        // null.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertNull(UtilClass.getCredentials(activity));

        UtilClass.saveLoginCredentials(activity, "negozio", "foto2026", "MSDEMO");
        // After logout the database and username are still stored, but the password is an empty
        // string, not null.
        UtilClass.logout(activity);
        UtilClass.Credentials credentials = UtilClass.getCredentials(activity);
        assertEquals("MSDEMO", credentials.getDatabase());
        assertEquals("negozio", credentials.getUsername());
        assertTrue(credentials.getPassword().isEmpty());
    }
}
