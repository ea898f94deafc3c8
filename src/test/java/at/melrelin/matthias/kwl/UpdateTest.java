/*
 * Serves fixed pages from a local PageServer, points TicketControlBot at it through a system
 * property, and checks what the announcements tab shows and what is stored. pages builds the pages
 * with today's and tomorrow's dates, report builds one entry of the reports page, and boxes reads
 * a card's line boxes. The host property is process-wide, so setUp saves it and tearDown puts it
 * back. The tests wait on toasts: the success toast, or a toast count when every request fails.
 */
package at.melrelin.matthias.kwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import at.melrelin.matthias.kwl.parser.TicketControlBot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The update from the web pages, shown as the announcements tab's cards. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The property's value before the test, put back afterwards so later tests see it unchanged.
     */
    private String mHostBefore;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        mHostBefore = System.getProperty(TicketControlBot.PROPERTY_HOST);
    }

    @After
    public void tearDown() {
        System.setProperty(TicketControlBot.PROPERTY_HOST, mHostBefore);
    }

    /** The four pages, in the shape that the parsers read. */
    static Map<String, String> pages() {
        // Dates are formatted at run time, so the today and tomorrow labels match whatever day the
        // test runs on.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        Calendar day = Calendar.getInstance();
        String today = format.format(day.getTime());
        // Adding a day of the year rolls over month and year ends, so 31.12.yyyy gives 01.01 of
        // the next year.
        day.add(Calendar.DAY_OF_YEAR, 1);
        String tomorrow = format.format(day.getTime());

        Map<String, String> pages = new HashMap<>();
        // Two dated paragraphs and one without a date; only today's and tomorrow's lines from this
        // page are expected on the cards.
        pages.put("/hausordnung", "<html><body><h1>Kontrollen</h1><p>Heute " + today + ": U1, 13A, 5</p>"
                + "<p>" + tomorrow + ": U6, 43</p><p>Sie sind hier: Startseite</p></body></html>");
        // A page whose text has no date; its lines U4 and 18 are expected on today's card below.
        pages.put("/tools/schwarzkappler/", "<html><body><p>Heute nicht 'vergessen': U4, 18</p></body></html>");
        // Report 101 carries the shorter relative time and is expected first among the reports.
        pages.put("/", "<html><body><div id=\"meldungen\">"
                + report(101, "U3", "Stephansplatz", "vor 10 min")
                + report(102, "U4", "Karlsplatz", "vor 1h 40 min")
                + "</div></body></html>");
        // Detail pages are keyed by path and query, since PageServer looks pages up by the full
        // request URI; the spaces around the comment text don't appear in the shown text.
        pages.put("/detail.php?id=101", "<html><body><div class=\"comment\"><span> Zwei Kontrolleure beim Ausgang </span></div></body></html>");
        pages.put("/detail.php?id=102", "<html><body><div class=\"comment\"><span>Am Bahnsteig</span></div></body></html>");
        return pages;
    }

    /**
     * Builds one linked entry whose link carries the id, the key of its detail page, with the
     * line, station, direction, relative time and kind.
     */
    static String report(int id, String line, String station, String time) {
        return "<a href=\"detail.php?id=" + id + "\"><div class=\"row_" + id + "\">"
                + "<div class=\"meldung_bild\">" + line + "</div>"
                + "<div class=\"meldung_text\"><h1>" + station + "</h1><span>Richtung Zentrum</span></div>"
                + "<div class=\"meldung_zeit\"><b>" + time + "</b><span>Kontrolle im Zug</span></div>"
                + "<div class=\"meldung_link\"><h1>&gt;</h1></div></div></a>";
    }

    private static List<String> boxes(View card) {
        // Reads the text of each box in the card's llLinesPerDate, in view order.
        LinearLayout lines = card.findViewById(R.id.llLinesPerDate);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < lines.getChildCount(); i++) result.add(((TextView) lines.getChildAt(i)).getText().toString());
        return result;
    }

    @Test
    public void updateStoresAndShowsTodayTomorrowAndTheReports() throws Exception {
        try (PageServer server = new PageServer(pages(), 200)) {
            System.setProperty(TicketControlBot.PROPERTY_HOST, server.host());
            final KwlTabsActivity activity = Robolectric.buildActivity(KwlTabsActivity.class).setup().get();
            // The update's success toast marks the end of the fetch and the filling of the views.
            TestSupport.waitFor(() -> activity.getString(R.string.toastUpdateSk).equals(ShadowToast.getTextOfLatestToast()));

            LinearLayout data = activity.findViewById(R.id.dataLayout);
            assertEquals(View.GONE, activity.findViewById(R.id.cvNoItems).getVisibility());
            // today's card, the reports under it, tomorrow's card
            assertEquals(3, data.getChildCount());
            // Today's card shows the txtToday string instead of a date.
            assertEquals(activity.getString(R.string.txtToday), ((TextView) data.getChildAt(0).findViewById(R.id.tvDate)).getText().toString());
            // Lines from the hausordnung page and the schwarzkappler page merged on today's card,
            // in the order U1, U4, 5, 18, 13A.
            assertEquals(java.util.Arrays.asList("U1", "U4", "5", "18", "13A"), boxes(data.getChildAt(0)));
            LinearLayout reports = (LinearLayout) data.getChildAt(1);
            assertEquals(2, reports.getChildCount());
            assertEquals("U3", ((TextView) reports.getChildAt(0).findViewById(R.id.tvLine)).getText().toString());
            String text = ((TextView) reports.getChildAt(0).findViewById(R.id.tvText)).getText().toString();
            // The text runs station and direction, a line break, a clock time with " Uhr" and the
            // kind, then the detail comment; the clock time changes with the run, so only the
            // start and end are checked.
            assertTrue(text, text.startsWith("Stephansplatz, Richtung Zentrum\n"));
            assertTrue(text, text.endsWith(" Uhr, Kontrolle im Zug\nZwei Kontrolleure beim Ausgang"));
            assertEquals("U4", ((TextView) reports.getChildAt(1).findViewById(R.id.tvLine)).getText().toString());
            assertEquals(activity.getString(R.string.txtTomorrow), ((TextView) data.getChildAt(2).findViewById(R.id.tvDate)).getText().toString());
            assertEquals(java.util.Arrays.asList("U6", "43"), boxes(data.getChildAt(2)));
        }
    }

    @Test
    public void anErrorPageOrNoServerEndsInTheIoToastWithNothingStored() throws Exception {
        final KwlTabsActivity activity;
        try (PageServer server = new PageServer(pages(), 500)) {
            System.setProperty(TicketControlBot.PROPERTY_HOST, server.host());
            activity = Robolectric.buildActivity(KwlTabsActivity.class).setup().get();
            // The start's update ends after two toasts, the latest being the IO error.
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertEquals(activity.getString(R.string.toastErrorIO), ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cvNoItems).getVisibility());
        }
        // the server is gone: the menu's update fails the same way
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(KwlTabsAdapter.TAB_ANOUNCEMENTS);
        // close() has stopped the server by now, so the menu update's requests find nothing
        // listening.
        shadowOf(activity).clickMenuItem(R.id.menu_update);
        // Two more toasts, four in all, come from this second attempt.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals(activity.getString(R.string.toastErrorIO), ShadowToast.getTextOfLatestToast());
        // Both tables are counted in one query; 0 means neither the failed start nor the menu
        // update stored a control or a report.
        try (Cursor cursor = TestSupport.database().rawQuery("select (select count(*) from ticketcontrol) + (select count(*) from controlsk)", null)) {
            cursor.moveToFirst();
            assertEquals(0, cursor.getInt(0));
        }
    }
}
