/*
 * Builds the SQL text for the controlsk table. Each row links a ticket control and a line through
 * two foreign keys and adds station, direction, a date text, hour and minute as separate integers,
 * type, info text and web id. The column names are private, so callers use the table name, the
 * column arrays, the create, drop and insert statements, and the where and order helpers.
 */
package at.melrelin.matthias.kwl.db.table;

public final class ControlSkTable {

    private static final String ID = "_id";
    private static final String FK_TICKETCONTROL_ID = "fk_ticketcontrol_id";
    private static final String FK_LINE_ID = "fk_line_id";
    private static final String STATION = "station";
    private static final String DIRECTION = "direction";
    private static final String CONTROL_DATE = "controlDate";
    private static final String TIME_HOUR = "timeHour";
    private static final String TIME_MINUTE = "timeMinute";
    private static final String TYPE = "type";
    private static final String INFO_TEXT = "infoText";
    private static final String WEB_ID = "webId";

    public static final String TABLE_NAME = "controlsk";
    public static final String[] ID_COLUMN = new String[] { ID };
    public static final String[] ALL_COLUMNS = new String[] { ID, FK_TICKETCONTROL_ID, FK_LINE_ID, STATION, DIRECTION, CONTROL_DATE,
    		TIME_HOUR, TIME_MINUTE, TYPE, INFO_TEXT, WEB_ID };

    public static final String SQL_CREATE =
        "CREATE TABLE " + TABLE_NAME
        + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
        + FK_TICKETCONTROL_ID + " INTEGER NOT NULL,"
        + FK_LINE_ID + " INTEGER NOT NULL,"
        + STATION + " TEXT,"
        + DIRECTION + " TEXT,"
        + CONTROL_DATE + " TEXT,"
        + TIME_HOUR + " INTEGER,"
        + TIME_MINUTE + " INTEGER,"
        + TYPE + " TEXT,"
        + INFO_TEXT + " TEXT,"
        + WEB_ID + " TEXT,"
        + "FOREIGN KEY(fk_ticketcontrol_id) REFERENCES " + TicketControlTable.TABLE_NAME + "(_id),"
        + "FOREIGN KEY(fk_line_id) REFERENCES " + TcLineTable.TABLE_NAME + "(_id))";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * The ten placeholders bind in column order: ticket control id, line id, station, direction,
	 * controlDate, hour, minute, type, info text, web id. _id is left to AUTOINCREMENT.
	 */
	public static final String STMT_INSERT = 
	        "INSERT INTO " + TABLE_NAME
	        + " (" + FK_TICKETCONTROL_ID + ","
	        + FK_LINE_ID + ","
	        + STATION + ","
	        + DIRECTION + ","
	        + CONTROL_DATE + ","
	        + TIME_HOUR + ","
	        + TIME_MINUTE + ","
	        + TYPE + ","
	        + INFO_TEXT + ","
	        + WEB_ID + ")"
	        + " VALUES (?,?,?,?,?,?,?,?,?,?)";

    /**
     * The first ? is the ticket control id and the second is the line id.
     */
    public static final String getWhereClauseFkTcIdAndFkLineId(){
    	return FK_TICKETCONTROL_ID + " = ? AND " + FK_LINE_ID + " = ?";
    }
    
    /**
     * Station and direction are written into the clause as string literals, while the two ?
     * placeholders of the base clause remain to be bound. A null argument leaves out its
     * condition, and the direction condition is appended to the result with or without a station
     * condition. A value A'B becomes 'A''B'.
     */
    public static final String getWhereClauseFkTcIdAndFkLineIdAndStationOrDirection(String station, String direction){
    	
    	String ret = ControlSkTable.getWhereClauseFkTcIdAndFkLineId();
    	
    	// single quotes are doubled so the values stay SQL string literals
    	if (station != null){
        	// Rebuilds the base clause instead of appending to ret, which gives the same text
        	// because ret still holds only the base clause at this point.
        	ret = ControlSkTable.getWhereClauseFkTcIdAndFkLineId() + " AND " + STATION + " = '" + station.replace("'", "''") + "'";
    	}
    	if (direction != null){
        	ret = ret + " AND " + DIRECTION + " = '" + direction.replace("'", "''") + "'";
    	}

    	return ret;
    }
      
    /**
     * Sorts first by the controlDate text and then by hour and minute as integers, so rows on the
     * same date sort by time of day.
     */
    public static final String getOrderByTimeAsc(){
    	
    	return "controlDate, " + TIME_HOUR + ", " + TIME_MINUTE;
    }
 
    /**
     * The same keys as the ascending order, each one descending, so the newest time on the newest
     * date comes first.
     */
    public static final String getOrderByTimeDesc(){
    	
    	return "controlDate DESC , " + TIME_HOUR + " DESC , " + TIME_MINUTE + " DESC";
    }

}
