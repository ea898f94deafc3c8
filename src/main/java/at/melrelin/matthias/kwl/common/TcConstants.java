/*
 * Shared constants: the line-type codes that TcTools.getLineType returns and compares with equals,
 * web addresses and timeout values for page fetches, and a key string for image URLs.
 */
package at.melrelin.matthias.kwl.common;

/**
 * Constants for this App
 */

public class TcConstants {

    // Line type constants
    public static final String LINE_TYPE_FB = "FB";
    public static final String LINE_TYPE_U = "U";
    public static final String LINE_TYPE_BIM = "BIM";
    public static final String LINE_TYPE_BUS = "BUS";
    public static final String LINE_TYPE_N = "N";
    public static final String LINE_TYPE_S = "S";

    // Bot Url
    public static final String WL_BOT_URL = "https://www.wienerlinien.at/hausordnung";
    public static final String VI_BOT_URL = "http://apps.vienna.at/tools/schwarzkappler/";
    public static final String SK_BOT_URL_LIST = "http://schwarzkappler.info";
    /**
     * Ends with "id=", so callers append an id to build a detail page address.
     */
    public static final String SK_BOT_URL_DETAIL = "http://schwarzkappler.info/detail.php?id=";

    // Bot timeout constants
    public static final int WL_BOT_TIMEOUT = 10000;
    /**
     * All three timeouts share the same value.
     */
    public static final int VI_BOT_TIMEOUT = 10000;
    public static final int SK_BOT_TIMEOUT = 10000;

    // Thread constants
    public static final String THREAD_IMAGE_URL = "thread_iq_image_url";


}
