/*
 * Turns a BottomOptionsDialog's options array into list rows, each a full-width, centred 16sp
 * TextView 50dp high. The dialog's array is read on every call rather than copied.
 */
package com.fenvovan.dialog;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One centred text row per option of a BottomOptionsDialog.
 */
class OptionsAdapter extends BaseAdapter {
    final BottomOptionsDialog dialog;

    OptionsAdapter(BottomOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // A null options array shows an empty list instead of failing.
        return dialog.options == null ? 0 : dialog.options.length;
    }

    @Override
    public String getItem(int position) {
        // There is no bounds or null check, so this holds only for positions below getCount.
        return dialog.options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        // Recycled rows already have their size and style, so only new rows are set up. The text
        // below is set for every row.
        if (textView == null) {
            textView = new TextView(parent.getContext());
            // Converts 50dp to pixels for the screen density and truncates. At density 2.75 this
            // gives 137.5, which becomes 137.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    parent.getResources().getDisplayMetrics());
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        textView.setText(getItem(position));
        return textView;
    }
}
