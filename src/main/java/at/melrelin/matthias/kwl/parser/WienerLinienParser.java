/*
 * Finds each date of the form dd.MM.yyyy followed by a colon in the page's plain text and turns
 * the text up to the next date into a TicketControlDataset of line names. The last date's text
 * runs to "Sie sind hier", or to the end when that phrase is absent. getLines splits the text at
 * commas, dots or spaces, and getTicketControlDs keeps up to five names ordered by
 * TcTools.getLineForOrderBy. The date string passed on still ends with its colon.
 */
package at.melrelin.matthias.kwl.parser;

import at.melrelin.matthias.kwl.common.TcTools;
import at.melrelin.matthias.kwl.db.ds.TicketControlDataset;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;

import timber.log.Timber;

public class WienerLinienParser {

    public void parse(Document doc,  ArrayList<TicketControlDataset> ticketControlDsList) throws ArrayIndexOutOfBoundsException, StringIndexOutOfBoundsException, ParseException {
        String docAsString = doc.text();

        String linesString = null;
        String dateAsString = null;

        // Two, two and four digits plus a colon; the digits are not checked for forming a real
        // date.
        String pattern = "[0-9][0-9]\\.[0-9][0-9]\\.[0-9][0-9][0-9][0-9]:";

        Pattern datePattern = Pattern.compile(pattern);
        Matcher dateMatcher = datePattern.matcher(docAsString);

        // The first match emits nothing, because a date's lines are known only once the next date
        // is found; each later match emits the previous date.
        boolean isFirstHit = true;

        int nextSearchStartIndex = 0;

        // the lines of a date are the text between its date and the next date
        while(dateMatcher.find()) {
            if (isFirstHit) {
                isFirstHit = false;
            } else {
                if (dateAsString != null && nextSearchStartIndex > 0) {
                    Timber.i("dateString:   " + dateAsString);


                    // Example: in "D1: 1, 2 D2: 5", at the D2 match the slice " 1, 2 " between
                    // D1's colon and D2 goes to D1.
                    linesString = docAsString.substring(nextSearchStartIndex, dateMatcher.start());
                    linesString = linesString.replace(",  ,", ",");
                    linesString = linesString.replace(", ,", ",");
                    linesString = linesString.replace(",,", ",");
                    Timber.i("linesString: " + linesString);


                    ticketControlDsList.add(getTicketControlDs(dateAsString, linesString));
                }
            }

            // Kept for the next match or the tail after the loop.
            dateAsString = dateMatcher.group();

            nextSearchStartIndex = dateMatcher.end();
        }

        Timber.i("dateString:   " + dateAsString);

        // With no date matched, nextSearchStartIndex is still 0 and the slice starts at the
        // beginning, but it is then discarded below.
        int secondSeachStringPos = docAsString.indexOf("Sie sind hier", nextSearchStartIndex);
        if (secondSeachStringPos < 0) {
            secondSeachStringPos = docAsString.length();
        }

        linesString = docAsString.substring(nextSearchStartIndex, secondSeachStringPos);
        linesString = linesString.replace(",  ,", ",");
        linesString = linesString.replace(", ,", ",");
        linesString = linesString.replace(",,", ",");
        Timber.i("linesString: " + linesString);


        // With no date in the text, dateAsString stays null and there is no control to add.
        if (dateAsString != null) {
            ticketControlDsList.add(getTicketControlDs(dateAsString, linesString));
        }
    }

    private TicketControlDataset getTicketControlDs(String dateAsString, String linesString) throws ParseException {
        String[] lineNumbers = getLines(linesString);

        TreeMap<String, String> treeMap = new TreeMap<>();

        // At least two names are needed, and the first must be one to four characters after
        // trimming; otherwise only the date is set. A repeated order key keeps the later name.
        if (lineNumbers != null && lineNumbers.length > 1) {
            if (lineNumbers[0] != null && lineNumbers[0].trim().length() > 0 && lineNumbers[0].trim().length() < 5) {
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
                // Names past the fifth are ignored.
                if (lineNumbers.length > 4) {
                    String orderKey = TcTools.getLineForOrderBy(lineNumbers[4].trim());
                    treeMap.put(orderKey, lineNumbers[4].trim());
                }
            }
        }

        // Built even with no lines, so every date found adds one entry to the list.
        TicketControlDataset ticketControlDataset = new TicketControlDataset(-1, dateAsString, "dd.MM.yyyy");

        for (String orderKey : treeMap.keySet()) {
            ticketControlDataset.addWlLine(-1, treeMap.get(orderKey), false);
        }

        return ticketControlDataset;
    }

    /**
     * Returns null for null text, or for text with no comma, dot, semicolon or space, e.g. a lone
     * "5"; any separator makes every space vanish before the split.
     */
    private String[] getLines(String linesString) {
        String[] lineNumbers = null;

        if (linesString != null) {
            // Non-breaking spaces are turned into plain ones, since trim leaves them in place.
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
