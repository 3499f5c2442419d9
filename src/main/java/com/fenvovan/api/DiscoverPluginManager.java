/*
 * Loads the discover plugin list from the server and keeps it in one shared list. requestPlugins
 * queues an HTTP JSON task tagged 4062 with this object as its callback. When onResult sees that
 * tag and a successful response with a data array, it rebuilds the list with one
 * DiscoverPluginInfo per object entry. It then posts an EventMessage2 with code 2035 on the
 * default EventBus so listeners can re-read the list.
 */
package com.fenvovan.api;

import app.task.HttpJsonTask;
import app.task.TaskManager;
import com.http.HttpJsonResponse;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.DiscoverPluginInfo;
import com.fenvovan.net.UrlParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverPluginManager implements HttpJsonTask.ResultCallback {
	/**
	 * Created lazily by getInstance, and the same object is returned on every later call.
	 */
	private static DiscoverPluginManager instance;
	private ArrayList<DiscoverPluginInfo> plugins = new ArrayList<DiscoverPluginInfo>();
	private boolean loading = false;//请求是否进行中

	private DiscoverPluginManager() {
	}

	public static DiscoverPluginManager getInstance() {
		if (instance == null) {
			instance =new DiscoverPluginManager();
		}
		return instance;
	}


	public void requestPlugins() {
		UrlParams params = new UrlParams();
		params.put("cmd", "activity._getActivityInfo");
		String url = params.build(true, true);
		// The sequence 4062 passed here is the value onResult switches on to recognise this
		// request's reply.
		HttpJsonTask task = new HttpJsonTask(4062,
				"http://api.app.example/?param=", "POST", url);
		task.setResultCallback(this);
		TaskManager.getInstance().addTask(task);
		// Set after queueing; onResult clears it as soon as the 4062 reply arrives, whether or not
		// the reply succeeded.
		loading = true;
	}
	public void clearPlugins() {
		if (plugins != null) {
			plugins.clear();
		}
	}

	@Override
	public void onResult(int seq, int errorCode, JSONObject result) {
		switch (seq) {
			case 4062: {
				loading = false;
				HttpJsonResponse response = new HttpJsonResponse(result);
				if (response.isSuccess()) {
					JSONArray jsonArray = response.getJSONArray("data");
					if (jsonArray != null) {
						// The old list is cleared only once a data array has arrived, so a failed
						// or array-less reply keeps the previous plugins.
						plugins.clear();
						int size = jsonArray.length();
						for (int i=0; i<size; i++) {
							JSONObject owner = jsonArray.optJSONObject(i);
							// Entries that are not JSON objects are skipped, so the list can end
							// up shorter than the array.
							if (owner != null) {
								DiscoverPluginInfo discoverPlugin = new DiscoverPluginInfo(owner);
								plugins.add(discoverPlugin);
							}
						}
						//发送列表更新消息
						EventBus.getDefault().post(new EventMessage2(2035));
					}
				}
				break;
			}
			default:
				break;
		}
	}

	public void onEventMainThread(EventMessage2 message) {
	}
}
