/*
 * Builds the SQL text for tcLine, the table of lines. Each row holds a line name, a separate
 * lineForOrderBy sort key and a type, and the _id is the target of the line foreign keys in
 * controlwl and controlsk.
 */
package at.melrelin.matthias.kwl.db.table;

public final class TcLineTable {

    private static final String ID = "_id";
    private static final String LINE = "line";
    private static final String LINE_FOR_ORDER_BY = "lineForOrderBy";
    private static final String TYPE = "type";

    public static final String TABLE_NAME = "tcLine";
    public static final String[] ID_COLUMN = new String[] { ID };
    public static final String[] ALL_COLUMNS = new String[] { ID, LINE, LINE_FOR_ORDER_BY, TYPE };

    public static final String SQL_CREATE =
        "CREATE TABLE " + TABLE_NAME
        + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
        + LINE + " TEXT NOT NULL,"
        + LINE_FOR_ORDER_BY + " STRING NOT NULL,"
        + TYPE + " TEXT)";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * The three placeholders bind the line name, the sort key and the type. Both of the first two
	 * are NOT NULL.
	 */
	public static final String STMT_INSERT = 
	        "INSERT INTO " + TABLE_NAME
	        + " (" + LINE + ","
	        + LINE_FOR_ORDER_BY + ","
	        + TYPE + ")"
	        + " VALUES (?,?,?)";
	
    /**
     * The single ? is the line name.
     */
    public static final String getWhereClauseLine(){
    	return LINE + " = ?";
    }
}
