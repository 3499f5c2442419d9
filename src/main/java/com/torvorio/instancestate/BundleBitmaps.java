/*
 * Swaps Bitmap values in a Bundle for BitmapWrapper values and back, in place under the same keys,
 * so InstanceStateManager can parcel the Bundle with its bitmaps stored as PNG bytes.
 */
package com.torvorio.instancestate;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.Iterator;

public class BundleBitmaps {
    public static void unwrapBitmaps(@NonNull Bundle bundle) {
        Iterator keys = bundle.keySet().iterator();

        while(keys.hasNext()) {
            String key = (String)keys.next();
            // Only top-level values are checked; a Bitmap inside a nested Bundle is left as it is.
            if(bundle.get(key) instanceof BitmapWrapper) {
                bundle.putParcelable(key, ((BitmapWrapper)bundle.get(key)).getBitmap());
            }
        }

    }

    public static void wrapBitmaps(@NonNull Bundle bundle) {
        Iterator keys = bundle.keySet().iterator();

        while(keys.hasNext()) {
            String key = (String)keys.next();
            if(bundle.get(key) instanceof Bitmap) {
                Bitmap bitmap = (Bitmap)bundle.get(key);
                bundle.putParcelable(key, new BitmapWrapper(bitmap));
            }
        }

    }
}
