/*
 * Applies the pull-to-refresh mode cached under cacheHaveDataKey, stores the requested page on the
 * activity, then hands onData either the raw response or work infos parsed from its songList.
 */
package com.fenvovan.activity;

import android.text.TextUtils;

import com.http.Response;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.utils.CacheHelper;

import java.util.List;
import java.util.Map;

class BaseWorkInfoLoadTask implements Runnable {
    final BaseWorkInfoActivity activity;
    final String requestUrl;
    final String value;

    BaseWorkInfoLoadTask(BaseWorkInfoActivity activity, String name, String value) {
        this.activity = activity;
        this.requestUrl = name;
        this.value = value;
    }

    @Override
    public void run() {
        String modeName = CacheHelper.getString(this.activity.getActivityContext(), this.activity.cacheHaveDataKey);
        // No cached name falls back to BOTH; a name that is not a Mode constant makes valueOf
        // throw IllegalArgumentException.
        PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.valueOf(modeName == null ? "BOTH" : modeName);
        if (mode == PullToRefreshBase.Mode.DISABLED) {
            this.activity.onListEnd();
        } else {
            this.activity.refreshLayout.setMode(mode);
        }
        // Without stored parameters the task stops after applying the mode; page and onData are
        // left untouched.
        Map<String, String> params = this.activity.requestManager.getParams(requestUrl);
        if (params == null) {
            return;
        }
        // A missing or non-numeric "page" throws in parseInt, is swallowed, and leaves page 0.
        int requestPage =0;
        try {
            requestPage = Integer.parseInt(params.get("page"));
        } catch (Exception e) {

        }
        String cmd = params.get("cmd");
        this.activity.page = requestPage;

        if (this.activity.getRequestType() == 2 && !TextUtils.isEmpty(cmd) && cmd.equals("song._getUserSongList")) {
            this.activity.onData(requestUrl, this.value);
            return;
        }
        Response response = new Response(this.value);
        List workInfos;
        // On failure nothing reaches onData.
        if (response.isSuccess()) {
            workInfos = this.activity.parseWorkInfos(response.getData().optJSONArray("songList"));
            this.activity.onData(requestUrl, workInfos);
        }
    }
}
