// Stand-in for the Facebook SDK's NativeProtocol: no Facebook app here ever returns a result, so a result Intent
// carries no Facebook error data.
package com.facebook.internal;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;

public class NativeProtocol {

    public static Bundle getErrorDataFromResultIntent(Intent resultIntent) {
        return null;
    }

    public static FacebookException getExceptionFromErrorData(Bundle errorData) {
        return errorData == null ? null : new FacebookException(String.valueOf(errorData));
    }
}
