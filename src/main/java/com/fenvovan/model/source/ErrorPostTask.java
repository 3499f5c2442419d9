/*
 * Posted by PageLoadTask when loadPage returns null, reporting the failure to that task's
 * callback.
 */
package com.fenvovan.model.source;

class ErrorPostTask implements Runnable {
    final PageLoadTask outer;
    ErrorPostTask(PageLoadTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.callback.onError(new Exception("error: loadData return null"));
    }
}
