/*
 * Base for ListView-style adapters over an in-memory list. Subclasses supply createView,
 * createHolder and bindItem; getView calls the first two only when no recycled view is given,
 * stores the holder as the view tag, then always binds. Item ids are plain positions, so they
 * shift when items are removed.
 */
package com.fenvovan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericListAdapter<T> extends BaseAdapter {

	protected List<T> items = new ArrayList<T>();
	protected Context context;
	
	public GenericListAdapter(Context context) {
		super();
		setContext(context);
	}
	
	private void setContext(Context context) {
		this.context = context;
	}
	
	public abstract View createView(Context context, int position);

	protected abstract ItemHolder createHolder(View v, int position);
	protected abstract void bindItem(T item, int position,
			View v, ViewGroup parent, ItemHolder holder);
	
	public void removeItem(T t) {
		items.remove(t);
	}


	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ItemHolder holder;
		// Recycled views already carry the holder set here, so the tag cast below relies on each
		// view having come from createView.
		if (v == null) {
			v = this.createView(context, position);
			holder = this.createHolder(v, position);
			v.setTag(holder);
		}

		holder = (ItemHolder) v.getTag();
		bindItem(getItem(position), position, v, parent, holder);
		
		return v;
	}
	
	/**
	 * Only setItems notifies observers; addItem and both remove methods leave notifyDataSetChanged
	 * to the caller.
	 */
	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	public void addItem(T item) {
		items.add(item);
	}
	
	public void removeItemAt(int position) {
		items.remove(position);
	}
	
	public class ItemHolder {
		protected ItemHolder() {}
	}
}
