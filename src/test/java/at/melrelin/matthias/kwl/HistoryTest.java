/*
 * Checks the history list on the info tab against controls written straight into the app's
 * database. The test stores one control for today and one for each of the 16 days before, with
 * reports only on the first of those, then opens the tab and waits until its progress bar is gone.
 * texts reads the child TextViews of a row layout in order, which is how a control's lines are
 * compared.
 */
package at.melrelin.matthias.kwl;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import at.melrelin.matthias.basic.common.BasicTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The history tab. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    private static List<String> texts(View row) {
        LinearLayout layout = (LinearLayout) row;
        List<String> result = new ArrayList<>();
        // Each child is cast to TextView, so a row holding another kind of view fails with a
        // ClassCastException.
        for (int i = 0; i < layout.getChildCount(); i++) result.add(((TextView) layout.getChildAt(i)).getText().toString());
        return result;
    }

    @Test
    public void showsTheFourteenNewestPastControlsWithTheirLines() throws Exception {
        SQLiteDatabase db = TestSupport.database();
        Calendar day = Calendar.getInstance();
        // Today's control is stored too; the first shown entry being yesterday proves that today
        // is left out of the list.
        TestSupport.insertControl(db, BasicTools.getDateStringDB(day), new String[]{"U2"}, new Object[0][]);
        for (int i = 1; i <= 16; i++) {
            day.add(Calendar.DAY_OF_YEAR, -1);
            // Only i == 1, yesterday, gets reports; its lines go in as 43, U1 and are expected to
            // show as U1, 43.
            TestSupport.insertControl(db, BasicTools.getDateStringDB(day), new String[]{"43", "U1"},
                    i == 1 ? new Object[][]{{"U3", "Stephansplatz", 8, 15}, {"U3", "Karlsplatz", 9, 0}, {"N25", "Kagran", 1, 5}} : new Object[0][]);
        }

        final KwlTabsActivity activity = Robolectric.buildActivity(KwlTabsActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(KwlTabsAdapter.TAB_INFO);
        // pbList exists only once the tab's view is built, hence the null check before reading its
        // visibility.
        TestSupport.waitFor(() -> activity.findViewById(R.id.pbList) != null && activity.findViewById(R.id.pbList).getVisibility() == View.GONE);

        LinearLayout list = activity.findViewById(R.id.listLayout);
        // a date, the Wiener Linien lines and the Schwarzkappler lines for each control
        assertEquals(14 * 3, list.getChildCount());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // The label is built as the list is expected to show it: the first two letters of the
        // weekday in the default locale, a comma, then the GUI date.
        String expected = new SimpleDateFormat("E").format(yesterday.getTime()).substring(0, 2) + ", " + BasicTools.getDateStringGUI(yesterday);
        assertEquals(expected, ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList("U1", "43"), texts(list.getChildAt(1)));
        // The two U3 reports give a single U3 entry, followed by N25.
        assertEquals(Arrays.asList("U3", "N25"), texts(list.getChildAt(2)));

        Calendar oldestShown = Calendar.getInstance();
        oldestShown.add(Calendar.DAY_OF_YEAR, -14);
        // Child 13 * 3 = 39 is the date row of the 14th control, 14 days back; endsWith skips the
        // weekday prefix.
        assertEquals(true, ((TextView) list.getChildAt(13 * 3)).getText().toString().endsWith(BasicTools.getDateStringGUI(oldestShown)));
        // Its third row, child 13 * 3 + 2 = 41, is empty because only yesterday has reports.
        assertEquals(new ArrayList<String>(), texts(list.getChildAt(13 * 3 + 2)));
    }
}
