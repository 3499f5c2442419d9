/*
 * Shows a full-width dialog that lists pairs of strings and has a cancel button. Each row shows an
 * argument in text1 and its description in text2. newInstance packs both arrays and a position
 * into the arguments. onCreateView turns the arrays into one map per row for a two-line simple
 * adapter, then installs the item click and dismiss listeners, each built with the fragment
 * itself. The item listener callers receive is kept in a field set through setListener.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvovan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//同时显示参数和描述
public class DoubleSimpleDialogFragment extends NormalDialogFragment {

    OnDialogItemClickListener listener;
    View contentView;

    public static DoubleSimpleDialogFragment newInstance(String[] args, String[] desc, int pos) {
        DoubleSimpleDialogFragment frg = new DoubleSimpleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("args", args);
        bundle.putStringArray("desc", desc);
        bundle.putInt("pos", pos);
        frg.setArguments(bundle);
        return frg;
    }

    public void setListener(OnDialogItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogItemClickListener {
        void onItemClick(ViewGroup parent, View view, int pos, Parcelable obj);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_attention, container, false);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Giving the root view the screen width as its minimum width stretches the dialog across
        // the display.
        view.setMinimumWidth(dm.widthPixels);
        final Bundle bundle = getArguments();
        ListView list = (ListView) view.findViewById(R.id.list);
        if (bundle != null) {
            String[] args = bundle.getStringArray("args");
            String[] desc = bundle.getStringArray("desc");
            List<Map<String, String>> data = new ArrayList<Map<String, String>>();
            // Rows are counted from args, so desc needs at least as many entries as args. Any
            // extra descriptions are ignored.
            for (int i = 0, p = args.length; i < p; i++) {
                Map<String, String> item = new HashMap<String, String>();
                item.put("args", args[i]);
                item.put("desc", desc[i]);
                data.add(item);
            }
            // The key and id arrays pair up in order: "args" goes to text1 and "desc" goes to
            // text2.
            ListAdapter adapter = new DoubleSimpleAdapter(this, getContext(), data, R.layout.simple_list_item_2, new String[]{
                    "args", "desc"}, new int[]{R.id.text1, R.id.text2});
            list.setAdapter(adapter);
            list.setOnItemClickListener(new DoubleDialogItemClickListener(this));
        }
        view.findViewById(R.id.cancel).setOnClickListener(new DoubleDialogDismissListener(this));
        return view;
    }

}
