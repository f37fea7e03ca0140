/*
 * Drives the login screen against the shop server that AppDriver.Server starts for each test.
 * Credentials are typed and the button is clicked, then the test runs the main looper until the
 * next activity or an error dialog appears. Saved credentials are read back through UtilClass.
 * Later steps in a test, such as a second login screen or a logout, rely on what the first login
 * stored.
 */
package obrano.msphoto;

import static obrano.msphoto.AppDriver.DATABASE;
import static obrano.msphoto.AppDriver.PASSWORD;
import static obrano.msphoto.AppDriver.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import obrano.msphoto.mainPackage.LoginActivity;
import obrano.msphoto.mainPackage.MainActivity;
import obrano.msphoto.utils.UtilClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(ShopTestRunner.class)
public class LoginTest {

    /**
     * Starts a fresh server and task executor before each test and stops them after it, so
     * stopping the server inside one test affects no other test.
     */
    @Rule
    public final AppDriver.Server server = new AppDriver.Server();

    @Test
    public void goodCredentialsAreSavedAndOpenMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppDriver.typeAndLogin(login, DATABASE, USER, PASSWORD);
        AppDriver.nextActivity(login, MainActivity.class);

        // nextActivity has already waited for MainActivity's start intent; the login screen must
        // also be finishing, and all three fields must be stored.
        assertTrue(login.isFinishing());
        UtilClass.Credentials saved = UtilClass.getCredentials(login);
        assertEquals(DATABASE, saved.getDatabase());
        assertEquals(USER, saved.getUsername());
        assertEquals(PASSWORD, saved.getPassword());
    }

    @Test
    public void wrongPasswordShowsTheServersReason() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppDriver.typeAndLogin(login, DATABASE, USER, "wrong");
        // The dialog shows the server's own reason for the refusal, and the progress bar must hide
        // once the failed call ends.
        assertEquals("Utente o password non validi", AppDriver.dialogMessage());
        AppDriver.waitUntil(() -> login.findViewById(R.id.progressBarLogin).getVisibility() == View.GONE);
    }

    @Test
    public void noServerShowsTheConnectionError() {
        // Stopping the server before the click makes the call fail to connect rather than be
        // refused, which gives a different message.
        server.shop.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppDriver.typeAndLogin(login, DATABASE, USER, PASSWORD);
        assertEquals("ERRORE DI CONNESSIONE AL SERVER", AppDriver.dialogMessage());
    }

    @Test
    public void savedCredentialsLogInByThemselves() {
        AppDriver.loginToMain();

        // After a successful login, a new login screen fills the username from storage and starts
        // MainActivity without any click; nextActivity fails after 10 s if it does not.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(USER, ((EditText) again.findViewById(R.id.login_username)).getText().toString());
        AppDriver.nextActivity(again, MainActivity.class);
    }

    @Test
    public void logoutForgetsOnlyThePassword() {
        MainActivity main = AppDriver.loginToMain();
        main.findViewById(R.id.btn_menu_right).performClick();
        // Position 3 of the right-hand menu is the item that logs out, as the finishing
        // MainActivity and the reopened login screen show.
        shadowOf((ListView) main.findViewById(R.id.menu_destra_vertical)).performItemClick(3);

        assertTrue(main.isFinishing());
        LoginActivity login = AppDriver.nextActivity(main, LoginActivity.class);
        assertEquals(DATABASE, ((EditText) login.findViewById(R.id.login_database)).getText().toString());
        assertEquals(USER, ((EditText) login.findViewById(R.id.login_username)).getText().toString());
        // The database and user stay filled while the password is empty, and no progress bar is
        // left showing.
        assertEquals("", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.progressBarLogin).getVisibility());
    }

    @Test
    public void loginButtonShowsThePressedImageWhileHeld() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ImageView button = login.findViewById(R.id.login_button);
        // The image changes on touch, so raw ACTION_DOWN and ACTION_UP events are dispatched; the
        // drawable's shadow reports which resource it was created from.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.drawable.login_button_pressed, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(R.drawable.login_button, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
