/*
 * Defines the message record table: its column names, its CREATE statement, and one ALTER that
 * adds un_read_count with default 0 to a table created without it.
 */
package com.database.table;

/**
 * 消息记录表
 */
public class IMRecordInfoTable {
    public static String TABLE_NAME = "record_info";

    /**
     * read and un_read_count default to 0. time and time_string are text, while record_time is an
     * integer.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ( "
            + COLUMNS.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMNS.UID + " INTEGER, "
            + COLUMNS.NAME + " text, "
            + COLUMNS.MSG + " text, "
            + COLUMNS.TIME_STRING + " text, "

            + COLUMNS.READ + " INTEGER DEFAULT 0, "
            + COLUMNS.ICON_URL + " text, "
            + COLUMNS.TIME + " text, "

            + COLUMNS.UN_READ_COUNT + " INTEGER DEFAULT 0, "
            + COLUMNS.LOGIN_ID + " INTEGER, " + COLUMNS.RECORD_TIME + " INTEGER);";

    /**
     * SQLite rejects this on a table built by CREATE_TABLE_SQL, which already has the column.
     */
    public static String ADD_COLUMN_UN_READ_COUNT = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMNS.UN_READ_COUNT + " INTEGER DEFAULT 0;";

    public interface COLUMNS {
        String ID = "_id";
        String UID = "uid";
        String NAME = "name";
        String MSG = "msg";
        String TIME_STRING = "time_string";

        String ICON_URL = "icon_url";
        String READ = "read";
        String TIME = "time";

        String UN_READ_COUNT = "un_read_count";
        String LOGIN_ID = "login_id";
        String RECORD_TIME = "record_time";
    }
}
