/*
 * Holds a receiver and two strings fixed at construction, and run forwards them in constructor
 * order to downloadToFile, so the call happens on whichever thread executes this object.
 */
package com.fenvovan.util;

// 在线程中把两个参数交给 FileDownloader 处理
class CallbackRunnable implements Runnable {
    final FileDownloader target;
    final String first;
    final String second;

    CallbackRunnable(FileDownloader receiver, String inputHex, String outputHex) {
        target = receiver;
        first = inputHex;
        second = outputHex;
    }

    @Override
    public void run() {
        target.downloadToFile(first, second);
    }
}
