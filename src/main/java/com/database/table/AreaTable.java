/*
 * Holds the area table's name and column names, and the SQL built from them to create, drop and
 * insert rows.
 */
package com.database.table;

/**
 * Area表
 */
// CHECKSTYLE IGNORE 1 LINES
public interface AreaTable {
    /**
     * 表名
     */
    String TABLE_NAME = "area";
    /**
     * DROP 语句
     */
    String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * CREATE 语句
     */
    String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ( "
            + AreaTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + AreaTable.AREA_ID + " TEXT, "
            + AreaTable.AREA_NAME + " TEXT"
            + " )";
    /**
     * INSERT 语句
     */
    String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ( " + AreaTable.AREA_ID + ", " + AreaTable.AREA_NAME + " ) VALUES ( ?, ? )";

    /**
     * This is the AUTOINCREMENT key. SQL_INSERT leaves it out and binds only area_id then
     * area_name, so the database assigns it.
     */
    String _ID = "_id";

    String AREA_ID = "area_id";

    String AREA_NAME = "area_name";

    /**
     * Each WHERE fragment takes exactly one bind argument.
     */
    String WHERE_ID_EQUALS = AreaTable._ID + "=?";
    String WHERE_AREA_ID_EQUALS = AreaTable.AREA_ID + "=?";

    String[] ALL_COLUMNS = new String[]{AreaTable._ID, AreaTable.AREA_ID, AreaTable.AREA_NAME};
}
