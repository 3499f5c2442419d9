/*
 * Keeps a second SQLite file, backup.db at schema version 1, that holds only the melody and
 * local_song tables, so SongDbManager can copy those tables out of the main database and back in.
 */
package com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.database.table.LocalSongTable;
import com.database.table.MelodyTable;

public class BackupDbHelper extends SQLiteOpenHelper {

	private static BackupDbHelper instance;

	private BackupDbHelper(Context context) {
		super(context, "backup.db", null, 1);

	}

	public static BackupDbHelper getInstance(Context context) {
		synchronized (BackupDbHelper.class) {
			if (instance == null) {
				instance = new BackupDbHelper(context);
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(MelodyTable.CREATE_TABLE_SQL);
		db.execSQL(LocalSongTable.CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(MelodyTable.DROP_TABLE_SQL);
		db.execSQL(LocalSongTable.DROP_TABLE_SQL);
		onCreate(db);
	}
	
	/**
	 * Empties both tables but keeps them, so the schema is still there for the next copy.
	 */
	public void clearAll(){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM melody");
		db.execSQL("DELETE FROM local_song");
	}
}
