package at.melrelin.matthias.kwl.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import at.melrelin.matthias.basic.common.BasicTools;
import at.melrelin.matthias.kwl.db.ds.ControlSkDataset;
import at.melrelin.matthias.kwl.db.ds.ControlWlDataset;
import at.melrelin.matthias.kwl.db.ds.TcStatisticsDataset;
import at.melrelin.matthias.kwl.db.ds.TicketControlDataset;
import at.melrelin.matthias.kwl.db.table.ControlSkTable;
import at.melrelin.matthias.kwl.db.table.ControlWlTable;
import at.melrelin.matthias.kwl.db.table.TcLineTable;
import at.melrelin.matthias.kwl.db.table.TcStatisticsTable;
import at.melrelin.matthias.kwl.db.table.TicketControlTable;
import at.melrelin.matthias.kwl.parser.TicketControlBot;

import java.io.IOException;
import java.nio.charset.IllegalCharsetNameException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ListIterator;

import timber.log.Timber;

/**
 * Database handler for the ticket control tables:
 * - ticketcontrol (the date of a control)
 * - controlsk (the ticket controls of Schwarzkappler)
 * - controlwl (the ticket controls of Wiener Linien)
 */
public class TcDbHandler {
	
	/** The shared handler instance. **/
	private static TcDbHandler mInstance;

	/** The database helper for update and creation of database. **/
	protected SQLiteOpenHelper mDbHelper;
	/** The database connection. **/
	protected SQLiteDatabase mDbConn;
	/** The context of the handler. **/
	protected Context mContext;

	/** Create the database handler for the ticket control database. **/
	public TcDbHandler(Context context) {
		// The helper has to exist before openDatabase, which takes the connection from it.
		mDbHelper = new TcDatabase(context);
		mContext = context;
		openDatabase();
	}

	/**
	 * Create a new database handler for the given context if the instance was
	 * not already created!
	 */
	public static TcDbHandler getInstance(Context context) {
		// The context of the first caller is kept; later calls get the same handler whatever
		// context they pass in.
		if (mInstance == null) {
			mInstance = new TcDbHandler(context);
		}
		return mInstance;
	}

	/**
	 * Try to open a writable database, if not possible use readable database.
	 */
	private void openDatabase() {
		Timber.i("openDatabase");
		if (mDbConn != null && mDbConn.isOpen()) {
			Timber.i("--openDatabase");
			Timber.i("lockedCurrent: " + mDbConn.isDbLockedByCurrentThread());
			Timber.i("lockedOther:   " + mDbConn.isDbLockedByOtherThreads());
			Timber.i("isOpen:        " + mDbConn.isOpen());
			Timber.i("isReadOnly:    " + mDbConn.isReadOnly());
		}
		// If the writable connection cannot be opened, a read-only one is used. The query methods
		// still work on it, but the insert, update and delete methods need the writable
		// connection.
		if (mDbConn == null || !mDbConn.isOpen()) {
			try {
				mDbConn = mDbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				mDbConn = mDbHelper.getReadableDatabase();
			}
		}
	}

	/**
	 * Close the database connection if it is open and close the database helper.
	 */
	private void closeDatabase() {
		if (mDbConn != null && !mDbConn.isOpen()) {
			Timber.i("--closeDatabase");
			Timber.i("lockedCurrent: " + mDbConn.isDbLockedByCurrentThread());
			Timber.i("lockedOther:   " + mDbConn.isDbLockedByOtherThreads());
			Timber.i("isOpen:        " + mDbConn.isOpen());
			Timber.i("isReadOnly:    " + mDbConn.isReadOnly());
		}
		// The connection is closed and cleared before the helper, and both fields are set to null
		// so a second call does nothing.
		if (mDbConn != null && mDbConn.isOpen()) {
			mDbConn.close();
			mDbConn = null;
		}
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		Timber.i("--------------------------");
		Timber.i("--TcDbHandler.finalize()--");
		Timber.i("--------------------------");
		closeDatabase();
		// reset mInstance, this is a 'singleton' w/o private constructor
		mInstance = null;
		super.finalize();
	}

	// ===========================================
	// Methods for getting data for the GUI
	// ===========================================

	/**
	 * Get all entries for ticket controls of the future. This method reads the controlDatasets and
	 * the subDatasets from the database (the Schwarzkappler lines only for the first entry).<br>
	 *   - value for where clause:    {{ date/time }}
	 *   - value for order by clause: asc-controlDate
	 * 
	 * @return all controls in the future
	 * @throws ParseException
	 */
	public ArrayList<TicketControlDataset> getDataFuture() throws ParseException {
		ArrayList<TicketControlDataset> tcDsList = null;
		tcDsList = getTicketControlDatasetsFromCursor( //
				mDbConn.query("ticketcontrol", //
						TicketControlTable.ALL_COLUMNS, //
						TicketControlTable.getWhereClauseDateAfter(), //
						BasicTools.getDateNowValuesDetail(), // 
						null, //
						null, //
						TicketControlTable.getOrderByDateAsc()), //
						-1);
		addControlWlDatasetsFromDB(tcDsList);
		// Only the soonest future control gets its full SK rows; the others get WL lines only.
		addControlSkDatasetsFromDB(tcDsList, true);
		return tcDsList;
	}

	/**
	 * Get the entry for ticket controls of today. This method reads the controlDataset and the subDatasets
	 * from the database.
	 * <br>
	 *   - value for where clause:    {{ date/time }}
	 *   - value for order by clause: asc-controlDate
	 * 
	 * @return the control of today or null
	 * @throws ParseException
	 */
	public TicketControlDataset getDataToday() throws ParseException {
		ArrayList<TicketControlDataset> tcDsList = null;
		tcDsList = getTicketControlDatasetsFromCursor( //
				mDbConn.query("ticketcontrol", //
						TicketControlTable.ALL_COLUMNS, //
						TicketControlTable.getWhereClauseDateEqual(), 
						BasicTools.getDateNowValuesTripple(), // 
						null, //
						null, //
						TicketControlTable.getOrderByDateAsc()), 1);
		addControlWlDatasetsFromDB(tcDsList);
		addControlSkDatasetsFromDB(tcDsList, true);
		// An empty result means no control is stored for today, and null is returned.
		if (tcDsList != null && ! tcDsList.isEmpty()) {
			return tcDsList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Get all entries for ticket controls which are in the past. This method reads the controlDatasets
	 * from the database and loads only the linesWl and the linesSk.
	 * <br>
	 *   - value for where clause:    {{ date/time }}
	 *   - value for order by clause: desc-controlDate
	 * 
	 * @return the controls in the past (up to max 14 entries)
	 * @throws ParseException
	 */
	public ArrayList<TicketControlDataset> getDataHistory() throws ParseException {
		ArrayList<TicketControlDataset> tcDsList = null;
		tcDsList = getTicketControlDatasetsFromCursor( //
				mDbConn.query("ticketcontrol", //
						TicketControlTable.ALL_COLUMNS, //
						TicketControlTable.getWhereClauseDateBefore(), // only dates in the past
						BasicTools.getDateNowValuesDetail(), // 
						null, //
						null, //
						TicketControlTable.getOrderByDateDesc()), //
						14); // the max of entries
		addControlWlDatasetsFromDB(tcDsList);
		// Past controls get only their distinct SK lines, not the full SK rows that the future and
		// today views load.
		addControlSkDsHistoryFromDB(tcDsList);
		return tcDsList;
	}

	/**
	 * Get the ObjId and date of the oldest control.
	 * 
	 * @return the TicketControlDataset of 1 control or null
	 * @throws ParseException */
	public TicketControlDataset getDataOldest() throws ParseException {
		ArrayList<TicketControlDataset> tcDsList = null;
		// The column order has to keep controlDate at index 2, because the cursor helper reads the
		// date from column 2.
		String sql = "select _id, dayOfWeek, controlDate from "
				+ "ticketcontrol WHERE " + TicketControlTable.getWhereClauseDateMin();
		tcDsList = getTicketControlDatasetsFromCursor(
				mDbConn.rawQuery(sql, null), 1);
		if (tcDsList != null && ! tcDsList.isEmpty()) {
			return tcDsList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Helper method to parse the sql result to the list of ticketControl
	 * datasets. Specify the maximum count of entries.
	 *
	 * @param cursor \ the cursor with sql data
	 * @param numOfEntries \ the maximum number of entries to read, -1 will read
	 *            all entries!
	 * @return the list of ticketControl datasets */
	private ArrayList<TicketControlDataset> getTicketControlDatasetsFromCursor(
			Cursor cursor, int numOfEntries) throws ParseException {
		ArrayList<TicketControlDataset> list = new ArrayList<TicketControlDataset>();
		// move to first row and loop over all records
		cursor.moveToFirst();
		// Reads at most numOfEntries rows; a negative value reads every row and 0 reads none.
		// getDataHistory passes 14, and getDataToday and getDataOldest pass 1. Column 0 must be
		// the id and column 2 the date in yyyy-MM-dd; column 1 is never read.
		for (int count = 0; ! cursor.isAfterLast() //
				&& (numOfEntries < 0 || count < numOfEntries); count++) {
			// add new dataset of the actual cursor values (0 -> ID; 2 -> date)
			list.add(new TicketControlDataset(cursor.getLong(0), //
					cursor.getString(2), "yyyy-MM-dd"));
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return list;
	}

	/**
	 * Helper method to query the controlWlDatasets from the database to the given controlDatasets (with count of assigned control
	 * Schwarzkapplers). The controlDatasets list is updated.
	 * 
	 * @param tcDsList \ the list of datasets, the IDs are needed to query the controlWlDatasets
	 */
	private void addControlWlDatasetsFromDB(ArrayList<TicketControlDataset> tcDsList) throws ParseException {
		ListIterator<TicketControlDataset> iterTcDs = null;
		Cursor cursor = null;
		
		iterTcDs = tcDsList == null ? null : tcDsList.listIterator();
		while (iterTcDs.hasNext()) {
			TicketControlDataset tc = iterTcDs.next();
			// query WL lines of the control with the count of SK controls on the same line
			cursor = mDbConn.rawQuery(
				"select controlwl._ID as _ID, tcline.line, " //
					+ "(select count(controlsk._id) from controlsk where controlsk.fk_ticketcontrol_id = controlwl.fk_ticketcontrol_id and controlsk.fk_line_id = controlwl.fk_line_id)" //
					+ " as cskCount from controlwl INNER JOIN tcline ON tcline._id = controlwl.fk_line_id WHERE " //
					+ "controlwl.fk_ticketcontrol_id = ? ORDER BY tcline.lineForOrderBy",
					new String[] { String.valueOf(tc.getId()) });
			cursor.moveToFirst();
			while (! cursor.isAfterLast()) {
				// The third column is the number of SK rows with the same control and line. Only
				// "at least one" is passed on. For example, a count of 2 gives true and 0 gives
				// false.
				int wlCount = cursor.getInt(2);
				tc.addWlLine(cursor.getLong(0), cursor.getString(1), wlCount > 0);
				cursor.moveToNext();
			}
			// Make sure to close the cursor
			cursor.close();
		}
	}

	/**
	 * Helper method to query the controlSkDatasets from the database to the given controlDatasets.
	 * The controlDatasets list is updated.
	 * 
	 * @param tcDsList \ the list of datasets, the IDs are needed to query the controlSk datasets
	 * @param onlyFirst \ if this parameter is true then only the first TicketControl gets its controls from the database
	 */
	private void addControlSkDatasetsFromDB(
			ArrayList<TicketControlDataset> tcDsList, boolean onlyFirst) throws ParseException {
		ControlSkDataset controlSkDs;
		ListIterator<TicketControlDataset> iterTcDs = null;
		Cursor cursor = null;
		boolean exit = false;
		
		iterTcDs = tcDsList == null ? null : tcDsList.listIterator();
		// With onlyFirst set, the loop stops after the first dataset. In getDataFuture, which
		// sorts by date ascending, that is the soonest control; the later ones get no SK rows.
		while (iterTcDs.hasNext() && ! exit) {
			TicketControlDataset tc = iterTcDs.next();
			// 0 - id, 1 - line, 2 - station, 3 - direction, 4 - controlDate, 5 - timeHour, 6_timeMinute, 7 - type etc.
			cursor = mDbConn.rawQuery(
				"select controlsk._ID as _ID, tcline.line, station, direction, " //
					+ "controlDate, timeHour, timeMinute, controlsk.type, infotext from controlsk " //
					+ "INNER JOIN tcline ON tcline._id = controlsk.fk_line_id WHERE " //
					+ "controlsk.fk_ticketcontrol_id = ? ORDER BY " //
					+ ControlSkTable.getOrderByTimeDesc(),
					new String[] { String.valueOf(tc.getId()) });
			// move to first row and loop over all records
			cursor.moveToFirst();
			while (! cursor.isAfterLast()) {
				controlSkDs = new ControlSkDataset(cursor.getLong(0), cursor.getString(1));
				controlSkDs.setStation(cursor.getString(2));
				controlSkDs.setDirection(cursor.getString(3));
				// The date has to be set before the hour and minute, which are then applied on top
				// of it from their own columns.
				controlSkDs.setControlTimeFromDb(cursor.getString(4), "yyyy-MM-dd");
				controlSkDs.setControlTimeFromDb(cursor.getLong(5), cursor.getLong(6));
				controlSkDs.setType(cursor.getString(7));
				controlSkDs.setInfoText(cursor.getString(8));
				tc.addSkLine(controlSkDs);
				cursor.moveToNext();
			}
			// Make sure to close the cursor
			cursor.close();
			if (onlyFirst) {
				exit = true;
			}
		}
	}

	/**
	 * Helper method to query the distinct Schwarzkappler lines from the database to the given controlDatasets.
	 * The controlDatasets list is updated.
	 * 
	 * @param tcDsList \ the list of datasets, the IDs are needed to query the controlSk lines
	 */
	private void addControlSkDsHistoryFromDB(ArrayList<TicketControlDataset> tcDsList) throws ParseException {
		ControlSkDataset controlSkDs;
		ListIterator<TicketControlDataset> iterTcDs = null;
		Cursor cursor = null;
		
		iterTcDs = tcDsList == null ? null : tcDsList.listIterator();
		while (iterTcDs.hasNext()) {
			TicketControlDataset tc = iterTcDs.next();
			// 0 - tcline.line
			cursor = mDbConn.rawQuery(
				"select distinct tcline.line from controlsk " //
					+ "INNER JOIN tcline ON tcline._id = controlsk.fk_line_id WHERE " //
					+ "controlsk.fk_ticketcontrol_id = ? ORDER BY " //
					+ "tcline.lineForOrderBy",
					new String[] { String.valueOf(tc.getId()) });
			// move to first row and loop over all records
			cursor.moveToFirst();
			while (! cursor.isAfterLast()) {
				// Id -1 marks a line-only entry with no controlsk row behind it. The history view
				// needs only the distinct line names, so the full rows are not loaded.
				controlSkDs = new ControlSkDataset(-1, cursor.getString(0));
				tc.addSkLine(controlSkDs);
				cursor.moveToNext();
			}
			// Make sure to close the cursor
			cursor.close();
		}
	}

	/**
	 * Get all entries of the statistics table.
	 * 
	 * @return all statistics
	 * @throws ParseException
	 */
	public ArrayList<TcStatisticsDataset> getDataStatistics()
			throws ParseException {
		// The cursor indexes below rely on the ALL_COLUMNS order: id, line, two counts, date.
		Cursor cursor = mDbConn.query("tcStatistics",
				TcStatisticsTable.ALL_COLUMNS, null,
				null, null, null,
				TcStatisticsTable.getOrderByCountDesc());
		
		// create the list and fill it with data
		ArrayList<TcStatisticsDataset> list = new ArrayList<TcStatisticsDataset>();
		// move to first row and loop over all records
		cursor.moveToFirst();
		while (! cursor.isAfterLast()) {
			list.add(new TcStatisticsDataset( //
					cursor.getLong(0), cursor.getString(1), // id and line
					cursor.getLong(2), cursor.getLong(3), // counts
					cursor.getString(4), "yyyy-MM-dd"));
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return list;
	}

	/**
	 * Insert or update the Wiener Linien ticket controls in the database.
	 * @throws ParseException 
	 */
	public boolean updateWienerLinienData(TicketControlBot tcBot) throws IllegalCharsetNameException, IOException, ArrayIndexOutOfBoundsException, StringIndexOutOfBoundsException, ParseException {
		ArrayList<TicketControlDataset> tcDsList = tcBot.getWienerLinienData();
		Timber.i("inserting WienerLinien & ViennaAt Data!");
		return insertOrUpdateTicketControls(tcDsList);
	}

	/**
	 * Insert or update the ticket control of today with its Schwarzkappler controls in the database.
	 * @throws ParseException 
	 */
	public boolean updateSchwarzkapplerData(TicketControlBot bot) throws IllegalCharsetNameException, IOException, ArrayIndexOutOfBoundsException, StringIndexOutOfBoundsException, ParseException {
		Timber.i("getting Schwarzkappler Data from Web!");
		// If a control for today already exists, its id and loaded lines are reused, so existing
		// rows are found rather than inserted twice.
		TicketControlDataset tcDataset = getDataToday();
		if (tcDataset == null) {
			// no dataset found, generate an unknown todays data (set ObjId to -1)
			tcDataset = new TicketControlDataset(-1, 
					BasicTools.getDateStringDB(Calendar.getInstance()), "yyyy-MM-dd");
		}
		bot.getSchwarzkapplerData(tcDataset);
		Timber.i("inserting Schwarzkappler Data!");
		return insertOrUpdateTicketControl(tcDataset);
	}

	/**
	 * Delete all data from the database (all tables!) : tcStatistics, controlwl, controlsk, ticketcontrol, tcLine.
	 *
	 * @return always true
	 */
	public boolean deleteData() {
		// Rows in controlwl and controlsk point to ticketcontrol and tcLine by their fk columns,
		// so they are removed before the tables they reference. The deletes run one by one, each
		// on its own.
		mDbConn.delete("tcStatistics", null, null);
		mDbConn.delete("controlwl", null, null);
		mDbConn.delete("controlsk", null, null);
		mDbConn.delete("ticketcontrol", null, null);
		mDbConn.delete("tcLine", null, null);
		return true;
	} 

	/**
	 * Update the statistics table after inserting or updating data.
	 */
	public boolean updateTicketControlStatisticsData() {
		String uptateStmt;
		// update count of wl and sk control
		uptateStmt = "UPDATE tcStatistics SET tcWlCount = "
				+ "(select count(controlWl._id) from controlWl inner join tcLine on tcLine._id = controlWl.fk_line_id where tcLine.line = tcStatistics.line)";
		mDbConn.execSQL(uptateStmt);
		// tcSkCount counts distinct controls, not SK rows. For example, three SK rows on one line
		// on one day and one row on another day give 2. Both updates only change lines already
		// present in tcStatistics; they add no rows.
		uptateStmt = "UPDATE tcStatistics SET tcSkCount = "
				+ "(select count(distinct controlSk.fk_ticketcontrol_id) from controlSk inner join tcLine on tcLine._id = controlSk.fk_line_id where tcLine.line = tcStatistics.line)";
		mDbConn.execSQL(uptateStmt);

		return true;
	}

	// ===========================================
	// Methods for INSERT or UPDATE data
	// ===========================================

	/**
	 * Insert all updated and or new control datasets into the database. This method add the controlDatasets
	 * and the subDatasets to the database.
	 * @throws ParseException 
	 */
	private boolean insertOrUpdateTicketControls(ArrayList<TicketControlDataset> tcList) throws ParseException {
		boolean changed = false;
		for (ListIterator<TicketControlDataset> tcIter = tcList.listIterator(); tcIter.hasNext(); ) {
			// The loop does not stop at the first change, so every dataset is written. The result
			// is true if any one of them inserted a row.
			if (insertOrUpdateTicketControl(tcIter.next()) == true) {
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Insert a control dataset into the database. This method add the controlDataset
	 * and the subDatasets to the database.
	 * @throws ParseException 
	 */
	private boolean insertOrUpdateTicketControl(TicketControlDataset tc) throws ParseException {
		// return value if an update or insert occured
		boolean changed = false;
		
		// check if tc controls exists in db - if yes set ID from db
		long dbId = findTicketControlIdByDsValues(tc);
		// The find methods return -1 when nothing matches, and SQLite row ids start at 1, so any
		// value below 1 means "not in the table". executeInsert returns -1 when the insert fails,
		// and that value is then kept as the id.
		if (dbId < 1) {
			// write control to db
			tc.setId(insertTicketControlDataset(tc));
			changed = true;
			Timber.i("TicketControl written - ID: " + tc.getId()  + " date: " + BasicTools.getDateStringDB(tc.getControlDate()));
		} else {
			tc.setId(dbId);
			Timber.i("TicketControl exists  - ID: " + tc.getId() + " date: " + BasicTools.getDateStringDB(tc.getControlDate()));
		}

		// write all objects ControlWl to db
		for (ListIterator<ControlWlDataset> tcIter = tc.getWlLines() == null ? null : tc.getWlLines().listIterator(); tcIter != null && tcIter.hasNext(); ) {
			if (insertOrUpdateControlWl(tc, tcIter.next()) == true) {
				changed = true;
			}
		}

		// write all objects ControlSk to db
		for (ListIterator<ControlSkDataset> tcIter = tc.getSkLines() == null ? null : tc.getSkLines().listIterator(); tcIter != null && tcIter.hasNext(); ) {
			if (insertOrUpdateControlSk(tc, tcIter.next()) == true) {
				changed = true;
			}
		}
		return changed;
	}

	private boolean insertOrUpdateControlWl(TicketControlDataset tc, ControlWlDataset wl) throws ParseException {
		boolean changed = false;
		
		// search/check WL line ID from db
		long lineWlId = findTcLineIdByLine(wl.getLine());
		// wl line not found, nothing is written
		if (lineWlId < 1) return changed;

		long wlId = findControlWlIdByControlIdAndLineId(tc.getId(), lineWlId);
		if (wlId < 1) {
			// write control wl to db
			wl.setId(insertControlWlDataset(tc.getId(), lineWlId, wl));
			changed = true;
			Timber.i("ControlWl written - ID: " + wl.getId() + " line: " + wl.getLine());
		} else {
			wl.setId(wlId);
			Timber.i("ControlWl exists  - ID: " + wl.getId() + " line: " + wl.getLine());
		}
		return changed;
	}

	private boolean insertOrUpdateControlSk(TicketControlDataset tc, ControlSkDataset sk) throws ParseException {
		boolean changed = false;
		
		// search/check SK line ID from db
		long lineSkId = findTcLineIdByLine(sk.getLine());
		// sk line not found, nothing is written
		if (lineSkId < 1) return changed;
		
		// Only the control id and the line id are bound as arguments. Station and direction go
		// into the where clause builder, so that clause must hold exactly two placeholders. SK
		// rows count as the same only under that clause; otherwise a new row is inserted.
		long skId = findControlSkIdByTicketControlIdAndLineIdAndStationOrDirection(//
				tc.getId(), lineSkId, sk.getStation(), sk.getDirection());
		if (skId < 1) {
			// write control sk to db
			sk.setId(insertControlSkDataset(tc.getId(), lineSkId, sk));
			changed = true;
			Timber.i("ControlSk written - ID: " + sk.getId() + " line: " + sk.getLine());
		} else {
			sk.setId(skId);
			Timber.i("ControlSk exists  - ID: " + sk.getId() + " line: " + sk.getLine());
		}
		return changed;
	}

	/**
	 * Find a ticketControl dataset in the database with the date of the given dataset.
	 * 
	 * @param newTcDs \ the ticketControl dataset with the date to search for
	 * @return the ID of the dataset or -1
	 */
	private long findTicketControlIdByDsValues(TicketControlDataset newTcDs) {
		// The lookup must match on the same date that insertTicketControlDataset writes. If it
		// doesn't, each update inserts a second control for the same day.
		Cursor cursor = mDbConn.query("ticketcontrol", //
				TicketControlTable.ID_COLUMN, //
				TicketControlTable.getWhereClauseDateEqual(), //
				BasicTools.getDateValuesTripple(newTcDs.getControlDate()), //
				null, //
				null, //
				null);
		long id = -1;
		// If several rows match, the first one returned is used.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			id = cursor.getLong(0);
		}
		cursor.close();
		return id;
	}

	/**
	 * Find a controlWl dataset in the database with the given column 'fk_line_id' and fk_ticketcontrol_id mapping.
	 * 
	 * @param tcId \ the ticketControl ID
	 * @param wlLineId \ the WL ID of the dataset
	 * @return the ID of the dataset or -1
	 */
	private long findControlWlIdByControlIdAndLineId(long tcId, long wlLineId) {
		Cursor cursor = mDbConn.query("controlwl", //
				ControlWlTable.ID_COLUMN, //
				ControlWlTable.getWhereClauseFkTcIdAndFkLineId(), //
				new String[] { String.valueOf(tcId), String.valueOf(wlLineId) }, //
				null, //
				null, //
				null);
		long id = -1;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			id = cursor.getLong(0);
		}
		cursor.close();
		return id;
	}

	/**
	 * Find a controlSk dataset in the database with the given column 'fk_line_id' and fk_ticketcontrol_id mapping.
	 * 
	 * @param tcId \ the ticketControl ID 
	 * @param lineId \ the SK ID of the dataset
	 * @param station \ the station name
	 * @param direction \ the direction name
	 * @return the ID of the dataset or -1
	 */
	private long findControlSkIdByTicketControlIdAndLineIdAndStationOrDirection(long tcId, long lineId, String station, String direction) {
		Cursor cursor = mDbConn.query("controlsk", // 
				ControlSkTable.ID_COLUMN, //
				ControlSkTable.getWhereClauseFkTcIdAndFkLineIdAndStationOrDirection(station, direction), //
				new String[] {String.valueOf(tcId), String.valueOf(lineId)}, //
				null, //
				null, //
				null);
		long id = -1;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			id = cursor.getLong(0);
		}
		cursor.close();
		return id;
	}

	/**
	 * Find a WL or SK line in the database with the given column 'line'.
	 * 
	 * @param lineWl \ the line (name) to search for
	 * @return the ID of the dataset or -1
	 */
	private long findTcLineIdByLine(String lineWl) {
		Cursor cursor = mDbConn.query("tcLine", //
				TcLineTable.ID_COLUMN, //
				TcLineTable.getWhereClauseLine(), //
				new String[] { lineWl }, //
				null, //
				null, //
				null);
		long id = -1;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			id = cursor.getLong(0);
		}
		cursor.close();
		return id;
	}

	/**
	 * Insert one ticket control dataset into the database ticketcontrol table.
	 */
	private long insertTicketControlDataset(TicketControlDataset tcDs) {
		SQLiteStatement preparedStmt = mDbConn.compileStatement(
				"INSERT INTO ticketcontrol " //
			+ "(dayOfWeek,controlDate,controlDate_year,controlDate_month,controlDate_day) " //
			+ "VALUES (?,?,?,?,?)");
		preparedStmt.bindString(1, tcDs.getDayOfWeek());
		// The date is stored both as a string and as year, month and day columns; the date lookups
		// read these columns.
		preparedStmt.bindString(2, BasicTools.getDateStringDB(tcDs.getControlDate()));
		preparedStmt.bindLong(3, BasicTools.getDateValueYear(tcDs.getControlDate()));
		preparedStmt.bindLong(4, BasicTools.getDateValueMonth(tcDs.getControlDate()));
		preparedStmt.bindLong(5, BasicTools.getDateValueDayOfMonth(tcDs.getControlDate()));
		// The new row id becomes the dataset's id, which the child rows then use as their foreign
		// key.
		long result = preparedStmt.executeInsert();
		preparedStmt.close();
		return result;
	}

	/**
	 * Insert one control wl dataset into the database wl table.
	 */
	private long insertControlWlDataset(long tcId, long lineId, ControlWlDataset wlDs) {
		SQLiteStatement preparedStmt = mDbConn.compileStatement(
				"INSERT INTO controlwl " //
				+ "(fk_ticketcontrol_id,fk_line_id) " //
				+ "VALUES (?,?)");
		preparedStmt.bindLong(1, tcId);
		preparedStmt.bindLong(2, lineId);
		long result = preparedStmt.executeInsert();
		preparedStmt.close();
		return result;
	}

	/**
	 * Insert one control sk dataset into the database sk table.
	 */
	private long insertControlSkDataset(long tcId, long lineId, ControlSkDataset skDs) {
		SQLiteStatement preparedStmt = mDbConn.compileStatement(
				"INSERT INTO controlsk " //
				+ "(fk_ticketcontrol_id,fk_line_id,station,direction,controlDate,timeHour,timeMinute,type,infoText,webId) " //
				+ "VALUES (?,?,?,?,?,?,?,?,?,?)");
		preparedStmt.bindLong(1, tcId);
		preparedStmt.bindLong(2, lineId);
		// SQLiteStatement.bindString rejects null, so nullable columns are bound with bindNull
		// instead.
		if (skDs.getStation() != null) {
			preparedStmt.bindString(3, skDs.getStation());
		} else {
			preparedStmt.bindNull(3);
		}
		if (skDs.getDirection() != null) {
			preparedStmt.bindString(4, skDs.getDirection());
		} else {
			preparedStmt.bindNull(4);
		}
		// The date and the hour and minute are stored in separate columns. The reader rebuilds the
		// time from all three.
		preparedStmt.bindString(5, BasicTools.getDateStringDB(skDs.getControlDateTime()));
		preparedStmt.bindLong(6, skDs.getControlTimeHour());
		preparedStmt.bindLong(7, skDs.getControlTimeMinute());
		if (skDs.getType() != null) {
			preparedStmt.bindString(8, skDs.getType());
		} else {
			preparedStmt.bindNull(8);
		}
		if (skDs.getInfoText() != null) {
			preparedStmt.bindString(9, skDs.getInfoText());
		} else {
			preparedStmt.bindNull(9);
		}
		if (skDs.getWebId() != null) {
			preparedStmt.bindString(10, skDs.getWebId());
		} else {
			preparedStmt.bindNull(10);
		}
		long result = preparedStmt.executeInsert();
		preparedStmt.close();
		return result;
	}

}
