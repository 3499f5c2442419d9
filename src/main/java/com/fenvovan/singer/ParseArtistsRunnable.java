/*
 * Turns a server response into an artist list sorted by pinyin key, reports it to the model's
 * callback, and stores it in the model's per-type map. A hot-song response becomes category 0,
 * built from the first 50 distinct artist names in song order. Any other response is
 * artist-by-type JSON. That list comes either from the fresh payload, which is also written to
 * disk, or from the model's cached JSON. SingerModelImpl.onData starts each instance on a new
 * thread, so callbacks run off the caller's thread.
 */
package com.fenvovan.singer;

import com.fenvovan.AppPaths;
import com.fenvovan.model.SongInfo;
import com.fenvovan.singer.pinyin.PinyinSortKey;
import com.utils.AppLog;
import com.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.codec.Base64Codec;

class ParseArtistsRunnable implements Runnable {
	final SingerModelImpl model;
	final Map params;
	final Object data;

	ParseArtistsRunnable(SingerModelImpl singerModelImpl, Map params,
			Object object) {
		this.model = singerModelImpl;
		this.params = params;
		this.data = object;
	}

	public void run() {
		JSONObject data;
		ArrayList<PinyinSortKey> list;
		// type stays -1 on the hot path and whenever the type param fails to parse, so the catch
		// block reports nothing in those cases.
		int type = -1;
		try {
			List<PinyinSortKey> artists;
			// A missing cmd param throws here, and the response is dropped without any callback.
			if (((String) params.get("cmd")).equals("melody._hot")) {
				ArrayList<SongInfo> songs = (ArrayList<SongInfo>) this.data;
				artists = new ArrayList(50);
				HashMap<String, Boolean> map = new HashMap();
				// n counts distinct names, and the map skips repeats. For example, 120 songs with
				// 70 distinct artists stop at the 50th new name, and later songs are ignored.
				int n = 0;
				for (SongInfo song : songs) {
					String author = song.artist;
					if (!map.containsKey(author)) {
						artists.add(new PinyinSortKey(author));
						map.put(author, true);
						n++;
						if (n >= 50) {
							break;
						}
					}
				}
				Collections.sort(artists);
				// The callback runs before the list is stored, so getArtists(0) called from inside
				// the callback still returns the previous list.
				if (model.callback != null) {
					model.callback.onArtistsLoaded(0,artists);
				}
				model.artistsByType.put(0, artists);
			} else {
				type = Integer.parseInt((String) params.get("type"));
				data = ((JSONObject) this.data)
						.optJSONObject("data");
				// jsonCache holds only disk copies that contained a list, as loaded by
				// SingerModelImpl.loadArtists.
				JSONObject cacheData = model.jsonCache.get(type);
				// Keep the cached copy when the server reports it unchanged or sends no list
				if (cacheData != null
						&& (data.optLong("lastModified") == cacheData
								.optLong("lastModified") || !data.has("list"))) {
					AppLog.debug(
							"SDS",
							"cache lastModified:"
									+ cacheData.optLong("lastModified"));
					data = cacheData;
				} else {
					// Overwrites the file that loadArtists reads the next time this type is not in
					// memory. The name is built the same way there.
					String dirPath = AppPaths.getInfoDir();
					String name = Base64Codec.encode("GetArtistByType"
							+ type);
					String result = data.toString();
					File file = new File(dirPath + name);
					FileUtils.writeFile(file, result);
					AppLog.debug("SDS",
							"1 lastModified: " + data.toString());
				}
				// Throws if neither copy has a list; the catch below then reports an empty
				// list for this type.
				JSONArray array = data.getJSONArray("list");
				int length = array.length();
				list = new ArrayList();

				for (int i = 0; i < length; i++) {
					// A non-object entry makes optJSONObject return null. The call then throws,
					// and the catch reports an empty list for the whole type.
					String name = array.optJSONObject(i).optString(
							"name");
					list.add(new PinyinSortKey(name));
				}
				Collections.sort(list);
				if (model.callback != null) {
					model.callback.onArtistsLoaded(type,list);
				}
				// Once stored, later loadArtists calls for this type are answered from memory
				// without a request.
				model.artistsByType.put(type, list);
			}

		} catch (Exception exception) {
			// A parse failure for a known type is logged and reported as an empty list.
			exception.printStackTrace();
			if (model.callback != null && type >= 0) {
				model.callback.onArtistsLoaded(type, new ArrayList<PinyinSortKey>());
			}
		}
	}
}
