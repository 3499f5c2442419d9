/*
 * Checks that Area reads rows of the area table, written with the table's own create and insert
 * SQL into an in-memory database, both from a query on the table's columns and from a cursor whose
 * columns carry an area_ prefix.
 */
package com.database.model;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.database.table.AreaTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Profile area (user info, J: edit profile): rows of the area table are written with the table's
 * own SQL and read back into Area, with plain or table-prefixed column names.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaTest {

    /**
     * Each call builds a fresh in-memory database, so the tests share no rows; Taipei is inserted
     * first, which the prefixed test relies on.
     */
    private static SQLiteDatabase areaDb() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(AreaTable.SQL_CREATE);
        db.execSQL(AreaTable.SQL_INSERT, new Object[]{"886", "Taipei"});
        db.execSQL(AreaTable.SQL_INSERT, new Object[]{"852", "Hong Kong"});
        return db;
    }

    @Test
    public void rowsInsertedWithTheTableSqlReadBackIntoAreas() {
        SQLiteDatabase db = areaDb();
        // The where clause binds "852", picking the Hong Kong row.
        Cursor c = db.query(AreaTable.TABLE_NAME, AreaTable.ALL_COLUMNS, AreaTable.WHERE_AREA_ID_EQUALS,
                new String[]{"852"}, null, null, null);
        c.moveToFirst();
        Area area = new Area(c);
        // Closing the cursor and database before the asserts checks that Area keeps its values
        // once the cursor is gone.
        c.close();
        db.close();

        assertEquals("852", area.getAreaId());
        assertEquals("Hong Kong", area.getAreaName());
        assertEquals("Hong Kong", area.toString());
    }

    @Test
    public void prefixedColumnsOfAJoinAreRead() {
        SQLiteDatabase db = areaDb();
        // Each alias is area_ plus the column name, so _id becomes area__id with two underscores;
        // ORDER BY _id puts Taipei first.
        Cursor c = db.rawQuery("SELECT _id AS area__id, area_id AS area_area_id, area_name AS area_area_name"
                + " FROM area ORDER BY _id", null);
        c.moveToFirst();
        // The true flag makes Area read the prefixed column names.
        Area area = new Area(c, true);
        c.close();
        db.close();

        assertEquals("886", area.getAreaId());
        assertEquals("Taipei", area.getAreaName());
    }
}
