// Replacement for the AndroidVideoCache fork's KLog switch (the library is not served); the replacement writes no log.
package com.danikula.videocache;

public class KLog {

    public static void init(boolean isShowLog, String tag) {
    }
}
