package obrano.msphoto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import obrano.msphoto.mainPackage.LoginActivity;
import obrano.msphoto.mainPackage.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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
}
