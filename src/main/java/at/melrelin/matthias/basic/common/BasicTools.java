/*
 * Static helpers that format and parse dates, split dates into year, month and day strings for
 * selection arguments, build market and email intents, and check installed packages and network
 * state. Most of the rest are get/set pairs for boolean flags in SharedPreferences, and each pair
 * must build the same key. Several keys append the installed version name, so a flag set under one
 * version reads false after the version changes. The thank-you and recommendation keys also append
 * year and zero-based month, so they read false again each month. Every setter writes with
 * commit(), which blocks until the value is stored.
 */
package at.melrelin.matthias.basic.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class BasicTools {
    /**
     * Each call creates its own formatter, so no SimpleDateFormat instance, which is not
     * thread-safe, is shared between threads.
     */
    public static String getDateStringDB(Calendar date) {
        return (new SimpleDateFormat(BasicConstants.DATE_FORMAT_DB, Locale.getDefault())).format(date.getTime());
    }

    public static String getDateStringGUI(Calendar date) {
        return (new SimpleDateFormat(BasicConstants.DATE_FORMAT_GUI, Locale.getDefault())).format(date.getTime());
    }

    public static String getDateStringGUIwithDay(Calendar date) {
        return (new SimpleDateFormat(BasicConstants.DATE_FORMAT_GUI_DAY, Locale.getDefault())).format(date.getTime());
    }

    /**
     * Formats in UTC instead of the default zone, so near midnight the day can differ from
     * getDateStringGUI; 00:30 local time at UTC+2 gives the previous day.
     */
    public static String getDateStringUTC(Calendar date) {
        SimpleDateFormat sdf = new SimpleDateFormat(BasicConstants.DATE_FORMAT_GUI, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date.getTime());
    }

    public static String getDateTimeStringGUI(Calendar date) {
        return (new SimpleDateFormat(BasicConstants.DATE_TIME_FORMAT_GUI, Locale.getDefault())).format(date.getTime());
    }

    public static String getTimeStringGUI(Calendar date) {
        return (new SimpleDateFormat(BasicConstants.TIME_FORMAT_GUI, Locale.getDefault())).format(date.getTime());
    }

    /**
     * Parses s with the given pattern and throws ParseException if it does not match. For a null s
     * the result is midnight on the first of January 2000 in local time. set() leaves the
     * millisecond field at the current value, while a successful parse overwrites the whole time.
     */
    public static Calendar getCalendarFromString(String s, String format) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Calendar result = Calendar.getInstance();
        result.set(2000, Calendar.JANUARY, 1, 0, 0, 0);

        if (s != null)
            result.setTime(sdf.parse(s));

        return result;
    }

    /**
     * Returns year, month 1 to 12 and day as unpadded strings; the fifth day of the third month
     * gives month "3" and day "5".
     */
    public static String[] getDateValuesTripple(Calendar calendar) {

        String[] result = {String.valueOf(getDateValueYear(calendar)),
                String.valueOf(getDateValueMonth(calendar)),
                String.valueOf(getDateValueDayOfMonth(calendar))};
        return result;
    }

    public static String[] getDateNowValuesTripple() {
        return getDateValuesTripple(Calendar.getInstance());
    }

    /**
     * The six strings are laid out as year, year, month, year, month, day, so each of the three
     * selections takes a consecutive slice of the array.
     */
    public static String[] getDateValuesDetail(Calendar calendar) {
        // Arguments for a selection on year, year || month and year || month || day
        String[] result = {String.valueOf(getDateValueYear(calendar)),
                String.valueOf(getDateValueYear(calendar)), String.valueOf(getDateValueMonth(calendar)),
                String.valueOf(getDateValueYear(calendar)), String.valueOf(getDateValueMonth(calendar)), String.valueOf(getDateValueDayOfMonth(calendar))};
        return result;
    }

    public static String[] getDateNowValuesDetail() {
        return getDateValuesDetail(Calendar.getInstance());
    }

    public static long getDateValueDayOfMonth(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar.MONTH is zero-based, so one is added to give 1 for January through 12 for December.
     */
    public static long getDateValueMonth(Calendar calendar) {
        return (calendar.get(Calendar.MONTH) + 1);
    }

    public static long getDateValueYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Any lookup that does not throw NameNotFoundException counts as installed; GET_ACTIVITIES
     * only changes what is loaded, not the result.
     */
    public static boolean getIsPackageInstalled(PackageManager packageManager, String packageName) {
        boolean result = true;

        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }

        return result;
    }

    public static Intent getGoToMarketIntent(String packageName) {

        // Builds the store link from the prefix and the package name; nothing checks that an app
        // can handle it.
        Uri uri = Uri.parse(BasicConstants.MARKET_URI_PREFIX + packageName);
        Intent goToMarketIntent = new Intent(Intent.ACTION_VIEW);
        goToMarketIntent.setData(uri);
        return goToMarketIntent;

    }

    /**
     * The send intent is wrapped in a chooser titled chooserTitle, so callers must start the
     * returned chooser. The single recipient comes from BasicConstants.
     */
    public static Intent getEmailToAuthorIntent(CharSequence subject, CharSequence text, CharSequence chooserTitle) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{BasicConstants.MAILTO_ADRESS});
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, text);
        i = Intent.createChooser(i, chooserTitle);
        return i;
    }

    /**
     * Falls back to "x.x.x" when the package is not found, so all version-keyed flags then share
     * that suffix.
     */
    public static String getVersionName(PackageManager packageManager, String packageName) {
        String result;

        try {
            result = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = "x.x.x";
        }

        return result;
    }

    public static boolean getIsDatabaseChecked(SharedPreferences pref, PackageManager packageManager, String packageName) {
        // The key is the prefix plus the version name, so the check reads false again after every
        // version change.
        String key = BasicConstants.PREF_DATABASE_CHECKED + getVersionName(packageManager, packageName);
        return pref.getBoolean(key, false);
    }

    public static void setDatabaseChecked(SharedPreferences pref, PackageManager packageManager, String packageName) {
        setDatabaseChecked(pref, packageManager, packageName, true);
    }

    /**
     * Passing false clears the flag for the current version only; flags under older version names
     * stay stored.
     */
    public static void setDatabaseChecked(SharedPreferences pref, PackageManager packageManager, String packageName, boolean value) {
        String key = BasicConstants.PREF_DATABASE_CHECKED + getVersionName(packageManager, packageName);
        SharedPreferences.Editor prefsEditor = pref.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    public static boolean getIsInitDatabaseStarted(SharedPreferences pref) {
        return pref.getBoolean(BasicConstants.PREF_INIT_DATABASE_STARTED, false);
    }

    public static void setInitDatabaseStarted(SharedPreferences pref) {
        SharedPreferences.Editor prefsEditor = pref.edit();
        prefsEditor.putBoolean(BasicConstants.PREF_INIT_DATABASE_STARTED, true);
        prefsEditor.commit();
    }

    public static boolean getIsInitDatabaseFinished(SharedPreferences pref) {
        return pref.getBoolean(BasicConstants.PREF_INIT_DATABASE_FINISHED, false);
    }

    public static void setInitDatabaseFinished(SharedPreferences pref) {
        SharedPreferences.Editor prefsEditor = pref.edit();
        prefsEditor.putBoolean(BasicConstants.PREF_INIT_DATABASE_FINISHED, true);
        prefsEditor.commit();
    }

    /**
     * True if either the app or the widget has marked an update as running; each side sets and
     * clears only its own flag.
     */
    public static boolean getIsUpdateInProgress(SharedPreferences pref) {
        boolean resultApp = pref.getBoolean(BasicConstants.PREF_UPDATE_IN_PROGRESS_APP, false);
        boolean resultWidget = pref.getBoolean(BasicConstants.PREF_UPDATE_IN_PROGRESS_WIDGET, false);
        return (resultApp || resultWidget);
    }

    public static void setUpdateInProgressWidget(SharedPreferences pref, boolean value) {
        SharedPreferences.Editor prefsEditor = pref.edit();
        prefsEditor.putBoolean(BasicConstants.PREF_UPDATE_IN_PROGRESS_WIDGET, value);
        prefsEditor.commit();
    }

    public static void setUpdateInProgressApp(SharedPreferences pref, boolean value) {
        SharedPreferences.Editor prefsEditor = pref.edit();
        prefsEditor.putBoolean(BasicConstants.PREF_UPDATE_IN_PROGRESS_APP, value);
        prefsEditor.commit();
    }

    public static boolean getIsVersionInfoShown(SharedPreferences pref, PackageManager packageManager, String packageName) {
        String key = BasicConstants.PREF_VERSIONINFO_SCREEN_SHOWN + getVersionName(packageManager, packageName);
        return pref.getBoolean(key, false);
    }

    public static void setVersionInfoShown(SharedPreferences pref, PackageManager packageManager, String packageName) {
        String key = BasicConstants.PREF_VERSIONINFO_SCREEN_SHOWN + getVersionName(packageManager, packageName);
        SharedPreferences.Editor prefsEditor = pref.edit();
        prefsEditor.putBoolean(key, true);
        prefsEditor.commit();
    }

    /**
     * The key is the prefix, the version, "-", the year, "-" and the zero-based month. Version 1.2
     * in the fourth month of year Y gives suffix 1.2-Y-3, so the flag reads false again in each
     * new month and after each version change.
     */
    public static boolean getIsThankYouScreenShown(SharedPreferences pref, PackageManager packageManager, String packageName) {
        Calendar now = Calendar.getInstance();
        String version = getVersionName(packageManager, packageName);
        String month = now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH);
        return pref.getBoolean(BasicConstants.PREF_THANKYOU_SCREEN_SHOWN + version + "-" + month, false);
    }

    /**
     * Must build the key exactly as getIsThankYouScreenShown does, or the stored flag is never
     * read back.
     */
    public static void setThankYouScreenShown(SharedPreferences pref, PackageManager packageManager, String packageName) {
        Calendar now = Calendar.getInstance();
        String version = getVersionName(packageManager, packageName);
        String month = now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH);
        String key = BasicConstants.PREF_THANKYOU_SCREEN_SHOWN + version + "-" + month;
        SharedPreferences.Editor prefsEditor = pref.edit();
        prefsEditor.putBoolean(key, true);
        prefsEditor.commit();
    }

    /**
     * Uses the same version-and-month key scheme as the thank-you flag, but with its own prefix.
     */
    public static boolean getIsRecommendationScreenShown(SharedPreferences pref, PackageManager packageManager, String packageName) {
        Calendar now = Calendar.getInstance();
        String version = getVersionName(packageManager, packageName);
        String month = now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH);
        return pref.getBoolean(BasicConstants.PREF_RECOMMENDATION_SCREEN_SHOWN + version + "-" + month, false);
    }

    public static void setRecommendationScreenShown(SharedPreferences pref, PackageManager packageManager, String packageName) {
        Calendar now = Calendar.getInstance();
        String version = getVersionName(packageManager, packageName);
        String month = now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH);
        String key = BasicConstants.PREF_RECOMMENDATION_SCREEN_SHOWN + version + "-" + month;
        SharedPreferences.Editor prefsEditor = pref.edit();
        prefsEditor.putBoolean(key, true);
        prefsEditor.commit();
    }

    /**
     * A null context leaves both managers null, which getIsDeviceOnline reports as offline.
     */
    public static boolean getIsInternetConnectionAvailable(Context ctx) {
        TelephonyManager telephonyManager = (ctx != null) ? (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE) : null;
        ConnectivityManager connectivityManager = (ctx != null) ? (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE) : null;

        return getIsDeviceOnline(telephonyManager, connectivityManager);
    }

    public static boolean getIsDeviceOnline(TelephonyManager telephonyManager, ConnectivityManager connectivityManager) {
        boolean result = true;

        // Without a connectivity manager, as with a null context, the device counts as offline.
        if (connectivityManager == null) return false;

        // Online only when an active network exists and reports itself connected; an absent or
        // still-connecting network gives false.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (!(activeNetwork != null && activeNetwork.isConnected())) {
            result = false;
        }

        return result;
    }

}
