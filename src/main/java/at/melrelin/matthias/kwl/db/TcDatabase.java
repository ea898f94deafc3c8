/*
 * Creates and migrates the SQLite database of ticket controls, the transit lines they cover and
 * per-line statistics. onCreate builds five tables, then seeds tcLine from the TcTools line lists
 * and tcStatistics from tcLine. onUpgrade picks a migration path by the stored version: below 30
 * it wipes and recreates everything; from 30 to 44 it keeps ticketcontrol and rebuilds the rest;
 * from 45 on it drops post-2020 data and renumbers the lines. Every upgrade then ends with the
 * duplicate cleanup, which merges ticket controls sharing a date and removes repeated
 * ticket-control/line pairs in controlwl.
 */
package at.melrelin.matthias.kwl.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import at.melrelin.matthias.kwl.common.TcTools;

import timber.log.Timber;

/**
 * Android's SQLiteOpenHelper calls onCreate for a missing database file and onUpgrade when the
 * stored version is lower than DB_VERSION, each inside one transaction, so a failing statement
 * rolls back that whole step.
 */
public class TcDatabase extends SQLiteOpenHelper {

    /**
     * Name of the database file in the app's private storage.
     */
    public static final String DB_NAME = "ticketcontrol.db";
    /**
     * Raising this number makes the helper call onUpgrade with the previously stored version as
     * oldVersion.
     */
    public static final int DB_VERSION = 50;

    public TcDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ticketcontrol holds one row per control day. controlwl and controlsk point at it through
        // fk_ticketcontrol_id and at tcLine through fk_line_id.
        db.execSQL("CREATE TABLE ticketcontrol (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "dayOfWeek TEXT NOT NULL," +
                "controlDate TEXT NOT NULL," +
                "controlDate_year LONG NOT NULL," +
                "controlDate_month LONG NOT NULL," +
                "controlDate_day LONG NOT NULL)");

        db.execSQL("CREATE TABLE tcLine (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "line TEXT NOT NULL," +
                "lineForOrderBy STRING NOT NULL," +
                "type TEXT)");

        db.execSQL("CREATE TABLE controlwl (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "fk_ticketcontrol_id INTEGER NOT NULL," +
                "fk_line_id INTEGER NOT NULL," +
                "FOREIGN KEY(fk_ticketcontrol_id) REFERENCES ticketcontrol(_id)," +
                "FOREIGN KEY(fk_line_id) REFERENCES tcLine(_id))");

        db.execSQL("CREATE TABLE controlsk (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "fk_ticketcontrol_id INTEGER NOT NULL," +
                "fk_line_id INTEGER NOT NULL," +
                "station TEXT," +
                "direction TEXT," +
                "controlDate TEXT," +
                "timeHour INTEGER," +
                "timeMinute INTEGER," +
                "type TEXT," +
                "infoText TEXT," +
                "webId TEXT," +
                "FOREIGN KEY(fk_ticketcontrol_id) REFERENCES ticketcontrol(_id)," +
                "FOREIGN KEY(fk_line_id) REFERENCES tcLine(_id))");

        db.execSQL("CREATE TABLE tcStatistics (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "line TEXT NOT NULL," +
                "tcWlCount LONG NOT NULL," +
                "tcSkCount LONG NOT NULL," +
                "lastControlDate TEXT," +
                "lineForOrderBy TEXT)");

        // Lines must exist before the statistics, because insertTcStatistics creates one
        // statistics row per tcLine row. At creation time both control tables are empty, so every
        // count starts at 0.
        insertTcLines(db);
        insertTcStatistics(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.i("DB oldVersion: " + oldVersion + " newVersion: " + newVersion);
        // Below 30 no data is kept: all five tables are dropped and onCreate rebuilds and seeds
        // them. The later branches test the unchanged oldVersion, so they are skipped on this
        // path.
        if( oldVersion < 30) {
            db.execSQL("DROP TABLE IF EXISTS tcStatistics");
            db.execSQL("DROP TABLE IF EXISTS controlsk");
            db.execSQL("DROP TABLE IF EXISTS controlwl");
            db.execSQL("DROP TABLE IF EXISTS tcLine");
            db.execSQL("DROP TABLE IF EXISTS ticketcontrol");
            onCreate(db);
        }
        // From version 30 to 44 keeps ticketcontrol and rebuilds the line and control tables around
        // it. Dependent tables are dropped before tcLine, which they reference.
        if( oldVersion >= 30 && oldVersion < 45) {
            // tcStatistics is dropped too, since its counts are recomputed from the rebuilt
            // controlwl.
            db.execSQL("DROP TABLE IF EXISTS tcStatistics");

            db.execSQL("DROP TABLE IF EXISTS controlwl");
            db.execSQL("DROP TABLE IF EXISTS controlsk");
            db.execSQL("DROP TABLE IF EXISTS tcLine");

            db.execSQL("CREATE TABLE tcLine (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "line TEXT NOT NULL," +
                    "lineForOrderBy STRING NOT NULL," +
                    "type TEXT)");

            db.execSQL("CREATE TABLE controlwl (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "fk_ticketcontrol_id INTEGER NOT NULL," +
                    "fk_line_id INTEGER NOT NULL," +
                    "FOREIGN KEY(fk_ticketcontrol_id) REFERENCES ticketcontrol(_id)," +
                    "FOREIGN KEY(fk_line_id) REFERENCES tcLine(_id))");

            db.execSQL("CREATE TABLE controlsk (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "fk_ticketcontrol_id INTEGER NOT NULL," +
                    "fk_line_id INTEGER NOT NULL," +
                    "station TEXT," +
                    "direction TEXT," +
                    "controlDate TEXT," +
                    "timeHour INTEGER," +
                    "timeMinute INTEGER," +
                    "type TEXT," +
                    "infoText TEXT," +
                    "webId TEXT," +
                    "FOREIGN KEY(fk_ticketcontrol_id) REFERENCES ticketcontrol(_id)," +
                    "FOREIGN KEY(fk_line_id) REFERENCES tcLine(_id))");

            db.execSQL("CREATE TABLE tcStatistics (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "line TEXT NOT NULL," +
                    "tcWlCount LONG NOT NULL," +
                    "tcSkCount LONG NOT NULL," +
                    "lastControlDate TEXT," +
                    "lineForOrderBy TEXT)");

            // Order matters: insertControlWl looks up the new tcLine ids, and insertTcStatistics
            // counts the controlwl rows just written. controlsk was recreated empty, so tcSkCount
            // ends up 0 for every line.
            insertTcLines(db);
            insertControlWl(db);
            insertTcStatistics(db);
        }
        // With DB_VERSION at 50 the newVersion test always holds, so every stored version from 45
        // to 49 takes this branch.
        if( oldVersion >= 45 && newVersion <= 50) {
            // Removes ticket controls dated after 2020 together with their control rows. The child
            // tables go first because their subqueries select the ids from ticketcontrol; deleting
            // ticketcontrol first would leave those rows behind.
            db.execSQL("delete from controlwl where fk_ticketcontrol_id in (select _id from ticketcontrol where controlDate_year > ?)", new String[]{String.valueOf(2020)});
            db.execSQL("delete from controlsk where fk_ticketcontrol_id in (select _id from ticketcontrol where controlDate_year > ?)", new String[]{String.valueOf(2020)});
            db.execSQL("delete from ticketcontrol where controlDate_year > ?", new String[]{String.valueOf(2020)});

            // Recreating tcLine renumbers the line ids, and controlsk is recreated empty because
            // its fk_line_id values point at the old numbering. The controlwl rows are kept by
            // line name and written back with the new ids.
            db.execSQL("CREATE TEMP TABLE controlwlLine AS SELECT fk_ticketcontrol_id, tcLine.line AS line"
                    + " FROM controlwl INNER JOIN tcLine ON tcLine._id = controlwl.fk_line_id");
            // The table is emptied rather than dropped, so its schema stays and the saved rows can
            // be inserted back below.
            db.execSQL("DELETE FROM controlwl");
            // Dropped only after the temp table has captured each controlwl row's line name, which
            // the join above needs the old tcLine for.
            db.execSQL("DROP TABLE IF EXISTS tcLine");
            db.execSQL("CREATE TABLE tcLine (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "line TEXT NOT NULL," +
                    "lineForOrderBy STRING NOT NULL," +
                    "type TEXT)");

            db.execSQL("DROP TABLE IF EXISTS controlsk");
            db.execSQL("CREATE TABLE controlsk (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "fk_ticketcontrol_id INTEGER NOT NULL," +
                    "fk_line_id INTEGER NOT NULL," +
                    "station TEXT," +
                    "direction TEXT," +
                    "controlDate TEXT," +
                    "timeHour INTEGER," +
                    "timeMinute INTEGER," +
                    "type TEXT," +
                    "infoText TEXT," +
                    "webId TEXT," +
                    "FOREIGN KEY(fk_ticketcontrol_id) REFERENCES ticketcontrol(_id)," +
                    "FOREIGN KEY(fk_line_id) REFERENCES tcLine(_id))");

            // New tcLine rows must exist before the join below can map each saved line name to its
            // new id.
            insertTcLines(db);
            // The inner join drops saved rows whose line name is not in the current line lists, so
            // those controlwl entries are lost.
            db.execSQL("INSERT INTO controlwl (fk_ticketcontrol_id, fk_line_id) SELECT fk_ticketcontrol_id, tcLine._id"
                    + " FROM controlwlLine INNER JOIN tcLine ON tcLine.line = controlwlLine.line");
            db.execSQL("DROP TABLE controlwlLine");
        }
        // Runs after every upgrade path. Ticket controls are merged first because moving their
        // references can leave one control with the same line twice, which the controlwl pass then
        // removes.
        deleteDuplicateTicketControlData(db);
        deleteDuplicateControlWlData(db);
    }

    /**
     * Inserts the six line groups from TcTools in a fixed order, so the new AUTOINCREMENT ids
     * follow that order. Each row stores the line name with the sort key and type derived from it
     * by TcTools.
     */
    private void insertTcLines(SQLiteDatabase db) {
        String[] lines = TcTools.getLinesU();
        for (int i = 0; i < lines.length; i++) {
            db.execSQL("INSERT INTO tcLine (line,lineForOrderBy,type) VALUES (?,?,?)", new String[]{lines[i], TcTools.getLineForOrderBy(lines[i]), TcTools.getLineType(lines[i])});
        }
        lines = TcTools.getLinesBim();
        for (int i = 0; i < lines.length; i++) {
            db.execSQL("INSERT INTO tcLine (line,lineForOrderBy,type) VALUES (?,?,?)", new String[]{lines[i], TcTools.getLineForOrderBy(lines[i]), TcTools.getLineType(lines[i])});
        }
        lines = TcTools.getLinesBusA();
        for (int i = 0; i < lines.length; i++) {
            db.execSQL("INSERT INTO tcLine (line,lineForOrderBy,type) VALUES (?,?,?)", new String[]{lines[i], TcTools.getLineForOrderBy(lines[i]), TcTools.getLineType(lines[i])});
        }
        lines = TcTools.getLinesBusB();
        for (int i = 0; i < lines.length; i++) {
            db.execSQL("INSERT INTO tcLine (line,lineForOrderBy,type) VALUES (?,?,?)", new String[]{lines[i], TcTools.getLineForOrderBy(lines[i]), TcTools.getLineType(lines[i])});
        }
        lines = TcTools.getLinesBusN();
        for (int i = 0; i < lines.length; i++) {
            db.execSQL("INSERT INTO tcLine (line,lineForOrderBy,type) VALUES (?,?,?)", new String[]{lines[i], TcTools.getLineForOrderBy(lines[i]), TcTools.getLineType(lines[i])});
        }
        lines = TcTools.getLinesS();
        for (int i = 0; i < lines.length; i++) {
            db.execSQL("INSERT INTO tcLine (line,lineForOrderBy,type) VALUES (?,?,?)", new String[]{lines[i], TcTools.getLineForOrderBy(lines[i]), TcTools.getLineType(lines[i])});
        }
    }

    /**
     * Reads the line01 to line05 columns of ticketcontrol; it is called only in the 30 to 44
     * branch, where the existing ticketcontrol table is kept instead of recreated.
     */
    private void insertControlWl(final SQLiteDatabase db) {
        // Builds one controlwl row per ticket control from each of its line01 to line05 columns,
        // using the freshly inserted tcLine ids. It therefore has to run after insertTcLines. An
        // empty or unknown line gives no row.
        db.execSQL("INSERT INTO controlwl (fk_ticketcontrol_id, fk_line_id) select _id, "
                + "(select _id from tcline where line = line01) from ticketcontrol where line01 in (select line from tcline)");
        db.execSQL("INSERT INTO controlwl (fk_ticketcontrol_id, fk_line_id) select _id, "
                + "(select _id from tcline where line = line02) from ticketcontrol where line02 in (select line from tcline)");
        db.execSQL("INSERT INTO controlwl (fk_ticketcontrol_id, fk_line_id) select _id, "
                + "(select _id from tcline where line = line03) from ticketcontrol where line03 in (select line from tcline)");
        db.execSQL("INSERT INTO controlwl (fk_ticketcontrol_id, fk_line_id) select _id, "
                + "(select _id from tcline where line = line04) from ticketcontrol where line04 in (select line from tcline)");
        db.execSQL("INSERT INTO controlwl (fk_ticketcontrol_id, fk_line_id) select _id, "
                + "(select _id from tcline where line = line05) from ticketcontrol where line05 in (select line from tcline)");
    }

    private void insertTcStatistics(final SQLiteDatabase db) {
        // Seeds one row per line with zero counts and the same sort key; lastControlDate is left
        // NULL.
        db.execSQL("INSERT INTO tcStatistics (line, tcWlCount, tcSkCount, lineForOrderBy) SELECT line, 0, 0, lineForOrderBy from tcLine");
        // Counts every controlwl row of the line, matched by line name through tcLine. A line
        // listed in three ticket controls gets 3.
        db.execSQL("UPDATE tcStatistics SET tcWlCount = (select count(controlWl._id) from controlWl"
                + " inner join tcLine on tcLine._id = controlWl.fk_line_id"
                + " where tcLine.line = tcStatistics.line)");
        // Counts distinct ticket controls, not rows. Two controlsk entries for one line on the
        // same control day add only 1 to tcSkCount.
        db.execSQL("UPDATE tcStatistics SET tcSkCount = (select count(distinct controlSk.fk_ticketcontrol_id) from controlSk"
                + " inner join tcLine on tcLine._id = controlSk.fk_line_id"
                + " where tcLine.line = tcStatistics.line)");
    }

    private void deleteDuplicateTicketControlData(final SQLiteDatabase db) {
        // Each result is a controlDate held by more than one ticket control, one entry per such
        // date.
        Cursor cursor = db.rawQuery("select controlDate from ticketcontrol"
                + " group by controlDate having (count(controlDate) > 1)", null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final String duplDate = cursor.getString(0);
            Timber.i("duplDate: " + duplDate);
            deleteDuplicateTicketControl(db, duplDate);
            cursor.moveToNext();
        }
        cursor.close();
    }

    // Keeps the oldest ticket control of the given date and moves the references of the others onto it
    private void deleteDuplicateTicketControl(final SQLiteDatabase db, final String duplDate) {
        // -1 marks "no row seen yet". The query is ordered by _id, so the first row read is the
        // smallest id and becomes the survivor.
        long minId = -1;
        long actId;
        Cursor cursor = db.rawQuery("select _id from ticketcontrol"
                + " where controlDate = ? order by _id", new String[]{duplDate});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            actId = cursor.getLong(0);
            if (minId < 0) {
                Timber.i("minId: " + actId);
                minId = actId;
            } else {
                Timber.i("actId: " + actId);
                // Example: ids 7, 12 and 15 share a date. 7 is kept; the controlwl and controlsk
                // rows of 12 and 15 are moved to 7 before those ticket controls are deleted, so no
                // control row is left pointing at a removed id.
                db.execSQL("update controlwl set fk_ticketcontrol_id = ? where fk_ticketcontrol_id = ?",
                        new String[]{String.valueOf(minId), String.valueOf(actId)});
                db.execSQL("update controlsk set fk_ticketcontrol_id = ? where fk_ticketcontrol_id = ?",
                        new String[]{String.valueOf(minId), String.valueOf(actId)});
                db.execSQL("delete from ticketcontrol where _id = ?",
                        new String[]{String.valueOf(actId)});
            }
            cursor.moveToNext();
        }
        cursor.close();
        // After the merge the surviving control can list the same line more than once, so its
        // controlwl rows are deduplicated right away.
        deleteDuplicateControlWl(db, minId);
    }

    private void deleteDuplicateControlWlData(final SQLiteDatabase db) {
        // Groups by the text of the two ids joined together. Pairs such as 1 and 23 or 12 and 3
        // give the same key "123"; that only passes an extra ticket-control id on, and
        // deleteDuplicateControlWl then regroups by the exact line id, so nothing is deleted on
        // the key alone.
        Cursor cursor = db.rawQuery("select distinct fk_ticketcontrol_id from controlwl"
                + " group by fk_ticketcontrol_id||fk_line_id having (count(fk_ticketcontrol_id||fk_line_id) > 1)",
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final long duplTcWlId = cursor.getLong(0);
            Timber.i("duplTcWl: " + duplTcWlId);
            deleteDuplicateControlWl(db, duplTcWlId);
            cursor.moveToNext();
        }
        cursor.close();
    }

    private void deleteDuplicateControlWl(final SQLiteDatabase db, final long tcWlId) {
        // Each result is a line id that appears more than once for this ticket control.
        Cursor cursor = db.rawQuery("select fk_line_id from controlwl"
                + " where fk_ticketcontrol_id = ?"
                + " group by fk_line_id having (count(fk_line_id) > 1)", new String[]{String.valueOf(tcWlId)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final long duplTcWlLine = cursor.getLong(0);
            Timber.i("duplTcWlLine: " + duplTcWlLine);
            deleteDuplicateControlWlLine(db, tcWlId, duplTcWlLine);
            cursor.moveToNext();
        }
        cursor.close();
    }

    // Keeps only the oldest controlwl row for the given ticket control and line
    private void deleteDuplicateControlWlLine(final SQLiteDatabase db, final long tcWlId, final long duplTcWlLine) {
        // Same keep-the-smallest-id scheme as for ticket controls. Example: ids 4 and 9 for one
        // control and line keep 4 and delete 9.
        long minId = -1;
        long actId;
        Cursor cursor = db.rawQuery("select _id from controlwl"
                + " where fk_ticketcontrol_id = ? and fk_line_id = ? order by _id", new String[]{String.valueOf(tcWlId), String.valueOf(duplTcWlLine)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            actId = cursor.getLong(0);
            if (minId < 0) {
                Timber.i("minId: " + actId);
                minId = actId;
            } else {
                Timber.i("actId: " + actId);
                db.execSQL("delete from controlwl where _id = ?",
                        new String[]{String.valueOf(actId)});
            }
            cursor.moveToNext();
        }
        cursor.close();
    }
}
