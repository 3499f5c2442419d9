/*
 * Connects a contact search box to a host list. Typing restarts an 800 ms wait before
 * SearchTextUpdateTask runs; that task updates the host and starts a background ContactSearchTask.
 * Matches come back through postResults, which posts ContactResultsTask to the Handler. The clear
 * button empties the text, and an optional SearchQueryListener receives each query once the wait
 * has passed.
 */
package com.fenvovan.controller;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.fenvovan.R;
import com.fenvovan.model.UserSortItem;

import java.util.List;

public class ContactSearchController {
	/**
	 * Created on the constructing thread, so the background search reaches the host through this
	 * Handler on that thread's looper.
	 */
	Handler handler = new Handler();
	Runnable postTask = new SearchTextUpdateTask(this);
	ContactSearchHost host;
	SearchQueryListener listener;
	View clearButton;
	EditText searchEdit;

	public interface ContactSearchHost<T> {
		List<T> getItems();

		void setQuery(String query);

		void setItems(List<T> items);

		void setLoading(boolean loading);

		void showResults(List<T> results);
	}

	public interface SearchQueryListener {
		void onQueryChanged(String query);
	}

	public ContactSearchController(Context context, ContactSearchHost host, View parent) {
		this.host = host;

		View hint = parent.findViewById(R.id.im_contact_search_tv);
		clearButton = parent.findViewById(R.id.im_contact_del_all);
		clearButton.setOnClickListener(new ClearContactSearchListener(this));

		searchEdit = (EditText) parent.findViewById(R.id.im_contact_search_et);
		searchEdit.addTextChangedListener(new ContactSearchTextWatcher(this, hint));
	}

	void postResults(List<UserSortItem> results) {
		// Without a host the results are dropped.
		if (host == null) return;

		handler.post(new ContactResultsTask(this, results));
	}

	public void setListener(SearchQueryListener listener) {
		this.listener = listener;
	}
}
