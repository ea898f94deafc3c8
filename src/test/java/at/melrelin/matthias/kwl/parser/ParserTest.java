/*
 * Feeds small HTML snippets parsed by Jsoup to three parsers and checks what they fill in.
 * WienerLinienParser and ViennaParser append controls to a list passed in by the caller.
 * SchwarzkapplerParser adds reports to a given TicketControlDataset and also reads the text of a
 * single detail page. ControlSkDataset turns a relative time such as "vor 5 min" into a timestamp.
 * The two lines helpers flatten the results to line names for comparison.
 */
package at.melrelin.matthias.kwl.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.melrelin.matthias.basic.common.BasicTools;
import at.melrelin.matthias.kwl.db.ds.ControlSkDataset;
import at.melrelin.matthias.kwl.db.ds.ControlWlDataset;
import at.melrelin.matthias.kwl.db.ds.TicketControlDataset;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The parsers' rules that the update rests on. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    private static List<String> lines(TicketControlDataset dataset) {
        List<String> result = new ArrayList<>();
        if (dataset.getWlLines() != null) for (ControlWlDataset line : dataset.getWlLines()) result.add(line.getLine());
        return result;
    }

    private static List<String> lines(ArrayList<ControlSkDataset> reports) {
        List<String> result = new ArrayList<>();
        for (ControlSkDataset report : reports) result.add(report.getLine());
        return result;
    }

    @Test
    public void wienerLinienPageIsSplitAtItsDatesWithLinesSortedAndCappedAtFive() throws Exception {
        ArrayList<TicketControlDataset> list = new ArrayList<>();
        // Each date starts a new control. The third paragraph has no date, so its lines U2 and U3
        // are not added to the 02.02 control.
        new WienerLinienParser().parse(Jsoup.parse("<p>Kontrollen am 01.02.2026: 13A, U6, 5, D, U1, 49</p>"
                + "<p>02.02.2026: S45 N25</p><p>Sie sind hier: U2, U3</p>"), list);

        assertEquals(2, list.size());
        assertEquals("2026-02-01", BasicTools.getDateStringDB(list.get(0).getControlDate()));
        // Six lines were given. The first five in page order (13A, U6, 5, D, U1) are kept and then
        // sorted, so 49, the sixth, is the one dropped, not 13A.
        assertEquals(Arrays.asList("U1", "U6", "5", "D", "13A"), lines(list.get(0)));
        assertEquals("2026-02-02", BasicTools.getDateStringDB(list.get(1).getControlDate()));
        // Lines separated only by spaces are found too, and they are sorted as well.
        assertEquals(Arrays.asList("N25", "S45"), lines(list.get(1)));

        // a page without any date holds no control
        list.clear();
        // Without any date there is no control to attach lines to, so nothing is added.
        new WienerLinienParser().parse(Jsoup.parse("<p>Derzeit keine Kontrollen: U1, U2</p>"), list);
        assertEquals(0, list.size());
    }

    @Test
    public void viennaPageGivesTodayAndTomorrowAndNoLinesForASingleOne() throws Exception {
        ArrayList<TicketControlDataset> list = new ArrayList<>();
        // The first paragraph becomes today's control and the second tomorrow's.
        new ViennaParser().parse(Jsoup.parse("<p>Bitte nicht 'vergessen': 5, U3, 5</p><p>Und morgen: U2</p>"), list);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(2, list.size());
        assertEquals(BasicTools.getDateStringDB(Calendar.getInstance()), BasicTools.getDateStringDB(list.get(0).getControlDate()));
        // The repeated 5 is kept once, and the lines are sorted so that U3 comes first.
        assertEquals(Arrays.asList("U3", "5"), lines(list.get(0)));
        assertEquals(BasicTools.getDateStringDB(tomorrow), BasicTools.getDateStringDB(list.get(1).getControlDate()));
        // A paragraph naming a single line gives an entry with no lines at all.
        assertEquals(new ArrayList<String>(), lines(list.get(1)));
    }

    @Test
    public void schwarzkapplerListSkipsBangLinesAndStopsAtARowWithoutTime() throws Exception {
        // A dataset built from a date string and its pattern, with -1 as its id, to collect the
        // parsed reports.
        TicketControlDataset today = new TicketControlDataset(-1, "2026-02-01", "yyyy-MM-dd");
        SchwarzkapplerParser parser = new SchwarzkapplerParser();
        parser.parseList(Jsoup.parse("<div id=\"meldungen\">"
                + row(1, "U3", "vor 10 min") + row(2, "!", "vor 20 min") + row(3, "U4", "vor 1h 40 min")
                + row(4, "U1", "gestern") + row(5, "U6", "vor 2h 5 min") + "</div>"), today);

        // Rows are read in document order. The "!" row is skipped, and the "gestern" row, which
        // has no relative time, ends the list, so U6 after it is never read.
        assertEquals(Arrays.asList("U3", "U4"), lines(today.getSkLines()));
        ControlSkDataset first = today.getSkLines().get(0);
        assertEquals("Station 1", first.getStation());
        assertEquals("Richtung 1", first.getDirection());
        assertEquals("Kontrolle im Zug", first.getType());
        // The web id comes from the id parameter of the row's detail.php link.
        assertEquals("1", first.getWebId());

        // The detail text is the span inside div.comment, trimmed. A page without that div gives
        // null.
        assertEquals("Kontrolleure in Zivil", parser.parseDetail(Jsoup.parse("<div class=\"comment\"><span>  Kontrolleure in Zivil </span></div>")));
        assertNull(parser.parseDetail(Jsoup.parse("<div class=\"other\"><span>Text</span></div>")));
    }

    private static String row(int id, String line, String time) {
        // Builds one report row the way the list page marks it up: a link carrying the id, the
        // line in meldung_bild, the station and direction in meldung_text, and the bold time with
        // the control type in meldung_zeit.
        return "<a href=\"detail.php?id=" + id + "\"><div class=\"row_" + id + "\"><div class=\"meldung_bild\">" + line + "</div>"
                + "<div class=\"meldung_text\"><h1>Station " + id + "</h1><span>Richtung " + id + "</span></div>"
                + "<div class=\"meldung_zeit\"><b>" + time + "</b><span>Kontrolle im Zug</span></div>"
                + "<div class=\"meldung_link\"><h1>&gt;</h1></div></div></a>";
    }

    @Test
    public void reportTimeIsCountedBackFromNow() {
        ControlSkDataset report = new ControlSkDataset(-1, "U1");
        long before = System.currentTimeMillis();
        // "1h 40 min" is 100 minutes, or 6,000,000 ms, before now. The bounds accept anything from
        // just over 99 minutes to 100 minutes plus one second, which allows for time passing and
        // for rounding.
        report.setControlTimeFromWeb("vor 1h 40 min");
        long ago = before - report.getControlDateTime().getTimeInMillis();
        assertTrue("ago: " + ago, ago > 99 * 60000 && ago <= 100 * 60000 + 1000);

        report.setControlTimeFromWeb("vor 5 min");
        ago = before - report.getControlDateTime().getTimeInMillis();
        assertTrue("ago: " + ago, ago > 4 * 60000 && ago <= 5 * 60000 + 1000);

        // Hours alone, with no minutes, work as well: 120 minutes.
        report.setControlTimeFromWeb("vor 2h");
        ago = before - report.getControlDateTime().getTimeInMillis();
        assertTrue("ago: " + ago, ago > 119 * 60000 && ago <= 120 * 60000 + 1000);
    }
}
