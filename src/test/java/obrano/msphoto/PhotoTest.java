/*
 * Tests adding, deleting and reordering an article's photos against the shop server. seedPhotos
 * stores pictures for article 1001 and searches, so they load into the eight slots; the add
 * dialog, the camera and gallery results and the drags are then driven by hand.
 * AppDriver.tasks.hold(0) keeps the app's background calls waiting while the main looper is idled,
 * and the late flag shows whether the main thread waited for one of them. waitForPhotos waits
 * until the server, the filled slots and the activity's map of slots to photo ids all agree.
 */
package obrano.msphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import obrano.msphoto.mainPackage.CustomDialogClass;
import obrano.msphoto.mainPackage.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(ShopTestRunner.class)
public class PhotoTest {

    private static final String ARTICLE = "1001";

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();
    private MainActivity main;

    @Before
    public void logIn() {
        main = AppDriver.loginToMain();
    }

    /**
     * The device's media store, which Android asks to scan the file:// output of a camera intent
     * from an app that targets SDK 23; it keeps the file's own Uri.
     */
    public static class MediaStoreHost extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining provider operations store nothing: query returns no cursor, insert returns
         * no Uri, and delete and update report no rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Each picture gets a different red value, 30 * i, so the stored bytes differ; with i = 2 the
     * colour is (60, 100, 200). Counts up to 9 keep red within 255. The search then loads whatever
     * the server holds.
     */
    private void seedPhotos(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            server.shop.addPhoto(ARTICLE, AppDriver.picture(new Color(30 * i, 100, 200), "jpg"));
        }
        AppDriver.search(main, "80012345");
    }

    /** Presses the add button and answers the permission request as the host does. */
    private CustomDialogClass openAddDialog() {
        main.findViewById(R.id.add_photo_textview).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The test answers only a request the app made with its own request code. Granting through
        // the application shadow and then calling onRequestPermissionsResult is the host's reply;
        // the result array holds three grants, one for each of three requested permissions.
        if (request != null && request.requestCode == MainActivity.PERMISSIONS_MULTIPLE_REQUEST) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        // After any permission reply, the latest dialog must be the add dialog and must be
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialogClass && dialog.isShowing());
        return (CustomDialogClass) dialog;
    }

    /** Waits for the uploads and the reload that follows them. */
    private void waitForPhotos(int count) {
        // The condition holds only when the server's count, the filled slots and the activity's
        // slot map all reach count.
        AppDriver.waitUntil(() -> server.shop.photoIds(ARTICLE).size() == count && AppDriver.filledSlots(main) == count
                && main.getHashMapPosizioniImmagini().size() == count);
    }

    @Test
    public void cameraPhotoIsUploadedAndShown() throws Exception {
        // Registers the media store provider before the camera button is pressed, so the scan of
        // the file output gets an answer.
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        seedPhotos(0);
        openAddDialog().findViewById(R.id.btn_photo_camera).performClick();

        // The camera intent must ask for a picture and write it to temp.jpg in external storage;
        // the test writes a green picture there, as the camera would.
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(CustomDialogClass.PICK_IMAGE_CAMERA, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "temp.jpg").getPath(), output.getPath());
        AppDriver.write(new File(output.getPath()), AppDriver.picture(Color.GREEN, "jpg"));
        // hold(0) gives no permits, so the upload that the result starts waits while receiveResult
        // runs on the main thread. If receiveResult waited for the upload, the task would give up
        // after 3 s and set late.
        AppDriver.tasks.hold(0);
        shadowOf(main).receiveResult(camera.intent, MainActivity.RESULT_OK, null);
        AppDriver.tasks.release();

        waitForPhotos(1);
        assertFalse("the screen waited for the upload", AppDriver.tasks.late);
    }

    @Test
    public void galleryPhotosAreLimitedUploadedAndFillTheSlots() throws Exception {
        // Five stored photos leave three of the eight slots free, so the gallery intent carries a
        // limit of 3 and the picker checks only 3 of the 4 clicked pictures.
        seedPhotos(5);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        for (int i = 0; i < 4; i++) {
            AppDriver.write(new File(pictures, "shop" + i + ".png"), AppDriver.picture(new Color(0, 60 * i, 0), "png"));
        }
        openAddDialog().findViewById(R.id.btn_gallery).performClick();

        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CustomDialogClass.PICK_IMAGE_GALLERY, gallery.requestCode);
        assertEquals(3, gallery.intent.getIntExtra("limit", 0));
        AlbumSelectActivity picker = Robolectric.buildActivity(AlbumSelectActivity.class, gallery.intent).setup().get();
        // The picker's list is the second child of the first view in its content root. Clicking
        // the first child of the list's parent sets the picker's result, which is then delivered
        // to main.
        ListView list = (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < 4; i++) {
            shadowOf(list).performItemClick(i);
        }
        assertEquals(3, list.getCheckedItemCount());
        ((android.view.ViewGroup) list.getParent()).getChildAt(0).performClick();
        shadowOf(main).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // 5 stored plus 3 picked fill all 8 slots, and the add button is hidden.
        waitForPhotos(8);
        assertEquals(View.GONE, main.findViewById(R.id.add_photo_textview).getVisibility());
    }

    @Test
    public void photoDroppedOnTheBinIsDeletedOnlyAfterYes() throws Exception {
        seedPhotos(2);
        List<Integer> ids = server.shop.photoIds(ARTICLE);

        // Dropping slot 1 on the bin asks for confirmation first; answering no leaves the server's
        // ids unchanged.
        AppDriver.drag(main, R.id.myimage1, R.id.waste);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sei sicuro di voler cancellare l'immagine?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(ids, server.shop.photoIds(ARTICLE));

        AppDriver.drag(main, R.id.myimage1, R.id.waste);
        // With tasks held, yes is clicked and the looper idled before release, so the delete can
        // run only after the main thread has finished. Only the second photo's id remains
        // afterwards.
        AppDriver.tasks.hold(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.tasks.release();
        waitForPhotos(1);
        assertFalse("the screen waited for the delete", AppDriver.tasks.late);
        assertEquals(ids.subList(1, 2), server.shop.photoIds(ARTICLE));
    }

    @Test
    public void photoDroppedOnAnotherPhotoSwapsPlaces() throws Exception {
        seedPhotos(3);
        List<Integer> ids = server.shop.photoIds(ARTICLE);

        // Dropping slot 1 on slot 3 swaps them. With ids [a, b, c], the server order becomes [c,
        // b, a], the map gives myimage1 c and myimage3 a, and late shows whether the drag waited
        // for the held calls.
        AppDriver.tasks.hold(0);
        AppDriver.drag(main, R.id.myimage1, R.id.myimage3);
        AppDriver.tasks.release();
        AppDriver.waitUntil(() -> server.shop.photoIds(ARTICLE).equals(Arrays.asList(ids.get(2), ids.get(1), ids.get(0)))
                && ids.get(2).equals(main.getHashMapPosizioniImmagini().get(R.id.myimage1)));
        assertEquals(ids.get(0), main.getHashMapPosizioniImmagini().get(R.id.myimage3));
        assertFalse("the screen waited for the swap", AppDriver.tasks.late);
    }

    @Test
    public void emptySlotsNeitherDragNorSwap() throws Exception {
        seedPhotos(1);
        List<Integer> ids = server.shop.photoIds(ARTICLE);

        // With one photo, slot 4 is empty. Dragging slot 1 onto it, or slot 4 onto slot 1, changes
        // neither the server nor the map, and the bin ends invisible; AppDriver.drag stops when
        // the down event goes unconsumed.
        AppDriver.drag(main, R.id.myimage1, R.id.myimage4);
        AppDriver.drag(main, R.id.myimage4, R.id.myimage1);

        assertEquals(ids, server.shop.photoIds(ARTICLE));
        assertEquals(ids.get(0), main.getHashMapPosizioniImmagini().get(R.id.myimage1));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.waste).getVisibility());
    }
}
