/*
 * Builds the SQL text for ticketcontrol, one row per control with a weekday text, a date text, and
 * year, month and day stored as separate numbers for the date comparisons below. STMT_INSERT binds
 * all five values, while ALL_COLUMNS and STMT_SELECT return only id, weekday and date text.
 */
package at.melrelin.matthias.kwl.db.table;

public final class TicketControlTable {

    private static final String ID = "_id";
    private static final String DAY_OF_WEEK = "dayOfWeek";
    private static final String CONTROL_DATE = "controlDate";
    private static final String CONTROL_DATE_YEAR = "controlDate_year";
    private static final String CONTROL_DATE_MONTH = "controlDate_month";
    private static final String CONTROL_DATE_DAY = "controlDate_day";

    public static final String TABLE_NAME = "ticketcontrol";
    public static final String[] ID_COLUMN = new String[] { ID };
    public static final String[] ALL_COLUMNS = new String[] { ID, DAY_OF_WEEK, CONTROL_DATE };

    public static final String SQL_CREATE =
        "CREATE TABLE " + TABLE_NAME
        + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
        + DAY_OF_WEEK + " TEXT NOT NULL,"
        + CONTROL_DATE + " TEXT NOT NULL,"
        + CONTROL_DATE_YEAR + " LONG NOT NULL,"
        + CONTROL_DATE_MONTH + " LONG NOT NULL,"
        + CONTROL_DATE_DAY + " LONG NOT NULL)";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * The placeholders bind in order: weekday, date text, year, month, day.
	 */
	public static final String STMT_INSERT = 
	        "INSERT INTO " + TABLE_NAME
	        + " (" + DAY_OF_WEEK + ","
	        + CONTROL_DATE + ","
	        + CONTROL_DATE_YEAR + ","
	        + CONTROL_DATE_MONTH + ","
	        + CONTROL_DATE_DAY + ")"
	        + " VALUES (?,?,?,?,?)";

	public static final String STMT_SELECT = "select " + ID + ", " + DAY_OF_WEEK + ", " + CONTROL_DATE
			+ " from " + TABLE_NAME;
	
    public static final String getOrderByDateAsc(){
    	return CONTROL_DATE;
    }

    public static final String getOrderByDateDesc(){
    	return CONTROL_DATE + " DESC";
    }
    
    public static final String getWhereClauseDateMin(){
    	// Matches every row whose date text equals the smallest one, so rows that share that date
    	// are all returned. MIN compares the text, not the numeric columns.
    	return CONTROL_DATE + " = ( select MIN(" + CONTROL_DATE + ") from " + TABLE_NAME + ")";
    }
    
    /**
     * The three ? bind year, month and day, in that order.
     */
    public static final String getWhereClauseDateEqual(){
    	
    	return CONTROL_DATE_YEAR + " = ? AND "
		+ CONTROL_DATE_MONTH + " = ? AND "
		+ CONTROL_DATE_DAY + " = ?";
    }
    
    /**
     * The six ? are bound as year, year, month, year, month, day of one date. Because the day test
     * is >=, rows on that date itself match. The three alternatives are joined by OR without outer
     * parentheses, so they need wrapping when combined with other conditions.
     */
    public static final String getWhereClauseDateAfter(){
    	
    	return CONTROL_DATE_YEAR + " > ? "
    			+ " OR (" + CONTROL_DATE_YEAR + " = ? AND " + CONTROL_DATE_MONTH + " > ? )"
    			+ " OR (" + CONTROL_DATE_YEAR + " = ? AND " + CONTROL_DATE_MONTH + " = ? AND " + CONTROL_DATE_DAY + " >= ? )";
    }
    
    /**
     * Uses the same binding order as the after clause, but the day test is strict, so the given
     * date is excluded. The two clauses together split all dates at that day.
     */
    public static final String getWhereClauseDateBefore(){
    	
    	return CONTROL_DATE_YEAR + " < ? "
    			+ " OR (" + CONTROL_DATE_YEAR + " = ? AND " + CONTROL_DATE_MONTH + " < ? )"
    			+ " OR (" + CONTROL_DATE_YEAR + " = ? AND " + CONTROL_DATE_MONTH + " = ? AND " + CONTROL_DATE_DAY + " < ? )";
    }

}
