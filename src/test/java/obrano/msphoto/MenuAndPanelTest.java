/*
 * Exercises MainActivity's side menu, its parameters panel and the back button after a login to
 * the per-test server. Menu moves go through menu(), which opens the right-hand menu, lets the
 * slide run, clicks an item and lets the menu close, checking the scroll both ways. The panel's
 * DynamicListView is read and toggled through its adapter, and the checked items are read back
 * from storage with CaratteristicheController. Tests that need the article page first search for
 * barcode 80012345.
 */
package obrano.msphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obrano.msphoto.mainPackage.CaratteristicheController;
import obrano.msphoto.mainPackage.DynamicListView;
import obrano.msphoto.mainPackage.LoginActivity;
import obrano.msphoto.mainPackage.MainActivity;
import obrano.msphoto.mainPackage.ScrollerMenuDestraSinistra;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The side menu, the parameters panel and the back button. */
@RunWith(ShopTestRunner.class)
public class MenuAndPanelTest {

    /**
     * Positions of the items in the right-hand menu's list.
     */
    private static final int HOME = 0, SUITE = 1, SETTINGS = 2;

    @Rule
    public final AppDriver.Server server = new AppDriver.Server();
    private MainActivity main;

    @Before
    public void logIn() {
        main = AppDriver.loginToMain();
    }

    /** Lets the menu's 500 ms slide run, drawing the screen as the host does on each frame. */
    private void slide() {
        // 600 ms covers the 500 ms slide; drawing into a bitmap the size of the decor view lets
        // the views apply the scroll reached so far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View screen = main.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void menu(int item) {
        main.findViewById(R.id.btn_menu_right).performClick();
        slide();
        assertTrue(main.scrollerMenuDestraSinistra.isActiveMenu());
        // When open, the scroller's scrollX equals the menu container's width and the menu list's
        // layout width is set to that same value; when closed, scrollX is back to 0.
        assertEquals(main.findViewById(R.id.contenitore_menu_destra_vertical).getWidth(), main.scrollerMenuDestraSinistra.getScrollX());
        assertEquals(main.scrollerMenuDestraSinistra.getScrollX(), main.findViewById(R.id.menu_destra_vertical).getLayoutParams().width);
        shadowOf((ListView) main.findViewById(R.id.menu_destra_vertical)).performItemClick(item);
        slide();
        assertFalse(main.scrollerMenuDestraSinistra.isActiveMenu());
        assertEquals(0, main.scrollerMenuDestraSinistra.getScrollX());
    }

    private int panel() {
        return main.findViewById(R.id.vertical_content_parametri).getVisibility();
    }

    private DynamicListView list() {
        return main.findViewById(R.id.listview);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++) {
            names.add((String) list().getItemAtPosition(i));
        }
        return names;
    }

    /** Clicks the check box of the named row. */
    private CheckBox toggle(String name) {
        // Asks the adapter for a new row at the item's current position instead of taking a child
        // of the list, so rows that are off screen can be toggled too.
        View row = list().getAdapter().getView(names().indexOf(name), null, list());
        CheckBox box = row.findViewById(R.id.id_checkbox);
        box.performClick();
        return box;
    }

    private List<String> saved() {
        // A new controller reads what is stored for the activity, so these lists show what was
        // saved rather than what the panel displays.
        return new CaratteristicheController().getCaratteristicheAttive(main);
    }

    @Test
    public void menuItemsGoHomeCloseAndOpenSettings() {
        // The search puts the article page on screen first, so HOME later has a second frame to
        // hide.
        AppDriver.search(main, "80012345");
        menu(SETTINGS);
        assertEquals(View.VISIBLE, panel());

        menu(SUITE);
        assertEquals(View.VISIBLE, panel());
        assertEquals(View.VISIBLE, main.content_frame_second_frame.getVisibility());

        // Anno is checked while the panel is open; going home saves it after Codice Articolo, the
        // only item checked at the start.
        toggle("Anno");
        menu(HOME);
        assertEquals(View.GONE, panel());
        assertEquals(View.VISIBLE, main.content_frame_first_frame.getVisibility());
        assertEquals(View.GONE, main.content_frame_second_frame.getVisibility());
        assertEquals(Arrays.asList("Codice Articolo", "Anno"), saved());
    }

    @Test
    public void menuSlidesInAnotherActivityToo() {
        ScrollerMenuDestraSinistra menu = new ScrollerMenuDestraSinistra(
                Robolectric.buildActivity(LoginActivity.class).setup().get(), null);
        // The menu also slides when built on a LoginActivity with a null second argument;
        // scrollLeft opens it at 0.9 alpha.
        menu.scrollLeft();
        assertTrue(menu.isActiveMenu());
        assertEquals(0.9f, menu.getAlpha(), 0.001f);
    }

    @Test
    public void checkingMovesItemsAndStopsAtSix() {
        menu(SETTINGS);
        // The panel lists 17 items, and only Codice Articolo is checked at first.
        assertEquals(17, list().getCount());
        assertEquals(Arrays.asList("Codice Articolo"), saved());

        // A newly checked item moves up to just after the checked ones: Marchio goes ahead of
        // Anno, giving Codice Articolo, Marchio, Anno.
        toggle("Marchio");
        assertEquals(Arrays.asList("Codice Articolo", "Marchio", "Anno"), names().subList(0, 3));
        for (String name : new String[]{"Colore", "Misura", "Reparto", "Modello"}) {
            toggle(name);
        }
        // Six items are checked now, Codice Articolo and the five just added, so a seventh is
        // refused and its box stays unchecked.
        CheckBox seventh = toggle("Stagione");
        assertFalse(seventh.isChecked());
        // An unchecked item moves down to just after the remaining checked ones, so Codice
        // Articolo lands after Modello and before Anno.
        toggle("Codice Articolo");
        assertEquals(Arrays.asList("Marchio", "Colore", "Misura", "Reparto", "Modello", "Codice Articolo", "Anno"),
                names().subList(0, 7));

        // Back hides the panel and saves only the five checked items, in list order.
        main.onBackPressed();
        assertEquals(View.GONE, panel());
        assertEquals(Arrays.asList("Marchio", "Colore", "Misura", "Reparto", "Modello"), saved());
    }

    @Test
    public void draggedOrderIsSavedKeptOnRestartAndShownOnTheArticlePage() {
        menu(SETTINGS);
        toggle("Anno");
        // Waits until the list has laid out more than three rows, so that child 2 exists to aim
        // at.
        AppDriver.waitUntil(() -> list().getChildCount() > 3);
        // Calls the long-click listener directly to pick up row 0, then moves to the middle of the
        // third row. From Codice Articolo, Anno, Descrizione Articolo, DynamicListView removes
        // position 0 and inserts it at 2, giving Anno, Descrizione Articolo, Codice Articolo;
        // ACTION_UP then drops it.
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(0), 0, list().getItemIdAtPosition(0));
        View third = list().getChildAt(2);
        float y = third.getTop() + third.getHeight() / 2f;
        list().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(Arrays.asList("Anno", "Descrizione Articolo", "Codice Articolo"), names().subList(0, 3));

        // Reopening settings and reading storage shows the dragged order saved: Anno before Codice
        // Articolo, with the unchecked Descrizione Articolo left out.
        menu(SETTINGS);
        assertEquals(Arrays.asList("Anno", "Codice Articolo"), saved());

        // A new MainActivity, assigned to main so the helpers read it, shows the saved order in
        // the panel. After a search, the article page starts with Anno and its value as children 0
        // and 1, and Codice Articolo's label is child 3.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        main = restarted;
        assertEquals(Arrays.asList("Anno", "Descrizione Articolo", "Codice Articolo"), names().subList(0, 3));
        AppDriver.search(main, "80012345");
        LinearLayout page = main.findViewById(R.id.contenitore_caratteristiche);
        assertEquals("Anno", ((TextView) page.getChildAt(0)).getText().toString());
        assertEquals("2026", ((TextView) page.getChildAt(1)).getText().toString());
        assertEquals("Codice Articolo", ((TextView) page.getChildAt(3)).getText().toString());
    }

    @Test
    public void backFromTheArticlePageClearsAndReturnsThenCloses() throws Exception {
        // A single photo stored for article 1001 before the search fills exactly one slot.
        server.shop.addPhoto("1001", AppDriver.picture(java.awt.Color.RED, "jpg"));
        AppDriver.search(main, "80012345");
        assertEquals(1, AppDriver.filledSlots(main));
        menu(SETTINGS);
        toggle("Stagione");

        // The first back on the article page hides the panel, saves Stagione, empties the slots
        // and returns to the search frame without finishing; only the second back finishes.
        main.onBackPressed();
        assertEquals(View.GONE, panel());
        assertEquals(Arrays.asList("Codice Articolo", "Stagione"), saved());
        assertEquals(0, AppDriver.filledSlots(main));
        assertEquals(View.VISIBLE, main.content_frame_first_frame.getVisibility());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void ricercaButtonGoesBackToTheSearch() {
        AppDriver.search(main, "80012345");
        // The button on the article page switches straight back to the search frame.
        main.findViewById(R.id.ricerca_second_page_button).performClick();
        assertEquals(View.VISIBLE, main.content_frame_first_frame.getVisibility());
        assertEquals(View.GONE, main.content_frame_second_frame.getVisibility());
    }
}
