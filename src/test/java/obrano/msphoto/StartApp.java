/*
 * Runs as a test so the app can be started and looked at without a device. It builds each screen
 * from the intent of the one before it, draws that screen's view tree into a bitmap and saves it
 * as a PNG. GraphicsMode NATIVE makes the drawing produce real pixels.
 */
package obrano.msphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import obrano.msphoto.mainPackage.CoverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import shopserver.ShopServer;

/**
 * The README's start command: launches the app as the launcher does, lets the cover's 2 s pass,
 * starts the activity it asks for and writes a picture of each screen to target/screens. The
 * shop's server stand-in runs meanwhile.
 */
@RunWith(ShopTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is stopped in finally, so a failing screen does not leave it running.
        ShopServer server = ShopServer.start();
        try {
            show();
        } finally {
            server.stop();
        }
    }

    private void show() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity cover = Robolectric.buildActivity(CoverActivity.class, launcher).setup().get();
        picture(cover, "1-cover");

        // Advancing the paused main looper by 2 s runs the messages the cover posted with that
        // delay, including the start of its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(cover).getNextStartedActivity();
        // The class comes from the intent's component name, so the second picture shows whichever
        // activity the cover chose.
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity login = Robolectric.buildActivity(nextClass, next).setup().get();
        picture(login, "2-" + nextClass.getSimpleName());
    }

    static void picture(Activity activity, String name) throws Exception {
        // Idling first runs any pending layout, so the decor view has its real width and height
        // before the bitmap is sized from them.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100 here. The file goes to
            // target/screens relative to the working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
