/*
 * Contract a hosting activity fulfils so its fragments can show loading, toasts, titles and other
 * fragments, close the activity and look up views by id through it.
 */
package com.fenvovan.util;

import android.support.annotation.IdRes;
import android.view.View;

import com.fenvovan.fragments.BaseFragment;

/**
 * Activity的视图接口，定义Activity的公共方法
 */
public interface ActivityView {
	
	/**
	 * 显示Loading
	 */
	void showLoading();

	void finishActivity();
	
	/**
	 * 显示Toast消息
	 */
	void showToast(String msg);

	/**
	 * 设定标题栏
	 */
	void setTitle(CharSequence title);
	
	/**
	 * 显示Fragment
	 */
	void showFragment(BaseFragment fragment, CharSequence title);

	/**
	 * 供Fragment使用
	 */
	<T extends View> T findViewById(@IdRes int id);

	/**
	 * 在Fragment 视图启动后调用
	 */
	interface OnShownListener {
		void onShown();
	}

}
