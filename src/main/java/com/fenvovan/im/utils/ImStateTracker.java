package com.fenvovan.im.utils;

import com.obtalin.im.IMProtoControler;

/**
 * Keeps the IM socket served while downloads run: when the main screen does not pump the native
 * library, each update pumps it once.
 */
public class ImStateTracker {
    private static ImStateTracker instance;

    public static synchronized ImStateTracker getInstance() {
        if (instance == null) {
            instance = new ImStateTracker();
        }
        return instance;
    }

    public void update() {
        IMProtoControler controler = IMProtoControler.getInstance();
        if (controler.isInited() && !controler.hasMainPulseStart()) {
            controler.pulse();
        }
    }
}
