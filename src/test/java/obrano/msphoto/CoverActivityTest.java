/*
 * Checks the launch screen's timing under Robolectric's paused main looper: virtual time is
 * advanced with idleFor, and the activity's shadow is asked for the next started intent to see
 * whether, and when, LoginActivity was requested.
 */
package obrano.msphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import obrano.msphoto.mainPackage.CoverActivity;
import obrano.msphoto.mainPackage.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(ShopTestRunner.class)
public class CoverActivityTest {

    /**
     * Builds CoverActivity with the launcher's MAIN intent and LAUNCHER category, as the home
     * screen starts it, and runs it through create, start and resume.
     */
    private static ActivityController<CoverActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(CoverActivity.class, launcher).setup();
    }

    @Test
    public void opensLoginAfterTwoSeconds() {
        CoverActivity cover = launch().get();
        // 1900 ms and then 200 ms more bracket the two-second mark: nothing has started at 1.9 s,
        // and the login has started by 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(cover).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cover.isFinishing());
    }

    @Test
    public void leftBeforeTwoSecondsOpensLoginOnlyOnReturn() {
        ActivityController<CoverActivity> controller = launch();
        // Stopping before the timer elapses and idling 3 s shows that no login opens while the
        // screen is stopped; restart and resume then open it at once and finish the cover.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.restart().resume();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
