/*
 * Turns a pinyin-sorted artist list into tag views, inserting a header item before each run of
 * artists that share a sortGroup. The constructor builds those headers in place and records each
 * group's position, which scrollToLetter uses to scroll the enclosing ScrollView. getView keeps
 * the flow layout and its grandparent scroll view from the first call.
 */
package com.fenvovan.singer;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.singer.pinyin.PinyinSortKey;
import com.fenvovan.util.PinyinUtils;
import com.utils.AppLog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class SingerTagAdapter extends TagAdapter<PinyinSortKey> {
    private static final String TAG = "a";
	private ScrollView scrollView;
	private FlowLayout flowLayout;
    private List<PinyinSortKey> contacts;
	private LayoutInflater inflater;
	private SparseIntArray letterPositions;
	public SingerTagAdapter(List<PinyinSortKey> contacts) {
		super(contacts);
		this.contacts = contacts;
		inflater = LayoutInflater.from(AppApplication.getInstance());
		letterPositions = new SparseIntArray();
		buildLetterIndex();
    }

	private void buildLetterIndex() {
		List<Character> letters = new ArrayList<>();
		char lastLetter = 0;
		int index = 0;
		for(PinyinSortKey contact : contacts) {
			char sortGroup = contact.sortGroup;
			// lastLetter starts at 0, so the first item always opens a group; a group that appears
			// again later gets another header, and its stored position is overwritten.
			if(sortGroup != lastLetter) {
				letterPositions.put(sortGroup, index);
				letters.add(sortGroup);
				lastLetter = sortGroup;
			}
			index++;
		}
		// Each insertion shifts later positions, so every stored position is offset by the headers
		// already inserted. Example: groups A at 0 and B at 3 get headers at 0 and 4.
		int insertIndex = 0;
		for(int i = 0, count = letters.size(); i < count; i++) {
			Character letter = letters.get(i);
			int letterIndex = letterPositions.get(letter);
			String text;
			if(letter >= 'A' && letter <= 'Z') {
				// Maps 'A' to 1 through 'Z' to 26 for PinyinUtils.getIndexLetter.
				String letterIndexValue = PinyinUtils.getIndexLetter(letter - 'A' + 1);
				text = "\t" + letterIndexValue + "\t";
			} else {
				text = "\t" + letter + "\t";
			}
			PinyinSortKey letterContact = new PinyinSortKey(text);
			letterContact.itemType = 1;
			contacts.add(letterIndex + insertIndex, letterContact);
			letterPositions.put(letter, letterIndex + insertIndex);
			insertIndex++;
		}
	}

	public List<PinyinSortKey> getContacts() {
		return contacts;
	}

    public void scrollToLetter(char letter) {
		// Does nothing until getView has found a ScrollView; a letter with no group is only
		// logged.
		if (scrollView == null) {
			return;
		}
		if(letterPositions.indexOfKey(letter) >= 0) {
			int pos = letterPositions.get(letter);
			// Positions beyond the flow layout's current child count are ignored.
			if (pos < flowLayout.getChildCount()) {
				View view = flowLayout.getChildAt(pos);
				scrollView.scrollTo(0, (int) view.getY());
                AppLog.errorf(TAG, "pis: y : %f", view.getY());
			}
		} else {
			AppLog.error(TAG, "index is not exist");
		}
    }

    @Override
	public View getView(FlowLayout parent, int position, PinyinSortKey pinyinSortKey) {
		if (flowLayout == null) {
			// The ScrollView must be the flow layout's grandparent; otherwise scrolling stays off.
			Object parentScroll = parent.getParent().getParent();
			if (parentScroll != null && parentScroll instanceof ScrollView) {
				scrollView = (ScrollView) parentScroll;
			}
			flowLayout = parent;
		}

		TextView tv = (TextView) inflater.inflate(R.layout.tag_textview, parent, false);
		tv.setText(pinyinSortKey.text);
		// Any non-zero itemType gets header styling and tag 1, which IndexTagFlowLayout treats as
		// an index tag that starts its own line.
		if (contacts.get(position).itemType != 0) {
			tv.setBackgroundColor(0);
			tv.setTextColor(0xff000000);
            tv.setTag(1);
		}
		return tv;
	}
}
