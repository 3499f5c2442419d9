/*
 * Tracks live activities in one static stack so code without an Activity reference can start
 * screens, finish groups of screens or return to the main screen. Activities register with
 * pushActivity and unregister with popActivity or popActivityAndFinish, and the most recently
 * pushed one counts as the top. Every launch helper goes through getTopActivity, and
 * startTopActivity and startTopActivityOfClass start nothing when the stack is empty.
 */
package com.fenvovan.api;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;

import com.fenvovan.AppApplication;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.activity.MainActivity;
import com.utils.AppLog;

import java.util.Iterator;
import java.util.Stack;

public class ActivityStackManager {

	/**
	 * Static, so the stack is shared no matter how many manager objects exist.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static ActivityStackManager instance;
	public MainActivity mainActivity = null;

	private ActivityStackManager() {

	}

	public static void startTopActivity(Intent intent) {
		Activity activity = getInstance().getTopActivity();
		if (activity == null){
			return;
		}
		activity.startActivity(intent);
	}

	public static void startTopActivityForResult(Intent intent, int requestCode){
		getInstance().getTopActivity().startActivityForResult(intent, requestCode);
	}

	public static void startTopActivityOfClass(Class clazz){
		Activity activity = getInstance().getTopActivity();
		if (activity == null){
			return;
		}
		// The top activity serves as the Intent's package context, and startTopActivity looks the
		// top up again before launching.
		Intent intent = new Intent(getInstance().getTopActivity(), clazz);
		startTopActivity(intent);
	}

	/**
	 * Created lazily on first call.
	 */
	public static ActivityStackManager getInstance() {
		if (instance == null) {
			instance = new ActivityStackManager();
		}
		return instance;
	}

	public void popActivityAndFinish(Activity activity) {
		AppLog.debugf("ActivityManager", "popActivityAndFinish,%s", activity.getClass().getSimpleName());
		activityStack.remove(activity);
		activity.finish();
	}

	public void pushActivity(Activity activity) {
		AppLog.debugf("ActivityManager", "pushActivity,%s", activity.getClass().getSimpleName());
		activityStack.add(activity);
	}

	public void returnToMain() {
		Intent intent = new Intent();
		Activity activity = getInstance().getTopActivity();
		if (activity == null){
			// With nothing tracked, the application context launches MainActivity, and a
			// non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
			ContextWrapper wrapper = AppApplication.getInstance();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(wrapper, MainActivity.class);
			wrapper.startActivity(intent);
		}else{
			// Collapses the stack to just the top activity before MainActivity is started from it.
			getInstance().popAllExcept(activity);
			intent.setClass(activity, MainActivity.class);
			startTopActivity(intent);
		}
	}

	public void popAllActivities() {
		AppLog.debug("ActivityManager", "popAllActivity");
		// The loop ends because each popActivityAndFinish removes the current top.
		while (activityStack != null && activityStack.size() > 0) {
			Activity activity = (Activity) getTopActivity();
			if (activity != null) {
				popActivityAndFinish(activity);
			}
		}
	}

	public void finishActivitiesOfClass(Class clazz){
		if (activityStack.size() == 0) {
			return;
		}
		// The iterator's remove avoids a ConcurrentModificationException while deleting during the
		// walk, and classes are matched by exact name, so subclasses are kept.
		Iterator<Activity> iterator = activityStack.iterator();
		while (iterator.hasNext()){
			Activity activity = iterator.next();
			if (activity.getClass().getName().equals(clazz.getName())) {
				AppLog.error("ActivityManager", "popActivityAndFinishIfExist name:" + clazz.getName());
				iterator.remove();
				activity.finish();
			}
		}
	}

	public void popActivity(Activity activity) {
		AppLog.debugf("ActivityManager", "popActivity,%s", activity.getClass().getSimpleName());
		activityStack.remove(activity);
	}

	public int getActivityCount() {
		return activityStack != null ? activityStack.size() : 0;
	}

	/**
	 * Pops every entry and finishes all but the given one (compared by identity), then pushes it
	 * back, so it ends up alone even if it was never in the stack; for [A,B,C] with B, C and A are
	 * finished and the stack becomes [B].
	 */
	public void popAllExcept(Activity activity) {
		AppLog.debug("ActivityManager", "popAllWithout");
		while (activityStack != null && !activityStack.empty()) {
			Activity act = activityStack.pop();
			if (act != activity) {
				act.finish();
			}
		}
		if (activityStack != null) {
			activityStack.push(activity);
		}

	}

	public BaseActivity getTopBaseActivity() {
		// Throws ClassCastException if the top is not a BaseActivity, and returns null on an empty
		// stack.
		return (BaseActivity) getTopActivity();
	}

	public Activity getTopActivity() {
		if (activityStack.size() > 0) {
			return activityStack.peek();
		}
		return null;
	}

	public void finishActivitiesAbove(Activity activity) {
		if (activityStack == null || activityStack.size() <= 0) {
			return;
		}

		// Walks down from the top, finishing entries without removing them, until the given one is
		// reached; for [A,B,C] with A, C then B are finished, and if the activity is absent every
		// entry is finished.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity it = activityStack.get(i);
			if (it == activity) {
				break;
			}
			AppLog.error("Chat", "Need Finish : " + it.getClass().getName());
			it.finish();
		}
	}

	public boolean hasActivityNamed(String className) {
		if (activityStack != null && activityStack.size() > 0) {
			for (int i = 0, size = activityStack.size(); i < size; i++) {
				Activity it = activityStack.get(i);
				// Matches the fully qualified class name exactly.
				if (it.getClass().getName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}
}
