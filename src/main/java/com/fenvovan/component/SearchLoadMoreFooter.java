package com.fenvovan.component;

import com.fenvovan.widget.LoadMoreFooter;

/**
 * The load-more footer of search results: when the results run out it says so, where a plain
 * footer only hides its text.
 */
public class SearchLoadMoreFooter extends LoadMoreFooter {

    public SearchLoadMoreFooter() {
        super(true);
    }
}
