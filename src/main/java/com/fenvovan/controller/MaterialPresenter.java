/*
 * The same paging contract, plus a callback for a chosen file path.
 */
package com.fenvovan.controller;

import com.utils.Lifecycle;

public interface MaterialPresenter extends Lifecycle {
	void refresh();
	void loadMore();
	void onSelected(String filePath);
}
