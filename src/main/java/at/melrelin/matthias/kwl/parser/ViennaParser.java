/*
 * Scans every paragraph for a 'vergessen': marker giving today's lines and a morgen: marker giving
 * tomorrow's, and turns the text after each marker into a TicketControlDataset dated with the
 * local date as dd.MM.yyyy. getLines splits that text into names at commas, dots or spaces.
 * getTicketControlDs keeps up to five names, ordered by TcTools.getLineForOrderBy. A paragraph
 * with both markers adds two datasets, and each matching paragraph adds its own.
 */
package at.melrelin.matthias.kwl.parser;

import at.melrelin.matthias.kwl.common.TcTools;
import at.melrelin.matthias.kwl.db.ds.TicketControlDataset;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import timber.log.Timber;

public class ViennaParser {

    public void parse(Document doc,  ArrayList<TicketControlDataset> ticketControlDsList) throws ArrayIndexOutOfBoundsException, StringIndexOutOfBoundsException, ParseException {
        final SimpleDateFormat sdf= new SimpleDateFormat("dd.MM.yyyy");

        Elements linesAllElements = doc.select("p");

        for (Element linesElement : linesAllElements) {
            String linesText = linesElement.text();

            // The +12 skips the twelve characters of 'vergessen': itself; the slice runs to the
            // end of the paragraph, so a later morgen: part is included in today's text.
            if (linesText.indexOf("'vergessen':") > 0) {
                String linesStringToday = linesText.substring(linesText.indexOf("'vergessen':") + 12);

                Timber.i(linesStringToday);

                // Collapses empty entries, e.g. "1, ,2" becomes "1,2"; each replace is a single
                // pass, so ",,," still leaves ",,".
                linesStringToday = linesStringToday.replace(",  ,", ",").replace(", ,", ",").replace(",,", ",");

                String todayAsString = sdf.format(Calendar.getInstance().getTime());
                Timber.i(todayAsString + ": linesStringToday: " + linesStringToday);

                ticketControlDsList.add(getTicketControlDs(todayAsString, linesStringToday));
            }

            if (linesText.indexOf("morgen:") > 0) {
                // The +7 is the length of morgen: itself.
                String linesStringTomorrow = linesText.substring(linesText.indexOf("morgen:") + 7);

                Timber.i(linesStringTomorrow);

                linesStringTomorrow = linesStringTomorrow.replace(",  ,", ",").replace(", ,", ",").replace(",,", ",");

                Calendar nextDate = Calendar.getInstance();
                // Calendar carries into the month and year, so the last day of a year turns into
                // the first day of the next.
                nextDate.add(Calendar.DAY_OF_YEAR, 1);
                String nextDateAsString = sdf.format(nextDate.getTime());

                Timber.i(nextDateAsString + ": linesStringTomorrow: " + linesStringTomorrow);

                ticketControlDsList.add(getTicketControlDs(nextDateAsString, linesStringTomorrow));
            }

        }
    }

    /**
     * Needs at least two names and a first name shorter than five characters; otherwise the
     * dataset keeps its date and gets no lines. The TreeMap sorts by order key, and a repeated key
     * keeps the later name.
     */
    private TicketControlDataset getTicketControlDs(String dateAsString, String linesString) throws ParseException {
        String[] lineNumbers = getLines(linesString);

        TreeMap<String, String> treeMap = new TreeMap<>();

        if (lineNumbers != null && lineNumbers.length > 1 && lineNumbers[0].length() < 5) {
            // Only indexes 0 to 4 are read, so names past the fifth are dropped.
            if (lineNumbers.length > 0) {
                String orderKey = TcTools.getLineForOrderBy(lineNumbers[0].trim());
                treeMap.put(orderKey, lineNumbers[0].trim());
            }
            if (lineNumbers.length > 1) {
                String orderKey = TcTools.getLineForOrderBy(lineNumbers[1].trim());
                treeMap.put(orderKey, lineNumbers[1].trim());
            }
            if (lineNumbers.length > 2) {
                String orderKey = TcTools.getLineForOrderBy(lineNumbers[2].trim());
                treeMap.put(orderKey, lineNumbers[2].trim());
            }
            if (lineNumbers.length > 3) {
                String orderKey = TcTools.getLineForOrderBy(lineNumbers[3].trim());
                treeMap.put(orderKey, lineNumbers[3].trim());
            }
            if (lineNumbers.length > 4) {
                String orderKey = TcTools.getLineForOrderBy(lineNumbers[4].trim());
                treeMap.put(orderKey, lineNumbers[4].trim());
            }
        }

        TicketControlDataset ticketControlDataset = new TicketControlDataset(-1, dateAsString, "dd.MM.yyyy");

        for (String orderKey : treeMap.keySet()) {
            ticketControlDataset.addWlLine(-1, treeMap.get(orderKey), false);
        }

        return ticketControlDataset;
    }

    /**
     * Example: " U1, 13A. 5" has its commas and dots turned into semicolons and its spaces
     * removed, giving U1, 13A and 5. Null input, or text with no separator and no space, returns
     * null, so a single name yields no lines.
     */
    private String[] getLines(String linesString) {
        String[] lineNumbers = null;

        if (linesString != null) {
            // Non-breaking spaces become plain ones first, since trim does not strip them.
            while (linesString.replace('\u00A0',' ').startsWith(" ")) {
                linesString = linesString.replace('\u00A0',' ').substring(1);
            }

            linesString = linesString.replace('\u00A0',' ').trim();

            if (linesString.contains(",")) {
                linesString = linesString.replaceAll(",", ";");
            }

            if (linesString.contains(".")) {
                linesString = linesString.replaceAll("\\.", ";");
            }

            // With a separator present, every space is removed before splitting, so "U 1;2" gives
            // "U1" and "2"; without one, spaces themselves separate the names.
            if (linesString.contains(";")) {
                linesString = linesString.replaceAll(" ", "");
                lineNumbers = linesString.split(";");
            } else {
                if (linesString.contains(" ")) {
                    lineNumbers = linesString.split(" ");
                } else {
                    lineNumbers = null;
                }
            }
        }

        return lineNumbers;
    }
}
