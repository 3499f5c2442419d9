package com.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.database.table.IMChatInfoTable;
import com.database.table.IMRecordInfoTable;
import com.database.table.KtvRoomInfoTable;
import com.database.table.LocalSongTable;
import com.database.table.MelodyTable;
import com.utils.AppLog;

public class RsDbHelper extends SQLiteOpenHelper {
	/**
	 * A lazily created singleton shared by RcProvider and SongDbManager. Calls after the first
	 * ignore their Context argument.
	 */
	private static RsDbHelper instance;

	private RsDbHelper(Context context) {
		// Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and
		// upgradeFrom's chain needs a step that reaches the new number.
		super(context, "rs_database.db", null, 26);
	}

	public static RsDbHelper getInstance(Context context) {
		synchronized (RsDbHelper.class) {
			// The check and the creation both run under the class lock, so concurrent first calls
			// build only one helper.
			if (instance == null) {
				instance = new RsDbHelper(context);
			}
		}
		return instance;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		AppLog.error("RcDatabase", "onCreate::");
		// area and news are defined here in full. They are the two tables RcProvider serves.
		db.execSQL("CREATE TABLE area ( _id INTEGER PRIMARY KEY AUTOINCREMENT, area_id TEXT, area_name TEXT )");
        db.execSQL("CREATE TABLE news ( _id INTEGER PRIMARY KEY AUTOINCREMENT, news_id INTEGER, time NUMERIC, start_time NUMERIC, end_time NUMERIC, type INTEGER default 0, json TEXT, read INTEGER default 0,dirty INTEGER default 0, uid INTEGER)");
		// The other tables use SQL constants from the table classes. BackupDbHelper reuses the
		// melody and local_song constants, and upgrade steps 13 and 18 reuse the IM and
		// KtvRoomInfo ones.
		db.execSQL(MelodyTable.CREATE_TABLE_SQL);
		db.execSQL(LocalSongTable.CREATE_TABLE_SQL);
		db.execSQL(IMChatInfoTable.CREATE_TABLE_SQL);
		db.execSQL(IMRecordInfoTable.CREATE_TABLE_SQL);
		db.execSQL(KtvRoomInfoTable.CREATE_TABLE_SQL);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper runs this inside its own transaction, so an exception that escapes any
		// step leaves the stored version unchanged.
		upgradeFrom(db, oldVersion, newVersion);
	}

	// 从旧版本开始逐级升级，每一级会继续调用下一级
	private void upgradeFrom(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLog.error("RcDatabase", "Old Version : " + oldVersion);
		// Only the first matching branch runs, and the chain does the rest. For example,
		// oldVersion 20 enters upgradeToVersion21, which runs steps 22 through 26. Every version
		// below 6 starts at step 6.
		if (oldVersion < 6) {
			upgradeToVersion6(db, oldVersion);
		} else if (oldVersion < 7) {
			upgradeToVersion7(db, oldVersion);
		} else if (oldVersion < 8) {
			upgradeToVersion8(db, oldVersion);
		} else if (oldVersion < 9) {
			upgradeToVersion9(db, oldVersion);
		} else if (oldVersion < 10) {
			upgradeToVersion10(db, oldVersion);
		} else if (oldVersion < 11) {
			upgradeToVersion11(db, oldVersion);
		} else if (oldVersion < 12) {
			upgradeToVersion12(db, oldVersion);
		} else if (oldVersion < 13) {
			upgradeToVersion13(db, oldVersion);
		} else if (oldVersion < 14) {
			upgradeToVersion14(db, oldVersion);
		} else if (oldVersion < 15) {
			upgradeToVersion15(db, oldVersion);
		} else if (oldVersion < 16) {
			upgradeToVersion16(db, oldVersion);
		} else if (oldVersion < 17) {
			upgradeToVersion17(db, oldVersion);
		} else if (oldVersion < 18) {
			upgradeToVersion18(db, oldVersion);
		} else if (oldVersion < 19) {
			upgradeToVersion19(db, oldVersion);
		} else if (oldVersion < 20) {
			upgradeToVersion20(db, oldVersion);
		} else if (oldVersion < 21) {
			upgradeToVersion21(db, oldVersion);
		} else if (oldVersion < 22) {
			upgradeToVersion22(db, oldVersion);
		} else if (oldVersion < 23) {
			upgradeToVersion23(db, oldVersion);
		} else if (oldVersion < 24) {
			upgradeToVersion24(db, oldVersion);
		} else if (oldVersion < 25) {
			upgradeToVersion25(db, oldVersion);
		} else if (oldVersion < 26) {
			upgradeToVersion26(db, oldVersion);
		}
	}

	// ///////////////////////////////
	// 老用户升级，按照不同版本来逐级升级 //
	// ///////////////////////////////
	// local_song 增加 songid 字段
	private void upgradeToVersion6(SQLiteDatabase db, int oldVersion) {
		db.execSQL(LocalSongTable.ADD_COLUMNS_SONGID);
		upgradeToVersion7(db, oldVersion);
	}

	// 音效 RsDbHelper : local_song 增加 耳机，音效
	private void upgradeToVersion7(SQLiteDatabase db, int oldVersion) {

		db.execSQL(LocalSongTable.ADD_COLUMNS_HEADSET);
		db.execSQL(LocalSongTable.ADD_COLUMNS_REVERB);
		upgradeToVersion8(db, oldVersion);
	}

	// 音量 RsDbHelper : record_volume, music_volume, music_pitch
	private void upgradeToVersion8(SQLiteDatabase db, int oldVersion) {
		db.execSQL(LocalSongTable.ADD_RECORD_VOLUME);
		db.execSQL(LocalSongTable.ADD_MUSIC_VOLUME);
		db.execSQL(LocalSongTable.ADD_MUSIC_PITCH);
		upgradeToVersion9(db, oldVersion);
	}

	// 机型 RsDbHelper : record_model
	private void upgradeToVersion9(SQLiteDatabase db, int oldVersion) {
		db.execSQL(LocalSongTable.ADD_RECORD_MODEL);
		upgradeToVersion10(db, oldVersion);
	}

	// melody 增加 type 字段
	private void upgradeToVersion10(SQLiteDatabase db, int oldVersion) {
		db.execSQL(MelodyTable.ADD_COLUMN_TYPE);
		upgradeToVersion11(db, oldVersion);
	}

	// 小修改  RsDbHelper : local_song , melody 增加字段
	private void upgradeToVersion11(SQLiteDatabase db, int oldVersion) {
		db.execSQL(LocalSongTable.ADD_LYRIC_CUT_PATH);
		db.execSQL(LocalSongTable.ADD_CREATE_LYRIC);

		db.execSQL(MelodyTable.ADD_COLUMN_CHORUS_INFO);

		upgradeToVersion12(db, oldVersion);
	}

	// 修改 RsDbHelper : melody 增加字段
	private void upgradeToVersion12(SQLiteDatabase db, int oldVersion) {
		db.execSQL(MelodyTable.ADD_COLUMN_UID);

		upgradeToVersion13(db, oldVersion);
	}

	private void upgradeToVersion13(SQLiteDatabase db, int oldVersion) {
		db.execSQL(IMChatInfoTable.CREATE_TABLE_SQL);
		db.execSQL(IMRecordInfoTable.CREATE_TABLE_SQL);

		upgradeToVersion14(db, oldVersion);

	}

	private void upgradeToVersion14(SQLiteDatabase db, int oldVersion) {
		// Runs only for stored version 13, where IMRecordInfo existed before this pass. For older
		// versions, step 13 created the table earlier in this same pass.
		if (oldVersion == 13) {
			db.execSQL(IMRecordInfoTable.ADD_COLUMN_UN_READ_COUNT);
		}
		upgradeToVersion15(db, oldVersion);

	}

	private void upgradeToVersion15(SQLiteDatabase db, int oldVersion) {
		// Only versions 13 and 14 had IMChatInfo before this pass. Below 13 the table comes from
		// step 13's CREATE in this run.
		if (oldVersion == 13 || oldVersion == 14) {
			db.execSQL(IMChatInfoTable.ADD_COLUMN_READ_STATE);
			db.execSQL(IMChatInfoTable.ADD_COLUMN_VOICE_TIME);
		}
		upgradeToVersion16(db, oldVersion);
	}

	private void upgradeToVersion16(SQLiteDatabase db, int oldVersion) {
		// The same rule written as a range: stored versions 13, 14 and 15 get these three columns.
		if (oldVersion >= 13 && oldVersion < 16) {
			db.execSQL(IMChatInfoTable.ADD_COLUMN_IMAGE_HEIGHT);
			db.execSQL(IMChatInfoTable.ADD_COLUMN_IMAGE_WIDTH);
			db.execSQL(IMChatInfoTable.ADD_COLUMN_URL);
		}
		upgradeToVersion17(db, oldVersion);
	}

	private void upgradeToVersion17(SQLiteDatabase db, int oldVersion) {
		db.execSQL(LocalSongTable.ADD_COLUMNS_FROM);
		upgradeToVersion18(db, oldVersion);
	}

	private void upgradeToVersion18(SQLiteDatabase db, int oldVersion) {
		db.execSQL(KtvRoomInfoTable.CREATE_TABLE_SQL);
		upgradeToVersion19(db, oldVersion);
	}

	private void upgradeToVersion19(SQLiteDatabase db, int oldVersion) {
		// KtvRoomInfo existed before this pass only when the stored version is 18. Older versions
		// had it created by step 18 a moment ago.
		if (oldVersion == 18) {
			db.execSQL(KtvRoomInfoTable.ADD_DESC_COLUMN);
		}
		upgradeToVersion20(db, oldVersion);
	}

	private void upgradeToVersion20(SQLiteDatabase db, int oldVersion) {
		// Any stored version from 13 to 19 gets the send-state column.
		if (oldVersion >= 13 && oldVersion < 20) {
			db.execSQL(IMChatInfoTable.ADD_COLUMN_SEND_STATE);
		}
		upgradeToVersion21(db, oldVersion);
	}

	private void upgradeToVersion21(SQLiteDatabase db, int oldVersion) {
		db.execSQL(LocalSongTable.ADD_COLUMNS_PRELUDE_SECOND);
		upgradeToVersion22(db, oldVersion);
	}

	private void upgradeToVersion22(SQLiteDatabase db, int oldVersion) {
		db.execSQL(MelodyTable.ADD_COLUMN_NEW_PITCH);
		upgradeToVersion23(db, oldVersion);
	}

	private void upgradeToVersion23(SQLiteDatabase db, int oldVersion) {
		db.execSQL(LocalSongTable.ADD_COLUMNS_FRAGMENT_STARTTIME);
		db.execSQL(LocalSongTable.ADD_COLUMNS_FRAGMENT_ENDTIME);
		upgradeToVersion24(db, oldVersion);
	}

	private void upgradeToVersion24(SQLiteDatabase db, int oldVersion) {
		// The ALTER is wrapped so that a failure, for example a duplicate column name, is only
		// logged and the chain still reaches steps 25 and 26.
		try {
			db.execSQL(KtvRoomInfoTable.ADD_UPPER_PEOPLE_COUNT_COLUMNS);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		upgradeToVersion25(db, oldVersion);
	}

	private void upgradeToVersion25(SQLiteDatabase db, int oldVersion) {
		try {
			// Stored version 24 enters at this step and never passes through step 24, so here the
			// column is added only if table_info shows it missing.
			if (oldVersion == 24) {
				if (!columnExists(db, "KtvRoomInfo", "upper_people_count")) {
					db.execSQL(KtvRoomInfoTable.ADD_UPPER_PEOPLE_COUNT_COLUMNS);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		upgradeToVersion26(db, oldVersion);
	}
	
	private void upgradeToVersion26(SQLiteDatabase db, int oldVersion) {
		// This is the last step and calls nothing further. Its errors are logged, so onUpgrade
		// completes and the stored version becomes 26.
		try {
			db.execSQL(MelodyTable.ADD_COLUMN_KTV_MV);
			db.execSQL(MelodyTable.ADD_COLUMN_KTV_MV_SIZE);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ///////////////////////////////
	// 其它帮助函数 //
	// ///////////////////////////////
	private static boolean columnExists(SQLiteDatabase db, String tableName,
			String columnName) {
		Cursor cursor = null;
		try {
			// table_info returns one row per column of the table, with the column's name in its
			// name field.
			cursor = db.rawQuery("pragma table_info( " + tableName + " )",
					null);
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				if (columnName.equals(name)) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			// A query error is logged and reported as "column absent", which makes step 25 try the
			// ALTER.
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including the early return true.
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
}
