package com.database.table;

import android.content.ContentValues;

import com.database.SongDbManager;

/**
 * 本地作品表: the user's recordings. _id is the id of the song sung, so a song can have several
 * rows, told apart by their file path; song_id is the work's id once it is published. The
 * columns are those of LocalSongInfo.toContentValues and readFrom; the ADD_ statements are
 * RsDbHelper's upgrade steps for tables made before a column existed.
 */
public class LocalSongTable {
	public static final String TABLE_NAME = "local_song";

	public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ( "
			+ "_id INTEGER, "
			+ "name TEXT, "
			+ "path TEXT, "
			+ "record_date INTEGER, "
			+ "duration INTEGER, "
			+ "artist TEXT, "
			+ "publish INTEGER default 0, "
			+ "icon TEXT, "
			+ "record_score INTEGER default 0, "
			+ "song_id INTEGER default 0, "
			+ "headsetOn INTEGER default 0, "
			+ "reverbType INTEGER default 0, "
			+ "recordVolume REAL default 0, "
			+ "musicVolume REAL default 0, "
			+ "musicPitch INTEGER default 0, "
			+ "recordModel INTEGER default 0, "
			+ "lyric_cut_path TEXT, "
			+ "create_lyric INTEGER default 0, "
			+ "from_where INTEGER default 0, "
			+ "prelude_second INTEGER default 0, "
			+ "start_time INTEGER default 0, "
			+ "end_time INTEGER default 0 )";

	public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public static final String ADD_COLUMNS_SONGID = "ALTER TABLE " + TABLE_NAME + " ADD song_id INTEGER default 0";
	public static final String ADD_COLUMNS_HEADSET = "ALTER TABLE " + TABLE_NAME + " ADD headsetOn INTEGER default 0";
	public static final String ADD_COLUMNS_REVERB = "ALTER TABLE " + TABLE_NAME + " ADD reverbType INTEGER default 0";
	public static final String ADD_RECORD_VOLUME = "ALTER TABLE " + TABLE_NAME + " ADD recordVolume REAL default 0";
	public static final String ADD_MUSIC_VOLUME = "ALTER TABLE " + TABLE_NAME + " ADD musicVolume REAL default 0";
	public static final String ADD_MUSIC_PITCH = "ALTER TABLE " + TABLE_NAME + " ADD musicPitch INTEGER default 0";
	public static final String ADD_RECORD_MODEL = "ALTER TABLE " + TABLE_NAME + " ADD recordModel INTEGER default 0";
	public static final String ADD_LYRIC_CUT_PATH = "ALTER TABLE " + TABLE_NAME + " ADD lyric_cut_path TEXT";
	public static final String ADD_CREATE_LYRIC = "ALTER TABLE " + TABLE_NAME + " ADD create_lyric INTEGER default 0";
	public static final String ADD_COLUMNS_FROM = "ALTER TABLE " + TABLE_NAME + " ADD from_where INTEGER default 0";
	public static final String ADD_COLUMNS_PRELUDE_SECOND = "ALTER TABLE " + TABLE_NAME + " ADD prelude_second INTEGER default 0";
	public static final String ADD_COLUMNS_FRAGMENT_STARTTIME = "ALTER TABLE " + TABLE_NAME + " ADD start_time INTEGER default 0";
	public static final String ADD_COLUMNS_FRAGMENT_ENDTIME = "ALTER TABLE " + TABLE_NAME + " ADD end_time INTEGER default 0";

	private static final String WHERE_ID_AND_PATH = "_id=? and path=?";
	private static final String WHERE_SONG_ID = "song_id=?";

	public static void insert(ContentValues values) {
		SongDbManager.getInstance().getWritableDb().insert(TABLE_NAME, null, values);
	}

	/**
	 * Updates the recording of song id whose file is path.
	 */
	public static void update(ContentValues values, int id, String path) {
		SongDbManager.getInstance().updateRows(TABLE_NAME, values, WHERE_ID_AND_PATH,
				new String[]{String.valueOf(id), path});
	}

	/**
	 * Updates the recording published as work songId.
	 */
	public static void updateBySongId(ContentValues values, long songId) {
		SongDbManager.getInstance().updateRows(TABLE_NAME, values, WHERE_SONG_ID,
				new String[]{String.valueOf(songId)});
	}

	/**
	 * Deletes the recording of song id whose file is path.
	 */
	public static void delete(int id, String path) {
		SongDbManager.getInstance().deleteRows(TABLE_NAME, WHERE_ID_AND_PATH,
				new String[]{String.valueOf(id), path});
	}
}
