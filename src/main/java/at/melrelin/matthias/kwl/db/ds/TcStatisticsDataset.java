/*
 * Holds statistics for one line: the count_wl and count_sk counters and the last control date. The
 * constructor parses that date once from a string. It is formatted back through BasicTools, either
 * for the database or for the GUI, and only the id can be changed afterwards.
 */
package at.melrelin.matthias.kwl.db.ds;

import at.melrelin.matthias.basic.common.BasicTools;

import java.text.ParseException;
import java.util.Calendar;

public class TcStatisticsDataset {

	private long id;
	private String line;
	private long count_wl;
	private long count_sk;
	private Calendar lastControlDate;
	
	/**
	 * A ParseException from the date string reaches the caller, so no dataset exists
	 * with an unparsed date.
	 */
	public TcStatisticsDataset(long id, String line, long count_wl, long count_sk, String lastControlDate, String dateFormat) throws ParseException {
		this.id = id;
		this.line = line;
		this.count_wl = count_wl;
		this.count_sk = count_sk;
		this.lastControlDate = BasicTools.getCalendarFromString(lastControlDate, dateFormat);
	}
	public String toString(){
		// Prints only count_wl, and prints the Calendar through its own toString instead of a
		// BasicTools format.
		return id + " - " + line + ": " + count_wl + " ( " + lastControlDate + " )"; 
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public String getLine() {
		return line;
	}

	public long getCountWl() {
		return count_wl;
	}
	public long getCountSk() {
		return count_sk;
	}
	public String getLastControlDateStringDB() {
		return BasicTools.getDateStringDB(lastControlDate);
	}
	public String getLastControlDateStringGUI() {
		return BasicTools.getDateStringGUI(lastControlDate);
	}
}
