package com.database.table;

import android.content.ContentValues;

import com.database.SongDbManager;

/**
 * 伴奏表: the songs downloaded to sing, one row per song id (_id). The columns are those of
 * SongInfo.toContentValues and readFrom; the ADD_COLUMN_ statements are RsDbHelper's upgrade
 * steps for tables made before a column existed.
 */
public class MelodyTable {
	public static final String TABLE_NAME = "melody";

	public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ( "
			+ "_id INTEGER PRIMARY KEY, "
			+ "name TEXT, "
			+ "artist TEXT, "
			+ "size TEXT, "
			+ "sing_count TEXT, "
			+ "original TEXT, "
			+ "music TEXT, "
			+ "lyric TEXT, "
			+ "mel TEXT, "
			+ "icon TEXT, "
			+ "date INTEGER, "
			+ "type INTEGER default 0, "
			+ "chorus_info TEXT, "
			+ "uid INTEGER default 0, "
			+ "new_pitch INTEGER default 0, "
			+ "ktv_mv TEXT, "
			+ "ktv_mv_size TEXT )";

	public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public static final String ADD_COLUMN_TYPE = "ALTER TABLE " + TABLE_NAME + " ADD type INTEGER default 0";
	public static final String ADD_COLUMN_CHORUS_INFO = "ALTER TABLE " + TABLE_NAME + " ADD chorus_info TEXT";
	public static final String ADD_COLUMN_UID = "ALTER TABLE " + TABLE_NAME + " ADD uid INTEGER default 0";
	public static final String ADD_COLUMN_NEW_PITCH = "ALTER TABLE " + TABLE_NAME + " ADD new_pitch INTEGER default 0";
	public static final String ADD_COLUMN_KTV_MV = "ALTER TABLE " + TABLE_NAME + " ADD ktv_mv TEXT";
	public static final String ADD_COLUMN_KTV_MV_SIZE = "ALTER TABLE " + TABLE_NAME + " ADD ktv_mv_size TEXT";

	/**
	 * Stores a song; a song already in the table is replaced.
	 */
	public static void insert(ContentValues values) {
		SongDbManager.getInstance().insertOrReplace(TABLE_NAME, values);
	}

	/**
	 * Deletes the rows matching where, whose ? take the values of args.
	 */
	public static void delete(String where, String[] args) {
		SongDbManager.getInstance().deleteRows(TABLE_NAME, where, args);
	}
}
