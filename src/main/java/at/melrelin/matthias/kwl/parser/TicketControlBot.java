package at.melrelin.matthias.kwl.parser;

import timber.log.Timber;

public class TicketControlBot {

    public TicketControlBot() {}

    public static void main(String[] args) {
        try {
            // The constructor is empty, so this only creates and discards an instance.
            new TicketControlBot();
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
