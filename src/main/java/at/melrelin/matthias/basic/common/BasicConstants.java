/*
 * Shared constants for the basic app layer: SimpleDateFormat patterns, millisecond durations, a
 * store link prefix, package names, preference keys and integer codes for progress kinds and
 * thread state. BasicTools uses the patterns when it formats dates, the prefix when it builds
 * market intents and the preference keys when it builds flag keys. Keys ending in an underscore
 * are only prefixes and are completed at run time.
 */
package at.melrelin.matthias.basic.common;

public class BasicConstants {
    /**
     * Zero-padded year-month-day, so with four-digit years the strings sort in the same order as
     * the dates they stand for.
     */
    public static final String DATE_FORMAT_DB = "yyyy-MM-dd";
    public static final String DATE_FORMAT_GUI = "dd.MM.yyyy";
    /**
     * E puts the locale's short weekday name in front of the date.
     */
    public static final String DATE_FORMAT_GUI_DAY = "E, dd.MM.yyyy";
    public static final String DATE_TIME_FORMAT_GUI = "dd.MM.yyyy HH:mm";
    public static final String DAY_OF_WEEK_SHORT = "E";
    public static final String MAILTO_ADRESS = "author@mail.example";
    /**
     * BasicTools appends a package name to this prefix to build the store link.
     */
    public static final String MARKET_URI_PREFIX = "market://details?id=";
    /**
     * Durations in milliseconds, for example 60 * 60 * 1000 = 3600000 for one hour.
     */
    public static final long MILLIS_ONE_HOUR = 3600000;
    public static final long MILLIS_ONE_MINUTE = 60000;
    public static final long MILLIS_ONE_SECOND = 1000;
    public static final String PACKAGE_CONTACT_COMPLETOR = "com.example.apps.contact.replenish";
    public static final String PACKAGE_DAILY_PRAYER_RK = "com.example.apps.prayer.daily.rk";
    public static final String PACKAGE_FACEBOOK_APP = "com.facebook.katana";
    public static final String PACKAGE_KWL = "com.example.apps.kwl";
    public static final String PACKAGE_LOTTO = "com.example.apps.lotto";
    public static final String PACKAGE_LOTTO_AT = "com.example.apps.lotto6aus45";
    public static final String PACKAGE_LOTTO_CH = "com.example.apps.lotto6aus45ch";
    public static final String PACKAGE_LOTTO_CHECKER = "com.example.apps.lotto.checker";
    public static final String PACKAGE_LOTTO_DE = "com.example.apps.lotto6aus49";
    public static final String PACKAGE_LOTTO_EJ = "com.example.apps.eurojackpot";
    public static final String PACKAGE_LOTTO_EU = "com.example.apps.euromillionen";
    public static final String PACKAGE_LOTTO_FR = "com.example.apps.lotto5aus49fr";
    public static final String PACKAGE_LOTTO_IT = "com.example.apps.lotto6aus90";
    public static final String PACKAGE_LOTTO_UK = "com.example.apps.lotto6aus49uk";
    public static final String PACKAGE_THANKYOU = "com.example.apps.thankyou";
    public static final String PACKAGE_TUEPL = "com.example.apps.tuepl";
    /**
     * BasicTools appends the version name to these prefixes, and for the thank-you and
     * recommendation keys also year and month, so each version keeps its own flag.
     */
    public static final String PREF_DATABASE_CHECKED = "databaseChecked_";
    /**
     * These keys get no suffix, so their flags carry over across versions.
     */
    public static final String PREF_INIT_DATABASE_FINISHED = "initDatabaseFinished";
    public static final String PREF_INIT_DATABASE_STARTED = "initDatabaseStarted";
    public static final String PREF_RECOMMENDATION_SCREEN_SHOWN = "recommendationInfoScreenShown_";
    public static final String PREF_THANKYOU_SCREEN_SHOWN = "thankYouInfoScreenShown_";
    /**
     * There are two separate flags, and BasicTools reports an update in progress if either is set.
     */
    public static final String PREF_UPDATE_IN_PROGRESS_APP = "updateInProgressApp";
    public static final String PREF_UPDATE_IN_PROGRESS_WIDGET = "updateInProgressWidget";
    public static final String PREF_VERSIONINFO_SCREEN_SHOWN = "versionInfoScreenShown_";
    /**
     * Codes for the kind of work a progress report is about; the four values 0 to 3 are distinct.
     */
    public static final int PROGRESS_DB_CHECK = 3;
    public static final int PROGRESS_DB_INIT = 0;
    public static final int PROGRESS_RECALC = 2;
    public static final int PROGRESS_UPDATE = 1;
    /**
     * Key names for the progress value, the maximum and a toast text.
     */
    public static final String THREAD_PROGRESS_MAX_VALUE = "thread_progress_max_value";
    public static final String THREAD_PROGRESS_VALUE = "thread_progress_value";
    /**
     * Thread state codes, where running is 0 and finished is 1.
     */
    public static final int THREAD_STATE_FINISHED = 1;
    public static final int THREAD_STATE_RUNNING = 0;
    public static final String THREAD_TOAST_VALUE = "thread_toast_value";
    public static final String TIME_FORMAT_GUI = "HH:mm";
}
