/*
 * Holds a process-wide singleton that listens on the default EventBus once initialize() has run.
 * When an event of type 2002 carries the result 1 and the current user id differs from the last
 * one recorded, it clears the message caches. getInstance() returns null until initialize() is
 * called, and each call to initialize() registers a fresh instance.
 */
package com.fenvovan.im.utils;

import com.fenvovan.AppApplication;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.util.TimeFormatter;

import de.greenrobot.event.EventBus;

public class ChatConfigManager {

    private static ChatConfigManager instance;

    private int lastMode;

    private ChatConfigManager() {
        EventBus.getDefault().register(this);
    }


    public static void initialize() {
        instance = new ChatConfigManager();
        TimeFormatter.init(AppApplication.getInstance());
    }

    public static ChatConfigManager getInstance() {
        return instance;
    }

    public void setLastMode(int lastMode) {
        this.lastMode = lastMode;
    }

    public int getLastMode() {
        return lastMode;
    }


    /**
     * EventBus calls this on the main thread because of the method name; events of any type other
     * than 2002 are ignored.
     */
    public void onEventMainThread(EventMessage2 event) {
        int what = event.type;
        switch (what) {
            case 2002: {
                int result = (Integer) event.data;

                if (result == 1) {
                    int curMode = UserInfoManager.getInstance().getMyUidValue();
                    if (lastMode != curMode) {
                        // Drop cached chat data when the logged-in user changes
                        refreshCaches();
                        lastMode = curMode;
                    }
                }

            }
        }
    }

    public void refreshCaches() {
        MessageCacheManager.getInstance().clear();

        ChatMessageManager.peekInstance().clearAll();
    }

}
