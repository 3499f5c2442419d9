/*
 * Titled list of string options with a radio-style mark, driven by a RadioAdapter with two modes.
 * With multiSelect on it shows every option and marks the checked one; with it off it collapses to
 * the single checked option with no mark. One of the two show methods must run before the other
 * methods, which use the adapter directly. setEnabled and isEnabled are mapped onto the adapter's
 * multiSelect flag.
 */
package com.fenvovan.ktv.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.GenericListAdapter;
import com.utils.ViewInjector;
import com.utils.ViewInject;

public class RadioCheckedLayout extends LinearLayout {

	@ViewInject(id = R.id.title)
	private TextView mTitle;

	@ViewInject(id = R.id.list_view)
	private ListView mListView;

	private AdapterView.OnItemClickListener itemClickListener;

	private RadioAdapter adapter;

	public RadioCheckedLayout(Context context) {
		this(context, null);
	}

	/**
	 * 此方法用于从资源文件中获取字符串资源来构建RadioCheckedLayout
	 * 
	 * @param title
	 *            标题
	 * @param items
	 *            要显示的资源
	 * @param defaultChecked
	 *            默认选中项
	 * @param multiSelect
	 *            是否启用多选
	 */
	public void showItemsFromResource(int title, int items, int defaultChecked, boolean multiSelect) {
		mTitle.setText(title);
		adapter = new RadioAdapter(getContext(), items);
		// Order matters: setCheckedIndex runs while items is still empty, so it only records the
		// index, and setMultiSelect then fills the list from it.
		adapter.setCheckedIndex(defaultChecked);
		adapter.setMultiSelect(multiSelect);
		mListView.setAdapter(adapter);
	}

	/**
	 * 此方法只用于初始化RadioCheckedLayout
	 * 
	 * @param title
	 *            标题
	 * @param items
	 *            要显示的内容数组
	 * @param defaultChecked
	 *            默认选中项
	 * @param multiSelect
	 *            是否启用多选,true表示启用，false表示禁用
	 */
	public void showItems(int title, String[] items, int defaultChecked, boolean multiSelect) {
		mTitle.setText(title);
		adapter = new RadioAdapter(getContext(), items);
		adapter.setCheckedIndex(defaultChecked);
		adapter.setMultiSelect(multiSelect);
		mListView.setAdapter(adapter);
	}

	public int getCurrentChecked() {
		// The index points into the full option array in either mode.
		return adapter.getCheckedIndex();
	}

	@Override
	public boolean isEnabled() {
		// Enabled state here means multi-select mode, not the usual View flag.
		return adapter.isMultiSelect();
	}

	/**
	 * 设置选中项
	 * 
	 * @param option
	 *            待选中项的索引
	 */
	public void setChecked(int option) {
		adapter.setCheckedIndex(option);
	}

	@Override
	public void setEnabled(boolean enabled) {
		adapter.setMultiSelect(enabled);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
		// Click positions are rows of the current items, so in single mode position 0 is the
		// checked option rather than option 0.
		mListView.setOnItemClickListener(itemClickListener);
	}

	public RadioCheckedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View v = View.inflate(context, R.layout.layout_raidio_check_list, this);
		// Fills mTitle and mListView from the inflated layout; both are null before this line.
		ViewInjector.injectViewsToSuperclass(this, v, null);
	}

	private class RadioAdapter extends GenericListAdapter<String> {

		private boolean multiSelect;
		private int checkedIndex;

		/**
		 * Full option array; items holds either all of it or just the checked entry.
		 */
		private String[] allOptions;

		public RadioAdapter(Context context, String[] option) {
			super(context);
			this.allOptions = option;
		}

		public RadioAdapter(Context context, int resourceId) {
			// Resolves the string array resource once, at construction.
			this(context, context.getResources().getStringArray(resourceId));
		}

		public boolean isMultiSelect() {
			return multiSelect;
		}

		public int getCheckedIndex() {
			return checkedIndex;
		}

		public void setCheckedIndex(int checkedIndex) {
			this.checkedIndex = checkedIndex;
			// In single mode the one visible row is swapped to the new option; while items is
			// empty, before setMultiSelect first runs, only the index is stored. In multi mode
			// only the mark moves, on rebind.
			if (!multiSelect && !items.isEmpty()) {
				items.clear();
				// An index outside allOptions throws ArrayIndexOutOfBoundsException here.
				items.add(allOptions[checkedIndex]);
			}
			notifyDataSetChanged();
		}

		public void setMultiSelect(boolean multiSelect) {
			// Empty items forces the rebuild even when the flag is unchanged, which is how the
			// first call fills the list.
			if (this.multiSelect != multiSelect || items.isEmpty()) {
				this.multiSelect = multiSelect;
				if (multiSelect) {

					items.clear();
					for (String s : allOptions) {
						items.add(s);
					}
				} else {
					items.clear();
					// Single mode keeps only the checked option: options A, B, C with index 2 show
					// just C.
					items.add(allOptions[checkedIndex]);
				}
				notifyDataSetChanged();
			}

		}

		private class RadioViewHolder extends ItemHolder {

			@ViewInject(id = R.id.text)
			public TextView text;

			@ViewInject(id = R.id.radio_check_btn)
			public ImageView radioImage;
		}

		@Override
		protected ItemHolder createHolder(View v, int pos) {
			ItemHolder holder = new RadioViewHolder();
			ViewInjector.injectViewsToSuperclass(holder, v, null);
			return holder;
		}

		@Override
		protected void bindItem(String item, int i, View reUseableView, ViewGroup viewGroup, ItemHolder me) {
			RadioViewHolder holder = (RadioViewHolder) me;
			holder.text.setText(item);

			// Row i matches an option index only in multi mode, where items lists every option in
			// order, so the comparison with checkedIndex holds there; the single row gets a
			// transparent image.
			if (multiSelect) {
				holder.radioImage.setImageResource(checkedIndex == i ? R.drawable.ktv_radio_btn_pressed
						: R.drawable.ktv_radio_btn);
			} else {
				holder.radioImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		}

		@Override
		public View createView(Context context, int pos) {
			return View.inflate(context, R.layout.item_ktv_radio_btn, null);
		}
	}
}
