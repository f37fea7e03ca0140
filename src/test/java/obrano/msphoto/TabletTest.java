/*
 * Runs the app under tablet landscape qualifiers (sw600dp, 960x600 dp). It checks that each screen
 * asks for landscape, that MainActivity uses its horizontal first page, and that a found and an
 * unknown search behave as they do on the default screen.
 */
package obrano.msphoto;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import obrano.msphoto.mainPackage.CoverActivity;
import obrano.msphoto.mainPackage.LoginActivity;
import obrano.msphoto.mainPackage.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(ShopTestRunner.class)
@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
public class TabletTest {

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void everyScreenIsLandscapeAndSearchWorks() {
        // The cover and login screens are built directly, without a launching intent, just to read
        // their requested orientation.
        for (Class<? extends Activity> screen : new Class[]{CoverActivity.class, LoginActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        }
        MainActivity main = AppDriver.loginToMain();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        // In this configuration, content_frame_first_frame must be the horizontal layout's
        // first-page view.
        assertEquals(main.findViewById(R.id.content_frame_horizontal_first_page), main.content_frame_first_frame);

        AppDriver.search(main, "80067890");
        // Child 1 holds the value of the first characteristic, which must be drawn in black on
        // this layout.
        TextView value = (TextView) ((LinearLayout) main.findViewById(R.id.contenitore_caratteristiche)).getChildAt(1);
        assertEquals("ART-1002", value.getText().toString());
        assertEquals(Color.BLACK, value.getCurrentTextColor());

        // The back press comes between the two searches, so the unknown barcode is searched after
        // leaving the article page.
        main.onBackPressed();
        AppDriver.search(main, "12345678");
        assertEquals("Articolo non trovato: 12345678", AppDriver.dialogMessage());
        assertEquals(View.VISIBLE, main.content_frame_first_frame.getVisibility());
        assertEquals(View.GONE, main.content_frame_second_frame.getVisibility());
    }
}
