/*
 * Shows custom-layout toasts from string resources or text, with short or long duration and a
 * gravity that defaults to centre. Every show method, including showNetError, leads through
 * showToast into displayToast. displayToast builds and shows the toast directly on the main
 * thread, or else posts a ToastRunnable to the UI thread. The static toast field holds the current
 * toast, and each new toast cancels the previous one first. registerErrorResId maps registration
 * error codes to message resources.
 */
package com.fenvovan.util;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.component.CustomToast;

/**
 * 可以在子线程，UI线程,Application
 * Context context = AppApplication.getInstance();
 * 实现：
 * 1，子线程
 * 2，post一个任务在UI线程
 * 3，在UI线程直接显示
 */
public class ToastUtil {

	/**
	 * Current toast. displayToast and ToastRunnable write it, and cancel clears it.
	 */
	static Toast toast;

	public static void showShort(int resId) {
		showShort(resId, Gravity.CENTER);
	}

	public static void showNetError() {
		// Needs a top activity on the stack to resolve the string.
		showLongText(ActivityStackManager.getInstance().getTopActivity().getString(R.string.net_error_to_retry));
	}

	static void dismiss() {
		cancel();
	}

	public static void showShort(int resId, int gravity) {
		showResource(resId, gravity, Toast.LENGTH_SHORT);
	}

	public static void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	/**
	 * Inflates R.layout.toast and puts the text into its message TextView. The CustomToast is only
	 * built here; callers show it.
	 */
	static Toast makeToast(Context context, CharSequence text, int duration) {
		Toast result = new CustomToast(context);

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.toast, null);
		TextView tv = (TextView) v.findViewById(R.id.message);
		tv.setText(text);
		result.setView(v);
		result.setDuration(duration);
		return result;

	}
	
	/**
	 * Unknown codes, including 0, map to the generic register_fail message; e.g. 205043 gives
	 * account_exist.
	 */
	public static int registerErrorResId(int error) {
        int resId = 0;
        switch(error) {
        case -1:   // 网络错误
            resId = R.string.net_error;
            break;
        case 205040:  // 密码检查失败
            resId = R.string.password_check_fail;
            break;
        case 205041:  // 用户名不合法
            resId = R.string.account_illegal;
            break;
        case 205042:  // 密码长度不合法
            resId = R.string.password_length_not_right;
            break;
        case 205043: //用户已被注册
        	resId = R.string.account_exist;
        	break;
        case 205044: //服务器错误需重试
        	resId = R.string.register_fail_try_again;
        	break;
        default:
            resId = R.string.register_fail;
            break;
        }
        return resId;
    }
	
	
	public static void showLong(CharSequence text) {
		showLong(text, Gravity.CENTER);
	}

	public static void showLong(int resId) {
		showLong(resId, Gravity.CENTER);
	}

	public static  void showLong(int resId, int gravity) {
		showResource(resId, gravity, Toast.LENGTH_LONG);
	}

	public static void showLong(CharSequence text, int gravity) {
		showToast(text, gravity, Toast.LENGTH_LONG);
	}

	public static void showLongText(CharSequence text) {
		showLongText(text, Gravity.CENTER);
	}

	public static void showLongText(CharSequence text, int gravity) {
		showToast(text, gravity, Toast.LENGTH_LONG);
	}

	private static void displayToast(CharSequence text, int gravity,
			int duration) {
		// Gravity.BOTTOM becomes -1 so the gravity > 0 check skips setGravity and the toast keeps
		// its default placement.
		if (gravity == Gravity.BOTTOM) {
			gravity = -1;
		}

		// Off the main thread, the same steps run later through a ToastRunnable on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			AppApplication.getInstance().runOnUiThread(new ToastRunnable(text, duration, gravity));
		} else {
			// Cancels the previous toast so that toasts replace each other instead of queueing.
			dismiss();
			toast = makeToast(AppApplication.getInstance(), text, duration);
			if (gravity > 0) {
				toast.setGravity(gravity, 0, 0);
			}
			toast.show();
		}
	}

	public static void showResource(int resId, int gravity, int duration) {
		showToast(AppApplication.getInstance().getString(resId), gravity, duration);
	}

	public static void showToast(CharSequence text, int gravity, int duration) {
		displayToast(text, gravity, duration);
	}

	// The other names callers use (also through ToastUtils): short toasts, centred
	// unless a gravity is given.
	public static void show(int resId) {
		showShort(resId);
	}

	public static void show(int resId, int gravity) {
		showShort(resId, gravity);
	}

	public static void show(CharSequence text) {
		showToast(text, Gravity.CENTER, Toast.LENGTH_SHORT);
	}

	public static void showToast(int resId) {
		showShort(resId);
	}

	public static void showToast(int resId, int gravity) {
		showShort(resId, gravity);
	}

	public static void showToast(CharSequence text) {
		show(text);
	}

	public static void showText(int resId) {
		showShort(resId);
	}

	public static void showText(CharSequence text) {
		show(text);
	}

	public static void showText(CharSequence text, int gravity) {
		showToast(text, gravity, Toast.LENGTH_SHORT);
	}

	public static void showRes(int resId) {
		showShort(resId);
	}

	public static void showResource(int resId) {
		showShort(resId);
	}

	public static void showMessage(CharSequence text) {
		show(text);
	}

	public static void showWithGravity(int resId, int gravity) {
		showShort(resId, gravity);
	}

	/**
	 * Short duration, routed through showText.
	 */
	public static void showWithGravity(CharSequence text, int gravity) {
		showText(text, gravity);
	}

}
