/*
 * Robolectric tests of the mood meter in MainActivity, run against a local ApiServer. Before each
 * test the server starts on a free port and the "norralix" preferences point the app at it with
 * event 1 and token "ana". Helpers run the main looper until a condition holds, read dot views
 * from each row's layout_emocionometro and send taps to a row's image. The tests cover loading two
 * rows that show only the user's own dot, voting after a confirmation dialog, the results view
 * across a rotation and back again, and what appears when requests fail.
 */
package com.norralix.SportsSummitApp.emotionometer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norralix.SportsSummitApp.MainActivity;
import com.norralix.SportsSummitApp.R;
import com.squareup.picasso.PicassoProvider;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MapEmotionometerFragmentTest {

    private ApiServer server;

    @Before
    public void startServer() throws IOException {
        server = new ApiServer(0);
        // Sets up Picasso's content provider, which Picasso uses to get its context, before any
        // chart image is loaded.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Every test starts as "ana" at event 1 unless it calls settings again.
        settings(server.url("/api/index.php"), 1, "ana");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the app's sign-in and event screens would have stored. */
    private static void settings(String apiUrl, int event, String token) {
        // Mode 0 is MODE_PRIVATE, and the file name and keys match what PreferencesNorralix reads;
        // commit writes before returning.
        RuntimeEnvironment.getApplication().getSharedPreferences("norralix", 0).edit()
                .putString("api_url", apiUrl).putInt("id_event", event).putString("token", token).commit();
    }

    /** Runs the main looper until done holds, for at most millis. */
    private static boolean waitFor(long millis, BooleanSupplier done) throws InterruptedException {
        // Replies arrive on other threads, so each round sleeps 10 ms of real time and advances
        // the paused looper 10 ms, checking done before every round; once millis of wall time have
        // passed it gives false.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return true;
    }

    private static RecyclerView rows(MainActivity activity) {
        return activity.findViewById(R.id.recycler_emotion);
    }

    /** The layout that holds the image of row i and, after it, the dots. */
    private static ViewGroup dots(MainActivity activity, int i) {
        // Throws a NullPointerException if row i is not laid out yet, so callers first wait for
        // the child count.
        return rows(activity).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.layout_emocionometro);
    }

    private static void assertDot(View dot, int px, int x, int y) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dot.getLayoutParams();
        assertEquals(px, params.width);
        // Margins are compared as one "x,y" string, so a failure shows both coordinates.
        assertEquals(x + "," + y, params.leftMargin + "," + params.topMargin);
    }

    private static void touch(MainActivity activity, int row, int x, int y) {
        View image = dots(activity, row).findViewById(R.id.emotion_image);
        // Coordinates are relative to the image view, because the events go to the image itself; a
        // down and an up at one point make a tap.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** The action bar's views that show text. */
    private static ArrayList<View> find(MainActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void loadShowsEachDatasetOnTheChartWithOnlyTheOwnPoint() throws InterruptedException {
        ArrayList<Runnable> background = new ArrayList<>();
        // Background AsyncTask work is collected in this list instead of running, so the test
        // decides when it runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(10000, () -> !background.isEmpty()));
        // Runs only the first queued task, on the test thread; anything queued later stays in the
        // list unrun.
        background.remove(0).run();
        // The rows the list shows change only on the main thread, with their notify.
        assertEquals(0, rows(activity).getAdapter().getItemCount());

        // Two rows, one per dataset of chart 1 in event 1, the second titled "Tarde".
        assertTrue(waitFor(10000, () -> rows(activity).getChildCount() == 2));
        assertEquals("Tarde", ((TextView) rows(activity).getChildAt(1).findViewById(R.id.emotion_title)).getText());
        // Waits for the chart image to be set before counting dots.
        assertTrue(waitFor(10000, () -> ((ImageView) dots(activity, 0).findViewById(R.id.emotion_image)).getDrawable() != null));
        // Child 0 is the image and child 1 the single dot for the user's own point, even though
        // the results test shows row 0 holds two points.
        assertEquals(2, dots(activity, 0).getChildCount());
        // In this mode a dot has width 42 and margins equal to the stored point, here 40,60.
        assertDot(dots(activity, 0).getChildAt(1), 42, 40, 60);
        assertDot(dots(activity, 1).getChildAt(1), 42, 200, 150);
    }

    @Test
    public void voteSendsTheTouchOnceTheUserSaysYes() throws InterruptedException {
        // Token "tester" has no point in row 0 yet, so that row still takes a vote.
        settings(server.url("/api/index.php"), 1, "tester");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(10000, () -> rows(activity).getChildCount() == 2));

        touch(activity, 1, 30, 30);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        touch(activity, 0, 10, 10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Quieres enviar tu voto?", shadowOf(dialog).getTitle());
        // Choosing no closes the dialog, so a new touch is needed to be asked again.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        touch(activity, 0, 150, 100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Had the no button sent its point, the stand-in would keep that one and refuse this.
        assertTrue(waitFor(10000, () -> dots(activity, 0).getChildCount() == 2));
        // The dot's margins equal the touched point, 150,100.
        assertDot(dots(activity, 0).getChildAt(1), 42, 150, 100);
        // Clears the record of dialogs, so the next check sees only dialogs opened after this.
        ShadowAlertDialog.reset();
        touch(activity, 0, 60, 60);
        // Once the user has a point in row 0, a further touch asks nothing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void resultsShowEveryPointAndBackReturnsToOwnPoints() throws InterruptedException {
        // The controller is kept so the same activity can be rebuilt as on a rotation.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shown = controller.get();
        assertTrue(waitFor(10000, () -> rows(shown).getChildCount() == 2));
        // "Resultados" is an action bar view; clicking it switches the meter to show every point.
        find(shown, "Resultados").get(0).performClick();
        shadowOf(getMainLooper()).idle();

        // Rotating rebuilds both fragments; the screen stays on the results.
        MainActivity activity = controller.recreate().get();
        assertTrue(waitFor(10000, () -> rows(activity) != null && rows(activity).getChildCount() == 2));
        // Both points, then the own one again on top.
        assertEquals(4, dots(activity, 0).getChildCount());
        // In the results view every dot, the own one at 40,60 included, has width 21 instead of
        // 42.
        assertDot(dots(activity, 0).getChildAt(2), 21, 120, 80);
        assertDot(dots(activity, 0).getChildAt(3), 21, 40, 60);
        // The action bar now offers "Mis puntos" in place of "Resultados".
        assertEquals(1, find(activity, "Mis puntos").size());
        // Back pops the results entry, leaving the back stack empty and "Resultados" shown again.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(1, find(activity, "Resultados").size());
    }

    @Test
    public void errorsShowNoRows() throws InterruptedException, IOException {
        // No chart 1 in event 2: the reply's error is not 0.
        settings(server.url("/api/index.php"), 2, "ana");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A condition that never holds just runs the looper for two seconds so the error reply can
        // arrive; the list must still have no rows.
        waitFor(2000, () -> false);
        assertEquals(0, rows(activity).getAdapter().getItemCount());

        // The user leaves before the error arrives: no message, and no crash.
        try (ServerSocket silent = new ServerSocket(0)) {
            silent.setSoTimeout(10000);
            settings("http://127.0.0.1:" + silent.getLocalPort() + "/api/index.php", 1, "ana");
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
            // accept blocks, for up to the 10 s timeout, until the app's request connects, so the
            // request is known to be open when the activity is destroyed.
            Socket request = silent.accept();
            left.pause().stop().destroy();
            // Closing both sockets makes the pending request fail only after its screen has gone.
            silent.close();
            request.close();
        }
        waitFor(2000, () -> false);
        // No toast at all may come from the request of the destroyed screen.
        assertNull(ShadowToast.getTextOfLatestToast());

        settings(server.url("/api/index.php"), 1, "ana");
        // With the server stopped the connection is refused, and the app must show its
        // no-connection toast.
        server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor(10000, () -> "Sin conexión a internet".equals(ShadowToast.getTextOfLatestToast())));
    }

}
