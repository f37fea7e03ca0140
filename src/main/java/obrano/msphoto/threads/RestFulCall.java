/*
 * Sends one HTTPS request to a fixed host on a background thread and turns the reply into UI
 * changes. The constructor builds the URI from a path and query parameters. doInBackground picks
 * the HTTP method, attaches the stored access token, saves any token the server returns, and reads
 * the status and body. It then calls onPostExecute1 directly on the worker thread, so every screen
 * update there is posted with runOnUiThread. onPostExecute1 chooses a handler by path: login,
 * barcode article search, or photo handling. For an article, riempiSecondoFrameConDatiArticolo
 * rebuilds the characteristics list and starts the image download task.
 */
package obrano.msphoto.threads;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;

import obrano.msphoto.R;
import obrano.msphoto.mainPackage.CaratteristicheController;
import obrano.msphoto.mainPackage.CurrentSettingSingleton;
import obrano.msphoto.mainPackage.MainActivity;
import obrano.msphoto.utils.UtilClass;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * doInBackground always returns null, so results move through the fields below and through posted
 * UI work, not through the AsyncTask result.
 */
public class RestFulCall  extends AsyncTask<Void, String, String> {
    /**
     * Used for posting UI work and showing dialogs. The barcode handlers cast it to MainActivity,
     * so for those paths it must be one.
     */
    private Activity activity;
    /**
     * The path both forms the URL and picks the reply handler in onPostExecute1, where it is
     * matched exactly, e.g. "msapp/login".
     */
    private String path=null;
    private String authority= "api.service.example";
    private String scheme="https";
    private Uri uri;
    private String method;
    /**
     * Stays null until httpClient.execute returns.
     */
    HttpResponse response = null;
    /**
     * Holds the HTTP status, or 999 when the request threw.
     */
    private int responseCode;
    private String responseMessage;
    /**
     * Starts false and is set only by the catch in doInBackground before onPostExecute1 runs. When
     * true there, JSON parsing is skipped and the connection error is shown.
     */
    private boolean errorRequest=false;
    /**
     * Any non-empty value left here when onPostExecute1 ends is shown in an alert dialog.
     */
    String dialogMessage="";
    private ProgressBar progressBar; //Progress bar generica
    Map<String, String> parametriAccesso;
    /**
     * Static, so all instances share it. It is set true when a request starts and cleared when any
     * instance finishes, even if another request is still running.
     */
    public static boolean isRunning=false;

    private MainActivity targetActivity;
    /**
     * On a POST, a non-empty value is the path of an image file to upload. A null or empty value
     * sends JSON headers instead.
     */
    private final String filename;
    /**
     * Holds a copy of the "dataSelezionata" query parameter. It stays null when params lacks that
     * key.
     */
    String dataSelezionata=null;
    private int numeroRichieste;
    private int numeroRichiestaCorrente;



    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }//end onPreExecute


    /**
     * Builds the request URI once. Each map entry becomes a query parameter, in the map's
     * iteration order. For example, params {"dataSelezionata": "x"} appends ?dataSelezionata=x and
     * also stores "x" in dataSelezionata.
     */
    public  RestFulCall(String _path, Activity _activity, String _method, Map<String, String> params, ProgressBar _progressBar,String filename, int numeroRichieste, int numeroRichiestaCorrente) {
        this.progressBar=_progressBar;
        this.filename=filename;
        this.numeroRichieste = numeroRichieste;
        this.numeroRichiestaCorrente = numeroRichiestaCorrente;


        Uri.Builder builder = new Uri.Builder();
        path=_path;
        builder.scheme(scheme).authority(this.authority).appendPath(path);

        // With null params there is no query string and parametriAccesso stays null. The login
        // handler reads credentials from parametriAccesso, so a login call needs params.
        if(params!=null){
            this.parametriAccesso=params;

            Iterator<String> iter = params.keySet().iterator();
            while (iter.hasNext()) {
                String keyTemp = iter.next();
                String value = params.get(keyTemp);
                // The key is compared exactly and is case-sensitive.
                if (keyTemp.equals("dataSelezionata"))
                    dataSelezionata = value;
                builder.appendQueryParameter(keyTemp, value);
            }

        }
        // This uri supplies both the target host and the request URL in doInBackground.
        uri= builder.build();

        activity=_activity;
        method = _method;

    }//end costruttore


    /**
     * Shortcut for a single request, counted as request 1 of 1.
     */
    public RestFulCall(String _path, Activity _activity, String _method, Map<String, String> params, ProgressBar _progressBar,String filename){
        this(_path, _activity, _method, params, _progressBar,filename, 1  , 1);
    }


    /**
     * Chiamata asincrona al servizio
     * @return null
     */
    @Override
    protected String doInBackground(Void... params) {

        // Any failure below, whether network, image decoding, header lookup or body reading, ends
        // in the catch with responseCode 999.
        try {
            isRunning=true;

                HttpClientBuilder builder = HttpClientBuilder.create();
                // Calling init with null key managers, trust managers and random source makes the
                // TLS context use the platform defaults.
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                sslcontext.init(null, null, null);
                SSLConnectionSocketFactory sslConnectionFactory = new SSLConnectionSocketFactory(sslcontext);
                builder.setSSLSocketFactory(sslConnectionFactory);
                // Only "https" is registered, so this connection manager can open only https
                // connections.
                Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create().register("https", sslConnectionFactory).build();
                // A new client and a single-connection manager are built for every task.
                HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
                builder.setConnectionManager(ccm);

               HttpClient httpClient = builder.build();
                // The port is fixed at 443. execute(target, request) sends each request to this
                // host.
                HttpHost target = new HttpHost(uri.getHost(), 443, uri.getScheme());


            // The method string is compared exactly. Any value other than these four leaves
            // response null, so the header lookup below throws and the catch reports a connection
            // error.
            if(method.equals("POST")) {

                HttpPost httpPost = new HttpPost(uri.toString());
                if(filename != null && !filename.isEmpty()){
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // BitmapFactory.decodeFile returns null when the file cannot be decoded.
                    // compress then throws, and the catch handles it.
                    Bitmap bm = BitmapFactory.decodeFile(filename);
                    // The image is re-encoded as JPEG at quality 75, so the upload holds the
                    // recompressed bytes, not the original file.
                    bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                    byte[] data = bos.toByteArray();

                    // The local file path is also used as the part's file name.
                    ByteArrayBody bab = new ByteArrayBody(data, filename);

                    MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    // For File parameters
                    reqEntity.addPart("uploaded", bab);
                    reqEntity.addPart("photoCaption", new StringBody("sfsdfsdf"));
                    httpPost.setEntity(reqEntity);

                    // The token header is added only on multipart uploads. A plain JSON POST, such
                    // as login, is sent without it.
                    httpPost.addHeader("access_token", CurrentSettingSingleton.getInstance().getAccessToken());
                }
                else {
                    // No entity is set in this branch. A JSON POST carries its data only in the
                    // query string.
                    httpPost.setHeader("Content-type", "application/json");
                    httpPost.setHeader("Accept", "application/json");
                }

                response = httpClient.execute(target, httpPost);
            }
            else if (method.equals("DELETE")) {
                HttpDelete httpDelete = new HttpDelete(uri.toString());

                // DELETE sends only the token header and the query string.
                httpDelete.addHeader("access_token",CurrentSettingSingleton.getInstance().getAccessToken());
                response = httpClient.execute(target, httpDelete);
            }
            else if (method.equals("PUT")) {
                HttpPut httpPut = new HttpPut(uri.toString());

                httpPut.addHeader("access_token",CurrentSettingSingleton.getInstance().getAccessToken());

                response = httpClient.execute(target, httpPut);
            }
            else if (method.equals("GET")) {

                HttpGet httpGet = new HttpGet(uri.toString());

                // GET sends the token and asks for JSON in return.
                httpGet.addHeader("access_token",CurrentSettingSingleton.getInstance().getAccessToken());
                httpGet.setHeader("Content-type", "application/json");
                httpGet.setHeader("Accept", "application/json");

                response = httpClient.execute(target, httpGet);
            }

            // The server may hand back a new token on any reply. When present, it replaces the
            // stored one. When absent, this message is shown unless a later handler overwrites it.
            if(response.getHeaders("access_token").length>0)
                CurrentSettingSingleton.getInstance().setAccessToken(response.getHeaders("access_token")[0].getValue());
            else
                dialogMessage="Errore access token non restituito";
            this.responseCode = response.getStatusLine().getStatusCode();
            // The body is read fully as a string. onPostExecute1 parses it as JSON.
            this.responseMessage = EntityUtils.toString(response.getEntity());
            // This call runs on the worker thread, not the UI thread.
            onPostExecute1(path);
        }
        catch (Exception e) {
            e.printStackTrace();
            errorRequest = true;
            // 999 marks a failure with no HTTP status; onPostExecute1 then shows the connection
            // error.
            this.responseCode = 999;
            // The failure path uses the same post-processing. There errorRequest is true, so only
            // the connection error dialog and the progress bar reset take place.
            onPostExecute1(path);
        }
        // onPostExecute receives this null.
        return null;
    }



    /**
     * Runs on the UI thread after doInBackground. It clears isRunning again, even though
     * onPostExecute1 has already cleared it.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        isRunning =false;
    }


    /**
     * Esegue post operazioni HTTP
     * @param path_
     */
    protected void onPostExecute1(String path_) {
        path=path_;

        String jsonStr = responseMessage;
        // Reaching the else branch means the request itself threw.
        if(!errorRequest) {
        try {
            // A body that is not a JSON object throws here. The catch then shows the exception
            // message, for any path.
            JSONObject jsonObject = new JSONObject(jsonStr);

            // The path checks are separate if statements. At most one matches, since the paths
            // differ.
            if (path.equals("msapp/login")) {
                // Status codes not listed here leave dialogMessage as it was, for example the
                // token message.
                switch (responseCode) {
                    case HttpURLConnection.HTTP_CREATED: //{201} Login avvenuto con successo
                        // Nothing happens if the login screen is already closing.
                        if (!this.activity.isFinishing()) {
                            //salva credenziali in memoria se sono state inserite correttamente
                            UtilClass.saveLoginCredentials(activity,parametriAccesso.get("userName"), parametriAccesso.get("passWord"), parametriAccesso.get("Database"));
                            // Hiding the view must run on the UI thread, because this method runs
                            // on the worker thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((ProgressBar) activity.findViewById(R.id.progressBarLogin)).setVisibility(View.GONE);
                                }
                            });

                            // Opens the main screen, then closes the login activity so it is not
                            // left on the back stack.
                            Intent mainIntent = new Intent(activity, MainActivity.class);
                            activity.startActivity(mainIntent);
                            activity.finish();
                        }
                        break;
                    case HttpURLConnection.HTTP_NOT_FOUND: //{404} "Accesso negato"
                        // The JSON must contain ErrorReasonInfo. Otherwise getString throws and
                        // the exception message is shown instead.
                        dialogMessage = jsonObject.getString("ErrorReasonInfo");
                        errorRequest = true;
                        break;
                    case HttpURLConnection.HTTP_INTERNAL_ERROR: //{500} Errore nella richeista al servizio
                        dialogMessage = jsonObject.getString("Message");
                        errorRequest = true;
                        break;
                }
            }
            ///////////////////////////////////////////////////////////////////////////////////////////////////////


            if (path.equals("msapp/SearchArticoloBarcode")) {
                // The image reset is posted for every status on this path. It is queued before the
                // fill posted below, so the UI thread runs it first.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            ((MainActivity)activity).inizializzaImmaginiVuote(); //Resetta le immagini
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // A 200 or 201 reply with a non-empty ErrorReasonInfo still counts as "not found".
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK: //{200} Ricerca articolo con successo
                        //Ottengo articolo partendo da barcode
                        if (!jsonObject.getString("ErrorReasonInfo").isEmpty()) { //Articolo non trovato
                            // articoloNonTrovato also hides the progress bar and goes back to the
                            // first frame.
                            dialogMessage = jsonObject.getString("ErrorReasonInfo");
                            articoloNonTrovato(activity); //Torna dal secondo frame al primo
                        } else { //Articolo trovato
                            // A 200 reply passes the whole JSON object to the fill method, while a
                            // 201 reply passes only its "Data" object.
                            final JSONObject jsonObjectArrivato = jsonObject;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        riempiSecondoFrameConDatiArticolo(jsonObjectArrivato, activity);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;

                    case HttpURLConnection.HTTP_CREATED: //{201}
                        if (!jsonObject.getString("ErrorReasonInfo").isEmpty()) { //Articolo non trovato
                            dialogMessage = jsonObject.getString("ErrorReasonInfo");
                            articoloNonTrovato(activity); //Torna dal secondo frame al primo
                        } else {
                            // For a 201 reply, the article fields are read from the nested "Data"
                            // object.
                            final JSONObject jsonObjectArrivato = jsonObject.getJSONObject("Data");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        riempiSecondoFrameConDatiArticolo(jsonObjectArrivato, activity);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;
                    // A bad barcode shows the server reason and goes back to the first frame.
                    case HttpURLConnection.HTTP_BAD_REQUEST: //{400} Articolo non trovato. Utilizza barcode non corretto
                        dialogMessage = jsonObject.getString("ErrorReasonInfo");
                        articoloNonTrovato(activity); //Torna dal secondo frame al primo
                        errorRequest = true;
                        break;
                    case HttpURLConnection.HTTP_INTERNAL_ERROR: //{500} Errore generico ricerca articolo
                        // Joins both texts with a space. For example, Message "A" and
                        // ExceptionMessage "B" become "A B". errorRequest is not set, so the only
                        // effect is the dialog.
                        dialogMessage = jsonObject.getString("Message").concat(" ").concat(jsonObject.getString("ExceptionMessage"));
                        break;
                }
            }
            ///////////////////////////////////////////////////////////////////////////////////////////////////////


            if (path.equals("msapp/GestFoto")) { //Gestione arrivo dati di foto
                // Only 404 and 500 are handled. Other statuses show a dialog only if the token
                // message is still set.
                switch (responseCode) {
                    case HttpURLConnection.HTTP_NOT_FOUND: //{404} Errore nella richiesta di salvataggio articolo. Articolo non trovato
                        dialogMessage = jsonObject.getString("ErrorReasonInfo");
                        errorRequest = true;
                        break;
                    case HttpURLConnection.HTTP_INTERNAL_ERROR: //{500} Errore nella richiesta al servizio Controllare Errore
                        // For DELETE, a 500 reply clears dialogMessage. That also removes any
                        // token message, so no dialog appears.
                        if (!this.method.equals("DELETE")) {
                            dialogMessage = jsonObject.getString("Message");
                            errorRequest = true;
                        }
                        else { //DELETE
                            dialogMessage = "";
                            errorRequest = false;
                        }
                        break;
                }
            }
        } catch (Exception e1) {
            // Catches JSON errors from every handler above. The exception text becomes the dialog
            // message.
            errorRequest = true;
            e1.printStackTrace();
            dialogMessage = e1.getMessage();
        }
    }
    else{
            dialogMessage = "ERRORE DI CONNESSIONE AL SERVER";
        }


            // Whether the dialog appears depends only on dialogMessage, not on errorRequest.
            if (!dialogMessage.isEmpty()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the dialog when the activity is closing, since a dialog cannot be
                        // shown for a finishing activity.
                        if (!activity.isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("MS Photo")
                                    .setMessage(dialogMessage)
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The single "OK" button just closes the dialog.
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                });
            }

            // Cleared here, on the worker thread, before onPostExecute clears it again.
            this.isRunning = false;
            // Hides the optional caller progress bar on every outcome, success or failure.
            if (this.progressBar!=null)
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
      }

    /**
     * Runs on the UI thread through the posted runnables, which catch its exceptions. For each
     * active characteristic it adds three views: a 12sp label, a 16sp value and a one-pixel line
     * as wide as the label. Text is white on phones and black on tablets. It then maps photo slots
     * and starts the image download.
     */
    public void riempiSecondoFrameConDatiArticolo(JSONObject data, Activity activity) throws Exception {
        MainActivity mainActivity = ((MainActivity) activity);
        // Maps each ImageView id to its server photo id. It replaces the activity's map only if
        // the Images step succeeds.
        HashMap<Integer, Integer> newHashMapIdFotoPosizioni = new HashMap<Integer, Integer>();
        // A missing idArticolo throws before anything is drawn.
        mainActivity.setIdArticoloCorrente(data.getString("idArticolo"));

        //Reset campi caratteristiche
        CaratteristicheController contr = new CaratteristicheController();
        ArrayList<String> caratteristicheAttive = contr.getCaratteristicheAttive(activity);

        LinearLayout linearLayout = (LinearLayout) mainActivity.findViewById(R.id.contenitore_caratteristiche);

        // Clearing first stops views from piling up across repeated searches.
        linearLayout.removeAllViews();


        for (String caratteristica:caratteristicheAttive) {
            TextView caratteristicaView = new TextView(activity);
            caratteristicaView.setPadding(10,0,0,0);
            caratteristicaView.setText(caratteristica);



            if (!UtilClass.isTablet(mainActivity))
                caratteristicaView.setTextColor(Color.WHITE);
            else
                caratteristicaView.setTextColor(Color.BLACK);



            caratteristicaView.setTextSize(12);
            linearLayout.addView(caratteristicaView);



                TextView caratteristicaView2 = new TextView(activity);
                caratteristicaView2.setPadding(10,0,0,0);
            // The JSON key comes from CaratteristicheController.getCodice. A missing key throws,
            // leaving the list only partly rebuilt and the images unloaded.
            caratteristicaView2.setText(data.getString(CaratteristicheController.getCodice(caratteristica)));

            if (!UtilClass.isTablet(mainActivity))
                caratteristicaView2.setTextColor(Color.WHITE);
            else
                caratteristicaView2.setTextColor(Color.BLACK);
                caratteristicaView2.setTextSize(16);
                linearLayout.addView(caratteristicaView2);



            //Linea separatrice
            TextView viewLine = new TextView(activity);
            // measure(0, 0) measures with UNSPECIFIED specs in both directions, giving the label's
            // natural width for the line below it.
            caratteristicaView.measure(0, 0);
            viewLine.setWidth(caratteristicaView.getMeasuredWidth());
            // The line is one pixel high.
            viewLine.setHeight(1);
            if (!UtilClass.isTablet(mainActivity))
                viewLine.setBackgroundColor(Color.WHITE);
            else
                viewLine.setBackgroundColor(Color.BLACK);

            linearLayout.addView(viewLine);

        }



            // Slots are indexed by position in the Images array, not by progressivoFoto. For
            // example, [{progressivoFoto: 3}] fills imageViews[0] with myimage3 and urls[0] with
            // its file name. A ninth image throws and reaches the catch. A progressivoFoto outside
            // 1–8 leaves its ImageView null while its URL is still set.
            ImageView[] imageViews = new ImageView[8];
            String[] urls = new String[8];
            JSONArray images;

            try {
                // If "Images" is absent, the catch sets the image count to 0, hides the progress
                // bar and keeps the old id map.
                images = data.getJSONArray("Images");

                for (int i = 0; i < images.length(); i++) {
                    JSONObject o = images.getJSONObject(i);
                    int progressivoFoto = o.getInt("progressivoFoto");
                    String fileName = o.getString("nomeFileFoto");
                    int idFoto = o.getInt("idFoto");

                    switch (progressivoFoto) {
                        case 1:
                            imageViews[i] = (ImageView) activity.findViewById(R.id.myimage1);
                            newHashMapIdFotoPosizioni.put(new Integer(imageViews[i].getId()), new Integer(idFoto));
                            break;
                        case 2:
                            imageViews[i] = (ImageView) activity.findViewById(R.id.myimage2);
                            newHashMapIdFotoPosizioni.put(new Integer(imageViews[i].getId()), new Integer(idFoto));
                            break;
                        case 3:
                            imageViews[i] = (ImageView) activity.findViewById(R.id.myimage3);
                            newHashMapIdFotoPosizioni.put(new Integer(imageViews[i].getId()), new Integer(idFoto));
                            break;
                        case 4:
                            imageViews[i] = (ImageView) activity.findViewById(R.id.myimage4);
                            newHashMapIdFotoPosizioni.put(new Integer(imageViews[i].getId()), new Integer(idFoto));
                            break;
                        case 5:
                            imageViews[i] = (ImageView) activity.findViewById(R.id.myimage5);
                            newHashMapIdFotoPosizioni.put(new Integer(imageViews[i].getId()), new Integer(idFoto));
                            break;
                        case 6:
                            imageViews[i] = (ImageView) activity.findViewById(R.id.myimage6);
                            newHashMapIdFotoPosizioni.put(new Integer(imageViews[i].getId()), new Integer(idFoto));
                            break;
                        case 7:
                            imageViews[i] = (ImageView) activity.findViewById(R.id.myimage7);
                            newHashMapIdFotoPosizioni.put(new Integer(imageViews[i].getId()), new Integer(idFoto));
                            break;
                        case 8:
                            imageViews[i] = (ImageView) activity.findViewById(R.id.myimage8);
                            newHashMapIdFotoPosizioni.put(new Integer(imageViews[i].getId()), new Integer(idFoto));
                            break;
                    }

                    urls[i] = fileName;
                }

                // The view array and URL array are parallel and have the same length.
                RetrieveImageUrlThread retrieveImageUrlThread = new RetrieveImageUrlThread(imageViews, activity, urls);
                ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progressBarGeneric2);
                progressBar.setVisibility(View.GONE);
                // The activity is told how many images to expect before the download task starts.
                mainActivity.setNumeroImmaginiCallback(images.length());
                // The photos are set when the image task ends; the page does not wait for them.
                retrieveImageUrlThread.execute();
                mainActivity.setHashMapPosizioniImmagini(newHashMapIdFotoPosizioni);

            } catch (Exception e) {
                e.printStackTrace();
                mainActivity.setNumeroImmaginiCallback(0);
                ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progressBarGeneric2);
                progressBar.setVisibility(View.GONE);
            }


        }


    public void setTargetActivity(MainActivity targetActivity) {
        this.targetActivity = targetActivity;
    }

    /**
     * Posts the switch to the UI thread, where the progress bar is hidden too. When the second
     * frame is already hidden, the frames stay as they are.
     */
    public void articoloNonTrovato(Activity activity){
        // Copied to a final local so the Runnable can capture it.
        final Activity mainAct = activity; //final mainactivity
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

        final FrameLayout content_frame_second_frame = ((MainActivity) mainAct).content_frame_second_frame;
        final FrameLayout content_frame_first_frame = ((MainActivity) mainAct).content_frame_first_frame;
        mainAct.findViewById(R.id.progressBarGeneric2).setVisibility(View.GONE);
        // The frames are switched only while the second frame is visible. Otherwise only the
        // progress bar is hidden.
        if(content_frame_second_frame.getVisibility()== View.VISIBLE) { //Se il fragment non è nascosto gestisce
            content_frame_second_frame.setVisibility(View.GONE);
            content_frame_first_frame.setVisibility(View.VISIBLE);
            // The first frame is re-activated and a new layout pass is requested so it is drawn
            // again.
            content_frame_first_frame.setActivated(true);
            content_frame_first_frame.requestLayout();
            }
                }
        });
    }

    }//fine classe
