package obrano.msphoto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import obrano.msphoto.mainPackage.LoginActivity;
import obrano.msphoto.mainPackage.MainActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shopserver.ShopServer;

/**
 * Plays the host's part for the tests: runs the main looper while the app's background calls to
 * the server stand-in finish, and starts the activities that the app asks for.
 */
final class AppDriver {

    static final String DATABASE = "MSDEMO";
    static final String USER = "negozio";
    static final String PASSWORD = "foto2026";

    private AppDriver() {
    }

    /** The app's background tasks in the running test. */
    static Tasks tasks;

    /** The shop's server stand-in, started afresh for each test, and the app's tasks. */
    static final class Server extends ExternalResource {
        ShopServer shop;

        @Override
        protected void before() throws Exception {
            shop = ShopServer.start();
            tasks = new Tasks();
            ShadowPausedAsyncTask.overrideExecutor(tasks);
        }

        @Override
        protected void after() {
            tasks.thread.shutdownNow();
            shop.stop();
        }
    }

    /**
     * Runs the app's AsyncTasks one at a time on a thread of their own, as Android's default
     * executor does. Once held, each task waits for a permit; one that gets none in 3 s runs
     * anyway and is marked late, which shows that the main thread was waiting for it.
     */
    static final class Tasks implements Executor {
        private final ExecutorService thread = Executors.newSingleThreadExecutor();
        private final AtomicInteger unfinished = new AtomicInteger();
        private final AtomicInteger held = new AtomicInteger();
        private volatile Semaphore permits;
        volatile boolean late;

        @Override
        public void execute(Runnable task) {
            unfinished.incrementAndGet();
            thread.execute(() -> {
                Semaphore gate = permits;
                if (gate != null) {
                    held.incrementAndGet();
                    try {
                        late |= !gate.tryAcquire(3, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    held.decrementAndGet();
                }
                try {
                    task.run();
                } finally {
                    unfinished.decrementAndGet();
                }
            });
        }

        /** Lets the next tasks run up to the given number and holds those after them. */
        void hold(int running) {
            permits = new Semaphore(running);
        }

        void release() {
            permits.release(1000);
        }

        /** No task runs or waits to, other than those held. */
        boolean idle() {
            return unfinished.get() == held.get();
        }
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Types the credentials into the login screen and presses the login button. */
    static void typeAndLogin(LoginActivity login, String database, String user, String password) {
        ((EditText) login.findViewById(R.id.login_database)).setText(database);
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** Waits for the activity to start another one and starts it as the host would. */
    static <T extends Activity> T nextActivity(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in with good credentials from a fresh login screen and returns the MainActivity. */
    static MainActivity loginToMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, DATABASE, USER, PASSWORD);
        return nextActivity(login, MainActivity.class);
    }

    /** Waits for a dialog and returns its message. */
    static String dialogMessage() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Types the barcode, presses the search button and waits for the page and its photos. */
    static void search(MainActivity main, String barcode) {
        EditText barcodeText = main.findViewById(R.id.barcode_text);
        barcodeText.setText(barcode);
        shadowOf(main).setCurrentFocus(barcodeText);
        main.findViewById(R.id.search_shape).performClick();
        waitUntil(() -> main.findViewById(R.id.progressBarGeneric2).getVisibility() == View.GONE && tasks.idle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final int[] SLOTS = {R.id.myimage1, R.id.myimage2, R.id.myimage3, R.id.myimage4,
            R.id.myimage5, R.id.myimage6, R.id.myimage7, R.id.myimage8};

    /** How many of the eight slots show a photo. */
    static int filledSlots(MainActivity main) {
        int filled = 0;
        for (int slot : SLOTS) {
            ImageView view = main.findViewById(slot);
            if (((BitmapDrawable) view.getDrawable()).getBitmap() != MainActivity.bitmapVuota) {
                filled++;
            }
        }
        return filled;
    }

    /** A picture of one colour, as the camera or the gallery would hold it. */
    static byte[] picture(Color colour, String format) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(colour);
        graphics.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    static File write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Drags the photo in one slot onto another view as the host would: the finger goes down on
     * the photo, every drop target hears the drag start, the target the drop, and all the end.
     */
    static void drag(MainActivity main, int fromId, int toId) {
        View from = main.findViewById(fromId);
        if (!from.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0))) {
            return;
        }
        int[] targets = new int[SLOTS.length + 1];
        System.arraycopy(SLOTS, 0, targets, 0, SLOTS.length);
        targets[SLOTS.length] = R.id.waste;
        for (int target : targets) {
            main.findViewById(target).dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, from));
        }
        main.findViewById(toId).dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, from));
        for (int target : targets) {
            main.findViewById(target).dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, from));
        }
    }

    private static DragEvent dragEvent(int action, View from) {
        return DragEventBuilder.newBuilder().setAction(action).setLocalState(from).build();
    }
}
