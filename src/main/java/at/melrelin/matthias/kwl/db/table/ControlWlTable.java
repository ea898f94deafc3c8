/*
 * Builds the SQL text for controlwl, a link table with one row per pairing of a ticket control and
 * a line, both as foreign keys. Besides the create, drop and single insert statements, it offers
 * five bulk INSERT ... SELECT statements that link every ticketcontrol row to one tcline row.
 */
package at.melrelin.matthias.kwl.db.table;

public final class ControlWlTable {

    private static final String ID = "_id";
    private static final String FK_TICKETCONTROL_ID = "fk_ticketcontrol_id";
    private static final String FK_LINE_ID = "fk_line_id";

    public static final String TABLE_NAME = "controlwl";
    public static final String[] ID_COLUMN = new String[] { ID };
    public static final String[] ALL_COLUMNS = new String[] { ID, FK_TICKETCONTROL_ID, FK_LINE_ID };

    public static final String SQL_CREATE =
        "CREATE TABLE " + TABLE_NAME
        + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
        + FK_TICKETCONTROL_ID + " INTEGER NOT NULL,"
        + FK_LINE_ID + " INTEGER NOT NULL,"
        + "FOREIGN KEY(fk_ticketcontrol_id) REFERENCES " + TicketControlTable.TABLE_NAME + "(_id),"
        + "FOREIGN KEY(fk_line_id) REFERENCES " + TcLineTable.TABLE_NAME + "(_id))";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * The first ? is the ticket control id and the second is the line id.
	 */
	public static final String STMT_INSERT = 
	        "INSERT INTO " + TABLE_NAME
	        + " (" + FK_TICKETCONTROL_ID + ","
	        + FK_LINE_ID + ")"
	        + " VALUES (?,?)";
	
	/**
	 * Adds one row for each ticketcontrol row, using that row's _id and an fk_line_id from a
	 * scalar subquery on tcline. The four statements that follow differ only in the name compared
	 * in that subquery.
	 */
	public static final String STMT_INSERT_ALL_TICKETCONTROLS_LINE_01 = 
	        "INSERT INTO " + TABLE_NAME
	        + " (" + FK_TICKETCONTROL_ID + ", " + FK_LINE_ID + ")"
	        + " select _id, "
	        + "(select _id from tcline where line = line01)"
	        + " from " + TicketControlTable.TABLE_NAME;
	
	public static final String STMT_INSERT_ALL_TICKETCONTROLS_LINE_02 = 
	        "INSERT INTO " + TABLE_NAME
	        + " (" + FK_TICKETCONTROL_ID + ", " + FK_LINE_ID + ")"
	        + " select _id, "
	        + "(select _id from tcline where line = line02)"
	        + " from " + TicketControlTable.TABLE_NAME;

	public static final String STMT_INSERT_ALL_TICKETCONTROLS_LINE_03 = 
	        "INSERT INTO " + TABLE_NAME
	        + " (" + FK_TICKETCONTROL_ID + ", " + FK_LINE_ID + ")"
	        + " select _id, "
	        + "(select _id from tcline where line = line03)"
	        + " from " + TicketControlTable.TABLE_NAME;
	
	public static final String STMT_INSERT_ALL_TICKETCONTROLS_LINE_04 = 
	        "INSERT INTO " + TABLE_NAME
	        + " (" + FK_TICKETCONTROL_ID + ", " + FK_LINE_ID + ")"
	        + " select _id, "
	        + "(select _id from tcline where line = line04)"
	        + " from " + TicketControlTable.TABLE_NAME;
	
	public static final String STMT_INSERT_ALL_TICKETCONTROLS_LINE_05 = 
	        "INSERT INTO " + TABLE_NAME
	        + " (" + FK_TICKETCONTROL_ID + ", " + FK_LINE_ID + ")"
	        + " select _id, "
	        + "(select _id from tcline where line = line05)"
	        + " from " + TicketControlTable.TABLE_NAME;

    /**
     * The same two-placeholder clause as in ControlSkTable: ticket control id first, then line id.
     */
    public static final String getWhereClauseFkTcIdAndFkLineId(){
    	return FK_TICKETCONTROL_ID + " = ? AND " + FK_LINE_ID + " = ?";
    }
}
