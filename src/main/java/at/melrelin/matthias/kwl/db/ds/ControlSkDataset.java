/*
 * Holds one reported ticket control on a line, with station, direction, type, info text, web id
 * and a control date-time. That date-time can come from three sources: a relative web string such
 * as "vor 1h 40 min", a date string parsed by BasicTools, or an hour and minute pair. Every time
 * setter writes controlDateAndTime. The hour and minute getters and getControlTimeGUI dereference
 * it, so a time must be set before they are called.
 */
package at.melrelin.matthias.kwl.db.ds;

import at.melrelin.matthias.basic.common.BasicTools;

import java.text.ParseException;
import java.util.Calendar;

public class ControlSkDataset {

	private long id;
	private String station;
	private String direction;
	private Calendar controlDateAndTime;
	private String type;
	private String line;
	private String infoText;
	private String webId;
	
	public ControlSkDataset(long id, String line){
		this.id = id;
		this.line = line;
	}
	
	public String toString(){
		return id + " - " + line + ", " + station + ", " + direction; 
	}

	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return id;
	}
	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLine() {
		return line;
	}

	public String getInfoText() {
		return infoText;
	}

	public void setInfoText(String infoText) {
		this.infoText = infoText;
	}

	public String getWebId() {
		return webId;
	}
	public void setWebId(String webId) {
		this.webId = webId;
	}

	/**
	 * Zeit wird aus WebString gelesen: zB "vor 1h 40 min"
	 */
	public void setControlTimeFromWeb(String webTime) {

		// Starts from the current time, then subtracts the parsed hours and minutes. For "vor 1h
		// 40 min", the prefix is removed to give "1h 40 min" and posH is 1. One hour is
		// subtracted, the rest " 40 min" becomes "40", and forty minutes are subtracted.
		Calendar controlTime = Calendar.getInstance();

		try {

			String timeAgo = webTime.replace("vor ", "");

			int posH = timeAgo.indexOf("h");
			// The test is posH > 0, so an "h" at index 0, with no digits before it, is not read as
			// hours. The string is then left whole for the minutes parse.
			if (posH > 0) {
				String subStringH = timeAgo.substring(0, posH).replace(" ", "");
				controlTime.add(Calendar.HOUR_OF_DAY, (Integer.valueOf(subStringH) * -1));
				timeAgo = timeAgo.substring(posH + 1, timeAgo.length());	
			}

			// Nothing is left after the hours in "vor 2h". Otherwise, without "min", indexOf gives
			// -1 and substring throws. The catch then leaves controlDateAndTime as it was,
			// including null.
			if (timeAgo.trim().length() > 0) {
				String subStringMin = timeAgo.substring(0, timeAgo.indexOf("min")).replace(" ", "");
				controlTime.add(Calendar.MINUTE, (Integer.valueOf(subStringMin) * -1));
			}

			// The field is assigned only after both parts have parsed. Any exception above
			// therefore leaves the previous value unchanged.
			this.controlDateAndTime = Calendar.getInstance();
			this.controlDateAndTime.setTime(controlTime.getTime());
			
		} catch (Exception e) {}
	}

	public void setControlTimeFromDb(String date, String dateFormat) throws ParseException {
		this.controlDateAndTime = BasicTools.getCalendarFromString(date, dateFormat);
	}
	

	/**
	 * Zeit aus Datenbank wird als Calendar Objekt gespeichert (nur HH:MM)
	 */
	public void setControlTimeFromDb(long hour, long minute) {

		// If a date was already set, for example by the string overload, only its hour and minute
		// are replaced and the date part is kept. Otherwise today's date is used, with the seconds
		// left at their current value.
		Calendar cd = this.controlDateAndTime;
		if (cd == null){
			cd = Calendar.getInstance();
			this.controlDateAndTime = cd;
		}

		cd.set(Calendar.HOUR_OF_DAY, (int) hour);
		cd.set(Calendar.MINUTE, (int) minute);		
	}
	/**
	 * Returns HOUR_OF_DAY, so the range is 0 to 23.
	 */
	public long getControlTimeHour(){
		return this.controlDateAndTime.get(Calendar.HOUR_OF_DAY);
	}
	public long getControlTimeMinute(){
		return this.controlDateAndTime.get(Calendar.MINUTE);
	}
	
	
	public Calendar getControlDateTime() {
		return controlDateAndTime;
	}


	
	public String getControlDateTimeGUI(){
		return BasicTools.getDateTimeStringGUI(controlDateAndTime);
	}
	/**
	 * Liefert den reinen Zeit String: HH:MM [ Gestern,]
	 */
	public String getControlTimeGUI() {

		// Despite its name, this holds the start of today: hour, minute and second are zeroed, and
		// milliseconds keep their current value.
		Calendar yesterday = Calendar.getInstance();
		yesterday.set(Calendar.HOUR_OF_DAY, 0);
		yesterday.set(Calendar.MINUTE, 0);
		yesterday.set(Calendar.SECOND, 0);

		String additionalInfo = "";
		// Any time before today's midnight gets the "Gestern, " prefix, not only times from the
		// day before.
		if ( this.controlDateAndTime.before(yesterday) ) additionalInfo = "Gestern, ";

		return additionalInfo + BasicTools.getTimeStringGUI(this.controlDateAndTime);
	}
	
}
