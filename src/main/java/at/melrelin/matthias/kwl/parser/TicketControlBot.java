package at.melrelin.matthias.kwl.parser;

import at.melrelin.matthias.kwl.common.TcConstants;
import at.melrelin.matthias.kwl.db.ds.ControlSkDataset;
import at.melrelin.matthias.kwl.db.ds.TicketControlDataset;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import timber.log.Timber;

/**
 * Fetches the pages of the ticket controls and hands them to their parsers. The system property
 * kwl.bot.host (e.g. "http://127.0.0.1:8080"), when set, replaces scheme and host of every URL.
 */
public class TicketControlBot {

    public static final String PROPERTY_HOST = "kwl.bot.host";

    public TicketControlBot() {}

    /**
     * The controls of the Wiener Linien page and of the vienna.at page, in one list.
     */
    public ArrayList<TicketControlDataset> getWienerLinienData() throws IOException, ParseException {
        ArrayList<TicketControlDataset> ticketControlDsList = new ArrayList<TicketControlDataset>();
        new WienerLinienParser().parse(getDocument(TcConstants.WL_BOT_URL, TcConstants.WL_BOT_TIMEOUT), ticketControlDsList);
        new ViennaParser().parse(getDocument(TcConstants.VI_BOT_URL, TcConstants.VI_BOT_TIMEOUT), ticketControlDsList);
        return ticketControlDsList;
    }

    /**
     * Adds the reports of the Schwarzkappler list to the dataset; a report with a web id gets the
     * text of its detail page as info text.
     */
    public void getSchwarzkapplerData(TicketControlDataset ticketControlDs) throws IOException {
        SchwarzkapplerParser parser = new SchwarzkapplerParser();
        parser.parseList(getDocument(TcConstants.SK_BOT_URL_LIST, TcConstants.SK_BOT_TIMEOUT), ticketControlDs);

        if (ticketControlDs.getSkLines() == null) return;
        for (ControlSkDataset controlSkDs : ticketControlDs.getSkLines()) {
            if (controlSkDs.getWebId() != null && controlSkDs.getWebId().length() > 0) {
                controlSkDs.setInfoText(parser.parseDetail(getDocument(TcConstants.SK_BOT_URL_DETAIL + controlSkDs.getWebId(), TcConstants.SK_BOT_TIMEOUT)));
            }
        }
    }

    private Document getDocument(String url, int timeout) throws IOException {
        String host = System.getProperty(PROPERTY_HOST);
        if (host != null && host.length() > 0) {
            // keeps the path: everything from the first '/' after "scheme://"
            int pathStart = url.indexOf('/', url.indexOf("//") + 2);
            url = host + (pathStart < 0 ? "" : url.substring(pathStart));
        }
        Timber.i("fetching " + url);
        return Jsoup.connect(url).timeout(timeout).get();
    }

    public static void main(String[] args) {
        try {
            // The constructor is empty, so this only creates and discards an instance.
            new TicketControlBot();
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
