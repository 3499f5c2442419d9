package com.fenvovan.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fenvovan.R;
import com.fenvovan.util.ResultListener;

/**
 * Search box above a list page: the search key of the keyboard or clearing the text reports the
 * keyword to the page as onResult(pageIndex, keyword).
 */
public class SearchBar implements TextWatcher {
	final EditText searchInput;
	private final View clearButton;
	private final int pageIndex;
	private final ResultListener listener;

	public SearchBar(View root, int pageIndex, ResultListener listener) {
		this.pageIndex = pageIndex;
		this.listener = listener;
		searchInput = (EditText) root.findViewById(R.id.search_et);
		clearButton = root.findViewById(R.id.iv_clear);
		searchInput.setOnEditorActionListener(new SearchBarEditorActionListener(this));
		searchInput.addTextChangedListener(this);
		if (clearButton != null) {
			clearButton.setOnClickListener(new ClearSearchClickListener(this));
			clearButton.setVisibility(View.GONE);
		}
	}

	public String getKeyword() {
		return searchInput.getText().toString().trim();
	}

	void notifySearch(String keyword) {
		if (listener != null) {
			listener.onResult(pageIndex, keyword);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * The clear button shows only over some text; emptied text shows the whole list again.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		boolean empty = TextUtils.isEmpty(s);
		if (clearButton != null) {
			clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
		}
		if (empty) {
			notifySearch("");
		}
	}
}
