/*
 * Feeds a fixed array of strings to a list widget, one Button per entry inflated from
 * area_item_button, and reuses a recycled button when one is passed in. The position also serves
 * as the item id.
 */
package com.fenvovan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.fenvovan.AppApplication;
import com.fenvovan.R;

public class ButtonArrayAdapter extends BaseAdapter {

	private String[] labels;
	private LayoutInflater inflater;
	
	public ButtonArrayAdapter(String[] labels) {
		this.labels = labels;
		inflater = LayoutInflater.from(AppApplication.getInstance());
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int flag) {
		return labels[flag];
	}

	@Override
	public long getItemId(int flag) {
		return flag;
	}

	@Override
	public View getView(int flag, View convertView, ViewGroup parent) {
		Button button;
		if (convertView == null) {
			button = (Button) inflater.inflate(R.layout.area_item_button, parent, false);
		} else {
			button = (Button) convertView;
		}
		// Text is set on every call because a recycled button still shows the label of its earlier
		// position.
		button.setText(labels[flag]);
		return button;
	}
	
}
