/*
 * Builds a stack of titled button grids from the arguments. "names" holds group names joined by
 * '#', and each name is also the key of a string array with that group's entries. Each group gets
 * an inflated item with a title and a GridView backed by ButtonArrayAdapter, whose clicks go to
 * AreaItemClickListener with this fragment. Without arguments, the empty layout is returned.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.ButtonArrayAdapter;

public class AreaFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.area_layout_content, container, false);
        if (args != null) {

            String names = args.getString("names");
            // For example, "A#B" yields two sections, which read the arrays under keys "A" and
            // "B".
            for(String name : names.split("#")) {
                String[] content = args.getStringArray(name);
                // Inflated with no parent, so addView applies LinearLayout's default layout
                // params.
                View v = inflater.inflate(R.layout.fragment_area_item, null);
                rootView.addView(v);

                TextView tv = (TextView)v.findViewById(R.id.area_item_name);
                tv.setText(name);

                GridView gv = (GridView)v.findViewById(R.id.area_item_content);

                // An empty group becomes a single button carrying its own name, and the title is
                // hidden so the button stands alone.
                if (content.length == 0) {
                    content = new String[]{name};
                    tv.setVisibility(View.GONE);
                }

                ButtonArrayAdapter adapter = new ButtonArrayAdapter(content);
                gv.setAdapter(adapter);
                gv.setOnItemClickListener(new AreaItemClickListener(this));
            }
        }
        return rootView;
    }
}
