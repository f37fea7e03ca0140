/*
 * Drives a screen where the user types or scans a barcode, loads the matching article from the
 * server into a second frame, and manages eight photo slots for that article. onCreate picks a
 * portrait or landscape layout by device type, then wires listeners to the search box, the scan
 * button, the add-photo label, the eight image slots and a waste target, and fills the list of
 * characteristics. Server work goes through RestFulCall objects that get this activity as their
 * target. The current article id, the slot-to-photo-id map and the photo count are set through
 * public setters and callbacks, and are read when uploading, deleting or moving photos. Each
 * upload, delete or move ends by requesting a reload of the article data.
 */
package obrano.msphoto.mainPackage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.models.Image;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obrano.msphoto.R;
import obrano.msphoto.adapter.CaratteristicheArrayAdapter;
import obrano.msphoto.adapter.MenuAdapterRight;
import obrano.msphoto.dto.Caratteristica;
import obrano.msphoto.listeners.AddPhotoClickListener;
import obrano.msphoto.listeners.AddPhotoTouchListener;
import obrano.msphoto.listeners.BarcodeTextChangeListener;
import obrano.msphoto.listeners.BtnSearchOnClickListener;
import obrano.msphoto.listeners.BtnSearchTouchListener;
import obrano.msphoto.listeners.MyDragListener;
import obrano.msphoto.listeners.MyTouchListener;
import obrano.msphoto.listeners.ScanClickListener;
import obrano.msphoto.listeners.ScanTouchListener;
import obrano.msphoto.threads.RestFulCall;
import obrano.msphoto.utils.UtilClass;

import org.json.JSONObject;

public class MainActivity extends Activity {




    /**
     * Request code matched in onRequestPermissionsResult; any result for it, granted or not, goes
     * straight on to addPhotoClickListener.selectImage().
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 176;
    /**
     * Labels for the right-hand menu; the index of each label is the position switched on in
     * onItemClick: 0 is home, 2 is settings and 3 is logout, while 1 has no case and only closes
     * the menu.
     */
    private final String[] menuTitlesRight = {"Home Page",
            "MS Suite",
            "Settings",
            "Logout"

    };
    /**
     * Request code for the camera permission; when it is granted the ZXing scanner is opened.
     */
    public static final int MY_CAMERA_REQUEST_CODE_PERMISSION = 100;
    public static final int MY_CAMERA_REQUEST_CODE_PERMISSION_CAMERA = 221;

    public FrameLayout content_frame_first_frame;
    public FrameLayout content_frame_second_frame;
    public ScrollerMenuDestraSinistra scrollerMenuDestraSinistra;
    /**
     * Passed to startActivityForResult in openCameraZxing and matched in onActivityResult to copy
     * the scanned text into the barcode field.
     */
    public static final int SCANNER_REQUEST_CODE_RESULT = 7878;
    /**
     * A single 1x1 bitmap shared by every slot to show it as empty; being static, it is created
     * once when the class loads rather than once per activity.
     */
    public static final Bitmap bitmapVuota=Bitmap.createBitmap(1, 1,Bitmap.Config.ARGB_8888);

    /**
     * Updated by setNumeroImmaginiCallback, which hides the add-photo label once the count goes
     * above 7.
     */
    int numeroImmagini = 0;
    /**
     * Stays null until setIdArticoloCorrente is called; it is sent as idArticolo in every upload,
     * delete and move request.
     */
    String idArticoloCorrente = null;

    /**
     *  in questa HashMap memorizzo la posizione fisica dell'immagine a video e il suo corrispondente id
     *  es. l'id 78 occupa il posto 4
     *  es. l'id 77 occupa il posto 2
     *  una hashmap di tipo <4,78>, <2,77>....
     */
    private HashMap<Integer,Integer> hashMapPosizioniImmagini = new HashMap<Integer,Integer>();

    private EditText barcodeText;
    private LinearLayout btnSearch;
    private ImageView scan;
    /**
     * Alias for this, used inside anonymous listeners where this would mean the listener itself.
     */
    private final Activity mainActivity = this;
    /**
     * Set to true when the menu button opens the right menu; while it is false, clicks on menu
     * items are ignored.
     */
    public boolean menuAttivo = false;
    /**
     * Held only for the setter and getter at the end of the class; nothing else here reads it.
     */
    private JSONObject objectData;

    /**
     * Drag-and-drop list of characteristic names, filled by riempiViewCaratteristiche.
     */
    private DynamicListView listView;
    /**
     * Kept so that the settings panel and onBackPressed can save the adapter's current list to
     * preferences.
     */
    private CaratteristicheArrayAdapter caratteristicheArrayAdapter;


    /**
     * Kept as a field so that onRequestPermissionsResult can resume image selection after the
     * permission dialog.
     */
    AddPhotoClickListener addPhotoClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait with the vertical layout and tablets to landscape with the
        // horizontal layout; only the two content frames are looked up with layout-specific ids.
        if (!UtilClass.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.main_activity_vertical);
            content_frame_second_frame = (FrameLayout) findViewById(R.id.content_frame_vertical_second_page);
            content_frame_first_frame = (FrameLayout) findViewById(R.id.content_frame_vertical_first_page);
        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.main_activity_horizontal);
            content_frame_second_frame = (FrameLayout) findViewById(R.id.content_frame_horizontal_second_page);
            content_frame_first_frame = (FrameLayout) findViewById(R.id.content_frame_horizontal_first_page);
        }


        // The ids ending in _vertical are looked up whichever layout was chosen, so the horizontal
        // layout must define them too.
        scrollerMenuDestraSinistra = (ScrollerMenuDestraSinistra) findViewById(R.id.scroller_menu_destra_sinistra_vertical);
        barcodeText = (EditText) findViewById(R.id.barcode_text);
        btnSearch = (LinearLayout) findViewById(R.id.search_shape);
        TextView secondPageButtonRicerca = (TextView) findViewById(R.id.ricerca_second_page_button);

        scan = (ImageView) findViewById(R.id.scan);


        scrollerMenuDestraSinistra.setContenitoreDestra((LinearLayout) findViewById(R.id.contenitore_menu_destra_vertical));
        final TextView addPhoto = (TextView) findViewById(R.id.add_photo_textview);
        // Adding photos stays off until setNumeroImmaginiCallback reports a count of 7 or less.
        addPhoto.setEnabled(false);
        addPhoto.setClickable(false);


        // The back-to-search button reuses onBackPressed, which clears the slots and returns to
        // the first frame.
        secondPageButtonRicerca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });


        addPhoto.setOnTouchListener(new AddPhotoTouchListener(addPhoto, this));
         addPhotoClickListener = new AddPhotoClickListener(addPhoto, this);
        addPhoto.setOnClickListener(addPhotoClickListener);


        btnSearch.setOnTouchListener(new BtnSearchTouchListener(btnSearch, barcodeText));
        btnSearch.setOnClickListener(new BtnSearchOnClickListener(barcodeText,this));

        scan.setOnTouchListener(new ScanTouchListener(scan));
        scan.setOnClickListener(new ScanClickListener(this));

        barcodeText.addTextChangedListener(new BarcodeTextChangeListener(btnSearch));

        setMenuRight();
        // Must run before setVisibilitaPannelloParametri below, because that method saves through
        // caratteristicheArrayAdapter, which is null until this call assigns it.
        riempiViewCaratteristiche();

        inizializzaImmaginiVuote();


        /** questo e il current frame */
        setVisibilitaPannelloParametri(false);
        // The activity always starts on the search frame, with the article frame hidden.
        content_frame_first_frame.setVisibility(View.VISIBLE);
        content_frame_second_frame.setVisibility(View.GONE);

        // Each slot gets its own MyDragListener, and its MyTouchListener is built around that same
        // drag listener; the slot uses the pair both as a touch handler and as a drop target.
        MyDragListener myDragListenerObj1 = new MyDragListener(mainActivity);
        MyTouchListener myTouchListenerObj1 = new MyTouchListener(myDragListenerObj1);
        findViewById(R.id.myimage1).setOnTouchListener(myTouchListenerObj1);
        findViewById(R.id.myimage1).setOnDragListener(myDragListenerObj1);


        MyDragListener myDragListenerObj2 = new MyDragListener(mainActivity);
        MyTouchListener myTouchListenerObj2 = new MyTouchListener(myDragListenerObj2);
        findViewById(R.id.myimage2).setOnTouchListener(myTouchListenerObj2);
        findViewById(R.id.myimage2).setOnDragListener(myDragListenerObj2);

        MyDragListener myDragListenerObj3 = new MyDragListener(mainActivity);
        MyTouchListener myTouchListenerObj3 = new MyTouchListener(myDragListenerObj3);
        findViewById(R.id.myimage3).setOnTouchListener(myTouchListenerObj3);
        findViewById(R.id.myimage3).setOnDragListener(myDragListenerObj3);

        MyDragListener myDragListenerObj4 = new MyDragListener(mainActivity);
        MyTouchListener myTouchListenerObj4 = new MyTouchListener(myDragListenerObj4);
        findViewById(R.id.myimage4).setOnTouchListener(myTouchListenerObj4);
        findViewById(R.id.myimage4).setOnDragListener(myDragListenerObj4);

        MyDragListener myDragListenerObj5 = new MyDragListener(mainActivity);
        MyTouchListener myTouchListenerObj5 = new MyTouchListener(myDragListenerObj5);
        findViewById(R.id.myimage5).setOnTouchListener(myTouchListenerObj5);
        findViewById(R.id.myimage5).setOnDragListener(myDragListenerObj5);

        MyDragListener myDragListenerObj6 = new MyDragListener(mainActivity);
        MyTouchListener myTouchListenerObj6 = new MyTouchListener(myDragListenerObj6);
        findViewById(R.id.myimage6).setOnTouchListener(myTouchListenerObj6);
        findViewById(R.id.myimage6).setOnDragListener(myDragListenerObj6);


        MyDragListener myDragListenerObj7 = new MyDragListener(mainActivity);
        MyTouchListener myTouchListenerObj7 = new MyTouchListener(myDragListenerObj7);
        findViewById(R.id.myimage7).setOnTouchListener(myTouchListenerObj7);
        findViewById(R.id.myimage7).setOnDragListener(myDragListenerObj7);

        MyDragListener myDragListenerObj8 = new MyDragListener(mainActivity);
        MyTouchListener myTouchListenerObj8 = new MyTouchListener(myDragListenerObj8);
        findViewById(R.id.myimage8).setOnTouchListener(myTouchListenerObj8);
        findViewById(R.id.myimage8).setOnDragListener(myDragListenerObj8);


        // The waste view gets the same listener pair as the eight slots, so slot images can be
        // dragged onto it.
        MyDragListener myDragListenerObj9 = new MyDragListener(mainActivity);
        MyTouchListener myTouchListenerObj9 = new MyTouchListener(myDragListenerObj9);
        findViewById(R.id.waste).setOnTouchListener(myTouchListenerObj9);
        findViewById(R.id.waste).setOnDragListener(myDragListenerObj9);
    }

    /**
     * Sends the barcode text as barcodeinterno in a GET to msapp/SearchArticoloBarcode, with this
     * activity as the target that receives the result.
     */
    public void richiediRiempimentoSecondoFrameConDatiArticolo()
    {

        Map<String, String> mappa = new HashMap<String, String>();
        mappa.put("barcodeinterno", barcodeText.getText().toString());

        // The frames switch before the request is started, so the article frame is already visible
        // while its data is still loading.
        content_frame_second_frame.setVisibility(View.VISIBLE);
        content_frame_first_frame.setVisibility(View.GONE);

        RestFulCall restFulCall = new RestFulCall("msapp/SearchArticoloBarcode", this,"GET",mappa,null,null);
        restFulCall.setTargetActivity(this);
        try {
            restFulCall.execute();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is empty; navigation goes
        // through the right-hand list instead.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    public void riempiViewCaratteristiche() {
        CaratteristicheController cc = new CaratteristicheController();

        // Loads the characteristics through the base context and copies their names, in the same
        // order, into a parallel string list; an empty result gives an empty list view.
        ArrayList<Caratteristica> listaCaratteristiche = cc.getCaratteristiche(getBaseContext());
        ArrayList<String> arrayString = new ArrayList<String>();
        for (int i = 0; i < listaCaratteristiche.size(); i++) {
            arrayString.add(listaCaratteristiche.get(i).getName());
        }
        //---Gets a reference to a connected listview---
        CaratteristicheArrayAdapter adapter = new CaratteristicheArrayAdapter(this, R.layout.text_view_layout, R.id.text_view, arrayString, listaCaratteristiche);
        listView = (DynamicListView)this.findViewById( R.id.listview );
        caratteristicheArrayAdapter = adapter;

        // The adapter holds both the names and the objects, and the same name list is handed to
        // DynamicListView through setCheeseList for reordering.
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // enable drag & drop
        listView.setCheeseList(arrayString);
    }








    /**
     * Side Menu a destra : Start
     */

    private void setMenuRight() {
        ImageButton menuButtonRight = (ImageButton) findViewById(R.id.btn_menu_right);
        menuButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu is what turns on menuAttivo; before that, item clicks do
                // nothing.
                scrollerMenuDestraSinistra.scrollLeft();
                menuAttivo = true;
            }
        });

        // The fixed title array is copied into an ArrayList because that is what MenuAdapterRight
        // takes.
        ArrayList<String> items = new ArrayList<String>();
        for (int i = 0; i < menuTitlesRight.length; i++) {
            items.add(menuTitlesRight[i]);
        }
        final ListView listViewDestra = (ListView) findViewById(R.id.menu_destra_vertical);
        listViewDestra.setFadingEdgeLength(0);
        final MenuAdapterRight menuAdapterRight = new MenuAdapterRight(this, items, this);

        listViewDestra.setAdapter(menuAdapterRight);
        listViewDestra.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                if (menuAttivo) {

                    // arg2 is the position of the clicked row, which matches the index in
                    // menuTitlesRight.
                    switch (arg2) {
                        case 0: {
                            // Home hides the settings panel, which also saves the characteristics,
                            // and shows the search frame again.
                            setVisibilitaPannelloParametri(false);
                            content_frame_second_frame.setVisibility(View.GONE);
                            content_frame_first_frame.setVisibility(View.VISIBLE);
                            content_frame_first_frame.requestLayout();
                        }
                        break;
                        case 2:
                            // settings
                            setVisibilitaPannelloParametri(true);
                            break;
                        case 3:
                            // Logout runs only while the menu list is visible; it calls
                            // UtilClass.logout, opens LoginActivity and finishes this activity, so
                            // pressing back does not return here.
                            ListView listView = (ListView) findViewById(R.id.menu_destra_vertical);
                            if (listView.getVisibility() == View.VISIBLE) {
                                UtilClass.logout(mainActivity);
                                // go to login
                                Intent mainIntent = new Intent(mainActivity, LoginActivity.class);
                                mainActivity.startActivity(mainIntent);
                                mainActivity.finish();
                            }
                            break;
                    }
                    // After any item except logout, the menu is scrolled closed if it is still
                    // open; logout skips this because the activity is already finishing.
                    if (arg2 != 3 && scrollerMenuDestraSinistra.isActiveMenu())
                        scrollerMenuDestraSinistra.scrollLeft();
                }
            }
        });
    }

    /**
     * gestisce l'impostazione del pannello dei parametri
     *
     * @param booleano
     */
    private void setVisibilitaPannelloParametri(boolean booleano) {
        // Shows or hides the settings panel and, in both cases, saves the adapter's current
        // characteristics to preferences, so any change made in the panel is stored each time this
        // runs.
        LinearLayout vertical_content_parametri = (LinearLayout) findViewById(R.id.vertical_content_parametri);
        if (booleano) {
            vertical_content_parametri.setVisibility(View.VISIBLE);
            vertical_content_parametri.requestLayout();

        } else {
            vertical_content_parametri.setVisibility(View.GONE);
        }

        CaratteristicheController cc = new CaratteristicheController();

        cc.saveCaratteristicheNellePreferenze(getBaseContext(),caratteristicheArrayAdapter.getListaCaratteristiche()
        );
    }

    /**
     * Side Menu a destra : End
     */


    @Override
    public void onBackPressed() {
        // The slots are cleared on every back press, so photos of the previous article are never
        // left showing.
        inizializzaImmaginiVuote();
        LinearLayout vertical_content_parametri = (LinearLayout) findViewById(R.id.vertical_content_parametri);
        // An open settings panel is closed and its list saved; the same press then also goes on to
        // the frame check below.
        if (vertical_content_parametri.getVisibility() == View.VISIBLE) {
            vertical_content_parametri.setVisibility(View.GONE);
            CaratteristicheController cc = new CaratteristicheController();
            cc.saveCaratteristicheNellePreferenze(getBaseContext(),caratteristicheArrayAdapter.getListaCaratteristiche()
            );

        }
        // From the article frame, back returns to the search frame; only when the search frame is
        // already showing does back close the activity.
        if (content_frame_second_frame.getVisibility() == View.VISIBLE) {
            content_frame_second_frame.setVisibility(View.GONE);
            content_frame_first_frame.setVisibility(View.VISIBLE);
            content_frame_first_frame.setActivated(true);
            content_frame_first_frame.requestLayout();

        } else if (content_frame_first_frame.getVisibility() == View.VISIBLE) {
            finish();
        }
    }


    /**
     * grantResults contiene per ogni permesso richiesto 0 se e' stato accordato, -1 altrimenti;
     * qui si controlla solo il primo elemento.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_REQUEST_CODE_PERMISSION) {
            // An empty grantResults array, as happens when the request is cancelled, is treated as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCameraZxing();

            } else {
                Toast.makeText(this, "Camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == PERMISSIONS_MULTIPLE_REQUEST ) {
            // Image selection resumes whatever the user answered.
            addPhotoClickListener.selectImage();
        }

    }


    public void openCameraZxing() {
        Activity activity = mainActivity;
        // Launches ZXing's CaptureActivity explicitly with its SCAN action; SAVE_HISTORY set to
        // false keeps the scan out of the scanner's history.
        Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
        intent.setAction("com.google.zxing.client.android.SCAN");
        intent.putExtra("SAVE_HISTORY", false);
        intent.putExtra("nome", "demo");
        activity.startActivityForResult(intent, SCANNER_REQUEST_CODE_RESULT);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only OK results are handled for each of the three request codes; a cancelled result of
        // any kind is ignored.
        if (requestCode == SCANNER_REQUEST_CODE_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                // SCAN_RESULT is the extra in which ZXing returns the decoded text; it only fills
                // the field and does not start a search.
                String contents = intent.getStringExtra("SCAN_RESULT");
                TextView viewById = (TextView) findViewById(R.id.barcode_text);
                viewById.setText(contents);
            }
        }
        // foto scattata con la fotocamera
        else if (requestCode == CustomDialogClass.PICK_IMAGE_CAMERA) {
            if (resultCode == RESULT_OK) {
                try {
                    // The camera photo is read back from temp.jpg at the root of external storage,
                    // so the capture request must have saved to that same path; the path is
                    // uploaded as a one-element array.
                    File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                    String[] filename = new String[1];
                    filename[0]=f.getAbsoluteFile().getAbsolutePath();
                    inviaFotoArticolo(idArticoloCorrente, filename);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // selezione multipla dalla galleria
        else if (requestCode == CustomDialogClass.PICK_IMAGE_GALLERY) {
            if (resultCode == RESULT_OK) {
                System.out.println("Gallery pick success");
                // The image-picker library returns the selection as Image objects under images;
                // only their paths are kept, so picking 3 images gives an array of 3 paths.
                ArrayList<Image> imagesList = intent.getParcelableArrayListExtra("images");
                String[] imageList= new String[imagesList.size()];
                for(int h=0;h<imagesList.size();h++)
                {
                    imageList[h]=imagesList.get(h).path;

                }
                inviaFotoArticolo(idArticoloCorrente, imageList);
            }
        }
    }


    /**
     * @param filenames
     */
    public void inviaFotoArticolo(String idArticolo, String[] filenames) {



        // One indeterminate progress bar is shown for the whole batch and handed to every upload
        // call.
        final ProgressBar progressBar = (ProgressBar) mainActivity.findViewById(R.id.progressBarGeneric2);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);


        // A 1-based counter sent with each upload together with the total; for 3 files the calls
        // carry (3,1), (3,2) and (3,3).
        int i=1;
        for (String filename : filenames) {
            Map<String, String> mappa = new HashMap<String, String>();
            mappa.put("idArticolo", idArticolo);

            // One POST to msapp/GestFoto is made per file, each carrying the same idArticolo; an
            // empty array makes no uploads but still reaches the reload below.
            RestFulCall restFulCall = new RestFulCall( "msapp/GestFoto", this, "POST", mappa,progressBar,filename,filenames.length,i);
            restFulCall.setTargetActivity(this);

            try {
                restFulCall.execute();

            } catch (Exception ee) {
                ee.printStackTrace();
            }
            i++;
        }

        // AsyncTask runs its tasks one at a time, so the reload queued here follows every upload.
        aggiornaSecondoFrameCallback();

    }

    /**
     * setter di idArticoloCorrente
     * @param idArticoloCorrente
     */
    public void setIdArticoloCorrente(String idArticoloCorrente) {
        this.idArticoloCorrente = idArticoloCorrente;
    }

    /**
     * aggiorn il secondo frame della view, callback quando avviene un cambiamento delle immagini
     */
    public void aggiornaSecondoFrameCallback() {

        // Showing the progress bar is posted to the UI thread, so this method can be called from
        // any thread; the reload request that follows runs on the calling thread.
        runOnUiThread( new Runnable(){

                       public void run() {
                           final ProgressBar progressBar = (ProgressBar) mainActivity.findViewById(R.id.progressBarGeneric2);
                           progressBar.setIndeterminate(true);
                           progressBar.setVisibility(View.VISIBLE);
                       }
                   }
        );
       richiediRiempimentoSecondoFrameConDatiArticolo();


    }

    /**
     * setter di numeroImmagini
     *
     * @param valore
     */
    public void setNumeroImmaginiCallback(int valore) {

        // There are eight slots, so a count of 8 or more hides and disables the add-photo label,
        // while a count of 7 keeps it available for one more photo.
        TextView addPhoto = (TextView) findViewById(R.id.add_photo_textview);
        this.numeroImmagini = valore;
        if (numeroImmagini > 7) {
            addPhoto.setEnabled(false);
            addPhoto.setClickable(false);
            addPhoto.setVisibility(View.GONE);
        } else {
            addPhoto.setEnabled(true);
            addPhoto.setClickable(true);
            addPhoto.setVisibility(View.VISIBLE);
        }
    }

    public int getNumeroImmagini() {
        return numeroImmagini;
    }



    /**
     * callback That delete the image
     * @param progressivo
     */
    public void cancellazioneCallback(final int progressivo) {


            // Asks for confirmation first; nothing is sent unless the user presses SI.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Conferma Cancellazione");
            alert.setMessage("Sei sicuro di voler cancellare l'immagine?");

            alert.setPositiveButton("SI",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    Map<String, String> mappa = new HashMap<String, String>();
                    mappa.put("idArticolo", idArticoloCorrente);
                    // progressivo is used as the key in the slot map, so it must be a slot number
                    // that is present; with the map from the field comment, slot 4 sends idFoto
                    // 78.
                    mappa.put("idFoto", hashMapPosizioniImmagini.get(new Integer(progressivo)).toString());

                    RestFulCall restFulCall = new RestFulCall( "msapp/GestFoto", MainActivity.this, "DELETE", mappa,null,null);
                    restFulCall.setTargetActivity(MainActivity.this);

                    try {
                        restFulCall.execute();
                        // The reload is requested right after the DELETE is started, with the same
                        // article id.
                        aggiornaSecondoFrameCallback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            alert.setNegativeButton("No",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Choosing No only closes the dialog and leaves the photo in place.
                    dialog.dismiss();
                }
            });
            alert.show();
    }






    /**
     * Returns the map field itself, not a copy, so changes made by the caller are seen by the
     * delete and move callbacks.
     */
    public HashMap<Integer,Integer> getHashMapPosizioniImmagini() {
        return this.hashMapPosizioniImmagini;
    }
    /**
     * Replaces the whole map; from then on, deletes and moves look up photo ids in the new map.
     */
    public void setHashMapPosizioniImmagini(HashMap<Integer,Integer> hashMapPosizioniImmagini) {
        this.hashMapPosizioniImmagini=hashMapPosizioniImmagini;
    }

    /**
     * implementazione della callback
     */
    public void invertiCallback(int idViewOldPosition,int idViewNewPosition) {
        // Turns the target view id into slot number 1 to 8; any other id, such as the waste view,
        // leaves newPosition at 0.
        int newPosition=0;
        if (idViewNewPosition==R.id.myimage1) {
            newPosition=1;
        }
        else if (idViewNewPosition==R.id.myimage2) {
            newPosition=2;
        }
        else if (idViewNewPosition==R.id.myimage3) {
            newPosition=3;
        }
        else if (idViewNewPosition==R.id.myimage4) {
            newPosition=4;
        }
        else if (idViewNewPosition==R.id.myimage5) {
            newPosition=5;
        }
        else if (idViewNewPosition==R.id.myimage6) {
            newPosition=6;
        }
        else if (idViewNewPosition==R.id.myimage7) {
            newPosition=7;
        }
        else if (idViewNewPosition==R.id.myimage8) {
            newPosition=8;
        }


        Map<String, String> mappa = new HashMap<String, String>();
        mappa.put("idArticolo", idArticoloCorrente);
        // idViewOldPosition is used directly as the map key, so it must already be a slot number;
        // for example, moving slot 2 (id 77) onto myimage4 sends idFoto 77 with newProgFoto 4.
        mappa.put("idFoto", this.hashMapPosizioniImmagini.get(new Integer(idViewOldPosition)).toString());
        mappa.put("newProgFoto", "" + newPosition);

        // Sends the move as a PUT to msapp/GestFoto and then requests a reload of the article
        // data.
        RestFulCall restFulCall = new RestFulCall( "msapp/GestFoto", MainActivity.this, "PUT", mappa,null,null);
        restFulCall.setTargetActivity(MainActivity.this);

        try {
            restFulCall.execute();
            aggiornaSecondoFrameCallback();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * slotta le immagini
     */
    public void inizializzaImmaginiVuote() {

        // Resets all eight slots to the shared empty bitmap; neither the slot map nor the photo
        // count is changed here.
        ImageView myimage =(ImageView) findViewById(R.id.myimage1);
        myimage.setImageBitmap(bitmapVuota);

        myimage =(ImageView) findViewById(R.id.myimage2);
        myimage.setImageBitmap(bitmapVuota);

        myimage =(ImageView) findViewById(R.id.myimage3);
        myimage.setImageBitmap(bitmapVuota);

        myimage =(ImageView) findViewById(R.id.myimage4);
        myimage.setImageBitmap(bitmapVuota);

        myimage =(ImageView) findViewById(R.id.myimage5);
        myimage.setImageBitmap(bitmapVuota);

         myimage =(ImageView) findViewById(R.id.myimage6);
        myimage.setImageBitmap(bitmapVuota);

         myimage =(ImageView) findViewById(R.id.myimage7);
        myimage.setImageBitmap(bitmapVuota);

         myimage =(ImageView) findViewById(R.id.myimage8);
        myimage.setImageBitmap(bitmapVuota);
    }

    /**
     * setter
     * @param objectData
     */
    public void setObjectData(JSONObject objectData){
        // Only stored here, for later reading through getObjectData.
        this.objectData=objectData;
    }


    /**
     * getter
     * @return
     */
    public JSONObject getObjectData(){
        // Returns whatever was last stored, or null if setObjectData has never been called.
        return objectData;
    }


}
