/*
 * Represents one ticket control with a date parsed by BasicTools and two lists of line entries.
 * Each list is created on its first add, and clearLines sets both back to null. Because of this,
 * getWlLines and getSkLines return null until a line of that kind has been added.
 */
package at.melrelin.matthias.kwl.db.ds;

import at.melrelin.matthias.basic.common.BasicTools;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

public class TicketControlDataset {

	private long id;
	private Calendar controlDate;
	private ArrayList<ControlWlDataset> wlLines;
	private ArrayList<ControlSkDataset> skLines;
	
	public TicketControlDataset(long id, String controlDate, String dateFormat) throws ParseException {
		this.id = id;
		this.controlDate = BasicTools.getCalendarFromString(controlDate, dateFormat);

	}
	public String toString(){
		return id + " - " + getDayOfWeek() + ", " + BasicTools.getDateStringGUI(controlDate); 
	}

	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return id;
	}
	public String getDayOfWeek() {
		// Takes the first two characters of the string from getDateStringGUIwithDay. This relies
		// on that format putting the day first, and substring throws if the string is shorter than
		// two characters.
		return BasicTools.getDateStringGUIwithDay(controlDate).substring(0, 2); 
	}
	public Calendar getControlDate() {
		return controlDate;
	}
	public ArrayList<ControlWlDataset> getWlLines() {
		return wlLines;
	}
	public ArrayList<ControlSkDataset> getSkLines() {
		return skLines;
	}
	
	/**
	 * Sets both lists to null rather than emptying them, so callers of the getters must handle
	 * null.
	 */
	public void clearLines() {
		wlLines = null;
		skLines = null;
	}
	public void addWlLine(long id, String line, boolean showWlSkIcon) {
		if (wlLines == null) wlLines = new ArrayList<ControlWlDataset>();
		wlLines.add(new ControlWlDataset(id, line, showWlSkIcon));
	}
	/**
	 * Adds an already built ControlSkDataset, for example one with station and time filled in. The
	 * id-and-line overload adds a bare one to the same list.
	 */
	public void addSkLine(ControlSkDataset csd) {
		if (skLines == null) skLines = new ArrayList<ControlSkDataset>();
		skLines.add(csd);
	}
	public void addSkLine(long id, String line) {
		if (skLines == null) skLines = new ArrayList<ControlSkDataset>();
		skLines.add(new ControlSkDataset(id, line));
	}	
}
