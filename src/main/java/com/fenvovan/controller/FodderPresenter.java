/*
 * A lifecycle presenter that adds full reload and next-page loading for the list.
 */
package com.fenvovan.controller;

import com.utils.Lifecycle;

public interface FodderPresenter extends Lifecycle {
	void refresh();
	void loadMore();
}
