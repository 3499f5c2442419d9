// Stand-in for Tencent UGCKit's UGCKit entry (no video SDK here): hands out the application context.
package com.tencent.qcloud.ugckit;

import android.content.Context;

public class UGCKit {
    private static Context appContext;

    /** The running application, looked up once through ActivityThread since nothing here calls an init. */
    public static synchronized Context getAppContext() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("The application is not reachable", e);
            }
        }
        return appContext;
    }
}
