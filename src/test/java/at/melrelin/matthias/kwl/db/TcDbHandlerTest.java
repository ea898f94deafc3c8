/*
 * Runs TcDbHandler against a real SQLite file under Robolectric. TestSupport.freshStart resets
 * state before each test, and TestSupport.insertControl writes controls, their lines and their
 * reports straight into the tables, after which the handler's queries are checked. The upgrade
 * tests first build an older file by hand at the handler's database path, set its version and
 * close it, so that the handler's open upgrades it to version 50. The helpers flatten a dataset to
 * its line names, build date strings relative to today and count table rows.
 */
package at.melrelin.matthias.kwl.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.melrelin.matthias.basic.common.BasicTools;
import at.melrelin.matthias.kwl.TestSupport;
import at.melrelin.matthias.kwl.db.ds.ControlWlDataset;
import at.melrelin.matthias.kwl.db.ds.TcStatisticsDataset;
import at.melrelin.matthias.kwl.db.ds.TicketControlDataset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The database calls. */
@RunWith(RobolectricTestRunner.class)
public class TcDbHandlerTest {

    /**
     * The Robolectric application serves as the context for the handler and for locating the
     * database file.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    private static List<String> lines(TicketControlDataset dataset) {
        List<String> result = new ArrayList<>();
        // A control without lines yields an empty list rather than null, so assertions can compare
        // against plain lists.
        if (dataset.getWlLines() != null) for (ControlWlDataset line : dataset.getWlLines()) result.add(line.getLine());
        return result;
    }

    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        // Gives the DB date string of today plus offset days (day(-1) is yesterday), in the same
        // format used to render dataset dates, so the two compare as equal strings.
        day.add(Calendar.DAY_OF_YEAR, offset);
        return BasicTools.getDateStringDB(day);
    }

    private static int count(SQLiteDatabase db, String table) {
        // A count query always returns exactly one row, so moveToFirst needs no check.
        // try-with-resources closes the cursor.
        try (Cursor cursor = db.rawQuery("select count(*) from " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void futureAndTodayStartAtTodayWithReportsOnTheFirstOnly() throws Exception {
        TcDbHandler handler = TcDbHandler.getInstance(mApp);
        // Before any insert, no control exists for today, so the result is null rather than an
        // empty dataset.
        assertNull(handler.getDataToday());
        SQLiteDatabase db = TestSupport.database();
        // Each report row holds its line, its station and two numbers. For today, the row with 9,
        // 45 comes back before the row with 7, 30, which is the newest-first order checked below.
        TestSupport.insertControl(db, day(2), new String[]{"D"}, new Object[][]{{"D", "Oper", 7, 0}});
        TestSupport.insertControl(db, day(-1), new String[]{"U1"}, new Object[0][]);
        TestSupport.insertControl(db, day(0), new String[]{"13A", "U4"}, new Object[][]{{"U4", "Karlsplatz", 7, 30}, {"U4", "Pilgramgasse", 9, 45}});

        ArrayList<TicketControlDataset> future = handler.getDataFuture();
        // Yesterday's control is left out, so the list starts at today and holds two of the three
        // controls, today first.
        assertEquals(2, future.size());
        assertEquals(day(0), BasicTools.getDateStringDB(future.get(0).getControlDate()));
        // Lines come back in sort-key order, U4 before 13A, not in the order they were inserted.
        assertEquals(Arrays.asList("U4", "13A"), lines(future.get(0)));
        // the newest report first
        assertEquals("Pilgramgasse", future.get(0).getSkLines().get(0).getStation());
        // The control two days ahead has a report in the table, yet its report list is null:
        // reports are loaded only for the first entry.
        assertEquals(null, future.get(1).getSkLines());

        TicketControlDataset today = handler.getDataToday();
        assertEquals(2, today.getSkLines().size());
        // The flag is true for U4, which has reports today, and false for 13A, which has none.
        assertEquals(true, today.getWlLines().get(0).getShowWlSkIcon());
        assertEquals(false, today.getWlLines().get(1).getShowWlSkIcon());
    }

    @Test
    public void statisticsOldestAndDelete() throws Exception {
        TcDbHandler handler = TcDbHandler.getInstance(mApp);
        SQLiteDatabase db = TestSupport.database();
        TestSupport.insertControl(db, "2026-01-05", new String[]{"U1", "U2"}, new Object[][]{{"U1", "Stephansplatz", 8, 0}, {"U1", "Karlsplatz", 9, 0}});
        TestSupport.insertControl(db, "2026-01-03", new String[]{"U1"}, new Object[][]{{"U2", "Praterstern", 8, 0}});
        TestSupport.insertControl(db, "2026-01-07", new String[]{"5"}, new Object[0][]);

        // getDataStatistics reads what this update computes, so the update must run first.
        assertEquals(true, handler.updateTicketControlStatisticsData());
        List<TcStatisticsDataset> statistics = handler.getDataStatistics();
        // U1 belongs to two controls, so countWl is 2.
        assertEquals("U1", statistics.get(0).getLine());
        assertEquals(2, statistics.get(0).getCountWl());
        // reports are counted by control: two on one day count once
        assertEquals(1, statistics.get(0).getCountSk());
        assertEquals("U2", statistics.get(1).getLine());
        // U2 gets a report from the 01-03 control even though U2 is not among that control's
        // lines: reports count for their own line.
        assertEquals(1, statistics.get(1).getCountSk());
        // U2 and 5 each have one control, and U2 comes first, as in the sort-key order.
        assertEquals("5", statistics.get(2).getLine());

        // The oldest control is found by date, not by insert order: 01-03 was inserted second.
        assertEquals("2026-01-03", BasicTools.getDateStringDB(handler.getDataOldest().getControlDate()));

        // deleteData empties every table, including tcLine, so nothing remains to list or count
        // afterwards.
        assertEquals(true, handler.deleteData());
        assertEquals(0, handler.getDataStatistics().size());
        assertEquals(0, handler.getDataHistory().size());
        assertNull(handler.getDataOldest());
        // The table name is the assertion message, so a failure names the table that still holds
        // rows.
        for (String table : new String[]{"ticketcontrol", "controlwl", "controlsk", "tcLine"}) assertEquals(table, 0, count(db, table));
    }

    @Test
    public void upgradeFrom45DropsLaterYearsReportsAndDuplicates() throws Exception {
        SQLiteDatabase old = oldDatabase();
        // onCreate lays down the current schema in the raw file, and the rows below are then
        // shaped to look like a version 45 database.
        new TcDatabase(mApp).onCreate(old);
        // U1 is listed twice in one control, and the next control falls on the same date: the two
        // kinds of duplicate the upgrade must remove.
        TestSupport.insertControl(old, "2019-05-01", new String[]{"U1", "U1"}, new Object[][]{{"U1", "Stephansplatz", 8, 0}});
        TestSupport.insertControl(old, "2019-05-01", new String[]{"U2", "U1"}, new Object[0][]);
        TestSupport.insertControl(old, "2021-03-01", new String[]{"U3"}, new Object[][]{{"U3", "Volkstheater", 8, 0}});
        // an older numbering of the lines, which the upgrade replaces
        old.execSQL("update tcLine set _id = _id + 1000");
        // The line references shift by the same 1000, so each control still points at its line
        // under the old ids.
        old.execSQL("update controlwl set fk_line_id = fk_line_id + 1000");
        old.setVersion(45);
        old.close();

        TcDbHandler handler = TcDbHandler.getInstance(mApp);
        ArrayList<TicketControlDataset> history = handler.getDataHistory();
        // Only the 2019 date survives: the two same-day controls merge into one with U1 and U2,
        // the repeated U1 is kept once, and the 2021 control is dropped.
        assertEquals(1, history.size());
        assertEquals("2019-05-01", BasicTools.getDateStringDB(history.get(0).getControlDate()));
        assertEquals(Arrays.asList("U1", "U2"), lines(history.get(0)));
        SQLiteDatabase db = TestSupport.database();
        assertEquals(50, db.getVersion());
        // Every report is removed by the upgrade, even those on the kept date.
        assertEquals(0, count(db, "controlsk"));
        // The line table is rebuilt with 173 lines, whatever ids it held before.
        assertEquals(173, count(db, "tcLine"));
    }

    private SQLiteDatabase oldDatabase() {
        // This is the file the handler opens. The parent directory is created first because a
        // fresh test environment may not have it.
        File file = mApp.getDatabasePath(TcDatabase.DB_NAME);
        file.getParentFile().mkdirs();
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    @Test
    public void upgradeFromBelow30StartsAfresh() throws Exception {
        SQLiteDatabase old = oldDatabase();
        // A version 20 table holding only a date; the handler discards it rather than migrating
        // it.
        old.execSQL("CREATE TABLE ticketcontrol (_id INTEGER PRIMARY KEY AUTOINCREMENT, controlDate TEXT)");
        old.execSQL("INSERT INTO ticketcontrol (controlDate) VALUES ('2015-05-01')");
        old.setVersion(20);
        old.close();

        // Below version 30 no control is kept, but the line table is still filled.
        assertEquals(0, TcDbHandler.getInstance(mApp).getDataHistory().size());
        assertEquals(173, count(TestSupport.database(), "tcLine"));
    }

    @Test
    public void upgradeFrom30To44BuildsTheLinesOfEachControl() throws Exception {
        SQLiteDatabase old = oldDatabase();
        // The 30 to 44 layout keeps up to five lines per control in the columns line01 to line05.
        old.execSQL("CREATE TABLE ticketcontrol (_id INTEGER PRIMARY KEY AUTOINCREMENT, dayOfWeek TEXT NOT NULL,"
                + " controlDate TEXT NOT NULL, controlDate_year LONG NOT NULL, controlDate_month LONG NOT NULL,"
                + " controlDate_day LONG NOT NULL, line01 TEXT, line02 TEXT, line03 TEXT, line04 TEXT, line05 TEXT)");
        old.execSQL("INSERT INTO ticketcontrol (dayOfWeek, controlDate, controlDate_year, controlDate_month, controlDate_day,"
                + " line01, line02) VALUES ('Mi', '2019-05-01', 2019, 5, 1, '13A', 'U1')");
        old.setVersion(40);
        old.close();

        TcDbHandler handler = TcDbHandler.getInstance(mApp);
        ArrayList<TicketControlDataset> history = handler.getDataHistory();
        assertEquals(1, history.size());
        // The line01 and line02 values become line rows of the control, returned in sort order
        // with U1 first.
        assertEquals(Arrays.asList("U1", "13A"), lines(history.get(0)));
        assertEquals(50, TestSupport.database().getVersion());
    }
}
