/*
 * Loads the bundled area list from the "area.txt" asset, one "id,name" line per area, and replaces
 * the whole area table behind RcProvider.AREA_URI with it. The settings flag marking area data as
 * initialised is set only after the replacement runs.
 */
package com.fenvovan.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetManager;

import app.task.BaseTask;
import com.database.RcProvider;
import com.fenvovan.AppApplication;
import com.fenvovan.AppSettings;
import com.fenvovan.util.ExceptionLogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AreaDataLoadTask extends BaseTask {

	public AreaDataLoadTask() {
		super(4010);
	}

	/**
	 * Deletes every existing row before the bulk insert, so the table ends up holding exactly the
	 * rows from the file; without a content resolver nothing changes and the flag stays unset.
	 */
	private void replaceAreas(List<ContentValues> areaList) {
        ContentResolver contentResolver = AppApplication.getInstance().getContentResolver();
        if (contentResolver != null) {
            contentResolver.delete(RcProvider.AREA_URI, null, null);
            contentResolver.bulkInsert(RcProvider.AREA_URI, areaList.toArray(new ContentValues[areaList.size()]));
            AppSettings.getInstance().setAreaInfoInit(true);
        }
	}

	@Override
	public void doTask() {
		AssetManager am = AppApplication.getInstance().getAssets();
		BufferedReader br = null;
		try {
			InputStream is = am.open("area.txt");
			BufferedInputStream bis = new BufferedInputStream(is);
			br = new BufferedReader(new InputStreamReader(bis));
			String temp = null;
			List<ContentValues> cvList = new ArrayList<ContentValues>();
			while ((temp = br.readLine()) != null) {
				// A line with no comma makes datas[1] throw; the catch below then logs it, and
				// since replacement happens only after the whole file is read, the old table is
				// kept.
				String[] datas = temp.split(",");
				ContentValues cv = new ContentValues(2);
				cv.put("area_id", datas[0]);
				cv.put("area_name", datas[1]);
				cvList.add(cv);
			}
			// An empty file leaves the existing table and the flag untouched.
			if (cvList.size() > 0) {
				replaceAreas(cvList);
				cvList.clear();
			}
		} catch (Exception e) {
			ExceptionLogUtil.handleThrowable(e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					ExceptionLogUtil.handleThrowable(e);
				}
			}
		}
	}
}
