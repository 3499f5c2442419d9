/*
 * Keeps saved instance state out of the system's Bundle: saveState swaps an object's state for a
 * random key and holds the real Bundle in memory and in SharedPreferences as Base64 of its
 * parceled bytes, and restoreState finds it again, memory first, then disk, and hands it back
 * once. Objects map to keys through a WeakHashMap, so entries of collected objects are pruned
 * during later saves. Both paths use the preferences that init opens, and lifecycle callbacks
 * decide whether clearState acts.
 */
package com.torvorio.instancestate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.utils.AppLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public class InstanceStateManager {
    private static final String TAG = "com.torvorio.instancestate.c";
    private static InstanceStateManager instance;
    private long lastPruneTime;
    private Map<String, Bundle> bundleCache;
    /**
     * Weak keys: a collected object drops out, leaving its UUID with no live owner.
     */
    private Map<Object, String> keysByObject;
    /**
     * UUIDs saved but not yet restored or cleared; pruning compares them against the live mapping.
     */
    private Set<String> activeKeys;
    private SharedPreferences prefs;
    boolean enabled = false;
    /**
     * True until the first restoreState call, which uses it to decide whether to wipe the
     * preferences.
     */
    private boolean pendingClear;

    private InstanceStateManager() {
        this.bundleCache = new HashMap();
        this.keysByObject = new WeakHashMap();
        this.activeKeys = new HashSet();
        this.pendingClear = true;
    }

    private void removeFromDisk(@NonNull String key) {
        this.prefs.edit().remove(this.bundleKey(key)).apply();
    }

    private String bundleKey(@NonNull String key) {
        return String.format("InstanceStateManager_bundle_%s", key);
    }

    public static InstanceStateManager getInstance() {
        if (instance == null) {
            instance = new InstanceStateManager();
        }

        return instance;
    }

    private void pruneStaleStates() {
        // Throttled to one run per 100 ms; a call 40 ms after the last one returns at once, and
        // the first call always runs since lastPruneTime starts at 0.
        long now = System.currentTimeMillis();
        // 连续两次調用使间距超过100ms
        if(now - this.lastPruneTime >= 100) {
            this.lastPruneTime = now;
        } else {
            return;
        }

       // Only a request to collect, giving the WeakHashMap a chance to drop objects that are gone
       // before the comparison below.
       System.gc();


        // Keys with no live object are removed from memory and disk: active {a, b} with only a
        // still mapped removes b.
        Set<String> abandonedKeys = new HashSet(this.activeKeys);
        abandonedKeys.removeAll(this.keysByObject.values());
        Iterator keyBundles = abandonedKeys.iterator();

        while(keyBundles.hasNext()) {
            String key = (String)keyBundles.next();
            this.removeState(key);
        }

    }

    public void init(@NonNull Application application) {
        this.prefs = application.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        this.registerCallbacks(application);
    }

    public void clearState(@NonNull Object object) {
        if (!this.enabled) {
            return;
        }

        // The mapping goes before the state, so a later saveState for the same object gets a fresh
        // UUID.
        String key = this.keysByObject.remove(object);
        if (key == null) {
            return;
        }

        this.removeState(key);
    }

    private void removeState(@NonNull String key) {
        this.activeKeys.remove(key);
        this.bundleCache.remove(key);
        this.removeFromDisk(key);
    }

    private String keyFor(@NonNull Object object) {
        // Depends only on the class name, so within one Bundle every instance of a class shares
        // this key.
        return String.format("InstanceStateManager_uuid_%s", object.getClass().getName());
    }

    @Nullable
    private Bundle readFromDisk(@NonNull Object object, @NonNull String key) {
        String wrappedBundleString = this.prefs.getString(this.bundleKey(key), null);
        if (wrappedBundleString == null) {
            return null;
        } else {
            try {
                byte[] bundleBits = Base64.decode(wrappedBundleString, 0);
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bundleBits, 0, bundleBits.length);
                // unmarshall leaves the position at the end of the data, so it is rewound before
                // reading.
                parcel.setDataPosition(0);
                // This class's loader lets the parcel rebuild BitmapWrapper values.
                Bundle bundle = parcel.readBundle(InstanceStateManager.class.getClassLoader());
                parcel.recycle();
                return bundle;
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logToBugly(TAG, "writeToDisk error:" + object.getClass().getName());
                return null;
            }
        }
    }

    private void registerCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityStateCallbacks(this));
    }

    public void saveState(@NonNull Object object, @NonNull Bundle data) {
        // An empty Bundle is left untouched and no key is assigned.
        if (data.isEmpty()) {
            return;
        }

        String key = this.keysByObject.get(object);
        if (key == null) {
            key = UUID.randomUUID().toString();
            this.keysByObject.put(object, key);
        }

        // The copy is wrapped and stored so the caller's Bundle can then be cleared down to the
        // key.
        Bundle bundle = (Bundle)data.clone();
        BundleBitmaps.wrapBitmaps(bundle);
        this.activeKeys.add(key);
        this.bundleCache.put(key, bundle);
        this.writeToDisk(object, key, bundle);
        this.pruneStaleStates();
        data.clear();
        // From here on the caller's Bundle holds one string, the UUID, under the per-class key.
        data.putString(this.keyFor(object), key);
    }

    public Bundle restoreState(@NonNull Object object, @Nullable Bundle savedInstanceState) {
        boolean wasPendingClear = this.pendingClear;
        this.pendingClear = false;
        if (savedInstanceState == null) {
            // Only the first restore wipes the preferences, and only when it has no saved state,
            // so Bundles left by an earlier run are dropped on a fresh start but kept when the
            // system is restoring.
            if (wasPendingClear) {
                this.prefs.edit().clear().apply();
            }

            return null;
        } else {
            // A key already mapped for this object wins over the one in the saved Bundle.
            String key = this.keysByObject.containsKey(object) ? this.keysByObject.get(object) : savedInstanceState.getString(this.keyFor(object), null);
            if (key == null) {
                return null;
            } else {
                this.keysByObject.put(object, key);
                Bundle bundle = this.bundleCache.containsKey(key) ? this.bundleCache.get(key) : this.readFromDisk(object, key);
                if (bundle == null) {
                    return null;
                } else {
                    BundleBitmaps.unwrapBitmaps(bundle);
                    // Removed once returned, so a second restore with the same key finds nothing
                    // and returns null.
                    this.removeState(key);
                    return bundle;
                }
            }
        }
    }

    private void writeToDisk(@NonNull Object object, @NonNull String key, @NonNull Bundle bundle) {
        try {
            Parcel parcel = Parcel.obtain();
            parcel.writeBundle(bundle);
            byte[] bundleBits = parcel.marshall();
            String wrappedBundleString = Base64.encodeToString(bundleBits, 0);
            // apply writes the preference asynchronously; if anything here throws, the Bundle
            // still stays in the in-memory cache.
            this.prefs.edit().putString(this.bundleKey(key), wrappedBundleString).apply();
            parcel.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logToBugly(TAG, "writeToDisk error:" + object.getClass().getName());
        }

    }

    /**
     * Turns clearState on once an activity is created, and off while an activity is destroyed
     * for a configuration change, whose state the new instance restores.
     */
    static class ActivityStateCallbacks implements Application.ActivityLifecycleCallbacks {
        private final InstanceStateManager manager;

        ActivityStateCallbacks(InstanceStateManager manager) {
            this.manager = manager;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            manager.enabled = true;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            manager.enabled = !activity.isChangingConfigurations();
        }
    }
}
