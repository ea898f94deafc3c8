/*
 * Reads a Schwarzkappler report list page with jsoup and fills one ControlSkDataset per row,
 * taking each field from the first matching element and leaving it null when that element is
 * missing. parseList adds the rows that qualify to the given TicketControlDataset in page order.
 * parseDetail pulls the description text of a single report's detail page. TicketControlBot runs
 * parseList first and then parseDetail once per report that received a web id here.
 */
package at.melrelin.matthias.kwl.parser;

import at.melrelin.matthias.kwl.db.ds.ControlSkDataset;
import at.melrelin.matthias.kwl.db.ds.TicketControlDataset;

import java.util.Calendar;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SchwarzkapplerParser {
    /**
     * Rows are the descendants of the first meldungen div whose class begins with row_; nothing is
     * returned, the dataset is only appended to.
     */
    public void parseList(Document doc, TicketControlDataset ticketControlDs) throws ArrayIndexOutOfBoundsException, StringIndexOutOfBoundsException {
        Elements listElements = doc.select("div[id=meldungen]");
        Element listElement = null;

        if (listElements != null && !listElements.isEmpty()) {
            listElement = listElements.get(0);
        }

        if (listElement != null) {
            Elements postElements = listElement.getElementsByAttributeValueStarting("class", "row_");
            // Once set, no later row is added, and the loop breaks at the top of the next pass.
            boolean stopParsing = false;

            // Time of the last row read before stopping; null at the start, so the first row can
            // never trigger the stop check.
            Calendar lastDate = null;

            for (Element postElement : postElements) {
                if (stopParsing)
                    break;

                Elements linesElements = postElement.getElementsByAttributeValueStarting("class", "meldung_bild");

                Element linesElement = null;
                if (linesElements != null && !linesElements.isEmpty()) {
                    linesElement = linesElements.get(0);
                }

                // The line text comes from the first element whose class starts with meldung_bild,
                // or is null when there is none.
                ControlSkDataset bundleSk = new ControlSkDataset(-1, (linesElement == null) ? null : linesElement.text());

                Elements lineAndDirectionElements = postElement.select("div[class=meldung_text]");

                Element lineAndDirectionParent = null;
                if (lineAndDirectionElements != null && !lineAndDirectionElements.isEmpty()) {
                    lineAndDirectionParent = lineAndDirectionElements.get(0);
                }

                if (lineAndDirectionParent != null) {
                    //station
                    Elements stationElements = lineAndDirectionParent.select("h1");
                    Element stationElement = null;

                    if (stationElements != null && !stationElements.isEmpty()) {
                        stationElement = stationElements.get(0);
                    }

                    bundleSk.setStation((stationElement == null) ? null : stationElement.text());

                    //direction
                    Elements directionElements = lineAndDirectionParent.select("span");
                    Element directionElement = null;

                    if (directionElements != null && !directionElements.isEmpty()) {
                        directionElement = directionElements.get(0);
                    }

                    bundleSk.setDirection((directionElement == null) ? null : directionElement.text());
                }

                //time and type
                Elements controlTimesAndType = postElement.select("div[class=meldung_zeit]");

                Element controlTimesAndTypeParent = null;
                if (controlTimesAndType != null && !controlTimesAndType.isEmpty()) {
                    controlTimesAndTypeParent = controlTimesAndType.get(0);
                }

                if (controlTimesAndTypeParent != null) {
                    Elements controlTimesElements = controlTimesAndTypeParent.select("b");
                    Element controlTimesElement = null;

                    if (controlTimesElements != null && !controlTimesElements.isEmpty()) {
                        controlTimesElement = controlTimesElements.get(0);
                    }

                    // The raw time text goes to the dataset; its getControlDateTime is what the
                    // stop check and the add condition below read.
                    bundleSk.setControlTimeFromWeb((controlTimesElement == null) ? null : controlTimesElement.text());


                    Elements controlTypeElements = controlTimesAndTypeParent.select("span");
                    Element controlTypeElement = null;

                    if (controlTypeElements != null && !controlTypeElements.isEmpty()) {
                        controlTypeElement = controlTypeElements.get(0);
                    }

                    bundleSk.setType((controlTypeElement == null) ? null : controlTypeElement.text());

                }

                //link
                Elements linkElements = postElement.select("div[class=meldung_link]");

                Element linkParent = null;
                if (linkElements != null && !linkElements.isEmpty()) {
                    linkParent = linkElements.get(0);
                }

                if (linkParent != null) {
                    Elements linkElementsElements = linkParent.select("h1");

                    Element linkElement = null;
                    if (linkElementsElements != null && !linkElementsElements.isEmpty()) {
                        linkElement = linkElementsElements.get(0);
                    }

                    if (linkElement != null) {
                        // A row links to a detail page only when its link heading reads >, either
                        // literally or as the entity text; the href is read from the row's parent
                        // element.
                        if (linkElement.text().equalsIgnoreCase("&gt;") || linkElement.text().equalsIgnoreCase(">")) {
                            Element parent = postElement.parent();
                            String link = parent.attr("href");
                            // Removing the prefix leaves the id, e.g. href detail.php?id=123 gives
                            // web id 123, which TicketControlBot appends to the detail URL.
                            link = link.replace("detail.php?id=", "");
                            bundleSk.setWebId(link);
                        }
                    }
                }

                // stop once an entry is neither in the past nor older than the previous one
                if (lastDate != null) {
                    Calendar lastDateTime = bundleSk.getControlDateTime();

                    // Example: previous row 10:00, this row 10:30, now 09:00; 10:30 is neither
                    // before now nor before 10:00, so parsing stops. Had this row been 09:30 it
                    // would pass, being older than the previous one.
                    if ((lastDateTime == null || !lastDateTime.before(Calendar.getInstance()))) {
                        if (lastDateTime == null || !lastDateTime.before(lastDate)) {
                            stopParsing = true;
                        }
                    }
                }

                // Only a leading run of rows without a time can leave lastDate null; any later row
                // without a time stops parsing above.
                if (!stopParsing) {
                    lastDate = bundleSk.getControlDateTime();
                }

                // A row is stored only with a line other than "!", a time, and parsing not
                // stopped; rows failing the first two still took part in the stop check.
                if (bundleSk.getLine() != null && !bundleSk.getLine().equalsIgnoreCase("!") && bundleSk.getControlDateTime() != null) {
                    if (!stopParsing) {
                        ticketControlDs.addSkLine(bundleSk);
                    }
                }
            }
        }

        return;
    }

    /**
     * Returns null when the comment div, its first span or that span's text is missing or empty;
     * whitespace-only text comes back as an empty string.
     */
    public String parseDetail(Document doc) throws ArrayIndexOutOfBoundsException, StringIndexOutOfBoundsException {
        String detailDescription = null;

        Elements detailElements = doc.select("div[class=comment]");
        Element detailElement = null;

        if (detailElements != null && !detailElements.isEmpty()) {
            detailElement = detailElements.get(0);
        }

        if (detailElement != null) {
            Elements descriptionElements = detailElement.select("span");
            Element descriptionElement = null;

            if (descriptionElements != null && !descriptionElements.isEmpty()) {
                descriptionElement = descriptionElements.get(0);
            }

            if (descriptionElement != null) {
                if (descriptionElement.text() != null && descriptionElement.text().length() > 0) {
                    detailDescription = descriptionElement.text().trim();
                }
            }
        }

        return detailDescription;
    }
}
