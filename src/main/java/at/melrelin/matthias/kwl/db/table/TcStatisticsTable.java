/*
 * Builds the SQL text for tcStatistics, which keeps one row per line name with a WL count, an SK
 * count and a last control date. The rows are keyed by the line text, not by the tcLine _id. The
 * counters can be updated one control at a time with STMT_UPDATE_WL and STMT_UPDATE_SK, or fully
 * recounted from controlWl and controlSk with the STMT_UPDATE_ALL_DATASETS statements.
 */
package at.melrelin.matthias.kwl.db.table;

public final class TcStatisticsTable {

    private static final String ID = "_id";
    private static final String LINE = "line";
    private static final String LINE_FOR_ORDER_BY = "lineForOrderBy";
    private static final String COUNT_WL = "tcWlCount";
    private static final String COUNT_SK = "tcSkCount";
    private static final String LAST_CONTROL_DATE = "lastControlDate";

    public static final String TABLE_NAME = "tcStatistics";
    public static final String[] ID_COLUMN = new String[] { ID };
    public static final String[] ALL_COLUMNS = new String[] { ID, LINE, COUNT_WL, COUNT_SK, LAST_CONTROL_DATE };

    public static final String SQL_CREATE =
        "CREATE TABLE " + TABLE_NAME
        + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
        + LINE + " TEXT NOT NULL,"
        + COUNT_WL + " LONG NOT NULL,"
        + COUNT_SK + " LONG NOT NULL,"
        + LAST_CONTROL_DATE + " TEXT,"
        + LINE_FOR_ORDER_BY + " TEXT" + ")";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * Copies each tcLine row with both counts at zero and no last control date. Each execution
	 * inserts again, so repeated runs add more rows for the same lines.
	 */
	public static final String STMT_INSERT_ALL_LINES = 
	        "INSERT INTO " + TABLE_NAME
	        + " (" + LINE + ", " + COUNT_WL + ", " + COUNT_SK + ", " + LINE_FOR_ORDER_BY + ")"
	        + " SELECT line, 0, 0, lineForOrderBy from " + TcLineTable.TABLE_NAME;

	public static final String STMT_INSERT = 
	        "INSERT INTO " + TABLE_NAME
	        + " (" + LINE + ","
	        + COUNT_WL + ","
	        + COUNT_SK + ","
	        + LAST_CONTROL_DATE + ","
	        + LINE_FOR_ORDER_BY + ")"
	        + " VALUES (?,?,?,?,?)";
	
	/**
	 * Increments the WL count. The first ? is the new last control date and the second is the line
	 * name.
	 */
	public static final String STMT_UPDATE_WL = "UPDATE " + TABLE_NAME + " SET " + 
	        COUNT_WL + " = " + COUNT_WL + " +1, " 
	        + LAST_CONTROL_DATE + " = ?"
	        + " WHERE " + LINE + " = ?";
	
	/**
	 * Increments the SK count. The only ? is the line name, and the last control date is left
	 * unchanged.
	 */
	public static final String STMT_UPDATE_SK = "UPDATE " + TABLE_NAME + " SET " + 
	        COUNT_SK + " = " + COUNT_SK + " +1" +
	        " WHERE " + LINE + " = ?";

	/**
	 * Sets each WL count to the number of controlWl rows whose tcLine has the same line name. Each
	 * link row counts once.
	 */
	public static final String STMT_UPDATE_ALL_DATASETS_WL =
			"UPDATE " + TABLE_NAME + " SET " 
			+ COUNT_WL + " = (select count(controlWl._id)" 
			+ " from controlWl" 
			+ " inner join " + TcLineTable.TABLE_NAME 
			+ " on " + TcLineTable.TABLE_NAME + "._id = controlWl.fk_line_id"
			+ " where " + TcLineTable.TABLE_NAME + ".line = " + TABLE_NAME + "." + LINE + ")";
	
	/**
	 * Counts distinct ticket controls, so three controlSk rows for one line on the same ticket
	 * control add 1, not 3.
	 */
	public static final String STMT_UPDATE_ALL_DATASETS_SK =
			"UPDATE " + TABLE_NAME + " SET " 
			+ COUNT_SK + " = (select count(distinct controlSk.fk_ticketcontrol_id)" 
			+ " from controlSk" 
			+ " inner join " + TcLineTable.TABLE_NAME 
			+ " on " + TcLineTable.TABLE_NAME + "._id = controlSk.fk_line_id"
			+ " where " + TcLineTable.TABLE_NAME + ".line = " + TABLE_NAME + "." + LINE + ")";

    public static final String getWhereClauseLine(){
    	return LINE + " = ?";
    }
    
    /**
     * Matches rows whose line name is longer than five characters.
     */
    public static final String getWhereClauseInvalidData(){
    	return "length(" + LINE + ") > 5";
    }
    
    /**
     * Orders by the WL count and then by the line sort key. The SK count is not used in either
     * order.
     */
    public static final String getOrderByCountAsc(){
    	return COUNT_WL + ", " + LINE_FOR_ORDER_BY;
    }

    public static final String getOrderByCountDesc(){
    	return COUNT_WL + " DESC, " + LINE_FOR_ORDER_BY;
    }
}
