/*
 * Fetches profiles for a list of uids in one HTTP task and hands the parsed list to a callback.
 * fetchUsersInfo records the task name in pendingTasks, builds the user._getUsersInfo URL and
 * queues an HttpJsonTask; UserInfoResponseHandler reports to the callback only while that name is
 * still pending, so removeTask stops delivery of a later result.
 */
package com.fenvovan.ktv;

import app.task.HttpJsonTask;
import app.task.TaskManager;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.net.UrlParams;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类实现了批量查获取资料的功能，请求用户资料。
 */
public class UserInfoFetcher {

    private final static String TAG = "b";
    private static UserInfoFetcher instance;
    /**
     * Names whose results may still be delivered; only removeTask takes a name out, so receiving a
     * result leaves it in place.
     */
    private Set<String> pendingTasks = new HashSet<>();

    public static UserInfoFetcher getInstance() {
        if (instance == null) {
            instance = new UserInfoFetcher();
        }
        return instance;
    }

    private UserInfoFetcher() {

    }

	/**
	 * success false always comes with null data; on success data is null for any task id other
	 * than 4061.
	 */
	public interface FetchCallback<T> {
		public void onResult(boolean success, String msg, T data);
	}

	private class UserInfoResponseHandler implements HttpJsonTask.ResultCallback {

		public UserInfoResponseHandler(String taskName, FetchCallback<List<SimpleUserInfo>> callback) {
			this.taskName = taskName;
			this.callback = callback;
		}
		private FetchCallback<List<SimpleUserInfo>> callback;
		private String taskName;

		@Override
		public void onResult(final int taskid, int retCode, final JSONObject object) {
			AppLog.debugf(TAG, "TagResponseHandler,taskName:%d,retCode:%d,:object:%s",
				taskid, retCode, (object != null ? object.toString() : "null"));

			// 如果请求已经被清理掉了，就不回调
			if (!pendingTasks.contains(taskName)) {
				return;
			}

			// A null body, or a code other than 0, is a failure reported with null data; a missing
			// code counts as -1.
			if (object == null || object.optInt("code", -1) != 0) {
				if (callback != null)
					callback.onResult(false, "request error!", null);
                return;
            }
            List<SimpleUserInfo> models = null;
            // Only task id 4061 is parsed; a missing data object or list gives an empty list, one
            // SimpleUserInfo per array element otherwise.
            if (taskid == 4061) {
                models = new ArrayList<>();
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    JSONArray arr = data.optJSONArray("list");
                    if (arr != null) {
                        int len = arr.length();
                        for (int i = 0; i < len; i++) {
                            SimpleUserInfo model = new SimpleUserInfo();
                            model.toObject(arr.optJSONObject(i));
                            models.add(model);
                        }
                    }
                }
            }
            if (callback != null) {
                callback.onResult(true, "success", models);
            }
        }
    }

    public void removeTask(String taskName) {
        pendingTasks.remove(taskName);
    }

    /**
     * 获取用户资料，
     * @param taskName 任务名，用于区分任务并跟踪回调。
     * @param uids 待请求资料的用户id列表
     * @param callback 回调
     */
    public void fetchUsersInfo(String taskName, List<Integer> uids, FetchCallback<List<SimpleUserInfo>> callback) {
        // Joins uids with commas, e.g. [12, 34] gives "12,34" once the trailing comma is removed;
        // an empty list sends an empty uids value.
        StringBuilder sb = new StringBuilder();
        for (int uid : uids) {
            sb.append(uid);
            sb.append(',');
        }
        if (uids.size() > 0)
            sb.deleteCharAt(sb.length() - 1);
        pendingTasks.add(taskName);
        UrlParams urlParams = new UrlParams();
        urlParams.put("cmd", "user._getUsersInfo");
        urlParams.put("uids", sb.toString());

        String url = urlParams.build(false, true);

        HttpJsonTask userTask = new HttpJsonTask(4061, url);
        userTask.setResultCallback(new UserInfoResponseHandler(taskName, callback));
        TaskManager.getInstance().removeTask(userTask.getId());
        TaskManager.getInstance().addTask(userTask);
    }
}
