/*
 * Runtime-permission flow built around a static map of callbacks keyed by request code.
 * checkAndRequest reports success right away when everything is granted. If any permission needs a
 * rationale, it calls onDenied without asking; otherwise it stores the callback and asks the
 * system. The host activity must forward its permission results to onRequestPermissionsResult,
 * which takes the stored callback and reports granted, denied or permanently denied.
 * PermissionDialogCallback wraps a caller's callback and adds dialogs to the denied cases.
 */
package com.fenvovan.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.im.widget.AlertDialogFragment;

import java.util.HashMap;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class DialogHelper {

    /**
     * Opens the system details screen for this package, where the user can grant permissions that
     * can no longer be requested.
     */
    static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * These codes key the callbacks map. requestStorage and requestStorageOnly share code 3, so a
     * pending request from one is replaced by the other.
     */
    static final int REQUEST_PERMISSION_CAMERA = 1;
    static final int REQUEST_PERMISSION_RECORD = 2;
    static final int REQUEST_PERMISSION_STORAGE = 3;
    static final int REQUEST_PERMISSION_LOCATION = 4;

    /**
     * Holds one callback per request code; a later request with the same code replaces the earlier
     * entry, and an entry is removed when its result arrives.
     */
    private static HashMap<Integer, PermissionCallback> callbacks = new HashMap<>();

    public interface PermissionCallback {
        void onGranted(int code);

        void onDenied(int code, String permissions[]);

        void onPermanentlyDenied(int code);
    }

    /**
     * Base for callers that only care about success; both failure cases do nothing.
     */
    public abstract static class SimplePermissionCallback implements PermissionCallback {

        @Override
        public void onDenied(int code, String[] permissions) {

        }

        @Override
        public void onPermanentlyDenied(int code) {

        }
    }

    /**
     * Decorator that forwards every event to the wrapped callback, which may be null, after
     * showing a dialog for the two failure cases. title is used only by the permanently-denied
     * dialog.
     */
    public static class PermissionDialogCallback implements PermissionCallback {
        private String title, message;
        private PermissionCallback callback;
        Activity activity;

        public PermissionDialogCallback(Activity activity, String message, String title, PermissionCallback callback) {
            this.activity = activity;
            this.title = title;
            this.callback = callback;
            this.message = message;
        }

        @Override
        public void onGranted(int code) {
            if (callback != null) {
                callback.onGranted(code);
            }
        }

        @Override
        public void onDenied(final int code, final String[] permissions) {
            // The title here always comes from a fixed string resource; message is the caller's
            // text.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Dialog_Theme_AppCompat_Light);
            builder.setTitle(activity.getString(R.string.permission_manager));
            builder.setMessage(message);
            builder.setPositiveButton(activity.getString(R.string.open), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Registers itself again before asking, so the next result comes back to this
                    // wrapper and may show these dialogs once more.
                    callbacks.put(code, PermissionDialogCallback.this);
                    DialogHelper.requestPermissionsNow(activity, permissions, code);
                }
            }).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            if (callback != null) {
                // The wrapped callback is told right after the dialog is shown, not after the user
                // picks a button.
                callback.onDenied(code, permissions);
            }
        }

        @Override
        public void onPermanentlyDenied(int code) {
            final AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, AppApplication.getInstance().getString(R.string.setting), AppApplication.getInstance().getString(R.string.cancel));
            dialog.setContentGravity(Gravity.CENTER);
            dialog.setConfirmListener(new ConfirmClickListener(this, dialog));
            dialog.setCancelListener(new DismissOnClickListener(this, dialog));
            // activity must be a FragmentActivity, otherwise this cast throws ClassCastException.
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), null);
            if (callback != null) {
                callback.onPermanentlyDenied(code);
            }
        }
    }


    public static void requestRecordAudio(Activity activity, String message, String title, PermissionCallback callback) {
        DialogHelper.checkAndRequest(activity, REQUEST_PERMISSION_RECORD, new PermissionDialogCallback(activity, message, title, callback), Manifest.permission.RECORD_AUDIO);
    }

    public static void requestStorage(Activity activity, String message, String title, PermissionCallback callback) {

        DialogHelper.checkAndRequest(activity, REQUEST_PERMISSION_STORAGE, new PermissionDialogCallback(activity, message, title, callback), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestCamera(Activity activity, String message, String title, PermissionCallback callback) {
        DialogHelper.checkAndRequest(activity, REQUEST_PERMISSION_CAMERA, new PermissionDialogCallback(activity, message, title, callback), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Unlike the other request methods, this one passes the caller's callback without the dialog
     * wrapper, so no dialogs are shown.
     */
    public static void requestStorageOnly(Activity activity, PermissionCallback callback) {
        DialogHelper.checkAndRequest(activity, REQUEST_PERMISSION_STORAGE, callback, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestLocation(Activity activity, String message, String title, PermissionCallback callback) {
        DialogHelper.checkAndRequest(activity, REQUEST_PERMISSION_LOCATION, new PermissionDialogCallback(activity, message, title, callback), Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void requestPermissionsNow(Activity activity, String permissions[], int code) {
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    public static boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PERMISSION_GRANTED;
    }

    /**
     * Returns false for a null or empty array, so checkAndRequest then treats the request as fully
     * granted.
     */
    public static boolean hasAnyPermissionDenied(Context context, String[] permissions) {
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The platform also returns false before the first request and after the user picks "don't ask
     * again", so a false result alone cannot tell these cases apart.
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean shouldShowRationaleForAny(Activity activity, String[] permissions) {
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (shouldShowRationale(activity, permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty array counts as not granted.
     */
    public static boolean allGranted(int[] grants) {
        if (grants.length < 1) {
            return false;
        }
        for (int grant : grants) {
            if (grant != PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void checkAndRequest(Activity activity, int code, PermissionCallback callback, String... permissions) {
        if (DialogHelper.hasAnyPermissionDenied(activity, permissions)) {
            // When a rationale is due, no system request is made and nothing is stored; the
            // callback decides what happens next.
            if (DialogHelper.shouldShowRationaleForAny(activity, permissions)) {
                if (callback != null) {
                    callback.onDenied(code, permissions);
                }
            } else {
                // The callback must be stored before the request, since the result arrives later
                // through onRequestPermissionsResult.
                callbacks.put(code, callback);
                requestPermissionsNow(activity, permissions, code);
            }

        } else {
            if (callback != null) {
                callback.onGranted(code);
            }
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Removing the entry means each stored callback fires at most once. An empty grantResults
        // array, as when a request is interrupted, discards the callback without notifying it.
        PermissionCallback callback = callbacks.remove(requestCode);
        if (callback != null && grantResults.length > 0) {
            if (DialogHelper.allGranted(grantResults)) {
                callback.onGranted(requestCode);
            } else {
                // After a denial, a false rationale flag means the user chose not to be asked
                // again, so the permanent case is reported.
                if (DialogHelper.shouldShowRationaleForAny(activity, permissions)) {
                    callback.onDenied(requestCode, permissions);
                } else {
                    callback.onPermanentlyDenied(requestCode);
                }
            }
        }
    }

    /**
     * The format string receives the text of string resource id as its single argument.
     */
    public static String getRejectMessage(Context context, int id) {
        return String.format(context.getResources().getString(R.string.permission_reject), context.getResources().getString(id));
    }

    public static String getRejectForeverMessage(Context context, int id) {
        return String.format(context.getResources().getString(R.string.permission_reject_never), context.getResources().getString(id));
    }
}
