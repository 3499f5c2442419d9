/*
 * Runnable posted by CacheLoadTask on an empty cache; it reports a VolleyError to that task's
 * callback.
 */
package com.fenvovan.model.source;

import com.android.volley.VolleyError;

class EmptyCacheErrorTask implements Runnable {
    final CacheLoadTask outer;
    EmptyCacheErrorTask(CacheLoadTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.callback.onError(new VolleyError("error:empty cache"));
    }
}
