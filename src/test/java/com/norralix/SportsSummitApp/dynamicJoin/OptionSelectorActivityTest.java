/*
 * Robolectric tests of the option picker: each one starts it with a Join read from JSON in the
 * "join" extra, taps rows of recycler_filter_tag or action bar views, and then reads the result
 * code and the returned Join. They check that a single-choice Join finishes at once with the
 * tapped option's id, that a type 6 Join gathers the marked ids into value and returns only when
 * "Filtrar" is pressed, and that going up returns nothing.
 */
package com.norralix.SportsSummitApp.dynamicJoin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norralix.SportsSummitApp.R;
import com.norralix.SportsSummitApp.api.PreferencesNorralix;
import com.norralix.SportsSummitApp.model.Join;
import com.norralix.SportsSummitApp.singleton.GsonSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OptionSelectorActivityTest {

    /**
     * Three options with ids 1, 2 and 3 at positions 0, 1 and 2; with no selected key, each starts
     * unselected.
     */
    private static final String OPTIONS = "\"joinOptions\":[{\"id\":1,\"name\":\"Fútbol\"},{\"id\":2,\"name\":\"Tenis\"},{\"id\":3,\"name\":\"Golf\"}]";

    /** Starts the picker as a form screen does, with the Join read from JSON. */
    private OptionSelectorActivity start(String json) {
        Join join = GsonSingleton.getInstance().fromJson(json, Join.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionSelectorActivity.class).putExtra("join", join);
        OptionSelectorActivity activity = Robolectric.buildActivity(OptionSelectorActivity.class, intent).setup().get();
        // Idling the main looper runs work posted during setup, such as the first layout, before
        // taps look up view holders.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void tap(Activity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler_filter_tag);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
        // on screen can be tapped.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the action bar view that shows text, as the user does. */
    private static void press(Activity activity, String text, int flag) {
        ArrayList<View> found = new ArrayList<>();
        // The flag chooses between matching shown text and matching content descriptions; the
        // first match is clicked, and the test fails with an index error if there is none.
        activity.getWindow().getDecorView().findViewsWithText(found, text, flag);
        found.get(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static Join result(Activity activity) {
        // Checks RESULT_OK before reading the Join, so a cancelled finish fails here rather than
        // with a null intent.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (Join) shadowOf(activity).getResultIntent().getSerializableExtra("join");
    }

    @Test
    public void singleChoiceReturnsTheTappedOption() {
        OptionSelectorActivity activity = start("{\"type\":1,\"title\":\"Deporte\"," + OPTIONS + "}");

        tap(activity, 1);

        assertTrue(activity.isFinishing());
        // Position 1 is the option with id 2, so a single tap both finishes the picker and sets
        // value to "2".
        assertEquals("2", result(activity).getValue());
    }

    @Test
    public void severalChoicesReturnTheMarkedOptionsFromTheFilterItem() {
        OptionSelectorActivity activity = start("{\"type\":6,\"title\":\"Deportes\",\"value\":\"1\"," + OPTIONS + "}");
        RecyclerView recycler = activity.findViewById(R.id.recycler_filter_tag);
        // The starting value "1" must mark option 1 before any tap, so row 0 already shows the app
        // colour.
        assertEquals(PreferencesNorralix.getColor(activity), ((ColorDrawable) recycler.getChildAt(0).getBackground()).getColor());

        tap(activity, 2);

        // Tapping id 3 marks it but leaves the picker open, since type 6 waits for "Filtrar".
        assertFalse(activity.isFinishing());
        assertEquals(PreferencesNorralix.getColor(activity), ((ColorDrawable) recycler.getChildAt(2).getBackground()).getColor());
        press(activity, "Filtrar", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(activity.isFinishing());
        // The id marked from the start and the tapped id both come back, joined by a comma with no
        // spaces.
        assertEquals("1,3", result(activity).getValue());

        activity = start("{\"type\":6,\"title\":\"Deportes\"," + OPTIONS + "}");
        tap(activity, 1);
        // Two taps on one row mark and then unmark id 2, so nothing is chosen and value comes back
        // empty.
        tap(activity, 1);
        press(activity, "Filtrar", View.FIND_VIEWS_WITH_TEXT);
        assertEquals("", result(activity).getValue());

        // Id 12 marks neither option 1 nor option 2.
        activity = start("{\"type\":6,\"title\":\"Deportes\",\"value\":\"12,3\"," + OPTIONS + "}");
        press(activity, "Filtrar", View.FIND_VIEWS_WITH_TEXT);
        // The unmatched id 12 is dropped from the result, not kept.
        assertEquals("3", result(activity).getValue());
    }

    @Test
    public void upClosesWithNoResultUnderTheJoinTitleOnTheAppColour() {
        OptionSelectorActivity activity = start("{\"type\":1,\"title\":\"Deporte\"," + OPTIONS + "}");
        // The action bar title comes from the Join's title.
        assertEquals("Deporte", activity.getSupportActionBar().getTitle());
        View bar = activity.findViewById(androidx.appcompat.R.id.action_bar_container);
        // Reads the container's background through its field mBackground, so this check depends on
        // that internal name in appcompat.
        ColorDrawable background = ReflectionHelpers.getField(bar, "mBackground");
        assertEquals(PreferencesNorralix.getColor(activity), background.getColor());

        // The up button has no text, so it is found by its content description "Navigate up".
        press(activity, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        assertTrue(activity.isFinishing());
        // Up must leave RESULT_CANCELED and no result intent, so the caller gets no Join back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

}
