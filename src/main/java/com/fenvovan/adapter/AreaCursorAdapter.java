package com.fenvovan.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.database.model.Area;
import com.fenvovan.R;

/**
 * Cursor-backed area list that marks at most one row with an indicator. selectedPosition -1 means
 * no row is marked.
 */
public class AreaCursorAdapter extends CursorAdapter {
	
	private LayoutInflater inflater;

	private int selectedPosition = -1;

	/**
	 * Recommended constructor.
	 * 
	 * @param context
	 *            The context
	 * @param c
	 *            The cursor from which to get the data.
	 * @param autoRequery
	 *            If true the adapter will call requery() on the cursor when it
	 *            changes.
	 */
	public AreaCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The holder is created on a view's first bind and cached in its tag.
	 */
	private AreaViewHolder getViewHolder(View view) {
		AreaViewHolder holder = (AreaViewHolder) view.getTag();
		if(holder == null) {
			holder = new AreaViewHolder(view);
			view.setTag(holder);
		}
		
		return holder;
	}

	/**
	 * Makes a new view to hold the data pointed to by cursor.
	 * 
	 * @param context
	 *            Interface to application's global information
	 * @param cursor
	 *            The cursor from which to get the data. The cursor is already
	 *            moved to the correct position.
	 * @param parent
	 *            The parent to which the new view is attached to
	 * @return the newly created view.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.item_user_info_area, parent, false);
	}

	/**
	 * Bind an existing view to the data pointed to by cursor
	 * 
	 * @param view
	 *            Existing view, returned earlier by newView
	 * @param context
	 *            Interface to application's global information
	 * @param cursor
	 *            The cursor from which to get the data. The cursor is already
	 *            moved to the correct position.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		AreaViewHolder holder = getViewHolder(view);
		Area area = new Area(cursor);
		holder.areaName.setText(area.getAreaName());
		// The indicator is compared with the cursor row, so it follows the data order rather than
		// the view order.
		if (cursor.getPosition() == selectedPosition) {
			holder.indicator.setVisibility(View.VISIBLE);
		} else {
			holder.indicator.setVisibility(View.GONE);
		}
	}
	
	@Override
	public Area getItem(int pos) {
		// Moves the adapter's shared cursor. Code that relies on the cursor's position must
		// reposition it after calling this.
		mCursor.moveToPosition(pos);
		return new Area(mCursor);
	}
	
	/**
	 * Does not redraw. The caller must call notifyDataSetChanged for the indicator to move.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	
	static class AreaViewHolder {
		View indicator;
		TextView areaName;
		
		public AreaViewHolder(View view) {
			indicator = view.findViewById(R.id.iv_indicator);
			areaName = (TextView) view.findViewById(R.id.tv_area_name);
		}
	}

}
