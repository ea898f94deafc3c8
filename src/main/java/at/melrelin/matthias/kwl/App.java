/*
 * Keeps a static reference to the running application for App.get() and stores two values in the
 * default shared preferences: the ad-free flag and the time of the last warning.
 */
package at.melrelin.matthias.kwl;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;

import at.melrelin.matthias.basic.common.BasicConstants;

public class App extends Application {

    private static App sInstance;

    private static final String PREF_AD_FREE_VERSION = "AD_FREE_VERSION";
    private static final String PREF_LAST_WARNING = "LAST_WARNING";

    public static App get() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // App.get() returns null until this line has run.
        sInstance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes from secondary dex files can
        // load.
        MultiDex.install(this);
    }

    public boolean isAdFreeVersion() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_AD_FREE_VERSION, false);
    }

    public void setAdFreeVersion() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF_AD_FREE_VERSION, true).apply();
    }

    /**
     * True when lastWarningDate is less than BasicConstants.MILLIS_ONE_HOUR after the stored time,
     * or earlier than it; with nothing stored, the default of 0 makes it true only for values
     * below that constant.
     */
    public boolean isTooMuchWarnings(long lastWarningDate) {
        return (lastWarningDate - PreferenceManager.getDefaultSharedPreferences(this).getLong(PREF_LAST_WARNING, 0)) < BasicConstants.MILLIS_ONE_HOUR;
    }

    public void setLastWarningDate(long lastWarningDate) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong(PREF_LAST_WARNING, lastWarningDate).apply();
    }
}
