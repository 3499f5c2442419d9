/*
 * Handles the camera view's open result, where a zero code means success and is ignored. On
 * failure, if the camera permission is missing, it posts CameraPermissionRunnable to the UI
 * thread. Otherwise it shows a dialog whose confirm button releases the camera and finishes the
 * activity.
 */
package com.fenvovan.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.fenvovan.R;
import com.fenvovan.dialog.AlertDialog;

import org.wysaid.view.CameraGLSurfaceView;

class CameraErrorCallback implements CameraGLSurfaceView.OnOpenCameraListener {
    final CameraPreviewFragment cameraFragment;

    CameraErrorCallback(CameraPreviewFragment cpf) {
        this.cameraFragment = cpf;
    }

    @Override
    public void onOpenCamera(int i) {
        if (i != 0) {
            int check = ContextCompat.checkSelfPermission(cameraFragment.getActivity(), Manifest.permission.CAMERA);
            if (check != PackageManager.PERMISSION_GRANTED) {
                cameraFragment.getActivity().runOnUiThread(new CameraPermissionRunnable(this));
            } else {
                String message;
                // Code -1 selects the open-failed message; any other non-zero code selects the
                // already-opened message.
                if (i == -1) {
                    message = cameraFragment.getString(R.string.open_camera_failed);
                } else {
                    message = cameraFragment.getString(R.string.camera_has_opened);
                }
                AlertDialog dialog = AlertDialog.newInstance(cameraFragment.getString(R.string.prompt),
                        message,
                        cameraFragment.getString(R.string.ok), null);
                dialog.setConfirmListener(new ReleaseCameraFinishClickListener(this));
                // Not cancelable, so the confirm button is the only way to leave the dialog.
                dialog.setCancelable(false);
                dialog.show(cameraFragment.getChildManager(), "OpenFailedDialog");
            }
        }
    }
}
