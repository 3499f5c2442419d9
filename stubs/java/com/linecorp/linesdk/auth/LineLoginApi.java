// Stand-in for the LINE SDK's LineLoginApi: no LINE app or server here, so login always reports cancelled.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;

public class LineLoginApi {

    /** An intent that opens nothing; no LINE login screen exists here. */
    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent();
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        return new LineLoginResult(LineApiResponseCode.CANCEL);
    }
}
