package at.melrelin.matthias.kwl.parser.gson;

/**
 * Klasse für den Import für die Wiener-Linien Daten als JSON.
 */
public class JsonVienna {


    /**
     * Field names, capitals included, must match the JSON keys they are read from. Every value,
     * Timestamp too, is kept as a String.
     */
    private String Linie;
    private String Station;
    private String Richtung;
    private String Kontrollart;
    private String Kommentar;
    private String Timestamp;

    /**
     * @return the Linie
     */
    public String getLinie() {return Linie;}


    /**
     * @return the Station
     */
    public String getStation() { return Station;  }


    /**
     * @return the Richtung
     */
    public String getRichtung() { return Richtung;    }


    /**
     * @return the Kontrollart
     */
    public String getKontrollart() {return Kontrollart;}


    /**
     * @return the Kommentar
     */
    public String getKommentar() {return Kommentar;}


    /**
     * @return the Timestamp
     */
    public String getTimestamp() { return Timestamp; }

}
