/*
 * Defines the private message table: its column names, the statement that creates it, and ALTER
 * statements that each add one column to a table created earlier with fewer columns. The CREATE
 * statement has every listed column except upload_progress. All SQL strings are concatenated once
 * when the class loads, so they keep the TABLE_NAME value of that moment, even though TABLE_NAME
 * is not final.
 */
package com.database.table;

/**
 * 私信表
 */
public class IMChatInfoTable {

    public static String TABLE_NAME = "chatinfo";

    /**
     * time and time_millis are stored as text, and type defaults to 0.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ( "
            + COLUMNS.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMNS.UID + " INTEGER, "
            + COLUMNS.NAME + " text, "
            + COLUMNS.CONTENT + " text, "
            + COLUMNS.TIME + " text, "
            + COLUMNS.TYPE + " INTEGER DEFAULT 0, "
            + COLUMNS.MSG_ID + " text, "

            + COLUMNS.TIME_MILLIS + " text, "
            + COLUMNS.LOGIN_ID + " INTEGER, "

            + COLUMNS.READ_STATE + " INTEGER, "
            + COLUMNS.VOICE_TIME + " INTEGER, "
            + COLUMNS.IMAGE_WIDTH + " INTEGER, "
            + COLUMNS.IMAGE_HEIGHT + " INTEGER, "
            + COLUMNS.URL + " text, "

            + COLUMNS.SEND_STATE + " INTEGER, "
            + COLUMNS.UPLOAD_COMPELETE + " INTEGER);";

    /**
     * Like the other ALTERs here except the upload_progress one, this adds a column that
     * CREATE_TABLE_SQL already defines. SQLite rejects it on a freshly created table with a
     * duplicate column error.
     */
    public static String ADD_COLUMN_READ_STATE = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMNS.READ_STATE + " INTEGER;";

    public static String ADD_COLUMN_VOICE_TIME = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMNS.VOICE_TIME + " INTEGER;";

    /**
     * upload_progress is absent from CREATE_TABLE_SQL, so this statement is the only one here that
     * gives the table that column.
     */
    public static String ADD_COLUMN_UPLOAD_PROGRESS = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMNS.UPLOAD_PROGRESS + " INTEGER;";

    public static String ADD_COLUMN_IMAGE_WIDTH = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMNS.IMAGE_WIDTH + " INTEGER;";

    public static String ADD_COLUMN_IMAGE_HEIGHT = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMNS.IMAGE_HEIGHT + " INTEGER;";

    public static String ADD_COLUMN_URL = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMNS.URL + " text;";

    public static String ADD_COLUMN_SEND_STATE = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMNS.SEND_STATE + "  INTEGER;";

    public interface COLUMNS {
        String ID = "_id";
        String UID = "uid";
        String NAME = "name";
        String CONTENT = "content";
        String TIME = "time";
        String TYPE = "type";
        String MSG_ID = "msg_id";

        String TIME_MILLIS = "time_millis";
        String LOGIN_ID = "login_id";

        String READ_STATE = "read_state";
        String VOICE_TIME = "voice_time";
        String IMAGE_WIDTH = "image_width";
        String IMAGE_HEIGHT = "image_height";
        String URL = "url";
        String SEND_STATE = "send_state";

        String UPLOAD_COMPELETE = "upload_compelete";
        String UPLOAD_PROGRESS = "upload_progress";
    }

}
