/*
 * Counts retries on a web view client, reposting the client's retry task every 500 ms while the
 * count stays under five.
 */
package com.fenvovan.fragments;

class RetryPageTask implements Runnable {
    final WebViewFragmentClient owner;

    RetryPageTask(WebViewFragmentClient owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.retryCount++;
        // Starting from a count of 0, the task runs five times: counts 1 to 4 repost it and count
        // 5 ends the chain.
        if(owner.retryCount < 5) {
            owner.fragment.webView.postDelayed(owner.retryTask, 500);
        }
    }
}
