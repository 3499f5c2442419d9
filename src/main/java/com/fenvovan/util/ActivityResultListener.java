/*
 * Callback that hands an activity result's request code, result code and Intent to a listener.
 */
package com.fenvovan.util;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
