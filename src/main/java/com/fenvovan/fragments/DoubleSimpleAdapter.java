/*
 * SimpleAdapter for the double simple dialog. It shows the image mark only on the row whose
 * position equals the "pos" argument and hides it on every other row.
 */
package com.fenvovan.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.fenvovan.R;

import java.util.List;

class DoubleSimpleAdapter extends SimpleAdapter {
    final DoubleSimpleDialogFragment fragment;

    DoubleSimpleAdapter(DoubleSimpleDialogFragment fragment, Context context, List data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);
        if (position == fragment.getArguments().getInt("pos")) {
            // The selected row's image is kept on the fragment so a later item click can hide it.
            // Because row views are recycled, the else branch must reset the mark on reused views.
            fragment.contentView = view.findViewById(R.id.image);
            fragment.contentView.setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.image).setVisibility(View.GONE);
        }
        return view;
    }
}
