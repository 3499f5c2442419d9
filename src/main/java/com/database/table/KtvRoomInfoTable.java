/*
 * Stores room info objects in a table looked up by room_id, and reads them back. buildContentValue
 * and cursorToKtvRoomInfo convert between a KtvRoomInfo and a row using the COLUMNS names. Both
 * insertOrUpdate methods first count the rows with the room's id, then update when any exist and
 * insert otherwise. The table declares no key or unique constraint, so this check is what keeps
 * rooms from being added twice. Writes use the writable database from SongDbManager, and query
 * uses the readable one.
 */
package com.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.database.SongDbManager;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.utils.AppLog;

import java.util.List;

/**
 * 房间信息表
 */
public class KtvRoomInfoTable {
	private static final String TAG= KtvRoomInfoTable.class.getName();
	public static final String TABLE_NAME = "KtvRoomInfo";

	/**
	 * The description column is named _desc. It and upper_people_count are also added by the ALTER
	 * statements below for tables created without them.
	 */
	public static String CREATE_TABLE_SQL = " CREATE TABLE " + TABLE_NAME + " ( "
			+ COLUMNS.ROOM_ID + " INTEGER, "

			+ COLUMNS.ROOM_NAME + " varchar(150), "
			+ COLUMNS.ROOM_OWNER_ID + " INTEGER, "

			+ COLUMNS.ROOM_OWNER_NAME + " varchar(150), "
			+ COLUMNS.MAX_PEOPLE_COUNT + " INTEGER, "

			+ COLUMNS.ONLINE_PEOPLE_COUNT + " INTEGER, "
			+ COLUMNS.COVER_URL + " text, "

			+ COLUMNS.CURRENT_SING_UID + " INTEGER, "
			+ COLUMNS.DESC + " text, "
			+ COLUMNS.UPPER_PEOPLE_COUNT + " INTEGER, "
			+ COLUMNS.HAS_PACKETS + " INTEGER  ); ";

	/**
	 * Both columns already exist in a table created by CREATE_TABLE_SQL, where SQLite would reject
	 * adding them again.
	 */
	public static String ADD_DESC_COLUMN = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMNS.DESC + " text;";
	public static String ADD_UPPER_PEOPLE_COUNT_COLUMNS = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMNS.UPPER_PEOPLE_COUNT + " INTEGER;";


	/**
	 * count(1) yields exactly one row even when nothing matches, so callers move to the first row
	 * and read column 0 without checking.
	 */
	private static String queryRoomInfoExitsSQL = "select count(1) from " + TABLE_NAME + " where "
			+ COLUMNS.ROOM_ID + " = ? ";


	/**
	 * Returns null for null input. Otherwise it puts one entry per column, keyed by the COLUMNS
	 * names, with getTopPeopleCount stored as upper_people_count.
	 */
	private static ContentValues buildContentValue(KtvRoomInfo roomInfo) {
		if (roomInfo == null)
			return null;

		ContentValues values = new ContentValues();
		values.put(KtvRoomInfoTable.COLUMNS.ROOM_ID, roomInfo.getId());
		values.put(KtvRoomInfoTable.COLUMNS.COVER_URL, roomInfo.getCoverUrl());
		values.put(KtvRoomInfoTable.COLUMNS.CURRENT_SING_UID, roomInfo.getCurrentSingUid());
		values.put(KtvRoomInfoTable.COLUMNS.HAS_PACKETS, roomInfo.hasPackets());
		values.put(KtvRoomInfoTable.COLUMNS.MAX_PEOPLE_COUNT, roomInfo.getMaxPeopleCount());
		values.put(KtvRoomInfoTable.COLUMNS.ONLINE_PEOPLE_COUNT, roomInfo.getOnlinePeopleCount());
		values.put(KtvRoomInfoTable.COLUMNS.ROOM_NAME, roomInfo.getName());
		values.put(KtvRoomInfoTable.COLUMNS.ROOM_OWNER_ID, roomInfo.getOwnerId());
		values.put(KtvRoomInfoTable.COLUMNS.ROOM_OWNER_NAME, roomInfo.getOwnerName());
		values.put(KtvRoomInfoTable.COLUMNS.DESC, roomInfo.getDescription());
		values.put(KtvRoomInfoTable.COLUMNS.UPPER_PEOPLE_COUNT, roomInfo.getTopPeopleCount());


		return values;
	}

	/**
	 * Reads the row the cursor currently points at, so the caller must position it first. A null
	 * cursor gives null. has_packets maps to true only when the stored value is exactly 1.
	 */
	private static KtvRoomInfo cursorToKtvRoomInfo(Cursor c) {

		KtvRoomInfo info = null;

		if (c != null) {

			info = new KtvRoomInfo();

			info.setId(c.getInt(c.getColumnIndex(KtvRoomInfoTable.COLUMNS.ROOM_ID)));
			info.setName(c.getString(c.getColumnIndex(KtvRoomInfoTable.COLUMNS.ROOM_NAME)));
			info.setHasPackets(c.getInt(c.getColumnIndex(KtvRoomInfoTable.COLUMNS.HAS_PACKETS)) == 1 ? true : false);
			info.setOwnerName(c.getString(c.getColumnIndex(KtvRoomInfoTable.COLUMNS.ROOM_OWNER_NAME)));

			info.setOwnerId(c.getInt(c.getColumnIndex(KtvRoomInfoTable.COLUMNS.ROOM_OWNER_ID)));
			info.setCurrentSingUid(c.getInt(c.getColumnIndex(KtvRoomInfoTable.COLUMNS.CURRENT_SING_UID)));
			info.setCoverUrl(c.getString(c.getColumnIndex(KtvRoomInfoTable.COLUMNS.COVER_URL)));
			info.setMaxPeopleCount(c.getInt(c.getColumnIndex(KtvRoomInfoTable.COLUMNS.MAX_PEOPLE_COUNT)));

			info.setOnlinePeopleCount(c.getInt(c.getColumnIndex(KtvRoomInfoTable.COLUMNS.ONLINE_PEOPLE_COUNT)));
			info.setDescription(c.getString(c.getColumnIndex(KtvRoomInfoTable.COLUMNS.DESC)));
			info.setTopPeopleCount(c.getInt(c.getColumnIndex(KtvRoomInfoTable.COLUMNS.UPPER_PEOPLE_COUNT)));


		}

		return info;
	}

	public static interface COLUMNS {
		String ROOM_ID = "room_id";
		String ROOM_NAME = "room_name";
		String ROOM_OWNER_ID = "room_owner_id";
		String ROOM_OWNER_NAME = "room_owner_name";
		String MAX_PEOPLE_COUNT = "max_people_count";
		String ONLINE_PEOPLE_COUNT = "online_people_count";
		String COVER_URL = "cover_url";
		String CURRENT_SING_UID = "cur_sing_uid";
		String DESC = "_desc";
		String UPPER_PEOPLE_COUNT = "upper_people_count";
		String HAS_PACKETS = "has_packets";

	}

    /**
     * 保存房间信息
     */
    public static boolean insertOrUpdate(List<KtvRoomInfo> ktvRooms) {

        // A null or empty list returns false without opening the database.
        if (ktvRooms == null || ktvRooms.isEmpty())
            return false;

        SQLiteDatabase db = SongDbManager.getInstance().getWritableDb();
        boolean success = true;
        // One transaction covers the whole list. Each item's failure is caught inside the loop, so
        // the remaining items still run.
        db.beginTransaction();
        for (KtvRoomInfo ktvRoomInfo : ktvRooms) {
            if (ktvRoomInfo != null) {
                Cursor c = null;
                try {
                    c = db.rawQuery(queryRoomInfoExitsSQL, new String[]{String.valueOf(ktvRoomInfo.getId())});
                    c.moveToFirst();
                    long count = c.getLong(0);
                    long status = 0;
                    if (count > 0) {

                        // buildContentValue cannot return null here because the item was checked
                        // for null above.
                        status = db.update(TABLE_NAME, buildContentValue(ktvRoomInfo), COLUMNS.ROOM_ID + " = ? ", new String[]{String.valueOf(ktvRoomInfo.getId())});


                    } else {
                        ContentValues contentValues = buildContentValue(ktvRoomInfo);
                        if (contentValues != null) {
                            status = db.insert(TABLE_NAME, null, contentValues);
                        }
                    }
                    // On update, status is the number of rows changed; on insert, it is the new
                    // row id or -1. So a status of 0 or less marks this item as failed.
                    if (status <= 0)
                        success = false;
                    logMsg("insertOrUpdate list status : " + status + "  count " + count + "  Id : " + ktvRoomInfo.getId() + "  Name : " + ktvRoomInfo.getName());
                } catch (Exception e) {
                    success = false;
                    e.printStackTrace();
                } finally {
                    if (c != null)
                        c.close();
                }
            }
        }
        // Marked successful even when success is false, so every item that did write is committed.
        // Only the return value reports a partial failure.
        db.setTransactionSuccessful();
        db.endTransaction();

        return success;
    }

	private static void logMsg(String msg){
		AppLog.debug(TAG,msg);
	}

    /**
     * Runs the same check-then-update-or-insert step for one room, without a transaction. Null
     * input or any exception returns false.
     */
    public static boolean insertOrUpdate(KtvRoomInfo ktvRoomInfo) {
        boolean success = false;

        if (ktvRoomInfo != null) {

            SQLiteDatabase db = SongDbManager.getInstance().getWritableDb();
            Cursor c = null;
            long status;
            try {
                c = db.rawQuery(queryRoomInfoExitsSQL, new String[]{String.valueOf(ktvRoomInfo.getId())});
                c.moveToFirst();
                long count = c.getLong(0);
                status = 0;
                if (count > 0) {

                    status = db.update(TABLE_NAME, buildContentValue(ktvRoomInfo), COLUMNS.ROOM_ID + " = ? ", new String[]{String.valueOf(ktvRoomInfo.getId())});


                } else {
                    ContentValues contentValues = buildContentValue(ktvRoomInfo);
                    if (contentValues != null)
                        status = db.insert(TABLE_NAME, null, contentValues);
                }

				// True when the update changed at least one row or the insert returned a row id.
				success = status > 0;
				logMsg("insertOrUpdate single status : " + status + "  count " + count + "  Id : " + ktvRoomInfo.getId() + "  Name : " + ktvRoomInfo.getName());
			} catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
        }

        return success;
    }

    /**
     * Returns null when the readable database is null, when no row has this room_id, or when
     * reading fails. If several rows match, the first is used.
     */
    public static KtvRoomInfo query(int id) {

        SQLiteDatabase db = SongDbManager.getInstance().getReadableDb();

        if (db != null) {

            Cursor c = null;

            KtvRoomInfo info = null;
            try {

                c = db.rawQuery("select * from " + KtvRoomInfoTable.TABLE_NAME + " where " + KtvRoomInfoTable.COLUMNS.ROOM_ID + " =? ", new String[]{String.valueOf(id)});
                // With no match, moveToFirst leaves the cursor before the first row, so reading it
                // in cursorToKtvRoomInfo throws. The catch then leaves info null.
                c.moveToFirst();
                if (c != null) {

                    info = cursorToKtvRoomInfo(c);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }

            return info;
        }

        return null;
    }

}
