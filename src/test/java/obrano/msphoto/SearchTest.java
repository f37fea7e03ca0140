/*
 * Covers the search page of MainActivity, each test starting logged in against a fresh shop
 * server. It checks the search button's length rule, a found article's characteristics and photos,
 * the dialog for an unknown barcode, a scan through CaptureActivity and the toast for a refused
 * camera. AppDriver.tasks controls when the app's background tasks run, so a test can see the page
 * before its photos arrive.
 */
package obrano.msphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import obrano.msphoto.mainPackage.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.client.android.CaptureActivity;

@RunWith(ShopTestRunner.class)
public class SearchTest {

    /**
     * The rule starts a new ShopServer and a new AppDriver.Tasks executor before each test and
     * stops both after it, so no photos, tasks or held permits carry over between tests.
     */
    @Rule
    public final AppDriver.Server server = new AppDriver.Server();
    private MainActivity main;

    /**
     * Every test starts from the login screen with good credentials and works on the MainActivity
     * that the login starts.
     */
    @Before
    public void logIn() {
        main = AppDriver.loginToMain();
    }

    @Test
    public void searchButtonWorksOnlyPastSevenCharacters() {
        EditText barcode = main.findViewById(R.id.barcode_text);
        View search = main.findViewById(R.id.search_shape);
        // Seven characters leave the button unclickable and eight make it clickable, so the limit
        // lies between these two lengths.
        barcode.setText("8001234");
        assertFalse(search.isClickable());
        barcode.setText("80012345");
        assertTrue(search.isClickable());
    }

    @Test
    public void foundArticleShowsItsCharacteristicsAndPhotosInOrder() throws Exception {
        // Both photos are stored under code 1001, and the test expects them on the page for
        // barcode 80012345. The ids returned here are compared later with the ids MainActivity
        // keeps for each slot.
        int first = server.shop.addPhoto("1001", AppDriver.picture(Color.RED, "jpg"));
        int second = server.shop.addPhoto("1001", AppDriver.picture(Color.BLUE, "jpg"));

        // With one permit, the next task runs and every later one waits. search() returns once the
        // progress bar is gone and only held tasks remain, so the page is checked while its photo
        // loads are still held.
        AppDriver.tasks.hold(1);
        AppDriver.search(main, "80012345");

        assertEquals(View.VISIBLE, main.content_frame_second_frame.getVisibility());
        assertEquals(View.GONE, main.content_frame_first_frame.getVisibility());
        LinearLayout characteristics = main.findViewById(R.id.contenitore_caratteristiche);
        // Child 0 holds the label and child 1 the value of the first characteristic.
        assertEquals(3, characteristics.getChildCount());
        assertEquals("Codice Articolo", ((TextView) characteristics.getChildAt(0)).getText().toString());
        assertEquals("ART-1001", ((TextView) characteristics.getChildAt(1)).getText().toString());
        // No slot is filled yet because the photo tasks are still held, which shows that the page
        // appeared before its photos.
        assertEquals(0, AppDriver.filledSlots(main));
        // release() adds 1000 permits, so all held tasks go on. A task that waited its full 3 s
        // would have set late, which would mean the main thread had blocked until it ran.
        AppDriver.tasks.release();
        AppDriver.waitUntil(() -> AppDriver.filledSlots(main) == 2);
        assertFalse("the page waited for its photos", AppDriver.tasks.late);
        // The map goes from slot view id to photo id, and slots fill in the order the photos were
        // added: the first photo lands in myimage1 and the second in myimage2.
        assertEquals(Integer.valueOf(first), main.getHashMapPosizioniImmagini().get(R.id.myimage1));
        assertEquals(Integer.valueOf(second), main.getHashMapPosizioniImmagini().get(R.id.myimage2));
    }

    @Test
    public void unknownBarcodeShowsTheMessageAndGoesBack() {
        // The unknown barcode shows the dialog, and the page goes back to the first frame.
        AppDriver.search(main, "99999999");

        assertEquals("Articolo non trovato: 99999999", AppDriver.dialogMessage());
        assertEquals(View.VISIBLE, main.content_frame_first_frame.getVisibility());
        assertEquals(View.GONE, main.content_frame_second_frame.getVisibility());
    }

    @Test
    public void scannedBarcodeFillsTheField() throws Exception {
        // Draws barcode 80067890 as CODE_128, black bars on white, and saves it as barcode.png at
        // the root of external storage. The CaptureActivity stub decodes that file where the real
        // scanner would use the camera.
        BitMatrix matrix = new MultiFormatWriter().encode("80067890", BarcodeFormat.CODE_128, 400, 120);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", new File(Environment.getExternalStorageDirectory(), "barcode.png"));

        main.findViewById(R.id.scan).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(MainActivity.MY_CAMERA_REQUEST_CODE_PERMISSION, request.requestCode);
        // Robolectric does not answer a permission request on its own, so the test grants CAMERA
        // and then calls onRequestPermissionsResult itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // create() runs the scanner's onCreate, which sets its result and finishes. receiveResult
        // then hands that result code and intent back to main as the scan's result.
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).create().get();
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        assertEquals("80067890", ((TextView) main.findViewById(R.id.barcode_text)).getText().toString());
    }

    @Test
    public void refusedCameraShowsAToast() {
        View scan = main.findViewById(R.id.scan);
        // A touch down swaps the scan button's background to scan_pressed, and the touch up brings
        // back scan.
        scan.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.mipmap.scan_pressed, shadowOf(scan.getBackground()).getCreatedFromResId());
        scan.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(R.mipmap.scan, shadowOf(scan.getBackground()).getCreatedFromResId());
        scan.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Denying the permission must end in the toast below and not in a scan.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Camera permission denied", ShadowToast.getTextOfLatestToast());
    }
}
