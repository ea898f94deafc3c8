/*
 * Holds one station record with its line text, coordinates and star data, shaped for the Firebase
 * Realtime Database to map to and from: public fields, a no-argument constructor, and toMap giving
 * the same values as a key-value map for writes.
 */
package at.melrelin.matthias.kwl.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class Station {

    public Map<String, Long> stars;
    public String id;
    public String name;
    public String lines;
    public double lat;
    public double lon;
    public long starMillis;
    public int starCount;

    /**
     * Used by the database mapper; stars starts as an empty map rather than null, so callers can
     * add to it at once.
     */
    public Station() {
        this.stars = new HashMap<>();
    }

    public Station(String id, String name, String lines, double lat, double lon) {
        this.stars = new HashMap<>();
        this.id = id;
        this.name = name;
        this.lines = lines;
        this.lat = lat;
        this.lon = lon;
        this.starMillis = 0;
        this.starCount = 0;
    }

    /**
     * Excluded so the mapper doesn't treat it as a property; each key equals the field name it
     * comes from.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("name", name);
        result.put("lines", lines);
        result.put("lat", lat);
        result.put("lon", lon);
        result.put("starMillis", starMillis);
        result.put("starCount", starCount);
        result.put("stars", stars);

        return result;
    }


}
