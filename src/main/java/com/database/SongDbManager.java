/*
 * Wraps the main RsDbHelper database in helpers that insert, update, delete and read rows, and
 * that copy whole tables to and from the BackupDbHelper file. init must be called before
 * getInstance, which otherwise returns null. Reads turn each cursor row into a new instance of a
 * CursorReader class, as getSongById does for SongInfo. Every instance method except getReadableDb
 * locks on this manager, so calls made through it do not overlap.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvovan.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class SongDbManager {

	private static SongDbManager instance;
	private RsDbHelper rsHelper;

	/**
	 * Created on the first backup or restore, not in the constructor.
	 */
	private BackupDbHelper backupHelper;

	private SongDbManager(Context context) {
		rsHelper = RsDbHelper.getInstance(context);
	}

	public static void init(Context context) {
		// Each call replaces the instance, but the RsDbHelper underneath stays the shared
		// singleton.
		instance = new SongDbManager(context);
	}
	
	public SQLiteDatabase getReadableDb(){
		// Returns null instead of throwing when the database cannot be opened, so callers must
		// check for null.
		try{
			return rsHelper.getReadableDatabase();
		}catch(Exception e){
			return null;
		}
	}
	
	public synchronized SQLiteDatabase getWritableDb(){
		return rsHelper.getWritableDatabase();
	}

	public static SongDbManager getInstance() {
		return instance;
	}

	/**
	 * 从备份数据库恢复Table数据
	 */
	public synchronized void restoreTable(Context ctx, String table) {
		if (backupHelper == null)
			backupHelper = BackupDbHelper.getInstance(ctx);
		// Rows from backup.db replace rows with the same key in the main database. Rows that exist
		// only in the main database stay.
		copyTable(backupHelper.getReadableDatabase(),
				rsHelper.getWritableDatabase(), table);
	}

	public void insertOrReplace(String tableName, ContentValues... values) {
		synchronized (this) {
			SQLiteDatabase db = rsHelper.getWritableDatabase();
			db.beginTransaction();
			for (ContentValues value : values) {
				// CONFLICT_REPLACE deletes any row that clashes on a unique or primary key and
				// then inserts the new one, so passing the same _id twice keeps the last values.
				db.insertWithOnConflict(tableName, null, value,
						SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * 修改数据
	 * 
	 * @param tableName
	 * @param contentValues
	 * @param selection
	 * @param selectionArgs
	 */
	public synchronized void updateRows(String tableName,
			ContentValues contentValues, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = rsHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.update(tableName, contentValues, selection, selectionArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized SongInfo getSongById(int songId) {

		StringBuffer sql = new StringBuffer("select * from ");
		// songId is an int, so the concatenated SQL is, for example, select * from melody where
		// _id=42;
		sql.append("melody").append(" where ")
				.append("_id").append("=").append(songId)
				.append(";");
		List<SongInfo> sis = (List<SongInfo>) queryObjects(sql.toString(),null, SongInfo.class);
		// Returns null both when the query failed and when no row has that id.
		if (sis == null || sis.size() == 0) {
			return null;
		}
		return sis.get(0);
	}

	// 备份Table到数据库中
	public synchronized void backupTable(Context ctx, String table) {
		if (backupHelper == null)
			backupHelper = BackupDbHelper.getInstance(ctx);
		copyTable(rsHelper.getReadableDatabase(),
				backupHelper.getWritableDatabase(), table);
	}

	public void copyTable(SQLiteDatabase source, SQLiteDatabase dest,
			String table) {
		synchronized (this) {
			source.beginTransaction();
			Cursor from = null;
			StringBuffer sb = null;
			try {
				sb = new StringBuffer("select * from ");
				sb.append(table).append(";");
				from = source.rawQuery(sb.toString(), null);
				// A missing or empty source table copies nothing, and the finally block still ends
				// the source transaction.
				if (from == null || from.getCount() == 0 || from.isClosed())
					return;

				while (from.moveToNext()) {
					int count = from.getColumnCount();
					ContentValues cv = new ContentValues();
					for (int i = 0; i < count; i++) {
						// Each value is copied as text, so an INTEGER 3 becomes "3", and the
						// destination column's affinity decides the stored type.
						cv.put(from.getColumnName(i), from.getString(i));
					}
					dest.insertWithOnConflict(table, null, cv,
							SQLiteDatabase.CONFLICT_REPLACE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (from != null && !from.isClosed()) {
					try {
						from.close();
					} catch (Exception e) {

					}
				}
				source.endTransaction();
			}
		}

	}

	public static interface CursorReader {
		/**
		 * Implementations fill their own fields from the cursor's current row. They are created
		 * through a no-argument constructor.
		 */
		public void readFrom(Cursor c);
	}

	/**
	 * 查询数据，每一行读取为一个对象
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @param clz
	 * @return
	 */
	public synchronized List<? extends CursorReader> queryObjects(String sql,
			String[] selectionArgs, Class<? extends CursorReader> clz) {
		// The transaction opened here is ended on every return path, so nested queries on the same
		// thread share it.
		SQLiteDatabase db = rsHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			
		}
		
		// rawQuery errors are swallowed above and leave cursor null. The method then ends the
		// transaction and returns null.
		if (cursor == null) {
			db.endTransaction();
			return null;
		}

		try {
			if (cursor.isClosed()) {
				return null;
			}
			int count = cursor.getCount();
			// Sized to the row count. Three rows give a list of three objects in cursor order. Any
			// instantiation or cursor-state error returns null instead of a partial list.
			List<CursorReader> result = new ArrayList<CursorReader>(count);
			while (cursor.moveToNext()) {
				CursorReader cr = clz.newInstance();
				cr.readFrom(cursor);
				result.add(cr);
			}
			return result;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e) {

				}
			}
			db.endTransaction();
		}
		return null;
	}

	/**
	 * 删除数据
	 * 
	 * @param tableName
	 * @param selection
	 * @param selectionArgs
	 */
	public synchronized void deleteRows(String tableName, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = rsHelper.getWritableDatabase();
		db.beginTransaction();
		// Removes the rows matched by selection. A null selection deletes every row in the table.
		db.delete(tableName, selection, selectionArgs);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

}
