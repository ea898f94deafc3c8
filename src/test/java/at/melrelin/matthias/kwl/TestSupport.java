package at.melrelin.matthias.kwl;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import at.melrelin.matthias.kwl.db.TcDatabase;
import at.melrelin.matthias.kwl.db.TcDbHandler;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Helpers shared by the tests. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Robolectric keeps static singletons from one test to the next: the database handler starts
     * anew on the new test's database file, and the realtime database stand-in empty.
     */
    public static void freshStart() throws Exception {
        Field instance = TcDbHandler.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        FirebaseDatabase.getInstance().getReference().setValue(null);
    }

    /** Runs the main looper until the condition holds (background threads get up to 20 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            Thread.sleep(20);
        }
    }

    /** A second connection to the app's database, for test data. */
    public static SQLiteDatabase database() {
        return new TcDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /**
     * Stores a control on the given day ("yyyy-MM-dd") with Wiener Linien lines and Schwarzkappler
     * reports (line, station, hour, minute).
     */
    public static void insertControl(SQLiteDatabase db, String day, String[] wlLines, Object[][] skReports) {
        String[] parts = day.split("-");
        db.execSQL("INSERT INTO ticketcontrol (dayOfWeek,controlDate,controlDate_year,controlDate_month,controlDate_day) VALUES (?,?,?,?,?)",
                new Object[]{"", day, Long.valueOf(parts[0]), Long.valueOf(parts[1]), Long.valueOf(parts[2])});
        String tcId = "(select max(_id) from ticketcontrol)";
        for (String line : wlLines) {
            db.execSQL("INSERT INTO controlwl (fk_ticketcontrol_id,fk_line_id) VALUES (" + tcId + ",(select _id from tcLine where line = ?))",
                    new Object[]{line});
        }
        for (Object[] report : skReports) {
            db.execSQL("INSERT INTO controlsk (fk_ticketcontrol_id,fk_line_id,station,direction,controlDate,timeHour,timeMinute,type) "
                    + "VALUES (" + tcId + ",(select _id from tcLine where line = ?),?,?,?,?,?,?)",
                    new Object[]{report[0], report[1], "Richtung Zentrum", day, report[2], report[3], "Kontrolle"});
        }
    }
}
